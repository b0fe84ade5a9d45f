/*
 * Connects the game SDK to the vivo union SDK for login, payment, role reporting, real-name
 * checks, exit and recovery of missed orders. onApplication must run first: it loads the app id
 * that pay sends and registers the miss-order handler. A successful login stores the channel
 * credentials, posts EVENT_THREE_LOGIN and asks vivo for missed orders. The handler passes those
 * orders to checkOrder, the game server verifies each one in cheack, and only then is it reported
 * complete. login, pay and exit move their work to the UI thread, and the real-name and adult
 * flags are shared through SPUtils.
 */
package com.telrotia.hsdk.threeChannel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.telrotia.hsdk.model.Evnet;
import com.telrotia.hsdk.model.LoginInfo;
import com.telrotia.hsdk.model.ThirdOrderInfo;
import com.telrotia.hsdk.model.ThreeLoginData;
import com.telrotia.hsdk.model.ThreeUserInfo;
import com.telrotia.hsdk.util.APPUtils;
import com.telrotia.hsdk.util.Constants;
import com.telrotia.hsdk.util.PostUtil;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GameSdkApi {
    private static String TAG = GameSdkApi.class.getSimpleName();

    /**
     * Lazy singleton: the holder class is initialised only on the first call, and JVM class
     * initialisation makes that single construction thread-safe.
     */
    public static GameSdkApi getInstance() {
        return GameManagerHolder.sInstance;
    }

    private static class GameManagerHolder {
        private static final GameSdkApi sInstance = new GameSdkApi();
    }

    public static int LANDSCAPE = 0; //横屏
    public static int PORTRAIT = 1; //竖屏
    /**
     * Stays empty until onApplication reads the vivo_appid meta-data. pay passes it unchanged into
     * VivoPayInfo, so onApplication has to run before any payment.
     */
    private static String APP_ID = "";


    public void onApplication(final Application context, int forTitle) {
        APP_ID = APPUtils.getMetaData(context, "vivo_appid");
        VivoUnionSDK.initSdk(context, APP_ID, false);
        LogUtils.d("注册补单接口");
        // The handler is registered at startup, so orders that vivo delivers later, such as after
        // queryMissOrderResult in login, already have somewhere to go.
        VivoUnionSDK.registerMissOrderEventHandler(context, new MissOrderEventHandler() {
            @Override
            public void process(List<OrderResultInfo> orderResultInfos) {
                LogUtils.i("registerOrderResultEventHandler: orderResultInfos = " + orderResultInfos);
                checkOrder(context, orderResultInfos);
            }
        });

    }

    /**
     * Each entry is verified separately through cheack, with one server request per order. A null
     * or empty list only writes a log line and sends nothing.
     */
    public void checkOrder(Context context, List<OrderResultInfo> orderResultInfoList) {
        LogUtils.d("开始进行补单操作");
        if (orderResultInfoList != null && !orderResultInfoList.isEmpty()) {
            LogUtils.d("补单订单不为空");
            List<String> orderIdList = new ArrayList<>();
            for (int i = 0; i < orderResultInfoList.size(); i++) {
                LogUtils.d("开始进行补单");
                cheack(context, orderResultInfoList.get(i).getProductPrice(), orderResultInfoList.get(i).getTransNo(), orderResultInfoList.get(i).getCpOrderNumber());
            }

        } else {
            LogUtils.d("补单操作为空");


        }
    }

    /**
     * Asks the game server to confirm one vivo order before it is reported complete. It sends the
     * current user's uid, the price, vivo's transNo as orderNumber, the game's cpOrderNumber, and
     * regType "16", the same type that login records.
     */
    private void cheack(Context context, String productPrice, String transNo, String cpOrderNumber) {
        LogUtils.d("开始验单发货成功订单：" + transNo);
        PostUtil.Builder(context).url("/mobile/AppGame/checkThirdOrder")
                .add("uid", LoginInfo.getCurrentUser().getUid())
                .add("orderAmount", productPrice)
                .add("orderNumber", transNo)
                .add("cpOrderNumber", cpOrderNumber)
                .add("regType", "16")
                .setFailedCallBack(new PostUtil.FailedCallBack() {
                    @Override
                    public void onFailed(String status, String data, String msg) {
                        // Status 301 or 202, or the data text "登录已过期", clears the stored uid and
                        // token. Any other failure changes nothing.
                        if ("301".equals(status) || "202".equals(status) || "登录已过期".equals(data)) {
                            SPUtils.getInstance().remove("uid");
                            SPUtils.getInstance().remove("token");
                        }
                    }

                })
                .post(new PostUtil.PostCallBack() {
                    @Override
                    public void onSuccess(String res) {
                        LogUtils.d("验单发货成功订单：" + res);
                        try {
                            // The response must contain an orderNumber field. If the field is
                            // missing or the body is not JSON, the exception is printed and the
                            // order is not reported complete.
                            JSONObject obj = new JSONObject(res);
                            String orderNumber = obj.getString("orderNumber");
                            LogUtils.d("json解析出来的：orderNumber" + orderNumber);
                            // Uses the single-id overload, so the confirmed order is reported with
                            // the missed-order flag set to false.
                            reportOrderComplete(orderNumber);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });
    }


    /**
     * Only posts an empty task to the UI thread. SDK setup happens in onApplication.
     */
    public void init(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });


    }


    /**
     * On the UI thread, this starts the real-name check, registers the account callback and only
     * then opens the vivo login, so the callback is in place before a login result can arrive.
     */
    public void login(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getRealName(activity);
                VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
                    @Override
                    public void onVivoAccountLogin(String uid, String openId, String authToken) {
                        Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
                        // vivo's openId becomes the account and authToken becomes the code.
                        // channel_game_id is set to the literal "error", and regType is set to
                        // "16", the same value cheack sends.
                        ThreeLoginData threeLoginData = new ThreeLoginData();
                        threeLoginData.setAccount(openId);
                        threeLoginData.setCode(authToken);
                        threeLoginData.setRegType("16");
                        threeLoginData.setChannel_game_id("error");
                        // The values are stored before the event is posted, so subscribers can
                        // also read them back through getCurrentChannelUser.
                        threeLoginData.saveChannelUserInfo();

                        // This is a plain post, not a sticky one: only subscribers registered at
                        // this moment receive the login event.
                        EventBus.getDefault().post(new Evnet(Constants.EVENT_THREE_LOGIN, threeLoginData));

                        LogUtils.d("登录成功查询订单状态");
                        // Asks vivo for this account's unfinished orders. Any that come back go
                        // through the handler registered in onApplication and on to checkOrder.
                        VivoUnionSDK.queryMissOrderResult(openId);
                    }

                    @Override
                    public void onVivoAccountLogout(int i) {

                    }

                    @Override
                    public void onVivoAccountLoginCancel() {

                    }
                }); // 注册账号回调

                VivoUnionSDK.login(activity);

            }
        });


    }


    /**
     * Copies the server-prepared order fields and the vivo signature from
     * orderInfo.getThird_order() into a VivoPayInfo, then starts vivo payment on the UI thread.
     * APP_ID must already have been set by onApplication.
     */
    public void pay(final Activity activity, ThirdOrderInfo orderInfo) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                LogUtils.d("支付的验证token:" + SPUtils.getInstance().getString("codesessionid"));

                final String oid = orderInfo.getThird_order().getCpOrderNumber();
                String notifyUrl = orderInfo.getThird_order().getNotifyUrl();
                String oprice = orderInfo.getThird_order().getOrderAmount();
                String oDesc = orderInfo.getThird_order().getProductDesc();
                String oName = orderInfo.getThird_order().getProductName();
                String signature = orderInfo.getThird_order().getVivoSignature();

                final String uuid = orderInfo.getThird_order().getExtuid();
                String extInfo = orderInfo.getThird_order().getExtInfo();
                VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder()
                        .setAppId(APP_ID) // vivo 开放平台为应用分配的appId
                        .setCpOrderNo(oid) //设置 合作商订单号
                        .setExtInfo(extInfo)
                        .setNotifyUrl(notifyUrl) // 通知的 url
                        .setOrderAmount(oprice) // 商品价格
                        .setProductDesc(oDesc) // 商品描述
                        .setProductName(oName) // 商品名称
                        .setVivoSignature(signature) //vivo 签名
                        .setExtUid(uuid)
                        .build();
                LogUtils.d("vivo支付参数" + vivoPayInfo.toString());
                VivoUnionSDK.payV2(activity, vivoPayInfo, new VivoPayCallback() {
                    @Override
                    public void onVivoPayResult(int i, OrderResultInfo orderResultInfo) {
                        LogUtils.i("onVivoPayResult: " + orderResultInfo.getTransNo());
                        LogUtils.i("CpOrderNumber: " + oid + " i = " + i);
                        // Result codes are 0 for success, -1 when the user cancels, -100 for an
                        // unknown state, and anything else for failure. Each code shows a toast,
                        // but only 0 reports anything to vivo.
                        if (i == 0) {
                            Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                            // Unlike a missed order, a successful payment is reported complete at
                            // once, without the server check in cheack. It uses vivo's transNo and
                            // sets the missed-order flag to false.
                            reportOrderComplete(orderResultInfo.getTransNo());
                            LogUtils.i(TAG, "sendCompleteOrderNotification: " + orderResultInfo.getTransNo());
                        } else if (i == -1) {
                            Toast.makeText(activity, "取消支付", Toast.LENGTH_SHORT).show();
                        } else if (i == -100) {
                            Toast.makeText(activity, "未知状态，请查询订单", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

    }


    /**
     * Batch overload that always reports with the missed-order flag set to true. A null or empty
     * list makes no SDK call.
     */
    private void reportOrderComplete(List<String> orderId) {
        if (orderId != null && !orderId.isEmpty()) {
            VivoUnionSDK.reportOrderComplete(orderId, true);
        }
    }

    /**
     * Wraps one id in a list and reports it with the missed-order flag set to false. pay and
     * cheack both use this form, and a null or empty id is skipped.
     */
    private void reportOrderComplete(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        List<String> orderIdList = new ArrayList<>();
        orderIdList.add(orderId);
        VivoUnionSDK.reportOrderComplete(orderIdList, false);
    }

    /**
     * Works like the single-id form, but the caller chooses the missed-order flag. A null or empty
     * id is skipped.
     */
    private void reportOrderComplete(String orderId, boolean isMissOrder) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        List<String> orderIdList = new ArrayList<>();
        orderIdList.add(orderId);
        VivoUnionSDK.reportOrderComplete(orderIdList, isMissOrder);
    }

    /**
     * Shows vivo's exit dialog on the UI thread. Cancelling does nothing; confirming finishes the
     * activity and then ends the process with System.exit followed by killProcess.
     */
    public void exit(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VivoUnionSDK.exit(activity, new VivoExitCallback() {
                    @Override
                    public void onExitCancel() {

                    }

                    @Override
                    public void onExitConfirm() {
                        activity.finish();
                        activity.finish();
                        System.exit(0);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
            }
        });
    }

    /**
     * Parses the JSON role data into ThreeUserInfo and sends vivo a VivoRoleInfo with the role id,
     * level text, role name, server id, and a server name made by appending "服" to the id. For
     * example, server "12" gives "12服".
     */
    public void setUserReport(String data) {
        ThreeUserInfo userReportData = new Gson().fromJson(data, ThreeUserInfo.class);

        // Integer.valueOf throws NumberFormatException when the role level is missing or not a
        // whole number, so that data is never reported to vivo.
        int level = Integer.valueOf(userReportData.getRoleLevel()).intValue();

        Map<String, String> userReportdata = new HashMap();
        userReportdata.put("uptype", userReportData.getUpType());


        String roleId = userReportData.getRoleId();
        String roleName = userReportData.getRoleName();
        String serverId = userReportData.getServerId();
        String updateTime = userReportData.getUpdateTime();
        LogUtils.d("渠道角色上报事件 角色名称：" + roleName);
        VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(roleId, userReportData.getRoleLevel(), roleName, serverId, serverId + "服"));


    }

    /**
     * 获取是否实名
     */
    public void getRealName(Activity activity) {
        // 获取是否实名
        VivoUnionSDK.getRealNameInfo(activity, new VivoRealNameInfoCallback() {
            // If the user is real-named, ISREALNAME is stored as true; otherwise the user is sent
            // to fillRealName, which stores the outcome. ISADULT is false below 18 and true
            // otherwise, so age 17 stores false and age 18 stores true.
            @Override
            public void onGetRealNameInfoSucc(boolean isrealname, int age) {
                // age 当前用户年龄
                //isrealname为false请跳转实名

                if (isrealname) {
                    SPUtils.getInstance().put(Constants.ISREALNAME, true);
                } else {
                    fillRealName(activity);

                }
                if (age < 18) {
                    SPUtils.getInstance().put(Constants.ISADULT, false);
                } else {
                    SPUtils.getInstance().put(Constants.ISADULT, true);
                }
            }

            // A failed lookup stores nothing, so ISREALNAME and ISADULT keep whatever earlier
            // calls wrote.
            @Override
            public void onGetRealNameInfoFailed() {

            }
        });
    }

    /**
     * Only logs the channel string that vivo returns. Nothing is stored or passed back to the
     * caller.
     */
    public void getChannel() {
        VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
            @Override
            public void onReadResult(String channelInfo) {
                LogUtils.d("channelInfo=" + channelInfo);
            }
        });
    }

    /**
     * 启动实名信息页面
     */
    public void fillRealName(Activity activity) {
        VivoUnionSDK.fillRealNameInfo(activity, new FillRealNameCallback() {
            @Override
            public void onRealNameStatus(int status) {
                // Statuses 0 and 1 show a toast and store ISREALNAME as true, while 2 and 3 store
                // it as false. Status 4 or 5 only writes a log line and any other value does
                // nothing, so in those cases the stored flag stays as it was.
                switch (status) {
                    case 0:
                        Toast.makeText(activity, "用户已实名制", Toast.LENGTH_SHORT).show();
                        SPUtils.getInstance().put(Constants.ISREALNAME, true);
                        break;
                    case 1:
                        Toast.makeText(activity, "实名制成功", Toast.LENGTH_SHORT).show();
                        SPUtils.getInstance().put(Constants.ISREALNAME, true);
                        break;
                    case 2:
                        LogUtils.d("实名制失败");
                        SPUtils.getInstance().put(Constants.ISREALNAME, false);
                        break;
                    case 3:
                        LogUtils.d("实名状态未知");
                        SPUtils.getInstance().put(Constants.ISREALNAME, false);
                        break;
                    case 4:
                        LogUtils.d("apk版本不支持，请去应用商店更新vivo服务安全插件");
                        break;
                    case 5:
                        LogUtils.d("非vivo手机不支持实名");
                        break;
                    default:
                        break;
                }
            }
        });
    }

}
