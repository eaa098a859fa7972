/*
 * Binds a list of InterestEntity tags to SelectBtn views for a list or grid backed by BaseAdapter.
 * getView reuses inflated rows through a TagHolder stored as the row's tag. It then picks a tint
 * color and a normal/selected drawable pair from three parallel static tables, using the same
 * index for all three, so neighboring tags look different. Each entity's selected flag and taste
 * text are copied onto the button every time the row is bound.
 */
package com.evdevik.EvdeVik.adapter.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.entity.login.InterestEntity;
import com.evdevik.EvdeVik.widget.SelectBtn;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册界面选择标签的adapter
 */
public class InterestTagsAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts empty, so getCount returns 0 before setItems is called. setItems then swaps in the
	 * caller's list itself rather than a copy.
	 */
	private List<InterestEntity> items = new ArrayList<InterestEntity>();
	/**
	 * Parallel to idnormals and idselects: one index picks one color together with one drawable
	 * pair.
	 */
	private static int colors[] = {
			-7414319,
			-93036,
			-9848,
			-19055,
			-3354469,
			-81222, };

	private static int idnormals[] = {
			R.drawable.interest_default_1,
			R.drawable.interest_default_2,
			R.drawable.interest_default_3, 
			R.drawable.interest_default_4, 
			R.drawable.interest_default_5,
			R.drawable.interest_default_6, };

	private static int idselects[] = {
			R.drawable.interest_selected_1,
			R.drawable.interest_selected_2,
			R.drawable.interest_selected_3, 
			R.drawable.interest_selected_4, 
			R.drawable.interest_selected_5,
			R.drawable.interest_selected_6,};

	public InterestTagsAdapter(Context cxt) {
		this.mContext = cxt;
	}

	public void setItems(List<InterestEntity> entities) {
		this.items = entities;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh row is inflated and given a holder; a recycled convertView already carries
		// its TagHolder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_intersts, null);
			TagHolder holder = new TagHolder();
			convertView.setTag(holder);
			holder.selectBtn = (SelectBtn) convertView
					.findViewById(R.id.register_interest_btn);
		}

		TagHolder holder = (TagHolder) convertView.getTag();
		// The index cycles over the first five table entries. For example, position 7 gives 7 % 5
		// = 2, which uses the third color and the third drawable pair.
		int defaultIndex = position % 5;
		int tintcolor = colors[defaultIndex];
		int normalbg = idnormals[defaultIndex];
		int selectbg = idselects[defaultIndex];
		// Stores the bound entity on the button, so whatever handles the button can reach the tag
		// it shows.
		holder.selectBtn.setTag(items.get(position));
		holder.selectBtn.setSelectBg(mContext.getResources().getDrawable(selectbg));
		holder.selectBtn.setNormalbg(mContext.getResources().getDrawable(normalbg));
		// Every field is set again on each bind because a recycled button may still show another
		// tag's selection and text.
		holder.selectBtn.setSelect(items.get(position).isSelect());
		holder.selectBtn.setText(items.get(position).getTaste());
		holder.selectBtn.setColorText(tintcolor);
		holder.selectBtn.resetBackground();
		return convertView;
	}

	public class TagHolder {
		SelectBtn selectBtn;
	}

}
