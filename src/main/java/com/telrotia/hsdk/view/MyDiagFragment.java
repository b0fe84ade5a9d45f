/*
 * Serves as a base dialog that has a transparent background and closes itself when paused. onStart
 * makes the window background transparent and, when the platform's title divider view exists,
 * clears that too. onPause dismisses the dialog, so it does not survive its host going to the
 * background.
 */
package com.telrotia.hsdk.view;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;

import com.blankj.utilcode.util.LogUtils;

public class MyDiagFragment extends DialogFragment {

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            stransluteDiliver();
        }
    }

    private void stransluteDiliver() {
        // Looks up the framework's titleDivider id by name; getIdentifier returns 0 when there is
        // none, findViewById then gives null, and the null check skips it.
        int titleDividerId = getDialog().getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View titleDivider = getDialog().findViewById(titleDividerId);
        if (titleDivider != null) {
            LogUtils.d("divider");
            //设置颜色，这里代表透明
            titleDivider.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
