/*
 * Lays out every adapter view side by side, each as wide as this view, and shows one page by
 * scrolling horizontally to page times width. populate rebuilds all children whenever the adapter
 * reports a change and snaps to the current page, clamped to the new count. Horizontal drags
 * beyond the touch slop are taken from the children and followed by scrolling within the page
 * range. On release the nearest page is chosen, and snapToPage informs the optional FlowIndicator
 * and calls onPageChanged. The indicator also hears every scroll change.
 */
package com.evdevik.EvdeVik.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 左右滑动翻页的视图，页面由Adapter提供，每页与本视图同宽
 */
public class ViewFlow extends ViewGroup {

    private Adapter mAdapter;
    private FlowIndicator mIndicator;
    /**
     * Index of the page shown; populate clamps it into 0 to count-1, or 0 when there are no pages.
     */
    private int mCurrentPage;
    /**
     * Last x position, shared by the intercept and touch handlers so drags continue smoothly after
     * an intercept.
     */
    private float mLastX;
    private final int mTouchSlop;

    /**
     * A single observer instance, so the same object can be unregistered from the old adapter.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            // Unregistering stops the old adapter's changes from rebuilding this view.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        // The adapter must be non-null, since it is used right away.
        mAdapter.registerDataSetObserver(mObserver);
        // Each new adapter starts on its first page.
        mCurrentPage = 0;
        populate();
    }

    public void setFlowIndicator(FlowIndicator indicator) {
        mIndicator = indicator;
        indicator.setViewFlow(this);
        // The indicator is synced at once; with no pages the view passed is null.
        indicator.onSwitched(getChildAt(mCurrentPage), mCurrentPage);
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    private void populate() {
        // Every page view is rebuilt with a null convertView, so nothing is recycled.
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            addView(mAdapter.getView(i, null, this));
        }
        // Keeps the page in range; for example, page 5 with only 3 items left becomes page 2, and
        // an empty adapter gives 0.
        snapToPage(Math.max(0, Math.min(mCurrentPage, getChildCount() - 1)));
    }

    private void snapToPage(int page) {
        int oldPage = mCurrentPage;
        mCurrentPage = page;
        // Before the first layout the width is 0, so this scrolls to 0 and onLayout applies the
        // real offset.
        scrollTo(page * getWidth(), 0);
        if (mIndicator != null) {
            mIndicator.onSwitched(getChildAt(page), page);
        }
        // The indicator hears every snap, but onPageChanged runs only when the page actually
        // changed.
        if (oldPage != page) {
            onPageChanged(oldPage, page);
        }
    }

    /**
     * 翻到另一页后调用，子类可覆盖
     */
    protected void onPageChanged(int oldPage, int newPage) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Every page is forced to exactly this view's width, and the height is the tallest page
        // resolved against the incoming spec.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            // Page i starts at i times the width; three pages at 1080 start at 0, 1080 and 2160.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        // Scrolls again because the width may have changed since the last snap.
        scrollTo(mCurrentPage * width, 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mIndicator != null) {
            mIndicator.onScrolled(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mLastX) > mTouchSlop) {
            // Stops ancestors from intercepting, and returning true sends the rest of the gesture
            // to onTouchEvent instead of the child.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int width = getWidth();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The furthest scroll is the last page's left edge; with no pages it is 0.
                int maxX = Math.max(0, (getChildCount() - 1) * width);
                // Moving the finger left raises scrollX, so the content follows the finger.
                int x = getScrollX() + (int) (mLastX - ev.getX());
                scrollTo(Math.max(0, Math.min(maxX, x)), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 过半页就翻过去，否则回到原页
                snapToPage(width == 0 ? mCurrentPage : (getScrollX() + width / 2) / width);
                break;
            default:
                break;
        }
        mLastX = ev.getX();
        // Every event is consumed so the drag keeps arriving here.
        return true;
    }

    public interface ViewSwitchListener {
        /**
         * Receives the page's view and its index after a switch.
         */
        void onSwitched(View view, int position);
    }
}
