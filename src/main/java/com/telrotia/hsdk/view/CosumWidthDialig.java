package com.telrotia.hsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Untitled dialog that shows the view given by setView at the width passed in.
 */
public class CosumWidthDialig extends Dialog {
    private final int width;

    public CosumWidthDialig(Context context, int width) {
        super(context);
        this.width = width;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A plain background drops the theme's insets, so the content gets the whole width.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setView(View view) {
        setContentView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
