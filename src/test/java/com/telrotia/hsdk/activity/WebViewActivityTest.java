/*
 * Drives WebViewActivity through Robolectric to check three paths: the session cookies it sets for
 * the loaded page, the JavaScript bridge it registers, and the page's file picker. The bridge's
 * appUpdate flow hands off to the VersionControl service, which downloads through DownloadManager
 * and installs only on a completed download. Each test first calls open(), which builds the
 * activity and caches its WebView and bridge in fields for the test's steps. Steps that wait on a
 * server reply queue that reply before the call that sends the request, then settle or idle so the
 * response callback runs before the assertions.
 */
package com.telrotia.hsdk.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.blankj.utilcode.util.SPUtils;
import com.telrotia.AppTestBase;
import com.telrotia.hsdk.util.VersionControl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewActivityTest extends AppTestBase {
    /**
     * Passed as the activity's "url" extra, and also the address whose cookies are read back.
     */
    private static final String PAGE = "http://page.example/p.html";
    private WebViewActivity activity;
    private WebView page;
    private WebViewActivity.JsInterface bridge;

    /**
     * setup() runs the full lifecycle, so the page load and cookie setup have already happened on
     * return; session data must be stored before calling this.
     */
    private void open() {
        activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("url", PAGE)).setup().get();
        page = (WebView) activity.webView.getView();
        // The bridge is fetched from the shadow under the name the activity registers it with, so
        // calls on it go to the same object the page would reach.
        bridge = (WebViewActivity.JsInterface) shadowOf(page).getJavascriptInterface("hsWanAndroid");
    }

    /** Job 24: the page gets the session cookies, and its bridge opens screens, answers values and enters a game. */
    @Test
    public void pageGetsCookiesAndBridgeServesIt() throws Exception {
        login("10001", "tok-abc");
        // Stored as a long; the bridge below answers it as the string "1234".
        SPUtils.getInstance().put("install_time", 1234L);
        open();
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(PAGE);
        // The cookie string is the failure message, so a missing key shows what was actually set.
        assertTrue(cookies, cookies.contains("uid=10001") && cookies.contains("token=tok-abc") && cookies.contains("mini=1"));
        // Navigating to a different host must not give that host the session cookies, so its
        // cookie lookup stays null.
        activity.webView.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "http://other.example/x.html");
        assertNull(CookieManager.getInstance().getCookie("http://other.example/x.html"));

        // getNextStartedActivity pops the queue, so each assertion sees only the intent from the
        // bridge call just before it.
        bridge.gotowallet();
        assertEquals(WalletAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        bridge.goToBag();
        assertEquals(MyBagAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        bridge.load("http://page.example/2.html");
        assertEquals("http://page.example/2.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        assertEquals("1234", bridge.getInstallTime());
        assertEquals(1, bridge.miniVersion());
        bridge.getAppUserInfo();
        // getAppUserInfo answers by loading a javascript: URL that calls callUser with the user
        // data as JSON, so the last loaded URL carries the token.
        String call = shadowOf(page).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:callUser(") && call.contains("\"token\":\"tok-abc\""));

        ok("{\"gameLoginUrl\":\"http://game.example/index.html\"}");
        bridge.intoGame("55");
        // The game request is form-encoded, and the game id is its first field.
        assertTrue(next().getBody().readUtf8().startsWith("gid=55&"));
        settle();
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("http://game.example/index.html", game.getStringExtra("game_url"));
        assertEquals("55", game.getStringExtra("game_id"));
        // After launching the game screen with its URL and id, the web screen closes itself.
        assertTrue(activity.isFinishing());
    }

    /** Job 24: the page's file input opens the picker, the picked file (none if none came back) goes back to the page; finish() closes. */
    @Test
    public void fileChooserHandsPickedFileBack() {
        open();
        // params() returns this exact intent from createIntent, so the launched chooser intent can
        // be compared to it directly.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // picked::set stands in as the page's value callback; the reference holds whatever array
        // the activity delivers.
        AtomicReference<Uri[]> picked = new AtomicReference<>();
        // Returning true means the activity takes over the chooser and will call the callback
        // itself.
        assertTrue(shadowOf(page).getWebChromeClient().onShowFileChooser(page, picked::set, params(pick)));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(pick, request.intent);
        Uri file = Uri.parse("content://media/external/images/1");
        // A result whose data is a content URI comes back as a one-element array holding that URI.
        shadowOf(activity).receiveResult(request.intent, android.app.Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, picked.get()[0]);
        // A second chooser round checks that a result with no data hands the page null rather than
        // the previous file.
        assertTrue(shadowOf(page).getWebChromeClient().onShowFileChooser(page, picked::set, params(pick)));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, null);
        assertNull(picked.get());

        bridge.finish();
        assertTrue(activity.isFinishing());
    }

    /** Job 24: appUpdate fetches the apk URL and offers the update; the service downloads it afresh, then installs it once it succeeds. */
    @Test
    public void appUpdateDownloadsAndInstalls() throws Exception {
        open();
        // The apk address sits under list.defaultConfig.apkUrl in the reply.
        ok("{\"list\":{\"defaultConfig\":{\"apkUrl\":\"http://dl.example/box.apk\"}}}");
        bridge.appUpdate();
        next("/?ct=azindex&ac=index");
        settle();
        // Install permission is denied before the update is accepted, so the activity first asks
        // for it with request code 213.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        ShadowActivity.IntentForResult allow = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(213, allow.requestCode);
        // Permission is granted before the result comes back, so the result handler goes on to
        // start the download service.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(activity).receiveResult(allow.intent, android.app.Activity.RESULT_OK, null);
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(VersionControl.class.getName(), service.getComponent().getClassName());

        // A file already at the download name must be removed when the service starts, so the
        // download starts fresh.
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "452wan.apk");
        Files.write(apk.toPath(), "OLD".getBytes());
        // startCommand(0, 1) passes flags 0 and start id 1.
        Robolectric.buildService(VersionControl.class, service).create().startCommand(0, 1);
        assertFalse(apk.exists());
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(Uri.parse("http://dl.example/box.apk"), shadowOf(shadowOf(downloads).getRequest(0)).getUri());
        // These bytes are what the install intent's URI must read back.
        Files.write(apk.toPath(), "APK".getBytes());
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
        // With the request marked failed, the completion broadcast must start no install; clearing
        // earlier intents keeps an old one from hiding that.
        shadowOf(shadowOf(downloads).getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(done);
        idle(0);
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(shadowOf(downloads).getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(done);
        idle(0);
        // Once the status reads successful, the same broadcast starts an ACTION_VIEW install
        // intent with the apk MIME type that points at the downloaded file.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("APK", read(install.getData()));
    }

    /**
     * Minimal picker parameters: single-file open mode for images, no capture, and createIntent
     * hands back the given intent unchanged.
     */
    private static WebChromeClient.FileChooserParams params(Intent intent) {
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return intent; }
        };
    }
}
