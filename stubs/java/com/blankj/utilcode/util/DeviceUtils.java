// Replacement of com.blankj.utilcode.util.DeviceUtils (AndroidUtilCode), written for this app: only the members it calls.
package com.blankj.utilcode.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.UUID;

public final class DeviceUtils {

    /** The placeholder Android returns when the real MAC address is hidden. */
    private static final String HIDDEN_MAC = "02:00:00:00:00:00";
    private static final String KEY_UUID = "utilcode_device_uuid";

    private DeviceUtils() {
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Only the ends are trimmed here; AndroidUtilCode's getModel also removes whitespace inside
     * the model name.
     */
    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL.trim();
    }

    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID() {
        String id = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The Wi-Fi MAC address as "aa:bb:..", or "" when the system does not give it out. */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equals(ni.getName())) continue;
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) break;
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    sb.append(String.format("%02x", b));
                }
                if (!HIDDEN_MAC.equals(sb.toString())) return sb.toString();
                break;
            }
        } catch (Exception ignored) {
        }
        WifiManager wm = (WifiManager) Utils.getApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        if (mac == null || HIDDEN_MAC.equals(mac)) return "";
        return mac.toLowerCase();
    }

    public static String getUniqueDeviceId() {
        return getUniqueDeviceId("");
    }

    /** prefix + an id that stays the same for this device: from the Android ID, else a stored random UUID. */
    public static String getUniqueDeviceId(String prefix) {
        String androidId = getAndroidID();
        String uuid;
        if (!androidId.isEmpty()) {
            uuid = UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8"))).toString();
        } else {
            SPUtils sp = SPUtils.getInstance();
            uuid = sp.getString(KEY_UUID);
            if (uuid.isEmpty()) {
                uuid = UUID.randomUUID().toString();
                sp.put(KEY_UUID, uuid);
            }
        }
        return prefix + uuid.replace("-", "");
    }
}
