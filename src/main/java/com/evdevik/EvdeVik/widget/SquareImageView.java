/*
 * ImageView that passes its width spec for both dimensions, so it measures square.
 */
package com.evdevik.EvdeVik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 高等于宽的ImageView
 */
public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height follows the width the parent offers; for example, a 300px column gives a 300x300
        // view.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
