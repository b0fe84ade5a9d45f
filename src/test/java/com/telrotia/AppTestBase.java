package com.telrotia;

import android.app.Application;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.telrotia.hsdk.util.Constants;
import com.telrotia.hsdk.view.GameDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.BufferedSource;
import okio.Okio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against the real app under Robolectric, with the backend played by a MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected MockWebServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.start();
        String base = server.url("/").toString();
        base = base.substring(0, base.length() - 1);
        Constants.BASE_URL = base;
        MyApplication.HOST = base;
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        GameDialogFragment.servers = null;
    }

    /** Signs a user in as the app stores one. */
    protected void login(String uid, String token) {
        SPUtils.getInstance().put(Constants.UID, uid);
        SPUtils.getInstance().put(Constants.TOKEN, token);
    }

    /** Queues a success envelope; data is raw JSON (or null). */
    protected void ok(String data) {
        reply("200", "ok", data);
    }

    protected void reply(String status, String msg, String data) {
        server.enqueue(new MockResponse().setBody(envelope(status, msg, data)));
    }

    protected static String envelope(String status, String msg, String data) {
        return "{\"status\":\"" + status + "\",\"msg\":\"" + msg + "\",\"data\":" + data + "}";
    }

    /** A success envelope around raw JSON data, for dispatchers that answer by path. */
    protected static String data(String data) {
        return envelope("200", "ok", data);
    }

    /** The next request the app sent, within 5 s, after letting the main looper run. */
    protected RecordedRequest next() throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            RecordedRequest request = server.takeRequest(20, TimeUnit.MILLISECONDS);
            if (request != null) {
                return request;
            }
            idle(20);
        }
        throw new AssertionError("no request");
    }

    /** The next request, checked to go to the given path. */
    protected Map<String, String> next(String path) throws Exception {
        RecordedRequest request = next();
        assertTrue(request.getPath() + " is not " + path, request.getPath().endsWith(path));
        return form(request);
    }

    /** The form of the next request to a path ending with pathEnd, skipping others. */
    protected Map<String, String> sent(String pathEnd) throws Exception {
        for (int i = 0; i < 20; i++) {
            RecordedRequest request = next();
            if (request.getPath().endsWith(pathEnd)) {
                return form(request);
            }
        }
        throw new AssertionError("no " + pathEnd);
    }

    protected static Map<String, String> form(RecordedRequest request) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }

    /** Runs the main looper for ms of app time, and real time for the network threads. */
    protected void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            Thread.sleep(Math.min(ms, 20));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until the condition holds, at most 5 s. */
    protected void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            idle(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets every queued answer arrive and be handled. */
    protected void settle() {
        int count = -1;
        for (int i = 0; i < 250; i++) {
            idle(20);
            if (i % 10 == 0) {
                if (count == server.getRequestCount()) {
                    return;
                }
                count = server.getRequestCount();
            }
        }
    }

    /** The fragment of that type the screen holds, or null. */
    protected static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    protected static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Reads a content URI back as the installer does. */
    protected String read(Uri uri) throws Exception {
        try (BufferedSource in = Okio.buffer(Okio.source(app.getContentResolver().openInputStream(uri)))) {
            return in.readUtf8();
        }
    }

    protected static <T> T notNull(T t) {
        assertNotNull(t);
        return t;
    }
}
