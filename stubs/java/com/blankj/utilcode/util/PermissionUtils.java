// Replacement of com.blankj.utilcode.util.PermissionUtils (AndroidUtilCode), written for this app: only the members it calls.
// A group ("android.permission-group.STORAGE" / "...PHONE") stands for those of its permissions that the
// manifest asks for. request(): all granted -> onGranted; else the missing ones are asked of the system
// (when an activity is on top) and onDenied is called with the state as it is now.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PermissionUtils {

    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }

    private static final int REQUEST_CODE = 0x7E57;
    private static final Map<String, String[]> GROUPS = new HashMap<>();

    static {
        GROUPS.put("android.permission-group.STORAGE", new String[]{
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"});
        GROUPS.put("android.permission-group.PHONE", new String[]{
                "android.permission.READ_PHONE_STATE",
                "android.permission.READ_PHONE_NUMBERS",
                "android.permission.CALL_PHONE",
                "android.permission.ANSWER_PHONE_CALLS",
                "android.permission.READ_CALL_LOG",
                "android.permission.WRITE_CALL_LOG",
                "android.permission.ADD_VOICEMAIL",
                "android.permission.USE_SIP",
                "android.permission.PROCESS_OUTGOING_CALLS"});
    }

    private final String[] groups;
    private SimpleCallback callback;

    private PermissionUtils(String[] groups) {
        this.groups = groups;
    }

    public static PermissionUtils permission(String... groups) {
        return new PermissionUtils(groups);
    }

    public PermissionUtils callback(SimpleCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        Application app = Utils.getApp();
        List<String> requested = manifestPermissions(app);
        List<String> denied = new ArrayList<>();
        for (String group : groups) {
            String[] members = GROUPS.get(group);
            // A group name missing from GROUPS is skipped here, while AndroidUtilCode treats a
            // name it does not know as a single permission and checks that one.
            if (members == null) continue;
            for (String permission : members) {
                if (requested.contains(permission) && !denied.contains(permission)
                        && ContextCompat.checkSelfPermission(app, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        if (denied.isEmpty()) {
            if (callback != null) callback.onGranted();
            return;
        }
        Activity top = Utils.getTopActivity();
        if (top != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(top, denied.toArray(new String[0]), REQUEST_CODE);
        }
        // onDenied is called straight after asking, before the user answers, and also when no
        // activity is on top. AndroidUtilCode opens its own request screen and calls back only
        // after the user replies.
        if (callback != null) callback.onDenied();
    }

    private static List<String> manifestPermissions(Application app) {
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) return Arrays.asList(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new ArrayList<>();
    }
}
