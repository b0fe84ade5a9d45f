/*
 * A DialogFragment subclass that adds nothing to inherited behavior.
 */
package com.telrotia.hsdk.view;

import android.support.v4.app.DialogFragment;

public class LoadingDialogFra extends DialogFragment {
}
