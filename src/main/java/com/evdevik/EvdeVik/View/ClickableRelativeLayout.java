/*
 * Relative layout that intercepts every touch event. Its children receive nothing past the first
 * event (a cancel), and the layout's own touch handling takes the whole gesture.
 */
package com.evdevik.EvdeVik.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 处理点击冲突的布局
 */
public class ClickableRelativeLayout extends RelativeLayout {
    public ClickableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ClickableRelativeLayout(Context context) {
        super(context);

    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return true;
    }
}
