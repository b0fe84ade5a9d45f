// Replacement of com.blankj.utilcode.util.EncodeUtils (AndroidUtilCode), written for this app: only the members it calls.
package com.blankj.utilcode.util;

import android.util.Base64;

public final class EncodeUtils {

    private EncodeUtils() {
    }

    /** Base64 of input on one line. */
    public static String base64Encode2String(byte[] input) {
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }
}
