// Stand-in for the Tencent QQ open SDK (QQ sign-in): not served; lets the app's code run. Called members only.
package com.tencent.tauth;

public class UiError {
    public String errorMessage;
}
