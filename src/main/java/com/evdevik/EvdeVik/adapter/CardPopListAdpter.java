/*
 * Binds a list of discount cards to rows inflated from card_pop_item, showing a shortened card
 * title, two money amounts, the discount and a thumbnail. Rows are recycled through a ViewHolder
 * stored as the view's tag, so findViewById runs only when a row is first inflated. The list
 * passed in is kept by reference, so changes to it show after notifyDataSetChanged.
 */
package com.evdevik.EvdeVik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.widget.CornerImageView;
import com.evdevik.EvdeVik.bean.CardBean;
import com.evdevik.EvdeVik.http.MImageLoader;

import java.util.List;

public class CardPopListAdpter extends android.widget.BaseAdapter {

	/**
	 * Shared holder reference, reassigned at the start of each getView before any use.
	 */
	ViewHolder viewHolder = null;

	private Context mContext;

	private List<CardBean> data;

	public CardPopListAdpter(Context context, List<CardBean> list) {
		this.mContext = context;
		this.data = list;

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CardBean cb = data.get(position);

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.card_pop_item,
					null);
			viewHolder.userimage = (CornerImageView) convertView
					.findViewById(R.id.userimage);

			viewHolder.name = (TextView) convertView
					.findViewById(R.id.name);

			viewHolder.all = (TextView) convertView.findViewById(R.id.all);
			viewHolder.low = (TextView) convertView.findViewById(R.id.low);

			viewHolder.card = (TextView) convertView.findViewById(R.id.card);

			convertView.setTag(viewHolder);
		} else {
			// A recycled row already carries its holder, so only the text and image below are
			// rebound.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The title, with its four-character suffix, is cut to eight characters plus an ellipsis:
		// shop name ABCD gives an eight-character title shown whole, while ABCDEFGHIJ gives
		// ABCDEFGH....
		String title = cb.getShopname() + " 折扣卡";
		if (title.length() > 8) {
			viewHolder.name.setText(title.substring(0, 8) + "...");
		} else {
			viewHolder.name.setText(title);

		}

		viewHolder.all.setText(cb.getMoney() + "元");
		viewHolder.low.setText(cb.getMinsale() + "元");

		viewHolder.card.setText(cb.getDiscount() + "折");

		MImageLoader.displayImage(cb.getThumurl(), viewHolder.userimage);

		return convertView;
	}

	public class ViewHolder {
		public TextView all;
		public TextView low;
		public TextView card;

		public CornerImageView userimage;

		public TextView name;

	}

}
