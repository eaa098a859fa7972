/*
 * Lists DynamicBean search results in a pull-to-refresh list, for the key given in the fragment
 * arguments. updateData sends the search through DynamicManager only when that key differs from
 * the last one sent or a refresh is forced. Its listener uses refreshstate to choose between
 * appending to datas and replacing it. When arguments exist, the fragment runs in search mode, and
 * the loading hooks also show or hide the no-data view.
 */
package com.evdevik.EvdeVik.ui.dynamic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.dynamic.DynamicAdapter;
import com.evdevik.EvdeVik.entity.dynamic.DynamicBean;
import com.evdevik.EvdeVik.entity.dynamic.DynamicData;
import com.evdevik.EvdeVik.model.dynamic.DynamicManager;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.BaseFragment;
import com.evdevik.EvdeVik.ui.detail.DynamicDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class DynamicListFragment extends BaseFragment {
	private PullToRefreshListView lvDynamic;
	private List<DynamicBean> datas = new ArrayList<DynamicBean>();
	private DynamicManager manager;
	private DynamicAdapter mAdapter;
	private String fromno = "-1";
	private String key = "";
	private View noDataView;
	/**
	 * Set when arguments exist. It enables the no-data view and makes every visibility or reload
	 * trigger call updateData.
	 */
	private boolean flagSearch = false;
	public final static int STATE_NORMAL = 0;
	public final static int STATE_REFRESH_UP = 1;
	public final static int STATE_REFRESH_DOWN = 2;
	/**
	 * Records which pull started the pending request. The listener sets it back to STATE_NORMAL.
	 */
	private int refreshstate = STATE_NORMAL;
	private int tagColor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = (BaseActivity) this.getActivity();
		manager = DynamicManager.getInstance(context);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getArguments() != null) {
			flagSearch = true;
			tagColor = getArguments().getInt("tagColor");
		}
		View v = inflater.inflate(R.layout.activity_dynamic, container, false);
		noDataView = v.findViewById(R.id.no_message);
		// The title strip of the shared layout is hidden in this fragment.
		v.findViewById(R.id.title_list).setVisibility(View.GONE);
		initView(v);
		return v;
	}

	private void initView(View v) {
		TextView tv = (TextView) v.findViewById(R.id.tv_title);
		lvDynamic = (PullToRefreshListView) v.findViewById(R.id.lv_dynamic);
		lvDynamic.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new DynamicAdapter(context, datas);
		mAdapter.setType(1);
		mAdapter.setTagColor(tagColor);
		lvDynamic.setAdapter(mAdapter);
		lvDynamic
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						// A pull-down restarts from "-1" and is marked STATE_REFRESH_DOWN, so its
						// response replaces the list.
						fromno = "-1";
						updateData(true, false);
						// The state is set after updateData has sent the request, and the listener
						// reads it when it runs.
						refreshstate = STATE_REFRESH_DOWN;
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// A pull-up keeps fromno, and STATE_REFRESH_UP makes its response append.
						updateData(true, false);
						refreshstate = STATE_REFRESH_UP;
					}

				});
		lvDynamic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(context,
						DynamicDetailActivity.class);
				intent.putExtra("flag", 0);
				intent.putExtra("data", (Serializable) datas.get(arg2 - 1));
				startActivity(intent);
			}
		});
	}

	@Override
	public void reset() {
		super.reset();
		// Resetting to "-1" makes the next request fetch the first page.
		fromno = "-1";
	}

	@Override
	protected void loading() {
		super.loading();
		if (flagSearch)
			noDataView.setVisibility(View.GONE);
	}

	@Override
	protected void loadingOk() {
		super.loadingOk();
		if (flagSearch)
			noDataView.setVisibility(View.GONE);
	}

	@Override
	protected void loadfail() {
		super.loadfail();
		if (flagSearch)
			noDataView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void reloading() {
		// Reloads, showing the loading view, when nothing is listed yet or in search mode.
		if (mAdapter.getCount() == 0 || flagSearch) {
			updateData(true, true);
		}
	}

	@Override
	protected void onFragmentVisiable() {
		super.onFragmentVisiable();
		if (mAdapter.getCount() == 0 || flagSearch) {
			// isRefesh is false here, so a request goes out only if the argument key has changed
			// since the last query. For example, with key "" and argument "shoe", one search is
			// sent; the next visit with "shoe" sends none.
			updateData(false, true);
		}
	}

	@Override
	public void refresh() {
		// Forces a request whatever the key. It uses the current fromno, so getting page one needs
		// the cursor at "-1", as reset sets it.
		updateData(true, true);
	}

	public void updateData(boolean isRefesh, boolean isLoading) {
		DynamicManager.OnDynamicResultListener listener = new DynamicManager.OnDynamicResultListener() {

			@Override
			public void onDynamicResult(DynamicData data, String errorMsg) {
				if (data != null) {
					loadingOk();
					List<DynamicBean> beans = data.getDatalist();
					// a pull-up appends the next page, anything else replaces the list
					if (refreshstate == STATE_REFRESH_UP) {
						datas.addAll(beans);
					} else {
						datas.clear();
						datas.addAll(beans);
					}
					refreshstate = STATE_NORMAL;
					mAdapter.notifyDataSetChanged();
					fromno = data.getFromno();
					// The no-data view appears only in search mode when both the response and the
					// adapter are empty.
					if (flagSearch && data.getDatalist().size() == 0
							&& mAdapter.getCount() == 0)
						noDataView.setVisibility(View.VISIBLE);
				} else {
					// A failed pull closes its indicator without the failure view; other failures
					// show it.
					if (!lvDynamic.isRefreshing())
						loadfail();
				}
				refreshstate = STATE_NORMAL;
				lvDynamic.onRefreshComplete();
			}
		};

		// only query again when the search key changed or a refresh is forced
		if (!key.equals(getArguments().getString("key", "")) || isRefesh) {
			if (isLoading)
				loading();
			// The key is stored when the request is sent, so the same key is not searched again
			// unless a refresh is forced.
			key = getArguments().getString("key", "");
			mAdapter.setKey(key);
			manager.getDynamicListBySearch(key, fromno, listener);
		}
	}
}
