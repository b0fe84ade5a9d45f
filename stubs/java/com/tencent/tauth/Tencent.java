// Stand-in for the Tencent QQ open SDK (QQ sign-in): not served; lets the app's code run. Called members only.
// login signs in at once (no QQ app): onComplete gets a JSONObject with a fresh access_token, the openid
// (made once, kept in the SharedPreferences file "qq_open") and expires_in; the session is then valid.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private boolean sessionValid;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return sessionValid;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        SharedPreferences sp = activity.getSharedPreferences("qq_open", Context.MODE_PRIVATE);
        String openId = sp.getString("openid", null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            sp.edit().putString("openid", openId).apply();
        }
        JSONObject response = new JSONObject();
        try {
            response.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            response.put("openid", openId);
            response.put("expires_in", 7776000);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        sessionValid = true;
        listener.onComplete(response);
        return 0;
    }

    public boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
