/*
 * Drives SplashActivity under Robolectric against the mock server inherited from AppTestBase, with
 * one test for each start-up or login path. Each test prepares the backend's answers, clicks
 * through the splash UI, then takes the recorded requests in order with take() and checks their
 * form fields. take() skips the device reports that the @Before dispatcher answers on its own. The
 * sheet(), update() and phoneForm() helpers bring a fresh splash to a given screen and store it in
 * splash, which entersGame() and the fragment lookups read afterwards. Tests that change
 * process-wide state (SDK level, security manager, proxy selector, trust store properties) put it
 * back in finally blocks.
 */
package com.telrotia.hsdk.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.telrotia.AppTestBase;
import com.telrotia.MyApplication;
import com.telrotia.hsdk.threeChannel.GameSdkApi;
import com.telrotia.hsdk.view.CosumWidthDialig;
import com.telrotia.hsdk.view.ImgCodeDiaFra;
import com.telrotia.hsdk.view.PhoneRegisterFragment;
import com.telrotia.hsdk.view.ShowDialogDia;
import com.telrotia.hsdk.view.ShowDialogUpdate;
import com.ctkj.jtzm.vivo.R;
import com.vivo.unionsdk.open.OrderResultInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyStore;
import java.security.Permission;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestBase {
    /**
     * uid 7 and token t7 are what later checks expect: the game URL request must carry t7, and the
     * missed-order check must send uid 7.
     */
    private static final String USER = "{\"uid\":\"7\",\"token\":\"t7\",\"avatar\":\"a\",\"name\":\"n\","
            + "\"show_name\":\"s\",\"time\":0}";
    /**
     * Served as gameLoginUrl and expected back unchanged in the game_url extra of the started
     * MainActivity.
     */
    private static final String GAME = "http://game.example/index.html";
    /**
     * Set by sheet() and update() and read by entersGame(), the shown() lookups and the
     * isFinishing checks; a test that builds its own activity without these helpers leaves it
     * unset.
     */
    private SplashActivity splash;

    /** The device report (activation/index) goes out beside other requests: answer it apart from the queue. */
    @Before
    public void answerActivationApart() {
        // The server still records each report, which is why take() skips them. Answering them
        // here keeps a report that arrives at any moment from taking a body meant for getHost or a
        // login.
        server.setDispatcher(new QueueDispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                return request.getPath().endsWith("/activation/index")
                        ? new MockResponse().setBody("{\"status\":\"200\",\"msg\":\"ok\",\"data\":null}")
                        : super.dispatch(request);
            }
        });
    }

    /** Job 1: the start reads the manifest's meta-data, asks getHost, checks the version, shows the login sheet. */
    @Test
    public void startShowsLoginSheetFromBackend() throws Exception {
        // Checked before any answer is prepared, so a toast here could only come from start-up,
        // not from this test's requests.
        assertNull("the SDKs' start shows no toast", ShadowToast.getTextOfLatestToast());
        // Answers follow the order the splash asks: getHost, then getLatestVersion, where version
        // 1 (unlike the 2 used by update()) brings no update dialog, then the login buttons, where
        // wx 0 must hide the WeChat button and qq 1 show the QQ one.
        ok("{\"host\":\"" + MyApplication.HOST + "\"}");
        ok("{\"version\":\"1\",\"is_mandatory_update\":0,\"url\":\"\",\"summary\":\"\"}");
        ok("{\"btns\":{\"wx\":0,\"qq\":1,\"mobile\":1,\"any\":1}}");
        Robolectric.buildActivity(SplashActivity.class).setup();

        Map<String, String> host = take("/mobile/AppGame/getHost");
        assertEquals("2001", host.get("mid"));
        assertEquals("1001", host.get("gid"));
        take("/mobile/AppGame/getLatestVersion");
        take("/mobile/activation/getLoginBtn");
        // Lets the last reply reach the UI before the latest dialog is read.
        settle();

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof CosumWidthDialig);
        assertTrue(sheet.isShowing());
        assertEquals(View.GONE, sheet.findViewById(R.id.wx).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.qq).getVisibility());
    }

    /** Job 1: on Android 9 with phone access denied, the device report goes out without an IMEI. */
    @Test
    public void deniedPhoneAccessReportsNoImei() throws Exception {
        // Denied both for the app and in the TelephonyManager shadow, so a direct read of the
        // phone state is refused as well.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        // mobileData() is static and runs without an activity; SDK_INT is forced to P only around
        // that call.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            SplashActivity.mobileData();
        } finally {
            // Restored to a fixed level rather than a saved one, so it must match the level the
            // suite runs on, or later tests see a different SDK_INT.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        assertEquals("", sent("/mobile/activation/index").get("first"));
    }

    /** Job 2: a newer version shows the update dialog; a failed download says so, update downloads the APK with progress, then installs it. */
    @Test
    public void updateDownloadsAndInstalls() throws Exception {
        // The downloader binds to its separate-process service; giving Robolectric the real
        // service's binder for that intent lets the bind connect inside the test process.
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(bind));
        // Makes canRequestPackageInstalls() answer true for the install step at the end.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        View dialog = update(0);
        assertEquals("版本更新", text(dialog, R.id.show_title));
        assertEquals("修复", text(dialog, R.id.show_message));
        // The first download attempt gets a 404, which must bring the failure toast and leave the
        // progress text invisible.
        server.enqueue(new MockResponse().setResponseCode(404));
        dialog.findViewById(R.id.show_update).performClick();
        waitFor(() -> "下载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.download_rate_text).getVisibility());
        assertEquals("/app.apk", next().getPath());
        server.enqueue(new MockResponse().setBody("APK"));
        server.enqueue(new MockResponse().setBody("APK"));
        // The retry shows the progress text at once; the button changes to the install label only
        // when the download has finished.
        dialog.findViewById(R.id.show_update).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.download_rate_text).getVisibility());
        assertEquals("/app.apk", next().getPath());
        waitFor(() -> "安装".equals(text(dialog, R.id.show_update)));

        // The same button now installs: it starts an ACTION_VIEW intent for the APK, whose file is
        // read back to match the served body.
        dialog.findViewById(R.id.show_update).performClick();
        Intent install = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("/app.apk"));
        assertEquals("APK", read(install.getData()));
    }

    /** Job 2: cancel goes on to the login sheet; a mandatory update only offers to exit, which ends the app. */
    @Test
    public void updateCancelShowsLoginAndMandatoryExits() throws Exception {
        View optional = update(0);
        // The login buttons answer must exist before cancel, because cancelling goes straight on
        // to getLoginBtn.
        ok("{\"btns\":{\"wx\":1,\"qq\":1,\"mobile\":1,\"any\":1}}");
        optional.findViewById(R.id.show_cancel).performClick();
        take("/mobile/activation/getLoginBtn");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CosumWidthDialig);

        // A second splash starts in the same test; update() stores it in splash, so the
        // isFinishing check at the end is about the mandatory one.
        View mandatory = update(1);
        assertEquals("退出", text(mandatory, R.id.show_cancel));
        // checkExit throws, so System.exit from the exit button cannot end the JVM running the
        // tests. checkPermission does nothing, so every other check, including removing this
        // manager in finally, passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The exception escaping performClick proves exit was called; since isFinishing holds
            // afterwards, finish() has run before it.
            assertThrows(SecurityException.class, () -> mandatory.findViewById(R.id.show_cancel).performClick());
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(splash.isFinishing());
    }

    /** Job 3: guest login saves the user, asks the game URL with its token and starts the game. */
    @Test
    public void guestLoginEntersGame() throws Exception {
        Dialog sheet = sheet();
        sheet.findViewById(R.id.anonymity).performClick();
        assertEquals("0", entersGame("/mobile/login/anyLogin").get("regType"));
    }

    /** Job 4: one-click phone login sends the carrier's token and starts the game. */
    @Test
    public void oneClickPhoneLoginEntersGame() throws Exception {
        sheet().findViewById(R.id.phone).performClick();
        // A non-empty loginToken shows the carrier token reached the login form.
        assertNotEquals("", entersGame("/mobile/login/phoneOneClickLogin").get("loginToken"));
        // The same flag that phoneForm() sets to get the password form instead of one-click login.
        assertTrue(SPUtils.getInstance().getBoolean("isLogined"));
    }

    /**
     * Job 7: QQ login reads the user from graph.qq.com and registers it. graph.qq.com is played by a second
     * MockWebServer behind the default ProxySelector (CONNECT, then TLS with a test certificate for
     * graph.qq.com that the default trust store is pointed at); the app's URLs stay as they are.
     */
    @Test
    public void qqLoginReadsGraphAndRegisters() throws Exception {
        MockWebServer qq = new MockWebServer();
        char[] password = "password".toCharArray();
        // Key managers from the test keystore give the qq server its certificate for graph.qq.com;
        // the client side trusts it through the trust store set below.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(getClass().getResourceAsStream("/graph-qq-com.p12"), password);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        // true makes the server act as a tunnelling proxy: each connection opens with a plain
        // CONNECT and then switches to TLS.
        qq.useHttps(tls.getSocketFactory(), true);
        // Each of the two connections uses two answers: a CONNECT reply that upgrades the socket
        // to TLS, then the real body, first get_user_info, then the openid/unionid callback.
        qq.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END));
        qq.enqueue(new MockResponse().setBody("{\"nickname\":\"QQ\",\"gender\":\"男\"}"));
        qq.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END));
        qq.enqueue(new MockResponse().setBody("callback( {\"openid\":\"O\",\"unionid\":\"UNI\"} );"));
        ProxySelector system = ProxySelector.getDefault();
        // Points the default trust store at the same keystore, so the client accepts the test
        // certificate for graph.qq.com.
        System.setProperty("javax.net.ssl.trustStore", getClass().getResource("/graph-qq-com.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "password");
        // Only graph.qq.com goes through the qq server as an HTTP proxy; every other host,
        // including the app's own mock backend, is reached directly.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList("graph.qq.com".equals(uri.getHost())
                        ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress(qq.getHostName(), qq.getPort()))
                        : Proxy.NO_PROXY);
            }

            // Connection failures are ignored here; the assertions below show whether the tunnel
            // worked.
            @Override
            public void connectFailed(URI uri, SocketAddress address, java.io.IOException e) {
            }
        });
        try {
            sheet().findViewById(R.id.qq).performClick();
            // The account field must merge nickname and gender from get_user_info with openid and
            // unionid; the pattern accepts any word as openid but pins unionid to UNI from the
            // callback.
            Map<String, String> register = entersGame("/?ct=azregister&ac=index");
            assertEquals("4", register.get("regType"));
            assertTrue(register.get("account"), register.get("account").matches(
                    "\\{\"nickname\":\"QQ\",\"gender\":\"男\",\"openid\":\"\\w+\",\"unionid\":\"UNI\"}"));
            // Requests come off qq in order: CONNECT, get_user_info, the second connection's
            // CONNECT (taken and ignored), then the unionid lookup, whose query ends with
            // unionid=1.
            assertEquals("CONNECT graph.qq.com:443 HTTP/1.1", qq.takeRequest().getRequestLine());
            assertTrue(qq.takeRequest().getPath().startsWith("/user/get_user_info?access_token="));
            qq.takeRequest();
            assertTrue(qq.takeRequest().getPath().endsWith("&unionid=1"));
        } finally {
            // The proxy selector and trust properties are process-wide, so they are put back even
            // when an assertion fails; the properties are cleared rather than restored to earlier
            // values.
            ProxySelector.setDefault(system);
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            qq.shutdown();
        }
    }

    /** Job 8: WeChat login hands the request to WeChat; it isn't installed here, so the user is told. */
    @Test
    public void weChatLoginWithoutWeChatToasts() throws Exception {
        sheet().findViewById(R.id.wx).performClick();
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    /** Job 9: the channel button signs in with vivo (event 80) and enters the game; a missed order is checked. */
    @Test
    public void channelLoginEntersGameAndChecksMissedOrder() throws Exception {
        // three is the channel login button; regType 16 is expected for it.
        sheet().findViewById(R.id.three).performClick();
        Map<String, String> login = entersGame("/mobile/AppGame/thirdChannelLogin");
        assertEquals("16", login.get("regType"));
        assertEquals(app.getSharedPreferences("vivo_union", 0).getString("openId", null), login.get("account"));

        // OrderResultInfo's three-string constructor is reached by reflection with setAccessible;
        // the asserts below show its arguments end up as cpOrderNumber, orderNumber and
        // orderAmount.
        Constructor<OrderResultInfo> order = OrderResultInfo.class.getDeclaredConstructor(String.class, String.class, String.class);
        order.setAccessible(true);
        ok("{\"orderNumber\":\"T1\"}");
        // uid 7 comes from USER, saved by the channel login above, so this check relies on that
        // login having run first.
        GameSdkApi.getInstance().checkOrder(app, Collections.singletonList(order.newInstance("cp1", "T1", "600")));
        Map<String, String> check = take("/mobile/AppGame/checkThirdOrder");
        assertEquals("7", check.get("uid"));
        assertEquals("T1", check.get("orderNumber"));
        assertEquals("cp1", check.get("cpOrderNumber"));
        assertEquals("600", check.get("orderAmount"));
    }

    /** A "封禁" answer at login shows the ban dialog, and only once. */
    @Test
    public void bannedLoginShowsBanDialogOnce() throws Exception {
        Dialog sheet = sheet();
        // The same 500 ban answer is prepared before each of the two login clicks.
        reply("500", "账号已被封禁", null);
        sheet.findViewById(R.id.anonymity).performClick();
        take("/mobile/login/anyLogin");
        waitFor(() -> shown(splash, ShowDialogDia.class) != null);
        assertEquals("账号已被封禁", text(shown(splash, ShowDialogDia.class).getView(), R.id.show_message));
        reply("500", "账号已被封禁", null);
        sheet.findViewById(R.id.phone).performClick();
        take("/mobile/login/phoneOneClickLogin");
        // Settling before the count means a second ban dialog, if one were added, would already be
        // in the fragment manager.
        settle();
        assertEquals(1, splash.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof ShowDialogDia).count());
        // Neither banned login starts the game.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** Job 6: phone login (offered once the device has logged in by phone) posts azlogin and enters the game. */
    @Test
    public void phoneLoginEntersGame() throws Exception {
        // With isLogined set, the phone button opens this form in login mode.
        View form = phoneForm();
        assertEquals("手机登录", text(form, R.id.tv_name));
        type(form, R.id.username, "13800000000");
        type(form, R.id.password, "secret1");
        // register is the submit button in both modes; in login mode it posts azlogin with the
        // typed phone and password.
        form.findViewById(R.id.register).performClick();
        Map<String, String> login = entersGame("/?ct=azlogin&ac=index");
        assertEquals("13800000000", login.get("account"));
        assertEquals("secret1", login.get("password"));
    }

    /** Job 5: phone register: image captcha, then the SMS code, then appReg with both, then the game. */
    @Test
    public void phoneRegisterEntersGame() throws Exception {
        View form = phoneForm();
        // to_login switches the form to register mode, where sen_yanzhen asks for an SMS code
        // after an image captcha.
        form.findViewById(R.id.to_login).performClick();
        type(form, R.id.username, "13800000000");
        form.findViewById(R.id.sen_yanzhen).performClick();
        View captcha = captcha();
        type(captcha, R.id.et_code, "ab12");
        // The next two answers are for checkCode and then sendMobileCode, the two requests the
        // captcha confirm sends.
        ok(null);
        ok("\"sent\"");
        captcha.findViewById(R.id.confirm).performClick();
        Map<String, String> check = take("/mobile/?ct=captcha&ac=checkCode");
        // k1 is the imgkey answered in captcha(); it and the typed code go to checkCode and are
        // reused by the SMS and register requests.
        assertEquals("k1", check.get("imgKey"));
        assertEquals("ab12", check.get("code"));
        Map<String, String> sms = take("/mobile/?ct=sendCode&ac=sendMobileCode");
        assertEquals("13800000000", sms.get("mobile"));
        assertEquals("ab12", sms.get("img_code"));
        // The send button turns disabled once the SMS request has been answered.
        waitFor(() -> !form.findViewById(R.id.sen_yanzhen).isEnabled());

        type(form, R.id.password, "secret1");
        type(form, R.id.yanzhengma, "246810");
        ((CheckBox) form.findViewById(R.id.check_box)).setChecked(true);
        form.findViewById(R.id.register).performClick();
        // appReg must carry the SMS code plus the image key and code kept from the captcha step.
        Map<String, String> register = entersGame("/mobile/?ct=user&ac=appReg");
        assertEquals("246810", register.get("vcode"));
        assertEquals("k1", register.get("img_key"));
        assertEquals("ab12", register.get("img_code"));
    }

    /** The phone and captcha forms stop at an empty field with a toast and send nothing. */
    @Test
    public void phoneFormsStopAtEmptyField() throws Exception {
        View form = phoneForm();
        type(form, R.id.username, "13800000000");
        // In login mode a missing password stops the submit first.
        form.findViewById(R.id.register).performClick();
        assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.to_login).performClick();
        // In register mode an empty phone stops both register and the SMS button, each with its
        // own toast.
        type(form, R.id.username, "");
        form.findViewById(R.id.register).performClick();
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.sen_yanzhen).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.username, "13800000000");
        form.findViewById(R.id.sen_yanzhen).performClick();
        // The captcha dialog still opens (captcha() takes its image request), but confirming with
        // no code stops there.
        captcha().findViewById(R.id.confirm).performClick();
        assertEquals("请输入图形验证码", ShadowToast.getTextOfLatestToast());
        settle();
        // No request is left after the captcha fetch, so none of the stopped forms reached the
        // server.
        assertNull(server.takeRequest(0, TimeUnit.SECONDS));
    }

    /** Starts the splash (version already checked once) up to the login sheet with every button. */
    private Dialog sheet() throws Exception {
        // update_one set to 1 skips the version check, so only getHost and getLoginBtn need
        // answers.
        SPUtils.getInstance().put("update_one", 1);
        ok("{\"host\":\"" + MyApplication.HOST + "\"}");
        ok("{\"btns\":{\"wx\":1,\"qq\":1,\"mobile\":1,\"any\":1}}");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waiting for the sheet before taking the requests makes sure both replies have been
        // handled.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CosumWidthDialig);
        take("/mobile/AppGame/getHost");
        take("/mobile/activation/getLoginBtn");
        return ShadowDialog.getLatestDialog();
    }

    /** Starts the splash with a version 2 answer (mandatory or not) and returns the update dialog's view. */
    private View update(int mandatory) throws Exception {
        // Without update_one the splash checks the version, and version 2 brings the update
        // dialog; mandatory goes into is_mandatory_update.
        SPUtils.getInstance().remove("update_one");
        ok("{\"host\":\"" + MyApplication.HOST + "\"}");
        // The download URL points at the same mock server, so the APK request shows up there as
        // /app.apk.
        ok("{\"version\":\"2\",\"is_mandatory_update\":" + mandatory + ",\"url\":\"" + server.url("/app.apk")
                + "\",\"summary\":\"修复\"}");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        take("/mobile/AppGame/getHost");
        take("/mobile/AppGame/getLatestVersion");
        waitFor(() -> shown(splash, ShowDialogUpdate.class) != null);
        return shown(splash, ShowDialogUpdate.class).getView();
    }

    /** Opens the phone form from the sheet, as on a device that has logged in by phone before. */
    private View phoneForm() throws Exception {
        // isLogined sends the phone button to the password form rather than one-click login.
        SPUtils.getInstance().put("isLogined", true);
        sheet().findViewById(R.id.phone).performClick();
        waitFor(() -> shown(splash, PhoneRegisterFragment.class) != null);
        return shown(splash, PhoneRegisterFragment.class).getView();
    }

    /** The login request's form; then the game URL is asked with the saved token and the game is started. */
    private Map<String, String> entersGame(String loginPath) throws Exception {
        // Both answers are prepared before the login request is taken: the login reply carries
        // token t7 and the game URL reply carries GAME.
        ok(USER);
        ok("{\"gameLoginUrl\":\"" + GAME + "\"}");
        Map<String, String> login = take(loginPath);
        // The game URL request must use the token saved from the login reply.
        assertEquals("t7", take("/?ct=azgame&ac=getLoginGameUrl").get("token"));
        // The activity starts only after the asynchronous reply, so it is awaited with peek before
        // being taken.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent game = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(GAME, game.getStringExtra("game_url"));
        assertTrue(splash.isFinishing());
        return login;
    }

    /** The next request apart from device reports, checked to go to the path. */
    private Map<String, String> take(String path) throws Exception {
        RecordedRequest request = next();
        // Device reports are recorded even though the dispatcher answers them apart, so any number
        // of them before the wanted request are skipped.
        while (request.getPath().endsWith("/activation/index")) {
            request = next();
        }
        // The failure message names the actual path; endsWith lets callers pass just the path's
        // tail.
        assertTrue(request.getPath() + " is not " + path, request.getPath().endsWith(path));
        return form(request);
    }

    /** Answers the image captcha the dialog asks for on opening and returns the dialog's view once shown. */
    private View captcha() throws Exception {
        // Supplies imgkey k1, which the register tests expect back in later requests.
        ok("{\"imgkey\":\"k1\",\"base64img\":\"data:image/jpg;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=\"}");
        take("/mobile/?ct=captcha");
        // Waiting for the drawable as well as the dialog makes sure the base64 image has been set
        // on iv_code before the test types into the dialog.
        waitFor(() -> shown(splash, ImgCodeDiaFra.class) != null
                && ((ImageView) shown(splash, ImgCodeDiaFra.class).getView().findViewById(R.id.iv_code)).getDrawable() != null);
        return shown(splash, ImgCodeDiaFra.class).getView();
    }

    /**
     * Sets the text straight on the EditText; no key events are sent.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }
}
