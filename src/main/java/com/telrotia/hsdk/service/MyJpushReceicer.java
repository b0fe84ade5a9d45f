/*
 * Receives JPush custom messages and reads each message's extra field as JSON into the nested Type
 * holder. A type of "3" becomes a sticky force-logout Evnet on the default EventBus, carrying the
 * msg text. Any other type, a malformed payload, or a payload without a type field is dropped
 * without notice.
 */
package com.telrotia.hsdk.service;

import android.content.Context;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrotia.hsdk.model.Evnet;
import com.telrotia.hsdk.util.Constants;

import org.greenrobot.eventbus.EventBus;

public class MyJpushReceicer extends JPushMessageReceiver {

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        String extra = customMessage.extra;
        Type type;
        try {
            type = new Gson().fromJson(extra, Type.class);
        } catch (JsonSyntaxException e) {
            return;
        }
        if (type == null || type.type == null) {
            return;
        }
        switch (type.type){
            case "3":
                // postSticky keeps the event on the bus, so a subscriber that registers after the
                // message has arrived still receives the logout.
                EventBus.getDefault().postSticky(new Evnet(Constants.EVENT_FORCE_LOGOUT, type.msg));
                break;
        }
    }

    /**
     * Gson fills these private fields by reflection from the JSON keys "type" and "msg".
     */
    public static class Type {
        private String type;
        private String msg;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }


}
