// Stand-in for JPush (JiGuang push SDK): not served; lets the app's code run. Called members only.
// A broadcast (cn.jpush.android.intent.RECEIVE_MESSAGE) with the JPushInterface.EXTRA_* extras is handed
// to onMessage as a CustomMessage.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        CustomMessage message = new CustomMessage();
        message.extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        onMessage(context, message);
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }
}
