/*
 * Zooms and pans an ImageView's drawing by applying a canvas offset and a scale about the view
 * centre in onDraw. A pinch updates the scale, clamped to 1 to 4, and returning to 1 resets the
 * offset. One-finger drags pan only while the view is zoomed. mMoved records whether the current
 * gesture zoomed or panned. The final UP of such a gesture is turned into CANCEL before ImageView
 * sees it, so only plain taps reach click handling.
 */
package com.evdevik.EvdeVik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 看大图用的ImageView：双指缩放（1到4倍），放大后可拖动；拖动或缩放过的手势不算点击
 */
public class PhotoView extends ImageView {

    /**
     * mDx and mDy are the pan offset in screen pixels, applied before the scale.
     */
    private float mScale = 1f, mDx, mDy, mLastX, mLastY;
    private boolean mMoved;
    private final ScaleGestureDetector mScaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped after multiplying; for example, 3.5 times a factor of 1.5 is 5.25, which
                // becomes 4.
                mScale = Math.max(1f, Math.min(4f, mScale * detector.getScaleFactor()));
                if (mScale == 1f) {
                    // Back at 1x the image is recentred.
                    mDx = mDy = 0;
                }
                mMoved = true;
                invalidate();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Each new gesture starts out counted as a tap.
            mMoved = false;
        } else if (action == MotionEvent.ACTION_MOVE && mScale > 1f && event.getPointerCount() == 1) {
            mDx += event.getX() - mLastX;
            mDy += event.getY() - mLastY;
            mMoved = true;
            // Keeps a parent, such as a pager, from taking over the drag while the view is zoomed.
            getParent().requestDisallowInterceptTouchEvent(true);
            invalidate();
        }
        mLastX = event.getX();
        mLastY = event.getY();
        if (mMoved && action == MotionEvent.ACTION_UP) {
            // Rewriting UP as CANCEL makes the base ImageView drop the pending click for a gesture
            // that moved.
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        // The base class still gets every event, so plain taps still produce clicks.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Translating before scaling keeps the offset in screen pixels whatever the zoom level.
        canvas.translate(mDx, mDy);
        canvas.scale(mScale, mScale, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
