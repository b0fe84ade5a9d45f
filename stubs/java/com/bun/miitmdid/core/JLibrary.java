// Stand-in for the MSA/MIIT OAID SDK (device identifiers): not served; lets the app's code run. Called members only.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
