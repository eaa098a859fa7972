/*
 * Draws a centred row of page dots for a ViewFlow, one dot for each child view. The current page
 * is drawn with mPaintFill and the others with mPaintPage. Page changes come from onSwitched, or
 * from onScrolled, which turns the horizontal scroll offset into the nearest page index. Both
 * paths store mCurrentPage and invalidate. Subclasses override getPageCount and reuse the
 * measuring and drawing code.
 */
package com.evdevik.EvdeVik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页面圆点：当前页为实心色，其它页为半透明色
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    /**
     * Protected, so a subclass can recolour the dots.
     */
    protected final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mCurrentPage;
    private final float mRadius;
    private ViewFlow mViewFlow;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp in pixels, for example 12 px at density 3.
        mRadius = 4 * getResources().getDisplayMetrics().density;
        mPaintFill.setColor(0xFFFFFFFF);
        mPaintPage.setColor(0x80FFFFFF);
    }

    /**
     * 页数
     */
    protected int getPageCount() {
        return mViewFlow == null ? 0 : mViewFlow.getChildCount();
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        mViewFlow = view;
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        // 拖动时圆点跟随离得最近的页
        int width = mViewFlow.getWidth();
        // Rounds to the nearest page: with a width of 1000, a scroll of 1400 gives (1400 + 500) /
        // 1000 = 1, and 1600 gives 2. A width of 0 before layout is skipped, which avoids dividing
        // by zero.
        if (width > 0) {
            onSwitched(null, (h + width / 2) / width);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits one dot diameter plus vertical padding; the width takes whatever the
        // parent offers.
        int height = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        float step = mRadius * 3;
        // Centres the row: at density 3 the radius is 12 and the step 36, so 5 dots on a 400 px
        // wide view start at (400 - 144) / 2 = 128. Zero pages draw nothing.
        float x = (getWidth() - step * (count - 1)) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * step, y, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
        }
    }
}
