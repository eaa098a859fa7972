/*
 * Detects pull gestures on a ListView only by comparing the finger's up position with its down
 * position, with no header animation. A downward pull of more than 60dp at the top calls
 * onRefresh, and it cannot fire again until stopRefresh. An upward pull of more than 60dp at the
 * bottom calls onLoadMore each time pull-load is enabled. Every event still goes on to normal
 * ListView handling.
 */
package com.evdevik.EvdeVik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 聊天列表：在顶部往下拉时回调onRefresh（加载更早的消息）；
 * 打开上拉加载时，在底部往上拉回调onLoadMore
 */
public class MsgListView extends ListView {

    private IXListViewListener mListener;
    private boolean mPullLoadEnable = true;
    /**
     * Set when onRefresh fires; only stopRefresh clears it.
     */
    private boolean mRefreshing = false;
    private float mDownY;

    public MsgListView(Context context) {
        super(context);
    }

    public MsgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void stopRefresh() {
        mRefreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && mListener != null) {
            // The pull threshold is 60dp, for example 180px at density 3.
            float pull = 60 * getResources().getDisplayMetrics().density;
            float dy = ev.getY() - mDownY;
            // canScrollVertically(-1) being false means the list already shows its first row at
            // the top.
            if (dy > pull && !mRefreshing && !canScrollVertically(-1)) {
                mRefreshing = true;
                mListener.onRefresh();
            } else if (-dy > pull && mPullLoadEnable && !canScrollVertically(1)) {
                mListener.onLoadMore();
            }
        }
        // Events are always passed on, so scrolling and item clicks keep working.
        return super.dispatchTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
