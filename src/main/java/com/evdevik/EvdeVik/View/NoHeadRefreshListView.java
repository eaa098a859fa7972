/*
 * A ListView that calls onLoadingMore when scrolling stops with the last row visible. The
 * isLoading flag blocks further calls until onRefreshFinish runs. The owner must therefore call
 * onRefreshFinish after every load, whether it succeeded or failed, or loading more stops for
 * good.
 */
package com.evdevik.EvdeVik.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 没有下拉头的列表：滑到底部停下时回调加载更多
 */
public class NoHeadRefreshListView extends ListView implements AbsListView.OnScrollListener {

    private OnRefreshListener onRefreshListener;
    private boolean isLoading = false;

    public NoHeadRefreshListView(Context context) {
        this(context, null);
    }

    public NoHeadRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view listens to its own scrolling; a setOnScrollListener call from outside would
        // replace this and turn off loading more.
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    /**
     * 加载结束，允许下一次加载更多
     */
    public void onRefreshFinish() {
        isLoading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && !isLoading && onRefreshListener != null
                && getLastVisiblePosition() == getCount() - 1) {
            isLoading = true;
            onRefreshListener.onLoadingMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface OnRefreshListener {
        void onLoadingMore();
    }
}
