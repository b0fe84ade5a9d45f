package com.telrotia.hsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with a rounded background whose fill and border colours can be changed.
 * A plain colour set as android:background in the layout becomes the first fill.
 */
public class FreeText extends TextView {
    private GradientDrawable drawable;
    private int strokeWidth;

    public FreeText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        strokeWidth = Math.round(density);
        drawable = new GradientDrawable();
        drawable.setCornerRadius(5 * density);
        drawable.setColor(getBackground() instanceof ColorDrawable
                ? ((ColorDrawable) getBackground()).getColor() : Color.TRANSPARENT);
        drawable.setStroke(strokeWidth, Color.TRANSPARENT);
        setBackground(drawable);
    }

    public void setSolid(int color) {
        drawable.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        drawable.setStroke(strokeWidth, color);
        invalidate();
    }
}
