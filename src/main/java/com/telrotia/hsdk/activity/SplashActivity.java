/*
 * Launch screen that, once runtime permissions are settled, fetches the server host, checks the
 * app version, and then either resumes a stored login or shows a bottom login sheet with WeChat,
 * QQ, phone, anonymous and third-channel buttons. Every login path that succeeds here ends in
 * getLoginGameUrl, which asks for the game URL, starts MainActivity with it and finishes this
 * screen. Alongside the login sheet, static helpers gather device identifiers and post them to an
 * activation endpoint. Third-channel results arrive as EventBus events and QQ results through
 * onActivityResult. A static handler lets other code re-show the sheet through getDialogCallBack.
 */
package com.telrotia.hsdk.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ViewUtils;
import com.bumptech.glide.Glide;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.ctkj.jtzm.vivo.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotia.MyApplication;
import com.telrotia.hsdk.model.Evnet;
import com.telrotia.hsdk.model.LoginGameUrlInfo;
import com.telrotia.hsdk.model.LoginIcon;
import com.telrotia.hsdk.model.LoginInfo;
import com.telrotia.hsdk.model.QQEntry;
import com.telrotia.hsdk.model.QQUserInfo;
import com.telrotia.hsdk.model.ThreeLoginData;
import com.telrotia.hsdk.model.UnionId;
import com.telrotia.hsdk.model.UpdateEntry;
import com.telrotia.hsdk.threeChannel.GameSdkApi;
import com.telrotia.hsdk.util.APPUtils;
import com.telrotia.hsdk.util.Constants;
import com.telrotia.hsdk.util.PostUtil;
import com.telrotia.hsdk.util.VersionControl;
import com.telrotia.hsdk.view.CosumWidthDialig;
import com.telrotia.hsdk.view.PhoneRegisterFragment;
import com.telrotia.hsdk.view.ShowDialogUpdate;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    private IWXAPI api;
    private Tencent mTencent;
    private MyUiListener myUiListener;
    private CosumWidthDialig cosumWidthDialig;
    /**
     * Time value from the last anonymous login; stays 0 otherwise. getLoginGameUrl and start send
     * it as the data of sticky event 20.
     */
    private int isShowDia = 0;
    ImageView imageView;
    /**
     * Static, so it is shared by every instance: setCallBack stores it and getDialogCallBack hands
     * it back.
     */
    private static DialogCallBack dialogCallBack;
    /**
     * Static and reassigned by every onCreate, so messages go to the instance created last.
     * getDialogCallBack needs onCreate to have run first.
     */
    private static Handler handler;

    public static void setCallBack(DialogCallBack dialogCallBack) {
        SplashActivity.dialogCallBack = dialogCallBack;

    }

    /**
     * Also posts message what=1 to the handler on every call. When nobody is logged in, the
     * handler reloads the login sheet and re-sends device data. Callers therefore trigger that
     * side effect just by asking for the callback.
     */
    public static DialogCallBack getDialogCallBack() {
        LogUtils.e("---取消");
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
        return dialogCallBack;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //屏蔽lanucher方式直接匹配数据
        if (!isTaskRoot()) {
            // When the app already has a task and is started again from the launcher, this
            // instance is not the task root. Finishing it returns the user to the running task
            // instead of repeating the splash flow.
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        // Only what==1 is acted on. Returning false lets the Handler's own handleMessage run
        // afterwards, which does nothing by default.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (!APPUtils.isLogin()) {
                        getLoginIcon();
                        mobileData();
                    }

                }
                return false;
            }
        });


        // Registration lets onEvent receive third-channel login results; onDestroy undoes it.
        EventBus.getDefault().register(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        imageView = findViewById(R.id.image);
        Glide.with(mContext).load(R.drawable.launch_436).into(imageView);
        // Cleared on each launch; getVersion sets it back to true only when it shows an update
        // dialog.
        SPUtils.getInstance().put(Constants.IS_SHOW_BANNED, false);

        // The QQ button and onActivityResult both use this instance.
        mTencent = Tencent.createInstance(MyApplication.QQAPPID, mContext);
        // start runs from each outcome of the permission request, so the whole network flow begins
        // inside that callback.
        requestPermission(true);

        // First-run marker: install_time is written only while the "hsmini" key is absent, so
        // later launches keep the original timestamp.
        if (!SPUtils.getInstance().contains("hsmini")) {
            SPUtils.getInstance().put("install_time", System.currentTimeMillis());
            SPUtils.getInstance().put("hsmini", false);
        }
    }

    /**
     * isOne is true on the first attempt. A first denial shows a toast and retries after 650 ms
     * with false. Whatever the retry returns, start then runs. Example: deny, then deny again, and
     * start runs once after the second denial. Below API 23 there are no runtime permissions, so
     * start runs at once.
     */
    private void requestPermission(boolean isOne) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.permission("android.permission-group.STORAGE", "android.permission-group.PHONE").callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    start();
                }

                @Override
                public void onDenied() {
                    if (isOne) {
                        ToastUtils.showLong("需要权限才可以运行");
                        new Handler().postDelayed(() -> {
                            requestPermission(false);
                        }, 650);
                    } else {
                        start();
                    }
                }
            }).request();
        } else {
            start();

        }
    }

    /**
     * Delivered on the main thread. Only EVENT_THREE_LOGIN is handled, and its data must be a
     * ThreeLoginData or the cast throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Evnet event) {
        switch (event.getEvent()) {
            case Constants.EVENT_THREE_LOGIN:
                ThreeLoginData loginData = (ThreeLoginData) event.getData();
                threeLogin(loginData);
                break;
        }
    }


    /**
     * Two independent asynchronous requests start here: identifier SDK init, which fills
     * MyApplication.IMEI/OAID and the "oaid" and "imeis_f" preferences, and the host lookup that
     * drives the rest of the flow.
     */
    private void start() {
        MdidSdkHelper.InitSdk(Utils.getApp(), true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean b, IdSupplier idSupplier) {
                MyApplication.IMEI = PhoneUtils.getIMEI();
                // A null supplier and a null OAID both become the empty string, so OAID is never
                // null after this callback.
                MyApplication.OAID = idSupplier == null ? "" : idSupplier.getOAID() == null ? "" : idSupplier.getOAID();
                SPUtils.getInstance().put("oaid", idSupplier == null ? "" : idSupplier.getOAID() == null ? "" : idSupplier.getOAID());
                SPUtils.getInstance().put("imeis_f", PhoneUtils.getIMEI());
            }
        });
        PostUtil.Builder(mContext).setShowLoading(false)
                .url("/mobile/AppGame/getHost")
                .add("mid", MyApplication.MID)
                .add("gid", MyApplication.GID)
                .post(json -> {
                    try {
                        // The "host" field of the response is kept in MyApplication.HOST.
                        MyApplication.HOST = new JSONObject(json).getString("host");
                        // Logged in: post sticky event 20 and check the version. If the app is
                        // current, getVersion continues the login through GameSdkApi. Not logged
                        // in: warm up one-click phone login with a 5000 ms timeout and ignore its
                        // result.
                        if (APPUtils.isLogin()) {
                            EventBus.getDefault().postSticky(new Evnet(20, isShowDia));
                            getVersion();
                        } else {
                            ToastUtils.showShort("请先登录");
                            JVerificationInterface.preLogin(this, 5000, (code, message) -> {
                            });
                            // updateONE is 1 only after a version response was handled before. In
                            // that case the version check is skipped and the sheet is shown
                            // directly; otherwise getVersion decides.
                            if (SPUtils.getInstance().getInt(Constants.updateONE) == 1) {
                                Glide.with(mContext).load(R.drawable.launch_436).into(imageView);
                                getLoginIcon();
                                mobileData();
                            } else {
                                getVersion();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Stores the mandatory-update flag, then compares the local version with the server version
     * parsed as an integer. Example: local 5, server "6" leads to ISLASTVERSION=1, the download
     * URL stored and a non-cancellable update dialog, with no login step. Local 6 or higher
     * continues the login. A non-numeric version makes parseInt throw.
     */
    public void getVersion() {
        PostUtil.Builder(this).url("/mobile/AppGame/getLatestVersion").setShowLoading(false)
                .post(json -> {
                    // Written before parsing; start reads this to skip the version check on later
                    // launches.
                    SPUtils.getInstance().put(Constants.updateONE, 1);
                    UpdateEntry entry = new Gson().fromJson(json, UpdateEntry.class);
                    if (entry.getIs_mandatory_update() == 0) {
                        SPUtils.getInstance().put(Constants.ISUPDATE, 0);
                    } else {
                        SPUtils.getInstance().put(Constants.ISUPDATE, 1);
                    }

                    if (VersionControl.getLocalVersion() < Integer.parseInt(entry.getVersion())) {
                        SPUtils.getInstance().put(Constants.ISLASTVERSION, 1);
                        SPUtils.getInstance().put(Constants.APPDOWNLOADPATH, entry.getUrl());
                        ShowDialogUpdate update = new ShowDialogUpdate();
                        update.setCancelable(false);
                        update.setMessage("版本更新", entry.getSummary());
                        update.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
                        update.shows(getSupportFragmentManager(), "");
                        SPUtils.getInstance().put(Constants.IS_SHOW_BANNED, true);
                    } else {
                        SPUtils.getInstance().put(Constants.ISLASTVERSION, 0);

                        if (APPUtils.isLogin()) {
                            GameSdkApi.getInstance().login(this);
                        } else {
                            getLoginIcon();
                            mobileData();
                        }
                    }

                    // start_img is shown whenever an update is pending, launch_436 otherwise.
                    if (SPUtils.getInstance().getInt(Constants.ISLASTVERSION) == 0) {
                        Glide.with(mContext).load(R.drawable.launch_436).into(imageView);
                    } else {
                        Glide.with(mContext).load(R.drawable.start_img).into(imageView);
                    }


                });
    }


    /**
     * Fetches which login buttons the server enables and builds the sheet from them. Each call
     * builds and shows a new dialog.
     */
    public void getLoginIcon() {
        PostUtil.Builder(mContext).setShowLoading(false)
                .url("/mobile/activation/getLoginBtn")
                .add("mid", MyApplication.MID)
                .add("gid", MyApplication.GID)
                .post(json -> {
                    LoginIcon loginIcon = new Gson().fromJson(json, new TypeToken<LoginIcon>() {
                    }.getType());
                    showLoginPopuoWindow(loginIcon);
                });
    }


    /**
     * Final step shared by every login path. On success it opens MainActivity with game_url and
     * finishes this screen. Codes "301" and "202", or the expired message, clear the stored login
     * and re-show the sheet.
     */
    public void getLoginGameUrl() {
        PostUtil.Builder(mContext).setShowLoading(false).url("/?ct=azgame&ac=getLoginGameUrl")
                .add("gid", MyApplication.GID)
                .setFailedCallBack((code, message, extra) -> {
                    // Example: code "301" toasts the expiry, clears the login and shows the sheet.
                    // Control then still reaches the next check, which toasts the server message
                    // too unless it names a ban (封禁).
                    if (("301".equals(code)) || ("202".equals(code)) || "登录已过期".equals(message)) {
                        ToastUtils.showShort("登录已过期,请重新登录");
                        APPUtils.logoutClearSp();
                        getLoginIcon();
                    }
                    if (message.contains("封禁")) {
                        APPUtils.userBanned(getSupportFragmentManager(), message, 0);
                    } else {
                        ToastUtils.showShort(message);
                    }

                })
                .post(json -> {
                    LoginGameUrlInfo info = new Gson().fromJson(json, LoginGameUrlInfo.class);
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("game_url", info.getGameLoginUrl());
                    startActivity(intent);
                    finish();
                });
        // These run right after the request is queued, not after its result.
        SPUtils.getInstance().put(Constants.IS_ANOYMITY_BIND, false);
        EventBus.getDefault().postSticky(new Evnet(20, isShowDia));
    }


    /**
     * A button value of 0 hides that button and any other value leaves it visible. The three
     * button is never hidden here. The sheet can't be cancelled by the user; cancelDialog closes
     * it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showLoginPopuoWindow(LoginIcon loginIcon) {

        View popView = LayoutInflater.from(mContext).inflate(R.layout.pop_login, null);
        FrameLayout wx = popView.findViewById(R.id.wx);
        FrameLayout qq = popView.findViewById(R.id.qq);
        FrameLayout phone = popView.findViewById(R.id.phone);
        FrameLayout anonymity = popView.findViewById(R.id.anonymity);
        FrameLayout three = popView.findViewById(R.id.three);

        if (loginIcon.getBtns().getWx() == 0) {
            wx.setVisibility(View.GONE);
        }
        if (loginIcon.getBtns().getQq() == 0) {
            qq.setVisibility(View.GONE);
        }
        if (loginIcon.getBtns().getMobile() == 0) {
            phone.setVisibility(View.GONE);
        }
        if (loginIcon.getBtns().getAny() == 0) {
            anonymity.setVisibility(View.GONE);
        }



        // A new listener is created on each click and kept in the field so onActivityResult can
        // deliver the result to it. When the session is already valid, the click does nothing.
        qq.setOnClickListener(v -> {
            myUiListener = new MyUiListener();
            if (!mTencent.isSessionValid()) {
                mTencent.login(this, "all", myUiListener);
            }
        });
        wx.setOnClickListener(v -> {
            toWechat();

        });

        phone.setOnClickListener(v -> {
            phoneClick();
        });

        // anonymityClick runs only when APPUtils.isFastClick returns true.
        anonymity.setOnClickListener(v -> {
            if (APPUtils.isFastClick()) {
                anonymityClick();
            }

        });

        three.setOnClickListener(v -> {
            GameSdkApi.getInstance().login(this);
        });

        // Reset here; only a successful anonymous login sets it to true.
        SPUtils.getInstance().put(Constants.IS_ANOYMITY, false);
        cosumWidthDialig = new CosumWidthDialig(mContext, ScreenUtils.getScreenWidth());
        cosumWidthDialig.setCancelable(false);
        cosumWidthDialig.setCanceledOnTouchOutside(false);
        cosumWidthDialig.setView(popView);
        cosumWidthDialig.getWindow().setGravity(Gravity.BOTTOM);
        cosumWidthDialig.show();

    }

    /**
     * Sends third-channel credentials. The sheet is closed on both outcomes. A failure that is not
     * a ban shows the message and builds a fresh sheet; success follows the common login path.
     */
    private void threeLogin(ThreeLoginData loginData) {
        LogUtils.d("threeLogin 登录传给服务端的参数" + "account:" + loginData.getAccount() + "" + "code:" + loginData.getCode() + "" + "type:" + loginData.getRegType());
        PostUtil.Builder(this).url("/mobile/AppGame/thirdChannelLogin")
                .add("code", loginData.getCode())
                .add("account", loginData.getAccount())
                .add("channel_game_id", loginData.getChannel_game_id())
                .add("device", DeviceUtils.getManufacturer() + " " + DeviceUtils.getModel())
                .add("password", "123456")
                .add("member", MyApplication.MID)
                .add("gid", MyApplication.GID)
                .add("regType", loginData.getRegType())
                .setFailedCallBack(new PostUtil.FailedCallBack() {
                    @Override
                    public void onFailed(String code, String message, String extra) {
                        cancelDialog();
                        LogUtils.d("第三方登录失败" + message + code + extra);
                        if (message.contains("封禁")) {
                            APPUtils.userBanned(getSupportFragmentManager(), message, 0);
                        } else {
                            ToastUtils.showShort(message);
                            getLoginIcon();
                        }


                    }
                })
                .post(json -> {
                    ToastUtils.showShort("登录成功");
                    LogUtils.d("第三方登录成功：" + json);
                    cancelDialog();
                    LoginInfo info = new Gson().fromJson(json, LoginInfo.class);
                    info.login();
                    // The third argument makes SPUtils commit the value synchronously instead of
                    // applying it.
                    SPUtils.getInstance().put("isAnonymityTime", info.getTime(), true);
                    JPushInterface.setAlias(this, 0, info.getUid());
                    getLoginGameUrl();
                });
    }



    /**
     * Posts without parameters; on success it shows a toast and continues with getLoginGameUrl.
     */
    private void Login() {

        PostUtil.Builder(this).url("/mobile/?ct=appGame&ac=xiaomiLogin")
                .setFailedCallBack(new PostUtil.FailedCallBack() {
                    @Override
                    public void onFailed(String code, String message, String extra) {
                        if (message.contains("封禁")) {
                            APPUtils.userBanned(getSupportFragmentManager(), message, 0);
                        } else {
                            ToastUtils.showShort(message);
                        }

                    }
                })
                .post(json -> {
                    ToastUtils.showShort("登录成功");
                    getLoginGameUrl();
                });
    }

    /**
     * The account is the lowercase MD5 of the first non-empty identifier, in the order MAC, OAID,
     * IMEI, Android ID, with GID appended. Example: an empty MAC and a set OAID give
     * md5(OAID+GID). When all four are empty, the account stays "".
     */
    private void anonymityClick() {

        String pwd = "";
        String ImeiS = DeviceUtils.getMacAddress();
        if (ImeiS.equals("")) {
            if (MyApplication.OAID.equals("")) {
                if ((PhoneUtils.getIMEI()).equals("")) {
                    if (DeviceUtils.getAndroidID().equals("")) {
                        ImeiS = "";
                    } else {
                        ImeiS = EncryptUtils.encryptMD5ToString(DeviceUtils.getAndroidID() + MyApplication.GID).toLowerCase();
                    }
                } else {
                    ImeiS = EncryptUtils.encryptMD5ToString(PhoneUtils.getIMEI() + MyApplication.GID).toLowerCase();
                }
            } else {
                ImeiS = EncryptUtils.encryptMD5ToString(MyApplication.OAID + MyApplication.GID).toLowerCase();
            }
        } else {
            ImeiS = EncryptUtils.encryptMD5ToString(DeviceUtils.getMacAddress() + MyApplication.GID).toLowerCase();
        }


        // An MD5 hex string has 32 characters, so pwd has its first 7 whenever an identifier was
        // found. With no identifier, the length is 0 and pwd stays "".
        if (ImeiS.length() > 7) {
            pwd = ImeiS.substring(0, 7);
        }
        // Millisecond timestamp as a decimal string. The same string goes into both the sign and
        // the ts field, so the two match.
        String tsmp = System.currentTimeMillis() + "";
        // Signature input order: account, MID, pwd, GID, ts, KEY. Reordering it changes the MD5
        // result.
        String encode = ImeiS + MyApplication.MID + pwd + MyApplication.GID + tsmp + MyApplication.KEY;
        encode = EncryptUtils.encryptMD5ToString(encode).toLowerCase();
        PostUtil.Builder(mContext).url("/mobile/login/anyLogin")
                .add("device", DeviceUtils.getManufacturer() + " " + DeviceUtils.getModel())
                .add("account", ImeiS)
                .add("regType", "0")
                .add("gid", MyApplication.GID)
                .add("mid", MyApplication.MID)
                .add("member", MyApplication.MID)
                .add("ts", tsmp)
                .add("password", pwd)
                .add("sign", encode)
                .setFailedCallBack(new PostUtil.FailedCallBack() {
                    @Override
                    public void onFailed(String code, String message, String extra) {
                        if (message.contains("封禁")) {
                            APPUtils.userBanned(getSupportFragmentManager(), message, 0);
                        } else {
                            ToastUtils.showShort(message);
                        }

                    }
                })
                .post(json -> {
                    ToastUtils.showShort("登录成功");
                    LoginInfo info = new Gson().fromJson(json, LoginInfo.class);
                    info.login();
                    JPushInterface.setAlias(this, 0, info.getUid());
                    SPUtils.getInstance().put(Constants.IS_ANOYMITY, true);
                    SPUtils.getInstance().put("isAnonymityTime", info.getTime(), true);
                    // Kept so getLoginGameUrl sends this time in sticky event 20.
                    isShowDia = info.getTime();
                    getLoginGameUrl();
                });


    }

    /**
     * isLogined is false until a one-click phone login has succeeded, so the first phone tap tries
     * one-click login. After that, the tap opens the phone form titled 手机登录.
     */
    private void phoneClick() {
        if (!SPUtils.getInstance().getBoolean("isLogined", false)) {
            oneLogin(false);
        } else {
            PhoneRegisterFragment phoneRegisterFragment = new PhoneRegisterFragment();
            Bundle bundle = new Bundle();
            bundle.putString("loginText", "手机登录");
            phoneRegisterFragment.setArguments(bundle);
            phoneRegisterFragment.show(getSupportFragmentManager(), "");

        }
    }


    /**
     * Shows a progress dialog, applies the custom auth page and starts loginAuth. Code 6000 posts
     * the returned message as loginToken. Codes other than 6000 and 6002 open the phone form, with
     * a toast when isShowTip is set; 6002 does nothing. Auth page event 2 also closes the progress
     * dialog, which is returned to the caller.
     */
    public ProgressDialog oneLogin(boolean isShowTip) {
        ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("加载中.....");
        progressDialog.show();
        JVerificationInterface.setCustomUIWithConfig(getDialogPortraitConfig(), new JVerifyUIConfig.Builder().build());
        JVerificationInterface.loginAuth(this, true, (code, message, operator) -> {
            progressDialog.cancel();
            if (code == 6000) {
                PostUtil.Builder(mContext).url("/mobile/login/phoneOneClickLogin")
                        .add("device", DeviceUtils.getManufacturer() + " " + DeviceUtils.getModel())
                        .add("loginToken", message)
                        .add("exID", DeviceUtils.getUniqueDeviceId(System.currentTimeMillis() + ""))
                        .add("mid", MyApplication.MID)
                        .add("gid", MyApplication.GID)
                        .add("appid", EncryptUtils.encryptMD5ToString(getPackageName()).toLowerCase())
                        .add("appId", EncryptUtils.encryptMD5ToString(getPackageName()).toLowerCase())
                        .add("unionid", DeviceUtils.getUniqueDeviceId())
                        .setFailedCallBack(new PostUtil.FailedCallBack() {
                            @Override
                            public void onFailed(String code, String message, String extra) {
                                if (message.contains("封禁")) {
                                    APPUtils.userBanned(getSupportFragmentManager(), message, 0);
                                } else {
                                    ToastUtils.showShort(message);
                                }

                            }
                        })
                        .post(json -> {
                            ToastUtils.showShort("登录成功");
                            LoginInfo info = new Gson().fromJson(json, LoginInfo.class);
                            info.login();
                            getLoginGameUrl();
                            // Once set, later phone taps skip one-click login and the auth page
                            // labels its form 立即登录.
                            SPUtils.getInstance().put("isLogined", true);
                            JPushInterface.setAlias(this, 0, info.getUid());
                        });
            } else if (code != 6002) {
                if (isShowTip) {
                    ToastUtils.showShort("您暂不支持一键登录");
                }
                PhoneRegisterFragment phoneRegisterFragment = new PhoneRegisterFragment();
                phoneRegisterFragment.show(getSupportFragmentManager(), "");
            }
        }, new AuthPageEventListener() {
            @Override
            public void onEvent(int code, String msg) {
                if (code == 2) {
                    progressDialog.cancel();
                }
            }
        });
        return progressDialog;
    }


    /**
     * Creates and registers the API on each tap. It stops with a toast when WeChat is not
     * installed, and otherwise sends an auth request with the userinfo scope and a fixed state
     * string.
     */
    private void toWechat() {
        api = WXAPIFactory.createWXAPI(this, MyApplication.WXAPPID, false);
        api.registerApp(MyApplication.WXAPPID);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("您的设备未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login_game";
        api.sendReq(req);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate. Pending messages on the static handler are dropped as
        // well.
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Logs in with account set to the serialized QQ user info and the given regType. The sheet is
     * closed before the request is sent.
     */
    private void loginPost(String json, String regType) {
        cancelDialog();
        PostUtil.Builder(mContext).
                url("/?ct=azregister&ac=index")
                .add("account", json)
                .add("device", DeviceUtils.getManufacturer() + " " + DeviceUtils.getModel())
                .add("password", "123456")
                .add("member", MyApplication.MID)
                .add("gid", MyApplication.GID)
                .add("regType", regType)
                .setFailedCallBack(new PostUtil.FailedCallBack() {
                    @Override
                    public void onFailed(String code, String message, String extra) {
                        if (message.contains("封禁")) {
                            APPUtils.userBanned(getSupportFragmentManager(), message, 0);
                        } else {
                            ToastUtils.showShort(message);
                        }

                    }
                })
                .post(json1 -> {
                    ToastUtils.showShort("登录成功");

                    LoginInfo info = new Gson().fromJson(json1, LoginInfo.class);
                    info.login();
                    JPushInterface.setAlias(this, 0, info.getUid());
                    SPUtils.getInstance().put("isAnonymityTime", info.getTime(), true);
                    getLoginGameUrl();
                });
    }


    /**
     * Chains two GET requests: the QQ user info from the token and openid, then the me endpoint
     * for the unionid. The combined object is serialized and passed to loginPost with regType "4".
     */
    private class MyUiListener implements IUiListener {
        @Override
        public void onComplete(Object obj) {
            QQEntry entry = new Gson().fromJson(obj.toString(), QQEntry.class);
            String url = "https://graph.qq.com/user/get_user_info?access_token=" + entry.getAccess_token() + "&" + "oauth_consumer_key=" + MyApplication.QQAPPID + "&" + "openid=" + entry.getOpenid();
            PostUtil.Builder(mContext).urlQQ(url).get(json -> {
                QQUserInfo info = new Gson().fromJson(json, QQUserInfo.class);
                info.setOpenid(entry.getOpenid());
                String url1 = "https://graph.qq.com/oauth2.0/me?access_token=" + entry.getAccess_token() + "&" + "unionid=1";
                PostUtil.Builder(mContext).setShowLoading(false).urlQQ(url1).get(json1 -> {
                    // The me endpoint answers in a callback(...) wrapper. Example: callback(
                    // {"unionid":"u"} ); becomes {"unionid":"u"} with its spaces, which Gson still
                    // parses.
                    json1 = json1.replace("callback(", "").replace(");", "");
                    UnionId unionId = new Gson().fromJson(json1, UnionId.class);
                    info.setUnionid(unionId.getUnionid());
                    String content = new Gson().toJson(info);
                    String regType = "4";
                    loginPost(content, regType);
                });
            });
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.showShort(uiError.errorMessage);
        }

        /**
         * Cancelling QQ login leaves the sheet open with no message.
         */
        @Override
        public void onCancel() {

        }
    }


    /**
     * Does nothing when the sheet was never built or is already closed.
     */
    public void cancelDialog() {
        if (cosumWidthDialig != null && cosumWidthDialig.isShowing()) {
            cosumWidthDialig.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwards the result to the Tencent SDK so the QQ login reaches myUiListener. That field
        // is null until the QQ button has been tapped.
        mTencent.onActivityResultData(requestCode, resultCode, intent, myUiListener);
    }


    /**
     * Builds a centred dialog-style auth page, 315 dp high. It holds a logo and app-name row at
     * the top, a close image at the top right, and a "手机号码登录" link near the bottom that opens the
     * phone form.
     */
    private JVerifyUIConfig getDialogPortraitConfig() {
        Display display = getWindowManager().getDefaultDisplay();
        Point pt = new Point();
        display.getSize(pt);
        // Uses the shorter screen side so portrait and landscape give the same width. Example:
        // 1080x2340 px at density 3 is 360 dp, minus 70 gives 290 dp.
        int height = pt.x > pt.y ? pt.y : pt.x;
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();
        int dilogWidth = ConvertUtils.px2dp(height) - 70;
        int dilogHeight = 315;
        //设置对话框模式
        int offsetX = 0;
        int offsetY = 0;
        boolean isBottom = false;
        builder.setDialogTheme(dilogWidth, dilogHeight, offsetX, offsetY, isBottom);
        builder.setLogoHidden(true);
        //设置手机号显示
        builder.setNumFieldOffsetY(104).setNumberColor(0xff000000);
        //设置slogan显示
        builder.setSloganOffsetY(135);
        builder.setSloganTextColor(0xffd0d0d9);
        //设置登录按钮显示
        builder.setLogBtnOffsetY(161);
        //设置协议显示
        builder.setPrivacyOffsetY(15);
        builder.setCheckedImgPath("cb_chosen");
        builder.setUncheckedImgPath("cb_unchosen");
        builder.setNumberColor(0xff222328);
        builder.setLogBtnImgPath("shape_btn_normal");
        builder.setPrivacyState(true);
        builder.setLogBtnText("一键登录");
        builder.setLogBtnHeight(44);
        builder.setLogBtnWidth(250);
        builder.setAppPrivacyColor(0xffBBBCC5, 0xff8998FF);
        builder.setPrivacyText("登录即同意《", "", "", "》并授权" + getApplicationName() + "获取本机号码");
        builder.setPrivacyCheckboxHidden(true);
        builder.setPrivacyTextCenterGravity(true);
        builder.setPrivacyTextSize(10);
        LinearLayout linearLayout = new LinearLayout(SplashActivity.this);
        RelativeLayout.LayoutParams mLinearLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLinearLayoutParams.setMargins(0, ConvertUtils.dp2px(20), 0, 0);
        mLinearLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        mLinearLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mLinearLayoutParams.setLayoutDirection(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(mLinearLayoutParams);
        ImageView imgLogo = new ImageView(SplashActivity.this);
        imgLogo.setImageResource(R.drawable.logo);
        TextView tvLogin = new TextView(SplashActivity.this);
        tvLogin.setText(getApplicationName());
        tvLogin.setTextSize(19f);
        tvLogin.setTextColor(0xFF000000);
        tvLogin.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LinearLayout.LayoutParams imgLogoLayoutParams = new LinearLayout.LayoutParams(ConvertUtils.dp2px(58), ConvertUtils.dp2px(58));
        LinearLayout.LayoutParams tvLoginLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvLoginLayoutParams.setMargins(8, ConvertUtils.dp2px(14), 0, 0);
        linearLayout.addView(imgLogo, imgLogoLayoutParams);
        linearLayout.addView(tvLogin, tvLoginLayoutParams);
        builder.addCustomView(linearLayout, false, null);
        ImageView closeImgShow = new ImageView(SplashActivity.this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ConvertUtils.dp2px(30), ConvertUtils.dp2px(30));
        layoutParams.setMargins(
                0,
                ConvertUtils.dp2px(4),
                ConvertUtils.dp2px(4),
                0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        closeImgShow.setLayoutParams(layoutParams);
        closeImgShow.setImageResource(R.drawable.btn_close);
        builder.addCustomView(closeImgShow, true, null);
        TextView textView = new TextView(mContext);
        textView.setText("手机号码登录");
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams2.setMargins(0, 0, 0, ConvertUtils.dp2px(72));
        textView.setLayoutParams(layoutParams2);
        // The form is titled 立即登录 only after a one-click phone login has succeeded; otherwise it
        // opens without arguments.
        builder.addCustomView(textView, true, (context, view) -> {
            PhoneRegisterFragment phoneRegisterFragment = new PhoneRegisterFragment();
            if (SPUtils.getInstance().getBoolean("isLogined", false)) {
                Bundle bundle = new Bundle();
                bundle.putString("loginText", "立即登录");
                phoneRegisterFragment.setArguments(bundle);
            }
            phoneRegisterFragment.show(getSupportFragmentManager(), "");
        });
        return builder.build();
    }

    /**
     * Reads the label of this package from PackageManager; the auth page uses it twice.
     */
    public String getApplicationName() {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }


    /**
     * Builds a device description, then, inside the identifier SDK callback, posts activation data
     * on the UI thread. The response and any failure are ignored.
     */
    public static void mobileData() {

        Pair<String, String> imeis = getImei();
        String MODEL = Build.MODEL;
        String deviceType = null;
        // Example: manufacturer "X", model "X 10", brand "Y" gives "Y  10". The manufacturer is
        // removed, leaving a leading space, and the differing brand is prefixed with one more
        // space.
        if (MODEL.contains(DeviceUtils.getManufacturer())) {
            deviceType = MODEL.replace(DeviceUtils.getManufacturer(), "");
        } else deviceType = MODEL;

        if (!Build.BRAND.equals(DeviceUtils.getManufacturer())) {
            deviceType = Build.BRAND + ' ' + deviceType;
        }
        String finalDeviceType = deviceType;
        MdidSdkHelper.InitSdk(Utils.getApp(), true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean b, IdSupplier idSupplier) {
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PostUtil.Builder(Utils.getApp())
                                .url("/mobile/activation/index")
                                .add("first", imeis.first)
                                .add("second", imeis.second)
                                .add("os", "Android")
                                .add("deviceName", DeviceUtils.getManufacturer())
                                .add("deviceType", finalDeviceType)
                                .add("ver", DeviceUtils.getSDKVersionName())
                                .add("signal", getNetWorkType())
                                .add("mid", MyApplication.MID)
                                .add("gid", MyApplication.GID)
                                .add("ANDROIDID", DeviceUtils.getAndroidID())
                                .add("UUID", PhoneUtils.getIMEI())
                                .add("MAC", DeviceUtils.getMacAddress())
                                .add("UA", EncodeUtils.base64Encode2String(getSystemInfoJson().getBytes()))
                                .add("OAID", idSupplier == null ? "" : idSupplier.getOAID() == null ? "" : idSupplier.getOAID())
                                .setShowLoading(false)
                                .setFailedCallBack(new PostUtil.FailedCallBack() {
                                    @Override
                                    public void onFailed(String code, String message, String extra) {

                                    }
                                })
                                .post(json -> {


                                });
                    }
                });
            }
        });


    }

    /**
     * Maps four network types to short labels. Every other type, including no network, is reported
     * as "unknown".
     */
    private static String getNetWorkType() {
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        switch (networkType) {
            case NETWORK_WIFI:
                return "wifi";
            case NETWORK_4G:
                return "4g";
            case NETWORK_3G:
                return "3g";
            case NETWORK_ETHERNET:
                return "ethernet";
            default:
                return "unknown";
        }
    }

    /**
     * Returns up to two IMEIs, using "" for any missing one. API 29+ and a missing
     * READ_PHONE_STATE permission both give ("", ""). API 26+ reads slots 0 and 1. API 21–25 tries
     * a system property, then getDeviceId. Older versions accept one id of at least 15 characters.
     */
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    private static Pair<String, String> getImei() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new Pair<>("", "");
        } else {
            if (ContextCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return new Pair<>("", "");
            }
            TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return new Pair<>(tm.getImei(0), tm.getImei(1));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The property may hold both IDs separated by a comma. Two parts fill both slots;
                // any other count keeps only the first part.
                String imeiStr = getSystemPropertyByReflect("ril.gsm.imei");
                if (!TextUtils.isEmpty(imeiStr)) {
                    String[] imeiArray = imeiStr.split(",");
                    if (imeiArray != null && imeiArray.length == 2) {
                        return new Pair<>(imeiArray[0], imeiArray[1]);
                    } else {
                        return new Pair<>(imeiArray[0], "");
                    }
                }
                String imei = tm.getDeviceId();
                String imei2 = "";
                try {
                    // A getDeviceId(int) overload is found by reflection to read slot 1. If it is
                    // missing or fails, imei2 stays "".
                    Method method = tm.getClass().getMethod("getDeviceId", int.class);
                    if (method != null && ((String) method.invoke(tm, 1)) != null) {
                        imei2 = (String) method.invoke(tm, 1);
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                // An IMEI has 15 digits, so shorter values are dropped to "".
                if (imei != null && imei.length() < 15) {
                    imei = "";
                }
                if (imei2 != null && imei2.length() < 15) {
                    imei2 = "";
                }
                return new Pair<>(imei, imei2);
            } else {
                String imei = tm.getDeviceId();
                if (imei != null && imei.length() >= 15) {
                    return new Pair<>(imei, "");
                }
                return new Pair<>("", "");
            }
        }
    }


    /**
     * Collects every static String field of Build except UNKNOWN, as name to value, and returns it
     * as a JSON object. An exception stops the loop, but entries already collected are still
     * returned.
     */
    private static String getSystemInfoJson() {
        Map<String, String> map = new HashMap<>();
        Field[] fields = Build.class.getDeclaredFields();
        try {
            for (Field field : fields) {
                field.setAccessible(true);
                // For a static field, the object passed to get is ignored.
                if (field.getType().toString().endsWith("java.lang.String") && Modifier.isStatic(field.getModifiers()) && !field.getName().equals("UNKNOWN"))
                    map.put(field.getName(), field.get(Build.class).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Gson().toJson(map);
    }

    /**
     * Calls the hidden SystemProperties.get(key, "") by reflection. Any failure returns "", so
     * callers only have to check for an empty result.
     */
    private static String getSystemPropertyByReflect(String key) {
        try {
            @SuppressLint("PrivateApi") Class<?> clz = Class.forName("android.os.SystemProperties");
            Method getMethod = clz.getMethod("get", new Class<?>[]{String.class, String.class});
            return (String) getMethod.invoke(clz, new Object[]{key, ""});
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Single-method callback handed out through setCallBack and getDialogCallBack.
     */
    public interface DialogCallBack {
        public void dismiss();
    }

    /**
     * 支付结果的回调
     */
    public void showPayResult(final int errorCode, String msg) {
        // Example: msg "ok" with errorCode 0 shows "ok (ErrorCode:0)".
        Toast.makeText(this, msg + " (" + "ErrorCode:" + errorCode + ")",
                Toast.LENGTH_SHORT).show();
    }


}
