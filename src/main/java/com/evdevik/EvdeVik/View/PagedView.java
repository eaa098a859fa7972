/*
 * Extends ViewFlow to report page changes and the start and end of each drag to one
 * OnPagedViewChangeListener. dispatchTouchEvent sees every touch before ViewFlow handles it, and
 * the onPageChanged override passes on ViewFlow's page switch.
 */
package com.evdevik.EvdeVik.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evdevik.EvdeVik.widget.ViewFlow;

/**
 * 左右翻页的视图，翻页和拖动开始/结束时通知监听者
 */
public class PagedView extends ViewFlow {

    private OnPagedViewChangeListener onPageChangeListener;

    public PagedView(Context context) {
        super(context);
    }

    public PagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(OnPagedViewChangeListener listener) {
        this.onPageChangeListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (onPageChangeListener != null) {
            int action = ev.getAction();
            // Down marks the start of tracking; up and cancel both end it, so a gesture taken over
            // by a parent view still reports its end.
            if (action == MotionEvent.ACTION_DOWN) {
                onPageChangeListener.onStartTracking(this);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                onPageChangeListener.onStopTracking(this);
            }
        }
        // Events reach ViewFlow whether or not a listener is set, so paging behaves the same
        // either way.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPageChanged(int oldPage, int newPage) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(this, oldPage, newPage);
        }
    }

    public interface OnPagedViewChangeListener {
        void onPageChanged(PagedView pagedView, int oldPage, int newPage);

        void onStartTracking(PagedView pagedView);

        void onStopTracking(PagedView pagedView);
    }
}
