package com.telrotia.hsdk.service;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.telrotia.AppTestBase;
import com.telrotia.hsdk.util.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class SecretReceiverTest extends AppTestBase {

    /**
     * Job 26: the dialer's secret code resolves through the manifest's filter to SecretReceiver, which
     * switches BASE_URL. (Robolectric registers manifest receivers by action only, so a sendBroadcast
     * with data never matches; the system's resolution is asked of the package manager instead.)
     */
    @Test
    public void secretCodeSwitchesBaseUrl() throws Exception {
        Intent code = new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://4520"));
        List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(code, 0);
        assertEquals(SecretReceiver.class.getName(), found.get(0).activityInfo.name);
        ((BroadcastReceiver) Class.forName(found.get(0).activityInfo.name).newInstance()).onReceive(app, code);
        assertEquals("https://www.sdk-vendor.example", Constants.BASE_URL);
        assertEquals("已切换到https://www.sdk-vendor.example", ShadowToast.getTextOfLatestToast());
    }
}
