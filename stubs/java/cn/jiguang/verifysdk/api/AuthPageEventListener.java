// Stand-in for JVerification (JiGuang carrier one-click sign-in SDK): not served; lets the app's code run. Called members only.
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int code, String msg);
}
