/*
 * Lets the user pan and pinch-zoom a bitmap behind a fixed square frame centred in the view, then
 * copies whatever lies inside that frame into a new bitmap. One Matrix holds the bitmap's whole
 * placement. fitFrame resets it so the bitmap covers the frame, one-finger drags post
 * translations, and the scale detector posts scales about the pinch focus. onDraw and clip both
 * draw through that same matrix, so the output matches what is on screen. The frame is only known
 * after onSizeChanged, so a bitmap set before layout is fitted again once the size arrives.
 */
package com.evdevik.EvdeVik.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 裁剪图片：中间一个正方形框，图片可拖动、双指缩放，clip()返回框内的图
 */
public class ClipImageLayout extends View {

    private Bitmap mBitmap;
    /**
     * Maps bitmap pixels to view coordinates; gestures pile up as post-operations until fitFrame
     * replaces them all.
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * Square crop area in view coordinates; it stays empty until the first onSizeChanged.
     */
    private final Rect mFrame = new Rect();
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mMaskPaint = new Paint();
    private final Paint mBorderPaint = new Paint();
    private final ScaleGestureDetector mScaleDetector;
    /**
     * Pointer position of the previous touch event, used to turn each move into a delta.
     */
    private float mLastX, mLastY;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setColor(0x99000000);
        mBorderPaint.setColor(0xFFFFFFFF);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // Border width is 2dp in pixels, for example 6px at density 3.
        mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = detector.getScaleFactor();
                // Scaling about the focus point keeps the spot between the fingers fixed on screen
                // while zooming.
                mMatrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    public void setClipBitMap(Bitmap bitmap) {
        mBitmap = bitmap;
        // Fitting here covers a view that is already laid out; otherwise the empty frame makes
        // fitFrame return and onSizeChanged fits it later.
        fitFrame();
        invalidate();
    }

    /**
     * 框内的图，大小与框相同
     */
    public Bitmap clip() {
        // Output is exactly frame-sized, so this needs a laid-out view: with an empty frame the
        // width is 0, which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(mFrame.width(), mFrame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the frame's top-left corner makes that corner the output origin, so drawing
        // with the on-screen matrix puts the framed part at (0,0).
        canvas.translate(-mFrame.left, -mFrame.top);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        }
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Leaves a 20dp margin on each side of the shorter dimension; for example, 1080x1920 at
        // density 3 gives side 960 and frame (60,480)-(1020,1440).
        int side = Math.min(w, h) - (int) (40 * getResources().getDisplayMetrics().density);
        mFrame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        fitFrame();
    }

    /**
     * 图片缩放到刚好盖满框，并居中
     */
    private void fitFrame() {
        if (mBitmap == null || mFrame.isEmpty()) {
            return;
        }
        // The larger ratio makes both sides cover the frame; a 2000x1000 bitmap for a 960 frame
        // uses max(0.48, 0.96) = 0.96, giving 1920x960.
        float scale = Math.max(mFrame.width() / (float) mBitmap.getWidth(),
                mFrame.height() / (float) mBitmap.getHeight());
        mMatrix.setScale(scale, scale);
        // Moves the scaled bitmap's centre onto the frame centre by subtracting half its scaled
        // size from the frame centre.
        mMatrix.postTranslate(mFrame.centerX() - scale * mBitmap.getWidth() / 2,
                mFrame.centerY() - scale * mBitmap.getHeight() / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        }
        int w = getWidth(), h = getHeight();
        // The four mask rectangles tile everything outside the frame without overlap: full-width
        // bands above and below, then strips left and right between them.
        canvas.drawRect(0, 0, w, mFrame.top, mMaskPaint);
        canvas.drawRect(0, mFrame.bottom, w, h, mMaskPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mMaskPaint);
        canvas.drawRect(mFrame.right, mFrame.top, w, mFrame.bottom, mMaskPaint);
        canvas.drawRect(mFrame, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector first, so pinch scaling and one-finger panning both
        // read the same stream.
        mScaleDetector.onTouchEvent(event);
        // Only single-pointer moves pan, so a pinch does not also drag the bitmap.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
            invalidate();
        }
        // Updated on every action, including DOWN, so the first move's delta is measured from the
        // touch-down point.
        mLastX = event.getX();
        mLastY = event.getY();
        // Claiming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
