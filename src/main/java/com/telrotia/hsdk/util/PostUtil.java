/*
 * Builds and sends one asynchronous HTTP request with OkHttp, then reports the result on the UI
 * thread. The caller sets a URL and form fields through chained calls, optionally adds a failure
 * callback or turns off the loading dialog, then finishes with post, webPost or get. post and
 * webPost append login fields and device fields to the same form builder that add fills, then
 * unwrap a JSON envelope with status, msg and data. Because the fields pile up in that shared
 * builder, calling post twice on one instance sends every common field twice.
 */
package com.telrotia.hsdk.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.telrotia.MyApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PostUtil {

    /**
     * Runs on the UI thread. post and webPost pass it the "data" field as text, or "msg" when data
     * is absent or JSON null; get passes it the raw body.
     */
    public interface PostCallBack {
        void onSuccess(String data);
    }

    /**
     * status is the server's own string; for a transport failure it is "404" with the exception
     * message, and data is "" whenever the envelope has none.
     */
    public interface FailedCallBack {
        void onFailed(String code, String msg, String data);
    }

    private final String TAG = "PostUtil";
    private Context context;
    /**
     * body holds what is actually sent, while params keeps the same pairs only so debugPrint can
     * log them.
     */
    private FormBody.Builder body;
    private Request.Builder request;
    private List<Pair<String, String>> params;
    private String url;
    private ProgressDialog progressDialog;
    private boolean isShowLoading = true;
    private FailedCallBack failedCallBack;

    /**
     * The dialog is created here even when loading is later turned off, so the context must be one
     * that can host a dialog.
     */
    public PostUtil(Context context) {
        body = new FormBody.Builder();
        params = new ArrayList<>();
        request = new Request.Builder();
        this.context = context;
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setMessage("加载中.....");
    }

    public static PostUtil Builder(Context context) {
        return new PostUtil(context);
    }

    public PostUtil setShowLoading(boolean isShowLoading) {
        this.isShowLoading = isShowLoading;
        return this;
    }

    public PostUtil setLoadingText(String text) {
        progressDialog.setMessage(text);
        return this;
    }

    /**
     * A path containing "getHost" is prefixed with Constants.BASE_URL and any other path with
     * MyApplication.HOST; for example url("/game/list") gives HOST + "/game/list".
     */
    public PostUtil url(String url) {
        if (url.contains("getHost")) {
            this.url = Constants.BASE_URL + url;
        } else {
            this.url = MyApplication.HOST + url;
        }
        return this;
    }

    /**
     * Unlike url, both webUrl and urlQQ take the string as a complete address with no prefix.
     */
    public PostUtil webUrl(String url) {
        this.url = url;
        return this;
    }

    public PostUtil urlQQ(String url) {
        this.url = url;
        return this;
    }

    /**
     * A null value is sent as an empty string, but it stays null in params for logging; repeating
     * a key sends it twice instead of replacing it.
     */
    public PostUtil add(String key, String param) {
        this.params.add(new Pair<>(key, param));
        if (param == null) {
            this.body.add(key, "");
        } else {
            this.body.add(key, param);
        }
        return this;
    }

    /**
     * A new HashMap is built on each call, so the order in which these fields reach the form is
     * not fixed. appId is the lowercase hex MD5 of the package name, and a null versionName ends
     * up sent as "" through add.
     */
    public Map<String, String> publicParam() {
        Map<String, String> p = new HashMap<>();
        p.put("mini", "1");
        p.put("platform", "android");
        p.put("package", context.getPackageName());
        p.put("version", VersionControl.getLocalVersion() + "");
        p.put("versionName", VersionControl.getMyAppVersionName());
        p.put("MAC", DeviceUtils.getMacAddress());
        p.put("imei", PhoneUtils.getIMEI());
        p.put("oaid", MyApplication.OAID);
        p.put("gid", MyApplication.GID);
        p.put("androidId", DeviceUtils.getAndroidID());
        p.put("mid", MyApplication.MID);
        p.put("pid", MyApplication.PID);
        p.put("mtid", MyApplication.MTID);
        p.put("mttid", MyApplication.MTTID);
        p.put("gu_channel_id", MyApplication.GU_CHANNEL_ID);
        p.put("gu_channel_type", MyApplication.GU_CHANNEL_TYPE);
        p.put("appId", EncryptUtils.encryptMD5ToString(context.getPackageName()).toLowerCase());
        return p;
    }

    /**
     * The steps run in this order because body.build() only captures the fields added before it.
     * Token and uid go in first, and only when logged in.
     */
    public void post(PostCallBack callBack) {
        showLoading();
        if (APPUtils.isLogin()) {
            add("token", SPUtils.getInstance().getString(Constants.TOKEN));
            add("uid", SPUtils.getInstance().getString(Constants.UID));
        }
        Map<String, String> p = publicParam();
        for (Map.Entry<String, String> entry : p.entrySet()) {
            add(entry.getKey(), entry.getValue());
        }
        // Each call builds its own OkHttpClient; the request is enqueued, so this method returns
        // before any callback runs.
        Call call = new OkHttpClient().newCall(request.url(url).post(body.build()).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls onFailure on a background thread, so the dialog and the toasts are
                // moved onto the UI thread.
                debugPrint(e.getMessage());

                ViewUtils.runOnUiThread(() -> {
                    cancelLoading();
                    ToastUtils.showShort("网络连接失败，请稍后重试");
                    if (failedCallBack != null) {
                        // "404" is reported for every transport failure, whatever the real cause.
                        failedCallBack.onFailed("404", e.getMessage(), "");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the background thread, before the switch, because it
                // can only be consumed once.
                String res = response.body().string();
                debugPrint(res);
                ViewUtils.runOnUiThread(() -> {
                    cancelLoading();
                    try {
                        // {
                        //    "msg": "ok",
                        //    "data": [
                        //        {
                        //            "videos": "..."
                        //        }
                        //    ],
                        //    "show": false,
                        //    "status": "200"
                        //}
                        String status = null;
                        // A status that is missing or JSON null leaves status null, and that
                        // counts as success. For example, {"msg":"ok"} calls onSuccess("ok"), and
                        // {"status":"500","msg":"bad"} goes to the failure branch.
                        JSONObject object = new JSONObject(res);
                        if (!object.isNull("status")){
                            status = object.getString("status");
                        }
                        String msg = object.optString("msg");
                        if (status == null || "200".equals(status)) {
                            if (object.isNull("data")) {
                                callBack.onSuccess(msg);
                            } else {
                                // When data is an array or object, getString returns its JSON
                                // text, which the callback must parse again.
                                callBack.onSuccess(object.getString("data"));
                            }
                        } else {
                            // Without a failure callback the server's msg is shown as a toast;
                            // with one, no toast is shown and the callback decides what to do.
                            if (failedCallBack == null) {
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            } else {
                                if (object.isNull("data")) {
                                    failedCallBack.onFailed(status, msg, "");
                                } else {
                                    String data = object.getString("data");
                                    failedCallBack.onFailed(status, msg, data);
                                }

                            }
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON only produces this toast; neither callback is
                        // called.
                        ToastUtils.showShort("网络连接失败，请重试");
                    }
                });
            }
        });
    }

    /**
     * Behaves exactly like post, except that the request also carries a browser-style User-Agent
     * header.
     */
    public void webPost(PostCallBack callBack) {
        showLoading();
        if (APPUtils.isLogin()) {
            add("token", SPUtils.getInstance().getString(Constants.TOKEN));
            add("uid", SPUtils.getInstance().getString(Constants.UID));
        }
        Map<String, String> p = publicParam();
        for (Map.Entry<String, String> entry : p.entrySet()) {
            add(entry.getKey(), entry.getValue());
        }
        Call call = new OkHttpClient().newCall(request.url(url).addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 5.0; SM-G900P Build/LRX21T) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/86.0.4240.111 Mobile Safari/537.36").post(body.build()).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                debugPrint(e.getMessage());

                ViewUtils.runOnUiThread(() -> {
                    cancelLoading();
                    ToastUtils.showShort("网络连接失败，请稍后重试");
                    if (failedCallBack != null) {
                        failedCallBack.onFailed("404", e.getMessage(), "");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                debugPrint(res);
                ViewUtils.runOnUiThread(() -> {
                    cancelLoading();
                    try {
                        // {
                        //    "msg": "ok",
                        //    "data": [
                        //        {
                        //            "videos": "..."
                        //        }
                        //    ],
                        //    "show": false,
                        //    "status": "200"
                        //}
                        String status = null;
                        JSONObject object = new JSONObject(res);
                        if (!object.isNull("status")){
                            status = object.getString("status");
                        }
                        String msg = object.optString("msg");
                        if (status == null || "200".equals(status)) {
                            if (object.isNull("data")) {
                                callBack.onSuccess(msg);
                            } else {
                                callBack.onSuccess(object.getString("data"));
                            }
                        } else {
                            if (failedCallBack == null) {
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            } else {
                                if (object.isNull("data")) {
                                    failedCallBack.onFailed(status, msg, "");
                                } else {
                                    String data = object.getString("data");
                                    failedCallBack.onFailed(status, msg, data);
                                }

                            }
                        }
                    } catch (JSONException e) {
                        ToastUtils.showShort("网络连接失败，请重试");
                    }
                });
            }
        });
    }

    /**
     * Sends no token, uid or device fields, and any form fields added earlier are ignored. A
     * failure only closes the dialog and never calls failedCallBack. The raw body reaches
     * onSuccess whatever the HTTP status is.
     */
    public void get(PostCallBack callBack) {
        showLoading();
        Call call = new OkHttpClient().newCall(request.url(url).get().build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                debugPrint(e.getMessage());
                ViewUtils.runOnUiThread(() -> cancelLoading());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                debugPrint(res);
                ViewUtils.runOnUiThread(() -> {
                    cancelLoading();
                    callBack.onSuccess(res);
                });
            }
        });
    }

    public PostUtil setFailedCallBack(FailedCallBack failedCallBack) {
        this.failedCallBack = failedCallBack;
        return this;
    }

    /**
     * Logs the URL, each added field and the response or error text as one framed block, with the
     * token value masked.
     */
    private void debugPrint(String response) {
        Log.d(TAG, "---------------------------------------------------------------");
        Log.d(TAG, "|  " + url);
        for (Pair<String, String> pair : params) {
            // the session token is kept out of the log
            String value = "token".equals(pair.first) ? "***" : pair.second;
            Log.d(TAG, "|  " + pair.first + ":" + value);
        }
        Log.d(TAG, "|  " + response);
        Log.d(TAG, "---------------------------------------------------------------");
    }

    /**
     * Skips the dialog when loading is turned off or it is already showing, so overlapping
     * requests on one instance don't stack dialogs.
     */
    private void showLoading() {
        if (isShowLoading) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    private void cancelLoading() {
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }
}
