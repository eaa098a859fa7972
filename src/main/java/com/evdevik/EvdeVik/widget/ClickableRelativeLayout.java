/*
 * A RelativeLayout whose children never see touch events, so the whole layout acts as a single
 * touch target.
 */
package com.evdevik.EvdeVik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ClickableRelativeLayout extends RelativeLayout
{
    public ClickableRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ClickableRelativeLayout(Context context)
    {
        super(context);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Intercepting from the first down event sends the whole gesture to this layout's own
        // onTouchEvent instead of any child.
        return true;
    }
}
