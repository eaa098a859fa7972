/** Stand-in for the list library's RecyclerArrayAdapter (not served by any Maven registry): only its load-more listener, which EventDelegate names, is used. */
package com.handmark.pulltorefresh.library.adapter;

import android.support.v7.widget.RecyclerView;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
