// Stand-in for JVerification (JiGuang carrier one-click sign-in SDK): not served; lets the app's code run. Called members only.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
