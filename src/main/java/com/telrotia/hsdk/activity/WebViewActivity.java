/*
 * Hosts a WebView that loads the URL passed through load(). The user's uid and token are written
 * as cookies for that URL, and again for each navigation that stays on the same host. Pages call
 * into the app through the object registered as hsWanAndroid, which opens WalletAct, MyBagAct,
 * another WebViewActivity or MainActivity, returns stored values, or starts a version check.
 * File-chooser requests from the page launch a picker or a video capture, and onActivityResult
 * hands the resulting Uri to whichever callback is pending. onDestroy clears cookies and destroys
 * the WebView.
 */
package com.telrotia.hsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SPUtils;
import com.ctkj.jtzm.vivo.R;
import com.google.gson.Gson;
import com.telrotia.hsdk.model.LaunchData;
import com.telrotia.hsdk.model.LoginGameUrlInfo;
import com.telrotia.hsdk.model.LoginInfo;
import com.telrotia.hsdk.util.Constants;
import com.telrotia.hsdk.util.PostUtil;
import com.telrotia.hsdk.util.VersionControl;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;

public class WebViewActivity extends BaseActivity {

    WebView webView;
    ProgressBar progressBar;
    TextView title;

    /**
     * onCreate reads these extras: the title is shown only when it is not null, and nothing is
     * loaded when url is null.
     */
    public static void load(Context mContext, String url, boolean showBar, String title) {
        mContext.startActivity(new Intent(mContext, WebViewActivity.class)
                .putExtra("title", title)
                .putExtra("isShowBar", showBar)
                .putExtra("url", url));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        BarUtils.setStatusBarLightMode(this, true);
        webView = findViewById(R.id.web_view);
        title = findViewById(R.id.title);
        progressBar = findViewById(R.id.progress_bar);

        // These settings are applied before the first loadUrl, so the initial page already has
        // JavaScript, DOM storage and the cache paths.
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //支持缩放
        webSettings.setSupportZoom(true);
        //启用内置缩放装置
        webSettings.setBuiltInZoomControls(true);
        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);

        webSettings.setAppCacheEnabled(true);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // 设置支持 Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源
        webSettings.setGeolocationEnabled(true);// 启用地理定位
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // The cache, database and geolocation stores each get a private directory from getDir,
        // which creates it if needed.
        webSettings.setAppCachePath(this.getDir("appcache", MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(this.getDir("databases", MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(this.getDir("geolocation", MODE_PRIVATE).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        // setMixedContentMode exists only from Lollipop on; older versions keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        if (getIntent().getStringExtra("title") != null) {
            title.setText(getIntent().getStringExtra("title"));
        }
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            // Cookies are written before loadUrl so the first request already carries uid and
            // token.
            synCookies(url);
            webView.loadUrl(url);
        }

        // Pages reach JsInterface under the JavaScript name hsWanAndroid.
        webView.addJavascriptInterface(new JsInterface(), "hsWanAndroid");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Re-syncs cookies only when the link's host equals the host of the starting url
                // extra. The superclass result then decides whether the WebView loads the link
                // itself.
                String host = Uri.parse(url).getHost();
                if (host != null && host.equals(Uri.parse(getIntent().getStringExtra("url")).getHost())) {
                    synCookies(url);
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // newProgress runs from 0 to 100 and is passed directly to the bar.
                progressBar.setProgress(newProgress);
            }


            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                        String capture) {
                // This is the older chooser path. An accept type that contains image opens the
                // gallery under request code 2. Any other type records video under request code 1
                // into a new, time-named file in the public Movies folder, at quality 0 and for at
                // most 30 seconds. The file's Uri is kept in imageUri for when the camera returns
                // no data.
                valueCallback = uploadMsg;
                if (acceptType.contains("image")) {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_PICK);
                    i.setType("image/*");
                    startActivityForResult(i, 2);
                } else {
                    String fileName = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_MOVIES) + "/452wan" + System.currentTimeMillis() + ".mp4";
                    Uri uri = Uri.fromFile(new File(fileName));
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);//录像
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);// 画面质量
                    imageUri = uri;
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);//最大时长
                    startActivityForResult(intent, 1);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // This is the newer chooser path: the intent built by the platform is launched
                // under request code 2, and returning true tells the WebView that the callback
                // will be answered.
                valueCallbacks = valueCallback;
                startActivityForResult(fileChooserParams.createIntent(), 2);
                return true;
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every cookie in the store, not just those of this site.
        clearCookies();
        if (webView != null) {
            webView.destroy();
        }
    }


    /**
     * Each chooser request sets only one of these two. onActivityResult answers whichever one is
     * set and then clears both.
     */
    ValueCallback<Uri> valueCallback;
    ValueCallback<Uri[]> valueCallbacks;

    public void synCookies(String url) {
        // Writes three cookies for the given URL: uid and token read from SPUtils, and mini=1. The
        // sync call flushes them through CookieSyncManager.
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "uid=" + SPUtils.getInstance().getString(Constants.UID));
        cookieManager.setCookie(url, "token=" + SPUtils.getInstance().getString(Constants.TOKEN));
        cookieManager.setCookie(url, "mini=1");
        CookieSyncManager.getInstance().sync();
    }

    private void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Lollipop and later use the asynchronous removeAllCookies with an empty callback; older
        // versions use the synchronous removeAllCookie.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(value -> {
            });
        } else {
            cookieManager.removeAllCookie();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 446 the result is passed on to the caller and this activity closes. An
        // OK result for Constants.INSTALL_PERMISS_CODE starts the VersionControl service.
        if (requestCode == 446) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
        if (resultCode == RESULT_OK && requestCode == Constants.INSTALL_PERMISS_CODE) {
            startService(new Intent(mContext, VersionControl.class));
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 1 || requestCode == 2) {
                // The returned intent's data is used first; if there is none, request code 1 falls
                // back to imageUri and code 2 to null. For example, a camera that writes to
                // EXTRA_OUTPUT and returns no data yields imageUri.
                Uri result = data != null && data.getData() != null ? data.getData() : requestCode == 1 ? imageUri : null;
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(result);
                }
                if (valueCallbacks != null) {
                    valueCallbacks.onReceiveValue(result == null ? null : new Uri[]{result});
                }
            }
        } else {
            // A result that is not OK answers the pending callbacks with null, which releases the
            // page's chooser so it can be opened again.
            if (valueCallback != null) {
                valueCallback.onReceiveValue(null);
            }
            if (valueCallbacks != null) {
                valueCallbacks.onReceiveValue(null);
            }
        }
        // Clearing both callbacks after each result keeps a later result from being delivered to a
        // chooser that has already been answered.
        valueCallback = null;
        valueCallbacks = null;
    }


    private void pickImage(){
        Intent i = new Intent();
        i.setAction(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, 2);
    }

    /**
     * Set only by the video-capture branch, and read as the fallback result for request code 1.
     */
    private Uri imageUri;

    class JsInterface {
        @JavascriptInterface
        public void finish() {
            WebViewActivity.this.finish();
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
        public void goToBag() {
            startActivity(new Intent(mContext, MyBagAct.class));
        }

        @JavascriptInterface
        public void load(String url) {
            WebViewActivity.load(mContext, url, true, "");
        }

        @JavascriptInterface
        public void getAppUserInfo() {
            // Answers only when a uid is stored. The page must define a global callUser function,
            // which receives the LoginInfo serialized by Gson.
            if (SPUtils.getInstance().contains(Constants.UID)) {
                LoginInfo loginInfo = LoginInfo.getCurrentUser();
                WebViewActivity.this.runOnUiThread(() -> webView.loadUrl("javascript:callUser(" + new Gson().toJson(loginInfo) + ");"));
            }
        }

        @JavascriptInterface
        public void intoGame(String gid) {
            // Asks the server for the game's login URL, then opens MainActivity with that URL and
            // the gid. The finish call in the callback resolves to JsInterface.finish, which
            // closes this activity.
            PostUtil.Builder(mContext)
                    .url("/?ct=azgame&ac=getLoginGameUrl")
                    .add("gid", gid)
                    .post(s -> {
                        LoginGameUrlInfo gameLoginUrlInfo = new Gson().fromJson(s, LoginGameUrlInfo.class);
                        Intent intent = new Intent(mContext, MainActivity.class);
                        intent.putExtra("game_url", gameLoginUrlInfo.getGameLoginUrl());
                        intent.putExtra("game_id", gid);
                        startActivity(intent);
                        finish();
                    });
        }

        @JavascriptInterface
        public String getInstallTime() {
            // Returns the stored install_time as a decimal string, or "0" when none is stored.
            return String.valueOf(SPUtils.getInstance().getLong("install_time", 0));
        }

        @JavascriptInterface
        public void appUpdate() {
            getVersion();
        }

        @JavascriptInterface
        public int miniVersion() {
            return 1;
        }

    }

    public void getVersion() {
        // Fetches launch data without a loading indicator. It stores the APK download URL under
        // Constants.DOWNLOAD_URL first, then calls VersionControl.checkVersion, and finally sets
        // ISTODAYSHOWUP to true.
        PostUtil.Builder(this)
                .url("/?ct=azindex&ac=index")
                .setShowLoading(false)
                .post(json -> {
                    LaunchData launchData = new Gson().fromJson(json, LaunchData.class);
                    SPUtils.getInstance().put(Constants.DOWNLOAD_URL, launchData.getList().getDefaultConfig().getApkUrl());
                    VersionControl.checkVersion(this);
                    SPUtils.getInstance().put(Constants.ISTODAYSHOWUP, true);
                });
    }
}
