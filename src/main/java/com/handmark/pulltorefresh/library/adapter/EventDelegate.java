/*
 * Contract for a load-more footer, covering data growth, pausing, stopping and resuming loading,
 * and the footer views.
 */
package com.handmark.pulltorefresh.library.adapter;

import android.view.View;

public interface EventDelegate {

	void addData(int size);

	void pauseLoadMore();

	void stopLoadMore();

	void resumeLoadMore();

	void clear();

	void setMore(View more, RecyclerArrayAdapter.OnLoadMoreListener listener);

	void setNoMore(View noMore);

	void setErrorMore(View errorMore);
}
