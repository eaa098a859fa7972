/*
 * Wraps any RecyclerView adapter so header views come before its items and footer views after, and
 * reports pull-down refresh and scroll-to-bottom load-more to one listener. setAdapter always
 * installs WrapAdapter, which maps list positions to data positions by subtracting the header
 * count and gives each header and footer its own view type. One flag, mLoading, serves both
 * triggers: whichever fires first blocks both until refreshComplate is called. The grid setup
 * makes headers and footers span a whole row and adds spacing only around data items.
 */
package com.evdevik.refeshrecylerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 可加头尾视图的RecyclerView：在顶部下拉回调onRefresh，滑到底部回调onLoadMore，
 * 直到调用refreshComplate()前不再回调
 */
public class AnimRFRecyclerView extends RecyclerView {

    /**
     * Header types are MIN_VALUE plus the header index, and footer types are MIN_VALUE/2 plus the
     * footer index; the two ranges stay apart while there are fewer than 2^30 headers.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOT = Integer.MIN_VALUE / 2;

    private final List<View> mHeaderViews = new ArrayList<View>();
    private final List<View> mFootViews = new ArrayList<View>();
    private WrapAdapter mWrapAdapter;
    private LoadDataListener mLoadDataListener;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Set by either trigger and cleared only by refreshComplate.
     */
    private boolean mLoading = false;
    private float mDownY;

    public AnimRFRecyclerView(Context context) {
        super(context);
    }

    public AnimRFRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置网格布局：头尾视图占满一行，数据项之间留space像素的间距，includeEdge为true时四周也留
     */
    public void setLayoutManager(GridLayoutManager layout, final int spanCount, final int space,
                                 final boolean includeEdge) {
        // The lookup reads mWrapAdapter when it is called, so it still works if the adapter is set
        // afterwards.
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Data items take one span; headers, footers and any position before an adapter is
                // set take the whole row.
                return mWrapAdapter != null && mWrapAdapter.isData(position) ? 1 : spanCount;
            }
        });
        setLayoutManager(layout);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                int position = parent.getChildAdapterPosition(view);
                if (mWrapAdapter == null || !mWrapAdapter.isData(position)) {
                    return;
                }
                // Index among data items only, so columns are counted without the headers.
                int index = position - mHeaderViews.size();
                int column = index % spanCount;
                if (includeEdge) {
                    // Splits each gap so every column gets the same total inset; with 3 spans and
                    // space 30, left/right are 30/10, 20/20 and 10/30.
                    outRect.left = space - column * space / spanCount;
                    outRect.right = (column + 1) * space / spanCount;
                    // Only the first data row gets top space, and every row gets bottom space, so
                    // rows are space apart.
                    outRect.top = index < spanCount ? space : 0;
                    outRect.bottom = space;
                } else {
                    // Without edges the outer sides are 0; with 3 spans and space 30, left/right
                    // are 0/20, 10/10 and 20/0, and the gaps still add up to 30.
                    outRect.left = column * space / spanCount;
                    outRect.right = space - (column + 1) * space / spanCount;
                    // Every row after the first gets top space, and there is no bottom inset.
                    outRect.top = index >= spanCount ? space : 0;
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Every adapter is wrapped; the header and footer lists are read live, so views added
        // later show up after a notify.
        mWrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    public void addHeaderView(View view) {
        // A full notify is needed because a new header shifts every later position.
        mHeaderViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void addFootView(View view) {
        mFootViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void setLoadDataListener(LoadDataListener listener) {
        mLoadDataListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 刷新或加载更多结束
     */
    public void refreshComplate() {
        mLoading = false;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // dy > 0 is a downward scroll, and canScrollVertically(1) being false means the list has
        // reached its end; this fires once until refreshComplate.
        if (dy > 0 && !mLoading && mLoadDataListener != null && !canScrollVertically(1)) {
            mLoading = true;
            mLoadDataListener.onLoadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && !mLoading && mLoadDataListener != null
                && ev.getY() - mDownY > 60 * getResources().getDisplayMetrics().density
                && !canScrollVertically(-1)) {
            mLoading = true;
            mLoadDataListener.onRefresh();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 在数据项前后加上头尾视图，数据项的位置不算头视图
     */
    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter mAdapter;

        WrapAdapter(Adapter adapter) {
            mAdapter = adapter;
        }

        boolean isData(int position) {
            // With 2 headers and 5 items, positions 2 to 6 are data and 7 onwards are footers.
            return position >= mHeaderViews.size() && position < mHeaderViews.size() + mAdapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            // Headers, data and footers are counted together in that order.
            return mHeaderViews.size() + mAdapter.getItemCount() + mFootViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mHeaderViews.size()) {
                // The header at position 1 gets type MIN_VALUE + 1.
                return TYPE_HEADER + position;
            }
            if (!isData(position)) {
                // Footer index is the position minus headers and data; with 2 headers and 5 items,
                // position 7 gets TYPE_FOOT + 0.
                return TYPE_FOOT + position - mHeaderViews.size() - mAdapter.getItemCount();
            }
            // Data view types come from the inner adapter at the data position.
            return mAdapter.getItemViewType(position - mHeaderViews.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The type ranges are checked before delegating, and the header view itself is handed
            // to the holder, so each header or footer view sits in one holder.
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + mHeaderViews.size()) {
                // An anonymous subclass, because ViewHolder is abstract.
                return new ViewHolder(mHeaderViews.get(viewType - TYPE_HEADER)) {
                };
            }
            if (viewType >= TYPE_FOOT && viewType < TYPE_FOOT + mFootViews.size()) {
                return new ViewHolder(mFootViews.get(viewType - TYPE_FOOT)) {
                };
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!isData(position)) {
                // Header and footer views come ready-made, so there is nothing to bind.
                return;
            }
            // Captured at bind time, so the click reports the data position this holder was bound
            // to.
            final int dataPosition = position - mHeaderViews.size();
            mAdapter.onBindViewHolder(holder, dataPosition);
            // Set after the inner bind, so this replaces any click listener the inner adapter put
            // on itemView.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(dataPosition);
                    }
                }
            });
        }
    }

    public interface LoadDataListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
