/*
 * Shows the signed-in user's projects or works, chosen by the "type" extra, in a pull-to-refresh
 * grid with paging. onCreate builds the view and asks ProjectManager for the first page. Each
 * response either replaces the list (refresh) or appends to it (load more), then stores the
 * returned cursor in currentfromno for the next pull-up. Pull-down, reloading, onRestart and a
 * successful release all reset the cursor to "-1" so the next request starts over. Tapping the
 * first cell opens the release screen; other cells open a detail screen for the matching bean.
 */
package com.evdevik.EvdeVik.ui.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.project.ProjectAdapter;
import com.evdevik.EvdeVik.entity.project.ProjectBean;
import com.evdevik.EvdeVik.entity.user.UserData;
import com.evdevik.EvdeVik.model.user.ProjectManager;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.widget.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class ProjectListActivity extends ActionBarActivity {
	public static final int FLAG_WORKS = 0x01;// 查看作品
	public static final int FLAG_PROJECT = 0x02;// 查看项目

	/**
	 * Request code for ReleaseProjectActivity, matched in onActivityResult.
	 */
	public static final int REQUEST_RELEASE = 0x00;

	private PullToRefreshGridView mRecyclerView;
	private ProjectAdapter adapter;
	private List<ProjectBean> projectList;
	/**
	 * Sent to the server as a string and compared with FLAG_WORKS and FLAG_PROJECT. It is 0 when
	 * the intent has no extra, and then no title is set.
	 */
	private int type = 0;
	/**
	 * Paging cursor: "-1" asks for the first page; after that it holds the value returned with the
	 * last successful response.
	 */
	private String currentfromno = "-1";
	private boolean isLoadingMore = false;
	/**
	 * While true, each successful response clears projectList before adding rows; it stays true
	 * until a pull-up sets it false.
	 */
	private boolean isRefesh = true;
	private boolean loadfirstcomplate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_craftsman_project);
		projectList = new ArrayList<ProjectBean>();
		type = getIntent().getIntExtra("type", 0);
		initView();
		loading();
		requestData(currentfromno);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("type", type);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		type = savedInstanceState.getInt("type");
	}

	private void initView() {
		if (type == 2) {
			setActionBarTitle("我的项目");
		} else if (type == 1) {
			setActionBarTitle("我的作品");
		}
		mRecyclerView = (PullToRefreshGridView) findViewById(R.id.project_grid);
		adapter = new ProjectAdapter(this, projectList, type, true);
		mRecyclerView.setAdapter(adapter);
		mRecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent();
				// Grid position 0 is the release entry, so list items sit one position later:
				// position 3 shows projectList.get(2).
				if (position == 0) {
					intent.putExtra("type", type);
					intent.setClass(ProjectListActivity.this,
							ReleaseProjectActivity.class);
					startActivityForResult(intent, REQUEST_RELEASE);
				} else {
					ProjectBean bean = projectList.get(position - 1);
					UserData data = SharePreferenceUtil
							.getUserData(getBaseContext());
					intent.putExtra("data", bean);
					intent.putExtra("userData", data);
					if (type == FLAG_PROJECT) {
						intent.setClass(ProjectListActivity.this,
								ProjectDetailActivity.class);
					} else if (type == FLAG_WORKS) {
						intent.setClass(ProjectListActivity.this,
								WorksDetailActivity.class);
					}
					ProjectListActivity.this.startActivity(intent);
				}
			}
		});
		// BOTH enables pull-down refresh and pull-up load-more on the same grid.
		mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
		mRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				currentfromno = "-1";
				isRefesh = true;
				requestData(currentfromno);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up keeps the current cursor and turns off clearing, so the next page is
				// appended.
				isLoadingMore = true;
				isRefesh = false;
				requestData(currentfromno);
			}
		});
	}

	private void requestData(String fromno) {
		ProjectManager.getInstance(ProjectListActivity.this).getProjectList(
				getAccount().getUserId(), type + "", fromno,
				new ProjectManager.OnDataListResponseListener() {

					@Override
					public void dataListResponse(List<ProjectBean> bean,
							String fromno) {
						// Stops the pull indicator on success and failure alike.
						mRecyclerView.onRefreshComplete();
						// A null list means failure. An empty list still counts as success and
						// advances the cursor without adding rows.
						if (bean != null) {
							loadingOk();
							if (isRefesh) {
								projectList.clear();
							}
							if (bean.size() != 0) {
								projectList.addAll(bean);
							}
							currentfromno = fromno;
							isLoadingMore = false;
							adapter.notifyDataSetChanged();
						} else {
							// A failed load-more keeps the rows already shown and only clears the
							// flag; any other failure shows the error state.
							if (!isLoadingMore) {
								loadfail();
							}
							isLoadingMore = false;
						}
					}
				});
	}

	@Override
	public void reloading() {
		loading();
		isRefesh = true;
		currentfromno = "-1";
		requestData(currentfromno);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including right after onCreate, and requests with whatever cursor
		// is current.
		loading();
		requestData(currentfromno);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onRestart() {
		// onRestart runs before onResume, so resetting here makes onResume's request reload from
		// the first page and replace the list.
		currentfromno = "-1";
		isRefesh = true;
		super.onRestart();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A release that returns RESULT_OK triggers a full reload from the first page.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_RELEASE:
				reloading();
				break;
			default:
				break;
			}
		}
	}

}
