/*
 * A LinearLayout outlines itself as a fixed-size speech bubble. The bubble is a 60-by-40 pixel
 * rounded rectangle with a small pointer under its lower-left part, stroked one pixel wide in a
 * colour resource. The coordinates are absolute pixels, so the outline does not scale with the
 * view's measured size.
 */
package com.evdevik.EvdeVik.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evdevik.EvdeVik.R;

public class MyPopupWindow extends LinearLayout {

    public MyPopupWindow(Context context) {
        super(context);
    }

    public MyPopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.setWillNotDraw(false);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.chc_black));
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        Path path = new Path();
        // 左上角
        path.moveTo(0, 5);
        path.lineTo(0, 35);
        // Each corner is a quadratic curve with a 5-pixel radius.
        path.quadTo(0, 40, 5, 40);
        path.lineTo(10, 40);
        // The pointer tip at (15, 50) sits 10 pixels below the bottom edge at y = 40, between x =
        // 10 and x = 20.
        path.lineTo(15, 50);
        path.lineTo(20, 40);
        path.lineTo(55, 40);
        path.quadTo(60, 40, 60, 35);
        path.lineTo(60, 5);
        path.quadTo(60, 0, 55, 0);
        path.lineTo(5, 0);
        path.quadTo(0, 0, 0, 5);

        path.close();
        canvas.drawPath(path, paint);
    }

}
