/*
 * Shows a paged list of users for the shop id taken from the "data" argument, loading the first
 * page when the fragment becomes visible and more pages when the adapter asks for them. The paging
 * cursor currentfromno starts at "-1", which requests the first page, and each successful response
 * replaces it with the cursor the server returns. Tapping a row reports a browse count for that
 * user while a loading indicator blocks repeat taps.
 */
package com.evdevik.EvdeVik.ui.users;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.BaseRecyclerViewAdapter;
import com.evdevik.EvdeVik.adapter.DividerItemDecoration;
import com.evdevik.EvdeVik.adapter.users.UserRecyclerAdapter;
import com.evdevik.EvdeVik.entity.user.UserData;
import com.evdevik.EvdeVik.model.BaseManager;
import com.evdevik.EvdeVik.model.user.UserManager;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class UserRecyclerFragment extends BaseFragment {

	private RecyclerView recyclerView;
	/**
	 * Never null after onCreate, so requestData can call getShopid without a check even when no
	 * arguments were passed.
	 */
	private UserData transBean;
	private List<UserData> beanList = new ArrayList<UserData>();
	private UserRecyclerAdapter userAdapter;
	/**
	 * Set by the first successful response; after that, becoming visible again only redraws the
	 * list instead of requesting it again.
	 */
	private boolean isLoadingOk = false;
	/**
	 * Once a load-more has started this stays true, so any later failure, even from reloading, is
	 * shown as the adapter's footer failure rather than the full-page fail view.
	 */
	private boolean isLoadingMore = false;
	private String currentfromno = "-1";
	public static final int FLAG_BY_STORE = 1;
	public static final int FLAG_BY_USER = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			transBean = (UserData) getArguments().getSerializable("data");
		}
		if (transBean == null) {
			transBean = new UserData();
		}
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dynamic_recycler, null);
		recyclerView = (RecyclerView) view.findViewById(R.id.works_grid);
		LinearLayoutManager layout = new LinearLayoutManager(getActivity());
		userAdapter = new UserRecyclerAdapter((BaseActivity) getActivity(), beanList);
		recyclerView.setAdapter(userAdapter);
		recyclerView.setLayoutManager(layout);
		recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
		userAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				// While the loading indicator shows, further taps are ignored; cancelLoading in
				// the callback lets taps through again.
				if (!isLoading()) {
					showLoading();
					UserManager.getInstance(getContext()).countBrowse(beanList.get(position).getUserid(), new BaseManager.OnBrowseResponse() {

						@Override
						public void onResult(boolean isSuccess) {
							if (!isSuccess) {
								showToast("访问失败");
							}
							cancelLoading();
						}
					});
				}
			}
		});
		userAdapter.setOnLoadMoreListener(new BaseRecyclerViewAdapter.OnLoadingMoreListener() {

			@Override
			public void loadMore() {
				isLoadingMore = true;
				requestData();
			}
		});
		return view;
	};

	@Override
	protected void onFragmentVisiable() {
		super.onFragmentVisiable();
		if (!isLoadingOk) {
			loading();
			requestData();
		} else {
			userAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 按商家id分页请求用户列表
	 */
	private void requestData() {
		// Captures the cursor sent with this request, so the callback can tell a first-page
		// response ("-1") from a later page even if currentfromno changes before it arrives.
		final String requestFromno = currentfromno;
		UserManager.getInstance(getActivity()).getUserByType(transBean.getShopid(), "2", "2", requestFromno, new UserManager.OnDataResponseListener() {

			@Override
			public void onResponesResult(List<UserData> items, String fromno) {
				if (items != null) {
					loadingOk();
					isLoadingOk = true;
					// Only a first-page response clears the list, so later pages append to it.
					if ("-1".equals(requestFromno)) {
						beanList.clear();
					}
					// An empty page marks the end of the list but keeps the rows already shown;
					// the cursor is still updated below.
					if (items.size() == 0) {
						userAdapter.loadNoMore();
					} else {
						userAdapter.loadOk();
						beanList.addAll(items);
						userAdapter.notifyDataSetChanged();
					}
					currentfromno = fromno;
				} else {
					if (!isLoadingMore) {// 首次加载失败，显示失败页面，加载更多失败则显示失败按钮
						loadfail();
					} else {
						userAdapter.loadFail();
					}
				}
			}
		});
	}

	@Override
	protected void reloading() {
		// Retries from the current cursor, so after a first-page failure this asks for "-1" again.
		requestData();
	}
}
