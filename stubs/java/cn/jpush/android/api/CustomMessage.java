// Stand-in for JPush (JiGuang push SDK): not served; lets the app's code run. Called members only.
package cn.jpush.android.api;

public class CustomMessage {
    public String extra;
}
