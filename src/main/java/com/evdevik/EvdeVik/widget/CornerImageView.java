/*
 * Clips an ImageView's drawing either to a circle or to a rectangle with 6dp rounded corners. The
 * clip path is rebuilt on each draw from the current size and the two settings.
 */
package com.evdevik.EvdeVik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片，setIsCircle(true)时裁成圆形
 */
public class CornerImageView extends ImageView {

    private boolean isCircle = false;
    /**
     * 1 rounds only the top two corners; any other value rounds all four.
     */
    private int type = 0;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public CornerImageView(Context context) {
        super(context);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsCircle(boolean isCircle) {
        this.isCircle = isCircle;
        invalidate();
    }

    /**
     * 0：四个角都是圆角；1：只有上面两个角是圆角
     */
    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        path.reset();
        if (isCircle) {
            // The radius is half the shorter side, so a non-square view gets a centred circle.
            path.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
        } else {
            float r = 6 * getResources().getDisplayMetrics().density;
            float b = type == 1 ? 0 : r;
            rect.set(0, 0, w, h);
            // The radii come as x,y pairs per corner, clockwise from top-left, so the last four
            // values are bottom-right and bottom-left and are 0 when type is 1.
            path.addRoundRect(rect, new float[]{r, r, r, r, b, b, b, b}, Path.Direction.CW);
        }
        // save and restore keep the clip from reaching anything drawn after this view's content.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
