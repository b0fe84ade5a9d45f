// Stand-in for the vivo union SDK (vivo channel sign-in, billing, real name, exit): not served; lets the app's code run. Called members only.
// One local channel account: login answers with a stable openId (made once, kept in the SharedPreferences
// file "vivo_union") and a fresh auth token. Billing answers unpaid (-1, cancelled) with the order's numbers,
// the missed-order query finds none, real name answers "not verified" / "not filled" (2), exit asks in a dialog.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VivoUnionSDK {
    private static MissOrderEventHandler missOrderEventHandler;
    private static VivoAccountCallback accountCallback;

    public static void initSdk(Context context, String appId, boolean isDebug) {
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderEventHandler = handler;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("vivo_union", Context.MODE_PRIVATE);
        String openId = sp.getString("openId", null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("openId", openId).apply();
        }
        String authToken = UUID.randomUUID().toString().replace("-", "");
        accountCallback.onVivoAccountLogin("vivo" + openId.substring(0, 8), openId, authToken);
    }

    public static void queryMissOrderResult(String openId) {
        missOrderEventHandler.process(new ArrayList<OrderResultInfo>());
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        callback.onVivoPayResult(-1, new OrderResultInfo(payInfo.cpOrderNo, "", payInfo.orderAmount));
    }

    public static void reportOrderComplete(List<String> transNoList, boolean isMissOrder) {
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", (dialog, which) -> callback.onExitConfirm())
                .setNegativeButton("取消", (dialog, which) -> callback.onExitCancel())
                .show();
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        callback.onGetRealNameInfoSucc(false, 0);
    }

    public static void getChannelInfo(ChannelInfoCallback callback) {
        callback.onReadResult("vivo");
    }

    public static void fillRealNameInfo(Activity activity, FillRealNameCallback callback) {
        callback.onRealNameStatus(2);
    }
}
