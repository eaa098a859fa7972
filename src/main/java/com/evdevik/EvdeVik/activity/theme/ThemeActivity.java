/*
 * Shows a paged list of topics in a pull-to-refresh list and opens a topic's detail screen on tap.
 * initViews wires the listeners and loads the first page. getThemeList requests page pageno of
 * size pagesize, and its success callback uses isrefrsh to choose between replacing the list (0 or
 * 1) and appending to it (2). It then rebuilds the adapter and restores a scroll position. pageno,
 * isrefrsh and current are shared between the listeners and the callbacks.
 */
package com.evdevik.EvdeVik.activity.theme;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.ThemeListAdapter;
import com.evdevik.EvdeVik.bean.ThemeBean;
import com.evdevik.EvdeVik.http.ResultCallBack;
import com.evdevik.EvdeVik.http.UserManager;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

//话题列表
public class ThemeActivity extends BaseActivity {


	private PullToRefreshListView listview;
	List<ThemeBean> huati_data = null;
	ThemeListAdapter huaTiListAdapter;

	/**
	 * Page index sent with each request; it starts at 0 and is reset to 0 by pull-down.
	 */
	int pageno = 0;
	int pagesize = 20;

	/**
	 * 0 for the first load, 1 after pull-down, 2 after pull-up; onSuccess and onFailure branch on
	 * it.
	 */
	int isrefrsh = 0;
	int current = 0;

	@Override
	public int setLayout() {
		return R.layout.theme;
	}

	@Override
	public void getDatas() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle("私密话题");
		setBack();
	}

	@Override
	public void initViews() {
		listview = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		// Only the pull-from-bottom gesture is enabled, and it runs onPullUpToRefresh to load the
		// next page.
		listview.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);

		huati_data = new ArrayList<ThemeBean>();

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isrefrsh = 1;
				pageno = 0;
				getThemeList(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isrefrsh = 2;
				// pageno is advanced before the request and is restored in onFailure.
				pageno = pageno + 1;
				getThemeList(true);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of huati_data indexes (position 1 is item 0).
				// current keeps the index so the selection can be restored after a reload.
				current = position - 1;
				Intent intent = new Intent(ThemeActivity.this,
						ThemeDetailActivity.class);
				intent.putExtra("themeid",huati_data.get(
						position - 1).getSubjectid());
				startActivityForResultByAniamtion(intent, REQUEST_CODE_OK);
			}
		});

		getThemeList(true);

	}

	private static final int REQUEST_CODE_OK = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	// 获取话题列表
	public void getThemeList(final boolean isshow) {
		if (isshow) {
			showLoading();
		}

		String userid = SharedPreferencesUtils.getU_Id(this);

		UserManager.getInstance(this).getThemeList(userid, pageno, pagesize,
				new ResultCallBack() {

					@Override
					public void onSuccess(JSONObject result) {
						if (isshow) {
							cancelLoading();
						}
						int size = 0;

						try {
							if (isrefrsh == 1) {
								listview.onRefreshComplete();
								huati_data.clear();

								huati_data = JSON.parseArray(result
										.getJSONArray("data").toString(),
										ThemeBean.class);
							} else if (isrefrsh == 2) {
								listview.onRefreshComplete();
								// size is the old item count. With 20 items already loaded, the
								// selection becomes 20, the first newly appended item.
								size = huati_data.size();

								huati_data.addAll(JSON.parseArray(result
										.getJSONArray("data").toString(),
										ThemeBean.class));
							} else {
								huati_data = JSON.parseArray(result
										.getJSONArray("data").toString(),
										ThemeBean.class);
							}
						} catch (Exception e) {
						}

						// The adapter is recreated on each success because parseArray can replace
						// huati_data with a new list object.
						huaTiListAdapter = new ThemeListAdapter(
								ThemeActivity.this, huati_data);
						listview.setAdapter(huaTiListAdapter);
						if (size != 0) {
							listview.getRefreshableView()
									.setSelection(size);
						}
						// A previously tapped item overrides the append position. A tap on item 0
						// leaves current at 0, so no selection is made then.
						if (current != 0) {
							listview.getRefreshableView()
									.setSelection(current);
						}
					}

					@Override
					public void onFailure(String result) {
						if (isshow) {
							cancelLoading();
						}
						// For example, with pageno at 2, pull-up requests page 3; if that fails,
						// pageno returns to 2, and the next pull-up asks for page 3 again.
						if (isrefrsh == 2) {
							pageno = pageno - 1;
						}
						listview.onRefreshComplete();
						toast(result);
					}
				});

	}

}
