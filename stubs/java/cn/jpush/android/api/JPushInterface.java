// Stand-in for JPush (JiGuang push SDK): not served; lets the app's code run. Called members only.
// setAlias keeps the alias in the SharedPreferences file "jpush" (key "alias"); the intent extras below are
// the ones JPushMessageReceiver reads into a CustomMessage.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
    }
}
