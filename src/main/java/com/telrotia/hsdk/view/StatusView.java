/*
 * A white LinearLayout whose layout height is set to the system status bar height reported by
 * BarUtils each time it is measured.
 */
package com.telrotia.hsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.BarUtils;

public class StatusView extends LinearLayout {

    public StatusView(Context context) {
        super(context);
        init();
    }

    public StatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This only edits the params object after the current pass has measured, so the new height
        // takes effect on the parent's next layout pass.
        getLayoutParams().height = BarUtils.getStatusBarHeight();
    }
}
