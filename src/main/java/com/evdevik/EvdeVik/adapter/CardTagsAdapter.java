/*
 * Shows interest tags as rows with a name and a check icon and lets the user pick at most one by
 * tapping. Selection lives in each InterestEntity's select flag, so the list given to setItems is
 * both the data and the selection state. Tapping an unselected tag clears every flag through init,
 * sets this one and redraws the list; tapping the selected tag just clears it.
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

public class CardTagsAdapter extends BaseAdapter {
	private Context mContext;
	private List<InterestEntity> items = new ArrayList<InterestEntity>();

	public CardTagsAdapter(Context context) {
		super();
		this.mContext = context;
		// At construction items is still the empty list, so nothing is cleared here; init matters
		// again once setItems has supplied entities.
		this.init();
	}

	/**
	 * Clears the select flag on every entity currently held; the click handler relies on this to
	 * keep the selection single.
	 */
	public void init() {
		for (InterestEntity entity : items) {
			entity.setSelect(false);
		}
	}

	/**
	 * Keeps the caller's list by reference without redrawing; the caller must call
	 * notifyDataSetChanged for it to show.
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
			convertView = View.inflate(mContext, R.layout.item_biaoqian_stype, null);
			vholder.rlBackground = (RelativeLayout) convertView.findViewById(R.id.rl_background);
			vholder.ivChoosed = (ImageView) convertView.findViewById(R.id.iv_choosed);
			vholder.tvTaste = (TextView) convertView.findViewById(R.id.tv_tag);
			convertView.setTag(vholder);
		} else {
			vholder = (ViewHolder) convertView.getTag();
		}
		vholder.rlBackground.setBackgroundColor(Color.parseColor(
				"#ffffff"));
		vholder.tvTaste.setText(items.get(position).getName());
		if (items.get(position).isSelect()) {
			vholder.ivChoosed.setVisibility(View.VISIBLE);
		} else {
			vholder.ivChoosed.setVisibility(View.INVISIBLE);
		}
		

		// A fresh listener is attached on each bind so the captured position and holder match the
		// row as it is now, even after recycling.
		vholder.rlBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(items.get(position).isSelect()) {
					vholder.ivChoosed.setVisibility(View.INVISIBLE);
					// Only this row's icon changes here, so no full redraw is needed.
					items.get(position).setSelect(false);
				} else {
					init();
					vholder.ivChoosed.setVisibility(View.VISIBLE);
					items.get(position).setSelect(true);
					// The redraw hides the icon on whichever tag init just unselected.
					CardTagsAdapter.this.notifyDataSetChanged();
				}
			}
		});

		return convertView;
	}

	public class ViewHolder {
		RelativeLayout rlBackground;
		ImageView ivChoosed;
		TextView tvTaste;
	}
}
