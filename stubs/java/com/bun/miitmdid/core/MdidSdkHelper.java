// Stand-in for the MSA/MIIT OAID SDK (device identifiers): not served; lets the app's code run. Called members only.
// This device has no OAID service: the listener is told so (not supported, no supplier) and the
// "device not supported" code is returned.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(false, null);
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
