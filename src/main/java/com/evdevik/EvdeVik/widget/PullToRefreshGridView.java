/*
 * Subclass of the handmark pull-to-refresh GridView placed in the app's package, adding only its
 * two constructors.
 */
package com.evdevik.EvdeVik.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可下拉刷新、上拉加载的GridView
 */
public class PullToRefreshGridView extends com.handmark.pulltorefresh.library.PullToRefreshGridView {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
