// Replacement of com.blankj.utilcode.util.ActivityUtils (AndroidUtilCode), written for this app: only the members it calls.
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.Intent;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** Starts from the activity on top, else from the app context as a new task. */
    public static void startActivity(Intent intent) {
        Context context = Utils.getTopActivity();
        if (context == null) {
            context = Utils.getApp();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
