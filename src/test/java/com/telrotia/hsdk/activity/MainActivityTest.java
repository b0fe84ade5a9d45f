/*
 * Covers the WebView game screen. `game` signs in, seeds install_time, empties the static server
 * list, queues the activation reply, starts MainActivity with a game URL and keeps the activation
 * form fields. Most tests then call the page's JavaScript bridge, registered as hsWanAndroid and
 * fetched through the shadow WebView, directly. They check started intents, shown dialog
 * fragments, preferences and outgoing requests. The update test builds the screen itself, because
 * it needs an install time 31 days old and two launch replies.
 */
package com.telrotia.hsdk.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.ctkj.jtzm.vivo.R;
import com.telrotia.AppTestBase;
import com.telrotia.hsdk.model.Evnet;
import com.telrotia.hsdk.view.BindPhoneDia;
import com.telrotia.hsdk.view.GameDialogFragment;
import com.telrotia.hsdk.view.ImgCodeDiaFra;
import com.telrotia.hsdk.view.ShowDialogDownload;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {
    /**
     * The URL already has a query, so the screen appends uid and token with '&'.
     */
    private static final String GAME = "http://game.example/index.html?x=1";
    /**
     * Form fields of the activation post captured by the latest `game()` call.
     */
    private Map<String, String> activation;

    /** Starts the game screen for a signed-in user; its activation post is answered and kept. */
    private MainActivity game() throws Exception {
        login("10001", "tok-abc");
        // install_time is only written when absent, so an earlier value is kept. getInstallTime
        // later returns this stored value.
        if (!SPUtils.getInstance().contains("install_time")) {
            SPUtils.getInstance().put("install_time", System.currentTimeMillis());
        }
        // The static server list persists across tests; replacing it keeps one test's entries out
        // of the next.
        GameDialogFragment.servers = new ArrayList<>();
        // Empty reply for the activation post that the launch sends.
        ok(null);
        MainActivity a = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("game_url", GAME)).setup().get();
        activation = next("/mobile/?ct=Activation&ac=cron");
        settle();
        return a;
    }

    /**
     * The screen's web view wrapper exposes the Android WebView through getView. Its shadow gives
     * access to the last loaded URL, the WebViewClient and registered bridges.
     */
    private static ShadowWebView web(MainActivity a) {
        return shadowOf((android.webkit.WebView) a.getWebView().getView());
    }

    private static MainActivity.AppPay bridge(MainActivity a) {
        return (MainActivity.AppPay) web(a).getJavascriptInterface("hsWanAndroid");
    }

    /** Job 10: the game page gets uid and token and no insecure parts, the activation report goes out, the page end shows the menu button. */
    @Test
    public void gameLoadsUrlWithUserAndReportsActivation() throws Exception {
        MainActivity a = game();
        // Example: GAME plus "&uid=10001&token=tok-abc", taken from the login in `game()`.
        assertEquals(GAME + "&uid=10001&token=tok-abc", web(a).getLastLoadedUrl());
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((android.webkit.WebView) a.getWebView().getView()).getSettings().getMixedContentMode());
        assertEquals("2001", activation.get("mid"));
        assertEquals("1001", activation.get("gid"));
        // Only the presence of first and OAID is checked, because the test does not fix their
        // values.
        assertTrue(activation.containsKey("first") && activation.containsKey("OAID"));

        // Firing onPageFinished by hand hides the loading view and shows the floating menu button.
        web(a).getWebViewClient().onPageFinished((android.webkit.WebView) a.getWebView().getView(), GAME);
        assertEquals(View.GONE, a.findViewById(R.id.load).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.float_button).getVisibility());
    }

    /** Job 11: the page's bridge opens screens and answers values. */
    @Test
    public void bridgeOpensScreensAndAnswersValues() throws Exception {
        MainActivity a = game();
        MainActivity.AppPay page = bridge(a);
        // getInstallTime returns the stored milliseconds as a decimal string.
        assertEquals(String.valueOf(SPUtils.getInstance().getLong("install_time", 0)), page.getInstallTime());
        assertEquals("1", page.getVersion());
        assertTrue(page.getDeviceInfo().startsWith("{\"imei\":\""));

        page.load("http://page.example/a");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://page.example/a", next.getStringExtra("url"));
        // jumpBrowser starts an ACTION_VIEW intent with the URL as data instead of opening an
        // in-app page.
        page.jumpBrowser("http://browser.example/");
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://browser.example/", next.getDataString());
        // toUserPage and gotowallet both open WalletAct, while goToBag opens MyBagAct.
        page.toUserPage();
        assertEquals(WalletAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        page.gotowallet();
        assertEquals(WalletAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        page.goToBag();
        assertEquals(MyBagAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 11: the page's bridge shows the download dialog and the real-name form. */
    @Test
    public void bridgeShowsDownloadAndRealName() throws Exception {
        MainActivity a = game();
        MainActivity.AppPay page = bridge(a);
        // With is_mandatory_update 1 the cancel button shows the quit label. The apk URL is saved
        // as browser_download_url.
        page.downloadToast("{\"version\":\"2\",\"is_mandatory_update\":1,\"url\":\"http://dl.example/box.apk\",\"summary\":\"new box\"}");
        settle();
        ShowDialogDownload download = shown(a, ShowDialogDownload.class);
        assertEquals("new box", ((TextView) download.getView().findViewById(R.id.show_message)).getText().toString());
        assertEquals("退出", ((TextView) download.getView().findViewById(R.id.show_cancel)).getText().toString());
        assertEquals("http://dl.example/box.apk", SPUtils.getInstance().getString("browser_download_url"));

        View realName = a.findViewById(R.id.realView);
        // Argument 1 shows the overlay without its next button; 0 shows it, and clicking it hides
        // the overlay.
        page.showRealNameAuth(1);
        assertEquals(View.VISIBLE, realName.getVisibility());
        assertEquals(View.GONE, realName.findViewById(R.id.next).getVisibility());
        page.showRealNameAuth(0);
        assertEquals(View.VISIBLE, realName.findViewById(R.id.next).getVisibility());
        realName.findViewById(R.id.next).performClick();
        assertEquals(View.GONE, realName.getVisibility());
    }

    /** Job 12: role and order reports are posted, as form fields, to the URL the game gives. */
    @Test
    public void roleAndOrderReportsPostToGivenUrl() throws Exception {
        MainActivity a = game();
        // A mock-server URL, so the report the game addresses is recorded too.
        String url = server.url("/game/report").toString();
        ok(null);
        // The role report produces two posts: one to the given URL and one to
        // /mobile/activation/index. They are collected by path because their order is not fixed.
        ok(null);
        // roleName contains ':' and ',' and guild is empty, to show each JSON value is passed as
        // its own form field unchanged.
        bridge(a).roleReport(url, "{\"roleId\":\"r1\",\"roleName\":\"hero:1,2\",\"guild\":\"\",\"roleLevel\":\"10\",\"serverId\":\"3\",\"upType\":\"1\",\"updateTime\":\"1700000000\"}");
        Map<String, Map<String, String>> sent = new HashMap<>();
        for (int i = 0; i < 2; i++) {
            okhttp3.mockwebserver.RecordedRequest r = next();
            sent.put(r.getPath(), form(r));
        }
        Map<String, String> role = sent.get("/game/report");
        assertEquals("r1", role.get("roleId"));
        assertEquals("hero:1,2", role.get("roleName"));
        assertEquals("", role.get("guild"));
        assertEquals("10", role.get("roleLevel"));
        assertEquals("3", role.get("serverId"));
        // The token comes from the login, not from the page's JSON.
        assertEquals("tok-abc", role.get("token"));
        assertTrue(sent.containsKey("/mobile/activation/index"));
        settle();

        ok(null);
        // The order JSON's time and extinfo also contain ':' and ','. They must arrive as
        // separate, unaltered fields.
        bridge(a).orderReport(url, "{\"orderId\":\"o9\",\"time\":\"12:30\",\"amount\":\"6\",\"extinfo\":\"a:b,c\"}");
        Map<String, String> order = next("/game/report");
        assertEquals("o9", order.get("orderId"));
        assertEquals("6", order.get("amount"));
        assertEquals("12:30", order.get("time"));
        assertEquals("a:b,c", order.get("extinfo"));
    }

    /** Job 13: channel pay creates the order, hands it to the channel, which answers unpaid. */
    @Test
    public void thirdPayCreatesOrderAndChannelAnswersUnpaid() throws Exception {
        MainActivity a = game();
        // The order reply nests the channel's payment fields under third_order, which the screen
        // passes to the channel.
        ok("{\"third_order\":{\"cpOrderNumber\":\"cp123\",\"notifyUrl\":\"http://n.example/\",\"orderAmount\":\"600\","
                + "\"productDesc\":\"60\",\"productName\":\"gold\",\"vivoSignature\":\"sig\",\"extuid\":\"10001\",\"extInfo\":\"ext\"}}");
        bridge(a).thirdPay("{\"appid\":\"app1\",\"serverid\":\"s1\",\"amount\":\"6\",\"extinfo\":\"e1\",\"sign\":\"sg\"}");
        Map<String, String> order = next("/mobile/AppGame/createThirdOrder");
        assertEquals("10001", order.get("uid"));
        assertEquals("s1", order.get("serverId"));
        assertEquals("6", order.get("money"));
        assertEquals("e1", order.get("extinfo"));
        assertEquals("sg", order.get("sign"));
        // regType 16 is added by the app and does not appear in the page's JSON.
        assertEquals("16", order.get("regType"));
        settle();
        // The channel answers unpaid, which surfaces as the cancelled-payment toast.
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
    }

    /** Job 14: after login the member info is checked; an unbound phone gets the bind form, captcha, SMS code and bind. */
    @Test
    public void unboundPhoneIsAskedToBind() throws Exception {
        MainActivity a = game();
        ok("{\"bindPhone\":0,\"mobile\":\"\",\"fcm\":0,\"coin\":\"0\"}");
        // Event code 20 starts the member-info check. Because the event is sticky, a subscriber
        // that registers later still receives it.
        EventBus.getDefault().postSticky(new Evnet(20, 0));
        next("/?ct=azmember&ac=getMemberInfo");
        settle();
        // bindPhone 0 leads to the BindPhoneDia fragment being shown.
        BindPhoneDia bind = shown(a, BindPhoneDia.class);
        View form = bind.getView();
        ((TextView) form.findViewById(R.id.phone)).setText("13800000000");
        ((TextView) form.findViewById(R.id.password)).setText("secret1");

        ok("{\"imgkey\":\"k1\",\"base64img\":\"data:image/jpg;base64,AAAA\"}");
        form.findViewById(R.id.getCode).performClick();
        next("/mobile/?ct=captcha");
        settle();
        // The captcha dialog is looked up by its "codeImg" tag.
        ImgCodeDiaFra img = (ImgCodeDiaFra) a.getSupportFragmentManager().findFragmentByTag("codeImg");
        ((TextView) img.getView().findViewById(R.id.et_code)).setText("x7");
        ok(null);
        // The confirm click sends the captcha check and then the SMS request, so two replies are
        // queued in that order.
        ok("\"sent\"");
        img.getView().findViewById(R.id.confirm).performClick();
        Map<String, String> check = next("/mobile/?ct=captcha&ac=checkCode");
        // The imgkey from the captcha reply is returned with the check, and the typed code goes on
        // as img_code.
        assertEquals("k1", check.get("imgKey"));
        Map<String, String> sms = next("/mobile/?ct=sendCode&ac=bindPhoneSendCode");
        assertEquals("x7", sms.get("img_code"));
        assertEquals("13800000000", sms.get("mobile"));
        settle();

        ((TextView) form.findViewById(R.id.code)).setText("5566");
        ok(null);
        form.findViewById(R.id.bind).performClick();
        Map<String, String> done = next("/mobile/any/bindPhoneAccount");
        assertEquals("13800000000", done.get("mobile"));
        assertEquals("secret1", done.get("pwd"));
        assertEquals("5566", done.get("vcode"));
        settle();
        // Binding sets isAnonymityBind and removes the bind dialog.
        assertTrue(SPUtils.getInstance().getBoolean("isAnonymityBind"));
        assertNull(shown(a, BindPhoneDia.class));
    }

    /** Job 25: back on the game asks the channel's exit dialog; cancelling keeps the game. */
    @Test
    public void backAsksChannelExit() throws Exception {
        MainActivity a = game();
        a.onBackPressed();
        settle();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        // The negative button dismisses the exit dialog and leaves the activity running.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(exit.isShowing());
        assertFalse(a.isFinishing());
    }

    /** Job 27: 30 days after install the game screen checks the version and offers the update; once offered, it is not asked again. */
    @Test
    public void monthOldInstallOffersUpdate() throws Exception {
        login("10001", "tok-abc");
        // 31 days back puts the install past the 30-day mark that triggers the version check.
        SPUtils.getInstance().put("install_time", System.currentTimeMillis() - 31L * 86400000);
        GameDialogFragment.servers = new ArrayList<>();
        String launch = "{\"list\":{\"defaultConfig\":{\"apkUrl\":\"http://dl.example/new.apk\"}}}";
        // Two identical launch replies for the two requests sent at launch. Their order varies, so
        // the test only requires that one of them is the index call.
        ok(launch);
        ok(launch);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        String first = next().getPath();
        String second = next().getPath();
        assertTrue(first + second, (first + second).contains("/?ct=azindex&ac=index"));
        settle();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        // The offer stores the apk URL and sets istodayshowup, which keeps the offer from being
        // asked again.
        assertEquals("http://dl.example/new.apk", SPUtils.getInstance().getString("download_url"));
        assertTrue(SPUtils.getInstance().getBoolean("istodayshowup"));
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Accepting opens the unknown-app-sources settings screen.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(a).getNextStartedActivity().getAction());
    }
}
