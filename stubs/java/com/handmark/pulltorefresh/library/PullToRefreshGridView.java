/** Stand-in for the PullToRefresh library's PullToRefreshGridView (not served by any Maven registry). */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // A plain GridView with no id set; the library builds its own GridView subclass and gives
        // it R.id.gridview.
        return new GridView(context, attrs);
    }
}
