/*
 * Caps a ScrollView's height at 500 dp. onMeasure swaps the parent's height spec for an AT_MOST
 * spec of that size. Shorter content is wrapped, and taller content scrolls inside the cap.
 */
package com.telrotia.hsdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    private Context context;
    public static final int maxHeight = 500;

    public MyScrollView(Context context) {
        super(context);

    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded, so the cap applies whether the parent offers more
        // or less room; at density 2.0 the cap is 1000 px.
        int expandSpec = MeasureSpec.makeMeasureSpec(dpToPx(getResources(), maxHeight), MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * dp转px
     */
    private int dpToPx(Resources resources, int dp) {
        // applyDimension returns a float and the cast truncates: 500 dp at density 2.625 gives
        // 1312.5, which becomes 1312.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
