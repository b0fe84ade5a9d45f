// Stand-in for JVerification (JiGuang carrier one-click sign-in SDK): not served; lets the app's code run. Called members only.
// No carrier page is shown: loginAuth answers at once as the carrier would for this device (6000 and a
// fresh login token).
package cn.jiguang.verifysdk.api;

import android.content.Context;

import java.util.UUID;

public class JVerificationInterface {
    public static void init(Context context, RequestCallback<String> callback) {
        callback.onResult(8000, "init success");
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        listener.onResult(7000, "preLogin success");
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig portraitConfig, JVerifyUIConfig landscapeConfig) {
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener,
                                 AuthPageEventListener eventListener) {
        listener.onResult(6000, UUID.randomUUID().toString().replace("-", ""), "CM");
    }
}
