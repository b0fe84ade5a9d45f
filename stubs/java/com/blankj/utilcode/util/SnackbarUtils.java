// Replacement of com.blankj.utilcode.util.SnackbarUtils (AndroidUtilCode), written for this app: only the members it
// calls, on the design library's Snackbar.
package com.blankj.utilcode.util;

import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

public final class SnackbarUtils {

    private static final int COLOR_WARNING = 0xFFFFC107;

    private final View view;
    private CharSequence message = "";
    private int duration = Snackbar.LENGTH_SHORT;

    private SnackbarUtils(View view) {
        this.view = view;
    }

    public static SnackbarUtils with(View view) {
        return new SnackbarUtils(view);
    }

    public SnackbarUtils setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    /** Snackbar.LENGTH_INDEFINITE (-2), LENGTH_SHORT (-1), LENGTH_LONG (0) or milliseconds. */
    public SnackbarUtils setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /** Shows the message in white on an amber bar. */
    public void showWarning() {
        Snackbar snackbar = Snackbar.make(view, message, duration);
        View bar = snackbar.getView();
        bar.setBackgroundColor(COLOR_WARNING);
        TextView text = bar.findViewById(android.support.design.R.id.snackbar_text);
        text.setTextColor(Color.WHITE);
        snackbar.show();
    }
}
