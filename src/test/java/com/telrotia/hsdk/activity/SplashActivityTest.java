package com.telrotia.hsdk.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.telrotia.AppTestBase;
import com.telrotia.MyApplication;
import com.telrotia.hsdk.view.CosumWidthDialig;
import com.ctkj.jtzm.vivo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SplashActivityTest extends AppTestBase {

    /** Job 1: the start reads the manifest's meta-data, asks getHost, checks the version, shows the login sheet. */
    @Test
    public void startShowsLoginSheetFromBackend() throws Exception {
        ok("{\"host\":\"" + MyApplication.HOST + "\"}");
        ok("{\"version\":\"1\",\"is_mandatory_update\":0,\"url\":\"\",\"summary\":\"\"}");
        ok("{\"btns\":{\"wx\":0,\"qq\":1,\"mobile\":1,\"any\":1}}");
        Robolectric.buildActivity(SplashActivity.class).setup();

        Map<String, String> host = next("/mobile/AppGame/getHost");
        assertEquals("2001", host.get("mid"));
        assertEquals("1001", host.get("gid"));
        next("/mobile/AppGame/getLatestVersion");
        next("/mobile/activation/getLoginBtn");
        settle();

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof CosumWidthDialig);
        assertTrue(sheet.isShowing());
        assertEquals(View.GONE, sheet.findViewById(R.id.wx).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.qq).getVisibility());
    }
}
