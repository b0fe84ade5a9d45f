/*
 * Process-wide setup and device activation reporting for the app. onCreate runs once per process,
 * starts the third-party SDKs and copies manifest meta-data into the public static fields that
 * other classes read for ids, channel and social app keys. postData reads the OAID and IMEI and
 * posts them, with MID, GID and the MAC address, to the activation endpoint. When the server
 * answers with code "404" and a numeric message, dataHandler schedules postData again after that
 * many minutes. The statics are filled only in onCreate, so reading them earlier gives their
 * initial values.
 */
package com.telrotia;

import android.annotation.SuppressLint;
import android.app.Application;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.RequestCallback;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ViewUtils;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.telrotia.hsdk.threeChannel.GameSdkApi;
import com.telrotia.hsdk.util.APPUtils;
import com.telrotia.hsdk.util.Constants;
import com.telrotia.hsdk.util.PostUtil;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;

public class MyApplication extends Application {
    /**
     * Set from manifest meta-data in onCreate; MID and GID are sent with the activation post and
     * with the gift list request.
     */
    public static String GID = "", MID = "", PID = "", KEY = "YOUR_API_KEY",MTID="",MTTID = "";
    public static String HOST = "";
    private static MyApplication instance;
    /**
     * Set by postData just before each activation post; OAID falls back to an empty string when
     * the identifier supplier gives none.
     */
    public static String IMEI = "", OAID = "";
    public static String WXAPPID = "";
    public static String WXSECRET = "";
    public static String QQAPPID = "";
    public static String GU_CHANNEL_ID = "",GU_CHANNEL_TYPE="";


    @SuppressLint("HandlerLeak")
    private static final Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            postData();
        }

    };

    /**
     * Returns the Application stored in onCreate, so it is null if called before the process's
     * Application has been created.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        instance = this;
        Utils.init(this);
        ToastUtils.setBgColor(Color.parseColor("#99000000"));
        ToastUtils.setMsgColor(Color.WHITE);
        JVerificationInterface.init(this, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String msg) {
                //初始化结果
                Log.d("sssssssssssss","code = " + code + " msg = " + msg);
            }
        });
        JVerificationInterface.setDebugMode(true); //启用调试日志
        String gameId = APPUtils.getMetaData(this, "game_id");
        String gid = APPUtils.getMetaData(this, "gid");
        // game_id wins, and the gid entry is used only when game_id reads as "-1"; MID below
        // follows the same rule with mid and member.
        GID = gameId.equals("-1") ? gid : gameId;
        String mid = APPUtils.getMetaData(this, "mid");
        String member = APPUtils.getMetaData(this, "member");
        MID = mid.equals("-1") ? member : mid;
        PID = APPUtils.getMetaData(this, "person_id");
        MTID = APPUtils.getMetaData(this,"member_type");
        MTTID = APPUtils.getMetaData(this,"member_top_type");
        WXAPPID = APPUtils.getMetaData(this, "wxappid");
        WXSECRET = APPUtils.getMetaData(this, "wxsecret");
        QQAPPID = APPUtils.getMetaData(this, "qqappid");
        GU_CHANNEL_ID = APPUtils.getMetaData(this,"gu_channel_id");
        GU_CHANNEL_TYPE = APPUtils.getMetaData(this,"gu_channel_type");
        GameSdkApi.getInstance().onApplication(this,GameSdkApi.PORTRAIT);
        // Reset on every process start, so update_one is 0 at launch whatever an earlier run
        // stored.
        SPUtils.getInstance().put(Constants.updateONE, 0);
        // 初始化友盟统计：appkey 取自清单文件，渠道名称为 MID，设备类型为手机
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(this, APPUtils.getMetaData(this, "appkey"), MID, UMConfigure.DEVICE_TYPE_PHONE, "");
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功
                //否则表示x5内核加载失败，会自动切换到系统内核
                Log.d("sssssssss","onViewInitFinished:"+isX5Core);
            }
            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(getApplicationContext(),cb);
        // A failure here is only printed, and startup carries on without it.
        try {
            JLibrary.InitEntry(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FileDownloader.setupOnApplicationOnCreate(this);
        // Both binding flags are cleared to empty strings on every launch.
        SPUtils.getInstance().put(Constants.USER_INFO_MEMEBER, "");
        SPUtils.getInstance().put(Constants.USER_INFO_SM, "");
    }

    /**
     * 上传数据
     */
    public static void postData() {
        //防止重复上传数据
        if (dataHandler != null) {
            // Cancels any retry still queued, so a direct call and a pending delayed one do not
            // both post.
            dataHandler.removeMessages(0);
        }
        // The OAID arrives asynchronously from MdidSdkHelper, so the upload is built inside its
        // callback after switching to the UI thread.
        MdidSdkHelper.InitSdk(Utils.getApp(), true, (isSupport, supplier) ->
                ViewUtils.runOnUiThread(() -> {
                    String oaid= "";
                    if (supplier != null) {
                        if (supplier.getOAID() != null) {
                            oaid = supplier.getOAID();
                        }
                    }
                    OAID = oaid;
                    IMEI = PhoneUtils.getIMEI();
                    PostUtil.Builder(Utils.getApp())
                            .url("/mobile/?ct=Activation&ac=cron")
                            .add("first", IMEI)
                            .add("mid", MyApplication.MID)
                            .add("gid", MyApplication.GID)
                            .add("MAC",DeviceUtils.getMacAddress())
                            .add("OAID",OAID)
                            .setShowLoading(false)
                            .setFailedCallBack((code, msg, responseString) -> {
                                // 404 时 msg 为重试间隔（分钟）
                                if("404".equals(code) && isNumeric(msg)){
                                    int minutes = Integer.parseInt(msg);
                                    // Minutes are converted to milliseconds, e.g. msg "5" gives
                                    // 5*60*1000 = 300000 ms; any other failure is only logged.
                                    dataHandler.sendEmptyMessageDelayed(0,minutes*60*1000);
                                }else {
                                    LogUtils.e("上传失败:"+code);
                                }
                            })
                            .post(s -> {

                            });
                }));

    }
    /**
     * Accepts a string only if every character is a digit, scanning from the end; it returns true
     * for an empty string and throws on null.
     */
    public static boolean isNumeric(String msg) {
        for (int i = msg.length(); --i >= 0; ) {
            if (!Character.isDigit(msg.charAt(i)))
                return false;
        }
        return !msg.isEmpty();
    }

}
