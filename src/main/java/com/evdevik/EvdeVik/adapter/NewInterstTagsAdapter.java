/*
 * Shows interest tags with a check icon and toggles selection on tap, with the rule chosen by the
 * type passed in. Type 0 allows any number of tags, type 1 allows at most three, and any other
 * type ignores taps. Selection is held in each entity's select flag, and only the tapped row's
 * icon is updated, without redrawing the list.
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

public class NewInterstTagsAdapter extends BaseAdapter {
	private Context mContext;
	private List<InterestEntity> items = new ArrayList<InterestEntity>();
	/**
	 * Selection mode: 0 for unlimited, 1 for at most three; fixed at construction.
	 */
	int type = 0;

	public NewInterstTagsAdapter(Context context, int type) {
		super();
		this.mContext = context;
		this.type = type;
	}

	/**
	 * Clears the select flag on every entity currently held, resetting the selection for the next
	 * redraw.
	 */
	public void init() {
		for (InterestEntity entity : items) {
			entity.setSelect(false);
		}
	}

	/**
	 * Keeps the caller's list by reference and doesn't redraw; flags set by taps are visible to
	 * the caller through the same entities.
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
			convertView = View
					.inflate(mContext, R.layout.item_biaoqian_stype, null);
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

		// The listener is replaced on every bind so position and vholder refer to the row's
		// current item after recycling.
		vholder.rlBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 0) {
					if (items.get(position).isSelect()) {
						vholder.ivChoosed.setVisibility(View.INVISIBLE);
						items.get(position).setSelect(false);
					} else {
						vholder.ivChoosed.setVisibility(View.VISIBLE);
						items.get(position).setSelect(true);
					}
				} else if (type == 1) {
					if (items.get(position).isSelect()) {
						vholder.ivChoosed.setVisibility(View.INVISIBLE);
						items.get(position).setSelect(false);
					} else {

						// Counts currently selected entities by scanning the whole list; with
						// three already selected the tap is ignored, so a fourth pick does nothing
						// until one is cleared.
						List<InterestEntity> entitys = new ArrayList<InterestEntity>();
						for (int i = 0; i < items.size(); i++) {
							if (items.get(i).isSelect()) {
								entitys.add(items.get(i));
							}
						}

						// 最多选中3个
						if (entitys.size() < 3) {
							vholder.ivChoosed.setVisibility(View.VISIBLE);
							items.get(position).setSelect(true);
						}
					}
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
