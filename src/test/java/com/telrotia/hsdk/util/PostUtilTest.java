package com.telrotia.hsdk.util;

import android.os.Looper;

import com.telrotia.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PostUtilTest extends AppTestBase {
    private final List<String> got = new CopyOnWriteArrayList<>();
    private final List<String> failed = new CopyOnWriteArrayList<>();

    private PostUtil post() {
        return PostUtil.Builder(app).url("/x").setShowLoading(false);
    }

    /** Success (status 200 or none) hands over data as text, or msg when data is null; the session rides along. */
    @Test
    public void successHandsOverDataOrMsg() throws Exception {
        login("7", "t7");
        ok("{\"a\":1}");
        reply("200", "done", "null");
        server.enqueue(new MockResponse().setBody("{\"msg\":\"m\",\"data\":\"d\"}"));
        post().add("k", "v").post(got::add);
        Map<String, String> form = next("/x");
        assertEquals(Arrays.asList("v", "t7", "7"), Arrays.asList(form.get("k"), form.get("token"), form.get("uid")));
        waitFor(() -> got.size() == 1);
        post().post(got::add);
        waitFor(() -> got.size() == 2);
        post().post(got::add);
        waitFor(() -> got.size() == 3);
        assertEquals(Arrays.asList("{\"a\":1}", "done", "d"), got);
    }

    /** Another status goes to the failed callback with status, msg and data; without one, msg is toasted. */
    @Test
    public void failureGoesToCallbackElseToast() {
        reply("403", "no", "[1]");
        reply("202", "expired", "null");
        post().setFailedCallBack((code, msg, data) -> failed.add(code + msg + data)).post(got::add);
        waitFor(() -> failed.size() == 1);
        assertEquals("403no[1]", failed.get(0));
        assertFalse(ShadowToast.showedToast("no"));
        post().post(got::add);
        waitFor(() -> "expired".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(got.isEmpty());
    }

    /** A body that is not JSON, and a server that is gone, end in a toast (and "404" to the failed callback on the main thread). */
    @Test
    public void badJsonAndNetworkFailureToast() throws Exception {
        server.enqueue(new MockResponse().setBody("<html>"));
        post().post(got::add);
        waitFor(() -> "网络连接失败，请重试".equals(ShadowToast.getTextOfLatestToast()));

        server.shutdown();
        post().setFailedCallBack((code, msg, data) -> failed.add(code + onMain())).post(got::add);
        waitFor(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()) && failed.size() == 1);
        post().setFailedCallBack((code, msg, data) -> failed.add(code + onMain())).webPost(got::add);
        waitFor(() -> failed.size() == 2);
        assertEquals(Arrays.asList("404true", "404true"), failed);
        assertTrue(got.isEmpty());
    }

    private static boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
