/** Stand-in for the list library's BaseViewHolder (not served by any Maven registry): a ViewHolder that binds one item. */
package com.handmark.pulltorefresh.library.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void setData(M data) {
    }
}
