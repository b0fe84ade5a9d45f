/*
 * Static helpers for login state, meta-data lookup, image loading, the ban dialog, click
 * throttling and the cache path. Login state and the one-time ban flag live in the default SPUtils
 * store under keys from Constants, so isLogin, userBanned and logoutClearSp all read or write the
 * same entries. Images go through Glide with a circle or rounded-corner transform. isFastClick
 * keeps a single static timestamp that every caller shares.
 */
package com.telrotia.hsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ctkj.jtzm.vivo.R;
import com.telrotia.MyApplication;
import com.telrotia.hsdk.view.ShowDialogDia;

public class APPUtils {
    public static boolean isLogin() {
        // Login is judged only by whether the token key exists, not by its value; logoutClearSp
        // removes that key, so this returns false afterwards.
        return SPUtils.getInstance().contains(Constants.TOKEN);
    }

    public static String getMetaData(Context context, String metaName)
    {
        try {
            // A missing meta-data bundle or key throws a NullPointerException, which the generic
            // catch handles. Non-string values come back through toString.
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA).metaData.get(metaName)
                    .toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every failure path ends here, so a caller cannot tell a missing entry from a real "0".
        return "0";
    }

    public static void loadOvalImage(Context mContext, Object imgage, ImageView view) {
        // The placeholder drawable shows while the circle-cropped image loads.
        Glide.with(mContext).load(imgage).apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.xfcs)).into(view);
    }

    public static void loadCornerImage(Context mContext, Object imgage, int cornerRadiusPixels, ImageView view) {
        // The radius is in pixels, not dp, and unlike loadOvalImage no placeholder is set.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(cornerRadiusPixels));
        Glide.with(mContext).load(imgage).apply(options).into(view);
    }

    // 封禁用户
    public static void userBanned(FragmentManager mManager, String info, int time) {
        //保证只弹一次
        if (!SPUtils.getInstance().getBoolean(Constants.IS_SHOW_BANNED, false)) {
            //显示弹出框
            ShowDialogDia showBann = new ShowDialogDia();
            // The dialog cannot be cancelled, so back or an outside tap will not close it.
            showBann.setCancelable(false);
            showBann.setMessage("账号异常", info, time);
            showBann.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            showBann.shows(mManager, "");
            // The flag is written after the dialog is shown, so every later call does nothing.
            // logoutClearSp does not remove this key.
            SPUtils.getInstance().put(Constants.IS_SHOW_BANNED, true);
        }
    }

    /**
     * 快速点击判断
     */
    private static final int MIN_CLICK_DELAY_TIME = 600;
    /**
     * This starts at 0, so the first call always sees a large gap and returns true.
     */
    private static long lastClickTime;

    public static boolean isFastClick() {
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        // The timestamp is updated even when the call returns false. With calls at 1000, 1400 and
        // 1900 ms, the gaps are 400 and 500, so both later calls return false and the window keeps
        // moving forward.
        lastClickTime = currentClickTime;
        return flag;
    }

    //获取当前应用的缓存目录
    public static String getMyCacheDir() {
        // InstallUtil builds its download file paths under this directory.
        return MyApplication.getInstance().getCacheDir().getAbsolutePath();
    }

    //退出登录清除Sp
    public static void logoutClearSp(){
        // Only these four keys are removed; keys such as IS_SHOW_BANNED and ACCOUNT_UID stay in
        // the store.
        SPUtils.getInstance().remove(Constants.UID);
        SPUtils.getInstance().remove(Constants.TOKEN);
        SPUtils.getInstance().remove(Constants.USER_INFO_MEMEBER);
        SPUtils.getInstance().remove(Constants.USER_INFO_SM);
    }
}
