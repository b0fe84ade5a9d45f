// Stand-in for the vivo union SDK (vivo channel sign-in, billing, real name, exit): not served; lets the app's code run. Called members only.
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String name, String openId, String authToken);

    void onVivoAccountLogout(int code);

    void onVivoAccountLoginCancel();
}
