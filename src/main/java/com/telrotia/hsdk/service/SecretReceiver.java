/*
 * Broadcast receiver that changes the static Constants.BASE_URL at runtime. It chooses the new
 * address from the intent's data string and then shows a toast with whichever address is current.
 */
package com.telrotia.hsdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.telrotia.hsdk.util.Constants;

public class SecretReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // The first 22 characters of the data string are dropped, and the rest must exactly match
        // one of the case codes. An unmatched code leaves BASE_URL unchanged, but the toast still
        // shows the current address.
        String text = intent.getDataString().substring(22);
        switch (text) {
            case "45257":
                Constants.BASE_URL = "http://192.168.3.57";
                break;
            case "4520":
                Constants.BASE_URL = "https://www.sdk-vendor.example";
                break;
            case "452230":
                Constants.BASE_URL = "http://192.168.3.230";
                break;
            case "45230":
                Constants.BASE_URL = "http://192.168.3.30";
                break;
            case "452253":
                Constants.BASE_URL = "http://192.168.3.253";
                break;
        }
        Toast.makeText(context, "已切换到" + Constants.BASE_URL, Toast.LENGTH_SHORT).show();
    }
}
