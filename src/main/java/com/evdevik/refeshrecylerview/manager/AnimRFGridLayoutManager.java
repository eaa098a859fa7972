/*
 * GridLayoutManager with just a context and span-count constructor;
 * AnimRFRecyclerView.setLayoutManager supplies its span sizes and spacing.
 */
package com.evdevik.refeshrecylerview.manager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * AnimRFRecyclerView用的网格布局，头尾视图由AnimRFRecyclerView设为占满一行
 */
public class AnimRFGridLayoutManager extends GridLayoutManager {

    public AnimRFGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
