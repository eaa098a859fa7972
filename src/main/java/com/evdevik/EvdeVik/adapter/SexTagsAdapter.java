/*
 * Shows a list of InterestEntity tags and lets the user pick at most one of them; each row has a
 * name and a check mark. Rows are recycled through a ViewHolder kept in the view's tag. Clicking
 * an unselected row clears every flag through init(), marks that row and calls
 * notifyDataSetChanged so the other rows redraw without a check. Clicking the selected row only
 * unmarks it.
 */
package com.evdevik.EvdeVik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.entity.login.InterestEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SexTagsAdapter
 * @Description: 标签选择adapter
 * 
 */
public class SexTagsAdapter extends BaseAdapter {
	/**
	 * The selection flags live on these entities, so once setItems hands in a list, clicks change
	 * the caller's objects.
	 */
	private List<InterestEntity> items = new ArrayList<InterestEntity>();
	private Context mContext;

	public SexTagsAdapter(Context c) {
		mContext = c;
		init();
	}

	/**
	 * Clears the select flag on every item. At construction the list is still empty, so the
	 * constructor's call does nothing.
	 */
	public void init() {
		for (int s = 0; s < items.size(); s++) {
			items.get(s).setSelect(false);
		}
	}

	/**
	 * Keeps the list by reference and neither resets flags nor calls notifyDataSetChanged.
	 */
	public void setItems(List<InterestEntity> items) {
		this.items = items;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vholder;
		if (convertView == null) {
			vholder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_biaoqian_stype, null);
			vholder.rlBackground = (RelativeLayout) convertView
					.findViewById(R.id.rl_background);
			vholder.ivChoosed = (ImageView) convertView
					.findViewById(R.id.iv_choosed);
			vholder.tvTaste = (TextView) convertView.findViewById(R.id.tv_tag);
			convertView.setTag(vholder);
		} else {
			vholder = (ViewHolder) convertView.getTag();
		}

		vholder.rlBackground.setBackgroundColor(Color.parseColor("#ffffff"));

		vholder.tvTaste.setText(items.get(position).getName());
		if (items.get(position).isSelect()) {
			vholder.ivChoosed.setVisibility(View.VISIBLE);
		} else {
			vholder.ivChoosed.setVisibility(View.INVISIBLE);
		}

		vholder.rlBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deselecting changes only this row, so no refresh is needed. Selecting must clear
				// the others first and then redraw them all.
				if (items.get(position).isSelect()) {
					vholder.ivChoosed.setVisibility(View.INVISIBLE);
					items.get(position).setSelect(false);
				} else {
					 init();
					vholder.ivChoosed.setVisibility(View.VISIBLE);
					items.get(position).setSelect(true);
					notifyDataSetChanged();
				}

			}
		});
		return convertView;
	}

	public class ViewHolder {
		RelativeLayout rlBackground;
		TextView tvTaste;
		ImageView ivChoosed;
	}
}
