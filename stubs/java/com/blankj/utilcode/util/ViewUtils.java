// Replacement of com.blankj.utilcode.util.ViewUtils (AndroidUtilCode), written for this app: only the members it calls.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;

public final class ViewUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ViewUtils() {
    }

    /** Runs at once when already on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
