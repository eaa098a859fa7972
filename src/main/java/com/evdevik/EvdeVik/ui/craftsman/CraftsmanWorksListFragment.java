/*
 * Shows a user's projects or works in a two-column grid that loads more pages as the user scrolls,
 * and opens a detail screen when an item is tapped. onCreate reads the user from the arguments,
 * initView builds the grid, adapter and footer, and onFragmentVisiable starts the first request.
 * requestData passes the user id, type and paging cursor to ProjectManager. Its callback fills
 * beanList, updates the footer and saves the returned cursor for the next call.
 */
package com.evdevik.EvdeVik.ui.craftsman;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.project.PrejectRecyViewAdapter;
import com.evdevik.EvdeVik.entity.project.ProjectBean;
import com.evdevik.EvdeVik.entity.user.UserData;
import com.evdevik.EvdeVik.model.user.ProjectManager;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.BaseFragment;
import com.evdevik.EvdeVik.ui.project.ProjectDetailActivity;
import com.evdevik.EvdeVik.ui.project.WorksDetailActivity;
import com.evdevik.EvdeVik.util.ImageUtil;
import com.evdevik.refeshrecylerview.AnimRFRecyclerView;
import com.evdevik.refeshrecylerview.manager.AnimRFGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 工匠作品列表
 */
@SuppressLint("NewApi")
public class CraftsmanWorksListFragment extends BaseFragment {

	public static final int CURRENT_VIEW_ID = 0x30001;
	private AnimRFRecyclerView mRecyclerView;
	private PrejectRecyViewAdapter projectAdapter;
	private ProgressBar progressbar;
	private TextView textView;
	private List<ProjectBean> beanList=new ArrayList<ProjectBean>();
	private UserData transBean;
	/**
	 * Set after the first successful response, so later visits only redraw the list instead of
	 * requesting again.
	 */
	private boolean isLoadingOk=false;
	/**
	 * Chooses how a failed response is shown: a full failure state for a first load, or footer
	 * text while loading more.
	 */
	private boolean isLoadingMore=false;//是否处于加载更多中
	/**
	 * Must be set through setType before initView, because the adapter and every request use it; 2
	 * opens ProjectDetailActivity and any other value opens WorksDetailActivity.
	 */
	private int type;
	/**
	 * Paging cursor. "-1" asks for the first page and makes the response clear beanList; after
	 * each successful response it becomes the fromno the response returns.
	 */
	private String currentfromno="-1";

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			transBean=(UserData) getArguments().getSerializable("data");
		}
		// A fallback empty user keeps getUserid and the intent extra from working on null.
		if(transBean==null){
			transBean=new UserData();
		}
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_craftsman_works, null);
		view.setId(CURRENT_VIEW_ID);
		mRecyclerView = (AnimRFRecyclerView) view.findViewById(R.id.works_grid);
		AnimRFGridLayoutManager layout=new AnimRFGridLayoutManager(getContext(), 2);
		mRecyclerView.setLayoutManager(layout,2,ImageUtil.dip2px(getContext(),10),false);
		projectAdapter = new PrejectRecyViewAdapter(((BaseActivity)getActivity()), beanList, type,false);
		mRecyclerView.setAdapter(projectAdapter);
		View footView=LayoutInflater.from(getContext()).inflate(R.layout.view_more,null);
		mRecyclerView.addFootView(footView);
		mRecyclerView.addHeaderView(new View(getContext()));
		progressbar=(ProgressBar) footView.findViewById(R.id.view_progress);
		textView=(TextView) footView.findViewById(R.id.view_text);
		mRecyclerView.setOnItemClickListener(new AnimRFRecyclerView.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// A position at or past beanList's size has no bean, so the tap is ignored.
				if(position<beanList.size()){
					ProjectBean bean=beanList.get(position);
					Intent intent=new Intent();
					intent.putExtra("data", bean);
					intent.putExtra("userData", transBean);
					if(type==2){
						intent.setClass(getActivity(), ProjectDetailActivity.class);
					}else{
						intent.setClass(getActivity(), WorksDetailActivity.class);
					}
					startActivity(intent);
				}
			}
		});
		mRecyclerView.setLoadDataListener(new AnimRFRecyclerView.LoadDataListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				isLoadingMore=true;
				requestData();
			}
		});
		return view;
	}
	@Override
	protected void onFragmentVisiable() {
		super.onFragmentVisiable();
		if(!isLoadingOk){
			loading();
			requestData();
		}else {
			loadDataComplate();
		}
	}
	/**
	 * 数据请求
	 */
	private void requestData() {
		ProjectManager.getInstance(getActivity()).getProjectList(transBean.getUserid(), type+"", currentfromno,new ProjectManager.OnDataListResponseListener() {
			
			@Override
			public void dataListResponse(List<ProjectBean> bean,String fromno) {
				// Stops the grid's loading state whatever the outcome.
				mRecyclerView.refreshComplate();
				if(bean!=null){
					loadingOk();
					isLoadingOk=true;
					// If the cursor is still "-1", this is a first-page response, so old items are
					// dropped before the new ones are added.
					if("-1".equals(currentfromno)){
						beanList.clear();
					}
					// An empty page only sets the footer to "no more", but the cursor is still
					// updated below.
					if(bean.size()==0){
						loadNoMore();
					}else{
						loadMore();
						beanList.addAll(bean);
						loadDataComplate();
					}
					currentfromno=fromno;
				}else{
					// On a null result the cursor is left as it was, so a retry asks for the same
					// page.
					if(!isLoadingMore){
						loadfail();
					}else{
						loadMoreFail();
					}
				}
				isLoadingMore=false;
			}
		});
	}
	
	
	@Override
	protected void reloading() {
		// Retries with the current cursor, so after a failed first load it asks for "-1" again.
		requestData();
	}

	/**
	 * 刷新列表数据
	 */
	public void loadDataComplate() {
		mRecyclerView.getAdapter().notifyDataSetChanged();
	}

	private void loadMore(){
		progressbar.setVisibility(View.VISIBLE);
		textView.setText("加载更多...");
	}
	public void loadMoreFail(){
		progressbar.setVisibility(View.GONE);
		textView.setText("加载失败");
	}
	public void loadNoMore(){
		progressbar.setVisibility(View.GONE);
		textView.setText("没有更多");
	}
}
