/*
 * Hosts the game as a web page in the Tencent smtt WebView and connects that page to native SDK
 * features. onCreate starts the version check and the customer-service list request, configures
 * the WebView, and registers an AppPay bridge as "hsWanAndroid". It then loads the game_url extra
 * with the stored uid and token appended. Page scripts call AppPay for payment, role and order
 * reports, update prompts, browser jumps and screen navigation. Native code calls back into the
 * page by loading a javascript: URL when smHandle receives message 123, and EventBus events drive
 * the delayed phone-binding check and ban dialogs.
 */
package com.telrotia.hsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.Toast;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ctkj.jtzm.vivo.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotia.MyApplication;
import com.telrotia.hsdk.model.Evnet;
import com.telrotia.hsdk.model.LaunchData;
import com.telrotia.hsdk.model.LoginInfo;
import com.telrotia.hsdk.model.Payment;
import com.telrotia.hsdk.model.Server;
import com.telrotia.hsdk.model.ThirdOrderInfo;
import com.telrotia.hsdk.model.UpdateEntry;
import com.telrotia.hsdk.model.UserData;
import com.telrotia.hsdk.model.UserOrderInfo;
import com.telrotia.hsdk.threeChannel.GameSdkApi;
import com.telrotia.hsdk.util.APPUtils;
import com.telrotia.hsdk.util.Constants;
import com.telrotia.hsdk.util.PostUtil;
import com.telrotia.hsdk.util.VersionControl;
import com.telrotia.hsdk.view.BindPhoneDia;
import com.telrotia.hsdk.view.CosumWidthDialig;
import com.telrotia.hsdk.view.DragFloatActionButton;
import com.telrotia.hsdk.view.GameDialogFragment;
import com.telrotia.hsdk.view.RealNameAuthDF;
import com.telrotia.hsdk.view.RealNameDialogView;
import com.telrotia.hsdk.view.ShowDialogDownload;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    private ImageView load;
    private WebView webView;
    private DragFloatActionButton floatButton;
    Handler bindPhoneHandler;
    private CosumWidthDialig payDialog;
    private GameDialogFragment dialogFragment;
    private RealNameDialogView realNameDialogView;
    /**
     * Static so getSMCallBack can reach it from outside; each onCreate replaces it with a handler
     * bound to that activity's webView, so getSMCallBack needs onCreate to have run first.
     */
    static Handler smHandle;
    /**
     * Shared by all instances; setCallBack stores it and getSMCallBack hands it back.
     */
    private static SMCallBack smCallBack;

    public static void setCallBack(SMCallBack smCallBack) {
        MainActivity.smCallBack = smCallBack;
    }

    /**
     * Besides returning the stored callback, each call sends message 123 to smHandle, whose
     * handler makes the page run realWindow["appResetConfig"](); the callback itself is only
     * returned, never invoked here.
     */
    public static SMCallBack getSMCallBack() {
        LogUtils.e("---绑定成功");
        Message message = new Message();
        message.what = 123;
        smHandle.sendMessage(message);
        return smCallBack;
    }

    public WebView getWebView() {
        return webView;
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this); // 提交Umeng统计数据
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); // 提交Umeng统计数据
        BarUtils.setStatusBarLightMode(this, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout exists, so a sticky event already posted is delivered to
        // onEvent during this register call.
        EventBus.getDefault().register(this);
        checkVersion();//版本检测
        serverList();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        realNameDialogView = findViewById(R.id.realView);
        // The real-name view starts hidden and is shown only when the page calls showRealNameAuth.
        realNameDialogView.setVisible(false);

        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
        load = findViewById(R.id.load);
        floatButton = findViewById(R.id.float_button);
        floatButton.setVisibility(View.GONE);
        webView = findViewById(R.id.web_view);
        // Created on the main thread in onCreate, so message 123 is handled there, where
        // webView.loadUrl may be called; returning false lets the message continue to the
        // Handler's default handleMessage.
        smHandle = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == 123) {
                    webView.loadUrl("javascript:realWindow[\"appResetConfig\"]()");
                }
                return false;
            }
        });
        // The dialog fragment is built once and reused on later taps, always with an empty
        // argument bundle.
        floatButton.setOnClickListener(view ->
        {
            if (dialogFragment == null) {
                dialogFragment = new GameDialogFragment();
                Bundle bundle = new Bundle();
                dialogFragment.setArguments(bundle);
            }
            dialogFragment.show(getSupportFragmentManager(), "GameDialogFragment");
        });
        webView.addJavascriptInterface(new AppPay(), "hsWanAndroid");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Each finished page load hides the loading image and reveals the float button,
                // which stays GONE until the first page finishes.
                MainActivity.this.load.setVisibility(View.GONE);
                floatButton.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Logs every navigation and keeps the default handling, so the URL is not
                // intercepted.
                LogUtils.dTag("sssssssss", url);
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });

        com.tencent.smtt.sdk.WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);//设置可以支持缩放
        settings.setBuiltInZoomControls(true);//设置出现缩放工具 是否显示缩放按钮，默认false
        settings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。 设置为true的话 会缩小 但手机适配比较差
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true); //是否可访问Content Provider的资源，默认值 true

        settings.setAllowFileAccess(true);    //是否可访问本地文件，默认值 true
        settings.setGeolocationEnabled(true);
        // Long.MAX_VALUE leaves the app cache size effectively unbounded; the cache, database and
        // geolocation stores all live in app-private directories from getDir.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(getDir("appcache", MODE_PRIVATE).getPath());
        settings.setDatabasePath(getDir("databases", MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(getDir("geolocation", MODE_PRIVATE).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Mixed-content mode exists only from Lollipop; with NEVER_ALLOW, http subresources on an
        // https page are blocked.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebChromeClient(new WebChromeClient());

        String game_url = getIntent().getStringExtra("game_url");
        if (game_url != null) {
            // Uses "?" when the URL has no query yet and "&" otherwise, e.g. "game.html" becomes
            // "game.html?uid=U&token=T" and "game.html?a=1" becomes "game.html?a=1&uid=U&token=T".
            // Without the extra nothing loads and the loading image stays visible.
            game_url = game_url + (game_url.contains("?") ? "&" : "?") + "uid=" + SPUtils.getInstance().getString(Constants.UID) + "&token=" + SPUtils.getInstance().getString(Constants.TOKEN);
            webView.loadUrl(game_url);
        }
        MyApplication.postData();
    }

    /**
     * Fetches the version only after at least 30 whole days since install_time and while
     * "istodayshowup" is not true. Installed 31 days ago gives 2678400000 / 86400000 = 31, which
     * passes; 29.9 days truncates to 29 and skips. A missing install_time defaults to 0, so the
     * check passes.
     */
    private void checkVersion() {
        long installTime = SPUtils.getInstance().getLong("install_time", 0);
        if (((System.currentTimeMillis() - installTime) / 86400000) >= 30) {
            if (!SPUtils.getInstance().getBoolean("istodayshowup"))
                getVersion();
        }
    }

    public WebView getmWebView() {
        return webView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing both handlers drops a pending bind-phone check and any queued message 123 so
        // they do not run after the activity is destroyed.
        if (bindPhoneHandler != null)
            bindPhoneHandler.removeCallbacksAndMessages(null);
        if (smHandle != null)
            smHandle.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Waits delayTime seconds on bindPhoneHandler, which must already be set, then fetches member
     * info and shows a non-cancelable BindPhoneDia when bindPhone is anything other than 1.
     * showAllowingStateLoss lets the dialog be committed even if the activity state was saved
     * before the response arrived.
     */
    private void checkBindPhone(Context context, FragmentManager fragmentManager, int delayTime) {
        bindPhoneHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PostUtil.Builder(context).url("/?ct=azmember&ac=getMemberInfo").setShowLoading(false)
                        .post(response -> {
                            UserData userData = new Gson().fromJson(response, UserData.class);
                            if (userData.getBindPhone() != 1) {
                                BindPhoneDia bindPhone = new BindPhoneDia();
                                bindPhone.setCancelable(false);
                                bindPhone.showAllowingStateLoss(fragmentManager, "");
                            }
                        });
            }
        }, delayTime * 1000);
    }

    @Override
    public void onBackPressed() {
        // Back is handed to GameSdkApi.exit instead of the default finish, so the activity closes
        // only if that call does.
        GameSdkApi.getInstance().exit(this);
    }

    public void showPayResult(int resultCode, String message) {
        // E.g. resultCode 5 with "Failed" shows "Failed (ErrorCode:5)".
        String newMsg = message + " (ErrorCode:" + resultCode + ")";
        Toast.makeText(mContext, newMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates a server-side order for third-party payment and passes the parsed ThirdOrderInfo to
     * GameSdkApi.pay with this activity. It needs LoginInfo.getCurrentUser(), whose uid is sent
     * with the page's appid, serverid, amount, extinfo and sign; regType is fixed at "16".
     */
    private void createThirdOrder(UserOrderInfo userOrder) {
        LogUtils.d("userOrder:" + userOrder.toString());
        LogUtils.d("appid:" + userOrder.getAppid());
        PostUtil.Builder(mContext)
                .url("/mobile/AppGame/createThirdOrder")
                .add("uid", LoginInfo.getCurrentUser().getUid())
                .add("appId", userOrder.getAppid())
                .add("serverId", userOrder.getServerid())
                .add("money", userOrder.getAmount())
                .add("extinfo", userOrder.getExtinfo())
                .add("sign", userOrder.getSign())
                .add("regType", "16")
                .setFailedCallBack(new PostUtil.FailedCallBack() {
                    @Override
                    public void onFailed(String code, String msg, String data) {
                        // Code "301" or "202", or the "登录已过期" message, clears the stored uid and
                        // token; other failures are ignored here.
                        if ("301".equals(code) || "202".equals(code) || "登录已过期".equals(msg)) {
                            SPUtils.getInstance().remove("uid");
                            SPUtils.getInstance().remove("token");
                        }

                    }
                })
                .post(new PostUtil.PostCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d("订单：" + response);
                        ThirdOrderInfo thirdOrderInfo = new Gson().fromJson(response, ThirdOrderInfo.class);
                        GameSdkApi.getInstance().pay(MainActivity.this, thirdOrderInfo);

                    }
                });
    }

    public interface SMCallBack {
        void dismiss();
    }

    private void serverList() {
        // Requested only while the static GameDialogFragment.servers is null; a successful reply
        // is parsed as a List<Server> and cached there, so later onCreate calls skip the request,
        // while a failed one leaves it null and the next onCreate retries.
        if (GameDialogFragment.servers == null)
            PostUtil.Builder(mContext).setShowLoading(false).url("/?ct=azgame&ac=getCustomerService")
                    .post(data ->
                            GameDialogFragment.servers = new Gson().fromJson(data, new TypeToken<List<Server>>() {
                            }.getType()));
    }


    /**
     * Also reached from the page through AppPay.appUpdate. The default-config apkUrl is stored as
     * DOWNLOAD_URL before VersionControl.checkVersion runs, and ISTODAYSHOWUP is set only after a
     * successful response.
     */
    public void getVersion() {
        PostUtil.Builder(this)
                .url("/?ct=azindex&ac=index")
                .setShowLoading(false)
                .post(response -> {
                    LaunchData launchData = new Gson().fromJson(response, LaunchData.class);
                    SPUtils.getInstance().put(Constants.DOWNLOAD_URL, launchData.getList().getDefaultConfig().getApkUrl());
                    VersionControl.checkVersion(this);
                    SPUtils.getInstance().put(Constants.ISTODAYSHOWUP, true);
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the INSTALL_PERMISS_CODE request starts VersionControl as
        // a service.
        if (resultCode == RESULT_OK && requestCode == Constants.INSTALL_PERMISS_CODE) {

            startService(new Intent(mContext, VersionControl.class));
        }
    }

    /**
     * Sticky with MAIN thread mode: the latest event of this type posted before registration is
     * also delivered, and handling always runs on the main thread. Events 0, 1 and unlisted values
     * do nothing.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Evnet evnet) {
        int event = evnet.getEvent();
        switch (event) {
            case 20:
                // Event 20 must carry an Integer. Zero means use the stored "isAnonymityTime" (0
                // if unset), e.g. data 0 with a stored 5 waits 5 seconds.
                int delayTime = (Integer) evnet.getData();
                if (delayTime == 0) {
                    delayTime = SPUtils.getInstance().getInt("isAnonymityTime", 0);
                }
                // A new handler is made for each event 20 and checkBindPhone posts onto it.
                bindPhoneHandler = new Handler();
                checkBindPhone(mContext, getSupportFragmentManager(), delayTime);
                break;
            case 0:
            case 1:
                break;
            case Constants.EVENT_FORCE_LOGOUT: //用户封禁
                // The event data's string form becomes the ban message, with 1 as the third
                // argument where roleReport passes 0.
                APPUtils.userBanned(getSupportFragmentManager(), evnet.getData().toString(), 1);
                break;
        }
    }


    private void interceptPay(String bundleStr) {
        new AlertDialog.Builder(mContext, R.style.LoadingDialog).setView(R.layout.dialog_loading).create().show();
    }

    public class AppPay {
        RealNameAuthDF realNameAuthDF;
        private String money = "0";

        @JavascriptInterface
        public void load(String url) {
            // Opens WebViewActivity with the page's URL; true and "" are passed through as its
            // other arguments.
            WebViewActivity.load(MainActivity.this, url, true, "");
        }

        @JavascriptInterface
        public void Pay(String data) {
            // Pay only parses the order and records its amount; no payment request is made here.
            UserOrderInfo userOrder = new Gson().fromJson(data, UserOrderInfo.class);
            money = userOrder.getAmount();
        }

        @JavascriptInterface
        public void downloadToast(String json) {
            // Stores the mandatory flag and URL from the page's update entry, then shows a
            // non-cancelable, untitled download dialog with the entry's summary.
            UpdateEntry updateEntry = new Gson().fromJson(json, UpdateEntry.class);
            SPUtils.getInstance().put(Constants.BROWSER_DOWNLOAD, updateEntry.getIs_mandatory_update());
            SPUtils.getInstance().put(Constants.BROWSER_DOWNLOAD_URL, updateEntry.getUrl());
            ShowDialogDownload download = new ShowDialogDownload();
            download.setCancelable(false);
            download.setMessage("下载", updateEntry.getSummary());
            download.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            download.shows(getSupportFragmentManager(), "");
        }

        /**
         * 调用系统浏览器打开链接
         * @param url   链接
         */
        @JavascriptInterface
        public void jumpBrowser(String url){
            // Any URI goes into an ACTION_VIEW intent; if no app can handle it, startActivity
            // throws ActivityNotFoundException.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }

        /**
         * 角色上报
         * @param url      url地址
         * @param dataJson 角色json 字符串
         */
        @JavascriptInterface
        public void roleReport(String url, String dataJson) {
            Log.e("roleReport_1", url);
            Log.e("roleReport_2", dataJson);
            // The raw role JSON goes to GameSdkApi, and SplashActivity.mobileData runs before the
            // report request is built.
            GameSdkApi.getInstance().setUserReport(dataJson);
            SplashActivity.mobileData();
            PostUtil postBuild = PostUtil.Builder(mContext);
            try {
                // Each top-level key becomes a form field through getString, so numbers are sent
                // as text, e.g. {"level":12} posts level=12. If dataJson is not valid JSON, the
                // error is only printed and the post still goes out with whatever fields were
                // added.
                JSONObject role = new JSONObject(dataJson);
                for (Iterator<String> keys = role.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    postBuild.add(key, role.getString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            postBuild.setShowLoading(false).webUrl(url).post(new PostUtil.PostCallBack() {
                @Override
                public void onSuccess(String response) {
                    Log.e("roleReport", response);
                }
            });
            postBuild.setFailedCallBack(new PostUtil.FailedCallBack() {
                @Override
                public void onFailed(String code, String msg, String data) {
                    // For "301", "202" or the "登录已过期" message, the login is cleared with
                    // APPUtils.logoutClearSp and the app restarts at SplashActivity, finishing
                    // this activity. A message containing "封禁" shows the ban dialog with 0 as its
                    // third argument; anything else is toasted.
                    if ("301".equals(code) || "202".equals(code) || "登录已过期".equals(msg)) {
                        ToastUtils.showShort("登录已过期,请重新登录");
                        APPUtils.logoutClearSp();
                        Intent intent = new Intent(mContext, SplashActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    }
                    if (msg.contains("封禁")) {

                        APPUtils.userBanned(getSupportFragmentManager(), msg, 0);
                    } else {
                        ToastUtils.showShort(msg);
                    }
                }
            });
        }

        /**
         * 订单上报
         * @param url  url地址
         * @param dataJson  订单json 字符串
         */
        @JavascriptInterface
        public void orderReport(String url, String dataJson) {

            Log.e("extinfo1", url);
            try {
                // extinfo is required: if dataJson lacks it, getString throws, the error is
                // printed and nothing is posted.
                JSONObject jsonObject = new JSONObject(dataJson);
                String extinfo = jsonObject.getString("extinfo");
                Log.d("extinfo2", extinfo);
                JSONObject data = new JSONObject(dataJson);
                // extinfo is removed and added back after the loop so it is sent once, as its
                // exact string, e.g. {"order":"A1","extinfo":"x"} posts order=A1 and then
                // extinfo=x. unquoted is only logged.
                data.remove("extinfo");
                String unquoted = data.toString().replace("\"", "");
                Log.d("extinfo3", unquoted);
                PostUtil postBuild = PostUtil.Builder(mContext);
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    postBuild.add(key, data.getString(key));
                }
                postBuild.add("extinfo",extinfo);
                // Unlike roleReport, this report goes through webPost rather than post.
                postBuild.setShowLoading(false).webUrl(url).webPost(new PostUtil.PostCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d("extinfo4", response);
                    }

                });
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        public void logOut(String error) {
            ToastUtils.showLong(error);
        }

        @JavascriptInterface
        public void toUserPage() {
            startActivity(new Intent(mContext, WalletAct.class));
        }

        @JavascriptInterface
        public void gotowallet() {
            startActivity(new Intent(mContext, WalletAct.class));
        }

        @JavascriptInterface
        public String getInstallTime() {
            // The stored install_time in milliseconds as a string, or "0" if none was stored.
            return String.valueOf(SPUtils.getInstance().getLong("install_time", 0));
        }

        @JavascriptInterface
        public String getDeviceInfo() {
            // Builds {"imei":"…","oaid":"…"} by string concatenation from MyApplication's static
            // fields, so values appear as-is between the quotes.
            return "{\"imei\":\"" + MyApplication.IMEI + "\",\"oaid\":\"" + MyApplication.OAID + "\"}";
        }

        @JavascriptInterface
        public String getVersion() {
            // Fixed bridge version string for the page; it is unrelated to
            // MainActivity.getVersion, which appUpdate calls.
            return "1";
        }

        @JavascriptInterface
        public void thirdPay(String ext) {
            LogUtils.d("第三方 payinfo:" + ext);
            // Parses the page's order JSON and starts the third-party flow in createThirdOrder.
            UserOrderInfo userOrder = new Gson().fromJson(ext, UserOrderInfo.class);
            createThirdOrder(userOrder);
        }

        @JavascriptInterface
        public void appUpdate() {

            // Qualified with MainActivity.this because this class's own getVersion returns the
            // bridge version string instead.
            MainActivity.this.getVersion();
        }

        @JavascriptInterface
        public void goToBag() {
            startActivity(new Intent(mContext,MyBagAct.class));
        }

        private void getPaymentList(UserOrderInfo userOrderInfo) {
            LogUtils.dTag("ssssaaaaa", userOrderInfo.toString());
            money = userOrderInfo.getAmount();
            PostUtil.Builder(mContext).url("/?ct=azpay&ac=getPaymentList").setLoadingText("正在获取支付列表").add("appid", userOrderInfo.getAppid()).add("money", money)
                    .post(response -> {
                        Payment payment = new Gson().fromJson(response, Payment.class);
                    });
        }


        @JavascriptInterface
        public void showRealNameAuth(int ty) {
            // View changes are posted with runOnUiThread so they run on the main thread, whatever
            // thread the bridge call came in on. ty equal to 1 hides the next control and any
            // other value shows it; cancel closes payDialog only when it is set and showing.
            MainActivity.this.runOnUiThread(() -> {
                realNameDialogView.setVisible(true);
                realNameDialogView.setNextVisible(ty != 1);
                realNameDialogView.setCancelClickCallBack(() -> {
                    if (payDialog != null) {
                        if (payDialog.isShowing()) {
                            payDialog.cancel();
                        }
                    }
                });
            });
        }
    }
}
