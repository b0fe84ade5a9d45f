/*
 * Sets centre gravity after the superclass has read the layout attributes, so any android:gravity
 * given in the layout is overridden.
 */
package com.telrotia.hsdk.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView whose text is always centred.
 */
public class CenterTextView extends TextView {

    public CenterTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
