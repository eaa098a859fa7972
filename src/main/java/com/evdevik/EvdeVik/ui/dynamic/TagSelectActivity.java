/*
 * Lets the user move interest tags between a selected grid and a selectable grid and then save the
 * choice. requestData gets the tag data from the "tags" intent extra or from GetInterestManager,
 * and initData splits it into two lists and binds the adapters. Both click handlers and the save
 * path edit those two shared lists, so they need initData to have run. The action bar's right text
 * sends the positive tids to RegisterInterestManager, and on success the selected list goes back
 * to the caller as the "interest_tag" extra.
 */
package com.evdevik.EvdeVik.ui.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.tag.DragGridViewAdapter;
import com.evdevik.EvdeVik.entity.interest.InterestTagData;
import com.evdevik.EvdeVik.entity.login.InterestEntity;
import com.evdevik.EvdeVik.model.login.GetInterestManager;
import com.evdevik.EvdeVik.model.login.RegisterInterestManager;
import com.evdevik.EvdeVik.ui.ActionBarActivity;

import java.io.Serializable;
import java.util.List;

public class TagSelectActivity extends ActionBarActivity {

	private GridView gvSelectedTag;
	private GridView gvSelectableTag;
	private InterestTagData data;
	private GridTagAdapter selectableAdapter;
	private DragGridViewAdapter selectedAdapter;
	private List<InterestEntity> selectableTags;
	/**
	 * Once initData has run, index 0 holds the added "all" entry and the real tags follow it.
	 */
	private List<InterestEntity> selectedTags;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag_select);
		setActionBarTitle("兴趣选择");
		setActionBarRightText("确定");

		gvSelectedTag = (GridView) findViewById(R.id.gv_selected_tag);
		gvSelectableTag = (GridView) findViewById(R.id.gv_selectable_tag);

		gvSelectedTag.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the fixed "all" entry and cannot be removed
				if (position > 0) {
					// The size counts the "all" entry, so a size of 3 means two real tags. With
					// three real tags the size is 4, and one may be removed, leaving two.
					if (selectedTags.size() <= 3) {
						showToast("至少拥有两个标签");
					} else {
						// The entity is read before remove(position), because the removal shifts
						// the items after it.
						InterestEntity entity = selectedTags.get(position);
						selectableTags.add(entity);
						selectedTags.remove(position);
						selectableAdapter.notifyDataSetChanged();
						selectedAdapter.notifyDataSetChanged();
					}					
				}
			}
		});
		gvSelectableTag.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Adding to the selected side has no upper limit. Both adapters are notified
				// because both lists changed.
				InterestEntity entity = selectableTags.get(position);
				selectedTags.add(entity);
				selectableTags.remove(position);
				selectableAdapter.notifyDataSetChanged();
				selectedAdapter.notifyDataSetChanged();
			}
		});

		requestData();
	}

	private void initData() {
		if(data != null) {
			selectedTags = data.getUsertastelist();
			selectableTags = data.getTastelist();
			// Drops every tag that is already selected from the selectable list, matched by
			// InterestEntity's equals, so such a tag is not offered twice.
			selectableTags.removeAll(selectedTags);

			InterestEntity entity = new InterestEntity();
			entity.setTaste("全部");
			// Inserted first so it sits at position 0, which the selected grid's click handler
			// never removes.
			selectedTags.add(0, entity);
			
			selectableAdapter = new GridTagAdapter(this, false, selectableTags);
			gvSelectableTag.setAdapter(selectableAdapter);

			selectedAdapter = new DragGridViewAdapter(this, selectedTags);
			gvSelectedTag.setAdapter(selectedAdapter);
		}
	}

	private void requestData() {

		// A caller that already holds the data passes it as "tags", which skips the request and
		// the loading dialog.
		if(getIntent().getSerializableExtra("tags") != null) {
			data = (InterestTagData) getIntent().getSerializableExtra("tags");
			initData();
		} else {
			new GetInterestManager(this).registerInfo(getAccount().getUserId(),getAccount().getToken(), new GetInterestManager.OnGetInterstTagResultListener() {

				@Override
				public void onInterestResult(boolean isSuccess, String msg, Object obj) {
					if(isSuccess) {
						data = (InterestTagData) obj;
						initData();
					} else {
						showToast(msg);
					}
					loadingDialog.dismiss();
				}
			});
			showLoading();
		}
	}


	/**
	 * Binds one tag per cell; it backs only the selectable grid, built with isSelectedTag false.
	 */
	class GridTagAdapter extends BaseAdapter {

		private Context context;
		private boolean isSelectedTag;
		private List<InterestEntity> tags;

		public GridTagAdapter(Context context, boolean isSelectedTag, List<InterestEntity> tags){
			this.context = context;
			this.isSelectedTag = isSelectedTag;
			this.tags = tags;
		}

		@Override
		public int getCount() {
			return tags == null ? 0 : tags.size();
		}

		@Override
		public Object getItem(int position) {
			return tags == null ? null : tags.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// A cell is inflated and its holder stored only when convertView is null. Each branch
			// below sets both the icon visibility and the background, so a recycled cell keeps no
			// earlier state.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_tag, null);

				holder = new ViewHolder();
				holder.tvTag = (TextView) convertView.findViewById(R.id.tv_item_tag);
				holder.ivCancel = (ImageView) convertView.findViewById(R.id.tv_item_tag_cancel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}

			holder.tvTag.setText(tags.get(position).getTaste());
			if(isSelectedTag){
				if (position == 0) {
					holder.ivCancel.setVisibility(View.GONE);
				} else {
					holder.ivCancel.setVisibility(View.VISIBLE);
				}
				holder.tvTag.setBackgroundResource(R.drawable.find_4);
			} else {
				holder.ivCancel.setVisibility(View.GONE);
				holder.tvTag.setBackgroundResource(R.drawable.find_5);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvTag;
			ImageView ivCancel;
		}
	}

	private void modifyTags() {
		// Ignored while a request is loading, so repeated taps send one request. Also ignored
		// before data has loaded and selectedTags is still null.
		if(!isLoading() && selectedTags != null) {
			showLoading();
			RegisterInterestManager registerMgr = new RegisterInterestManager(this, new RegisterInterestManager.OnRegisterResponseListener() {
				@Override
				public void onRegisterResult(boolean isSuccess, List<InterestEntity> mData) {
					if(isSuccess){
						Intent intent = new Intent();
						// The returned list still starts with the "all" entry.
						intent.putExtra("interest_tag", (Serializable) selectedTags);
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else{
						showToast("网络忙");
					}
					cancelLoading();
				}
			});

			registerMgr.registerInterest(getAccount().getUserId(), getTagsCode());
		}
	}

	/**
	 * Joins the selected tids with "-" and skips any tid of zero or below. For example, tids 0, 7
	 * and 12 give "7-12", and a list with no positive tid gives "".
	 */
	private String getTagsCode() {
		String code = "";
		int size = selectedTags.size();
		InterestEntity ie;
		for(int i = 0; i < size; i++) {
			ie = selectedTags.get(i);
			if(ie.getTid() > 0) {
				code += ie.getTid() + "-";
			}
		}
		if(code.endsWith("-")) {
			code = code.substring(0, code.length()-1);
		}
		Log.e("tag", "modify interest tag:" + code);
		return code;
	}

	@Override
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_righttext:
			modifyTags();
			break;
		}
		super.onBtnClick(view);
	}
}
