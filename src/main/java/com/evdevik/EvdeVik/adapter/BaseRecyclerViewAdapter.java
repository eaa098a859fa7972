/*
 * Base for RecyclerView adapters that end in a load-more footer. The footer takes the last
 * position and, when bound in the more state, asks the OnLoadingMoreListener for the next page.
 * The owner reports the result through loadOk, loadFail or loadNoMore, each of which sets the
 * footer state, clears isLoadingMore and rebinds. isLoadingMore stops a footer that is rebound
 * several times from requesting the same page more than once.
 */
package com.evdevik.EvdeVik.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;

/**
 * RecyclerView 适配器基类：最后一个位置是"加载更多"脚部。
 * 子类的 getItemCount() 比数据多 1，onCreateViewHolder 先问基类（脚部返回非 null），
 * onBindViewHolder 先交给基类（脚部显示状态，数据行设置点击）。
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = -1;
    private static final int STATE_MORE = 0;
    private static final int STATE_FAIL = 1;
    private static final int STATE_NO_MORE = 2;

    /**
     * STATE_MORE shows a spinner and triggers loading, STATE_FAIL offers a retry on tap, and
     * STATE_NO_MORE shows the end text.
     */
    private int loadState = STATE_MORE;
    /** 已经发出加载更多、还没有结果 */
    private boolean isLoadingMore = false;
    private OnItemClickListener onItemClickListener;
    private OnLoadingMoreListener onLoadingMoreListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnLoadingMoreListener {
        void loadMore();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadingMoreListener listener) {
        this.onLoadingMoreListener = listener;
    }

    /** 本页加载成功，还可以继续加载 */
    public void loadOk() {
        setState(STATE_MORE);
    }

    /** 加载失败，脚部点击重试 */
    public void loadFail() {
        setState(STATE_FAIL);
    }

    /** 没有更多数据 */
    public void loadNoMore() {
        setState(STATE_NO_MORE);
    }

    private void setState(int state) {
        loadState = state;
        // Clearing the flag here is what allows the next request; if the owner never reports a
        // result, the footer never loads again.
        isLoadingMore = false;
        // If the footer is still on screen after loadOk, for example because a page added too few
        // rows to push it off, this rebind starts the next load at once.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 10 data rows the subclass reports 11, so position 10 is the footer;
        // subclass view types must not use -1.
        return position == getItemCount() - 1 ? TYPE_FOOTER : 0;
    }

    /** 脚部返回它的 ViewHolder，其它类型返回 null 由子类创建 */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) {
            // Subclasses call this first and create their own holder when it returns null.
            return null;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_more, parent, false);
        return new FooterHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FooterHolder) {
            bindFooter((FooterHolder) holder, position);
            return;
        }
        // The position is captured at bind time, and the listener is set again on every bind, so a
        // recycled holder reports its new position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    private void bindFooter(FooterHolder holder, int position) {
        // The holder may be reused, so the retry click from an earlier fail state is removed
        // first.
        holder.itemView.setOnClickListener(null);
        if (loadState == STATE_NO_MORE) {
            holder.progressBar.setVisibility(View.GONE);
            holder.textView.setText("没有更多");
        } else if (loadState == STATE_FAIL) {
            holder.progressBar.setVisibility(View.GONE);
            holder.textView.setText("加载失败，点击重试");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry trace: the state becomes more, startLoadMore sets the flag and calls
                    // loadMore once, and the rebind from notifyDataSetChanged calls startLoadMore
                    // again but stops at the flag.
                    loadState = STATE_MORE;
                    startLoadMore();
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.textView.setText("加载更多...");
            // 列表为空时脚部在第 0 位，首页由页面自己请求
            if (position > 0) {
                startLoadMore();
            }
        }
    }

    private void startLoadMore() {
        // Without a listener nothing happens and the flag stays false, so a listener set later
        // still receives the first request.
        if (!isLoadingMore && onLoadingMoreListener != null) {
            isLoadingMore = true;
            onLoadingMoreListener.loadMore();
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView textView;

        FooterHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.view_progress);
            textView = (TextView) itemView.findViewById(R.id.view_text);
        }
    }
}
