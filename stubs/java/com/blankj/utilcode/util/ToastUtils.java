// Replacement of com.blankj.utilcode.util.ToastUtils (AndroidUtilCode), written for this app: only the members it calls.
// setGravity, setBgColor and setMsgColor are kept and applied to every later toast.
package com.blankj.utilcode.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastUtils {

    private static int sGravity = -1;
    private static int sXOffset;
    private static int sYOffset;
    private static Integer sBgColor;
    private static Integer sMsgColor;
    private static Toast sToast;

    private ToastUtils() {
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        sGravity = gravity;
        sXOffset = xOffset;
        sYOffset = yOffset;
    }

    public static void setBgColor(int backgroundColor) {
        sBgColor = backgroundColor;
    }

    public static void setMsgColor(int msgColor) {
        sMsgColor = msgColor;
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(CharSequence text, int duration) {
        ViewUtils.runOnUiThread(() -> {
            if (sToast != null) sToast.cancel();
            Context context = Utils.getApp();
            Toast toast = Toast.makeText(context, text, duration);
            if (sBgColor != null || sMsgColor != null) {
                float density = context.getResources().getDisplayMetrics().density;
                TextView view = new TextView(context);
                view.setText(text);
                view.setPadding((int) (16 * density), (int) (10 * density), (int) (16 * density), (int) (10 * density));
                if (sMsgColor != null) view.setTextColor(sMsgColor);
                if (sBgColor != null) {
                    GradientDrawable bg = new GradientDrawable();
                    bg.setColor(sBgColor);
                    bg.setCornerRadius(20 * density);
                    view.setBackground(bg);
                }
                toast.setView(view);
            }
            if (sGravity != -1) toast.setGravity(sGravity, sXOffset, sYOffset);
            sToast = toast;
            toast.show();
        });
    }
}
