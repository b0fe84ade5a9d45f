// Replacement of com.blankj.utilcode.util.LogUtils (AndroidUtilCode), written for this app: only the members it calls.
// Logs through android.util.Log; the tag is the calling class unless given.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void d(Object... contents) {
        log(Log.DEBUG, null, contents);
    }

    public static void i(Object... contents) {
        log(Log.INFO, null, contents);
    }

    public static void e(Object... contents) {
        log(Log.ERROR, null, contents);
    }

    public static void dTag(String tag, Object... contents) {
        log(Log.DEBUG, tag, contents);
    }

    private static void log(int priority, String tag, Object[] contents) {
        if (tag == null) tag = callerTag();
        StringBuilder msg = new StringBuilder();
        if (contents == null) {
            msg.append("null");
        } else {
            for (int i = 0; i < contents.length; i++) {
                // Contents are joined with spaces on one line, whereas AndroidUtilCode prints
                // several contents in a bordered block with one args[i] line each.
                if (i > 0) msg.append(' ');
                msg.append(String.valueOf(contents[i]));
            }
        }
        Log.println(priority, tag, msg.toString());
    }

    private static String callerTag() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String name = element.getClassName();
            if (!name.equals(LogUtils.class.getName())) {
                name = name.substring(name.lastIndexOf('.') + 1);
                int inner = name.indexOf('$');
                return inner > 0 ? name.substring(0, inner) : name;
            }
        }
        return "LogUtils";
    }
}
