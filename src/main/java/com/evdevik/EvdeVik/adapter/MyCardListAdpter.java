/*
 * Binds discount cards to recycled rows from mycard_item, showing the shop's card title with an
 * optional search term highlighted, two money amounts, the discount and a thumbnail. Holders are
 * created once per inflated row and reused through the view's tag.
 */
package com.evdevik.EvdeVik.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.widget.CornerImageView;
import com.evdevik.EvdeVik.bean.CardBean;
import com.evdevik.EvdeVik.http.MImageLoader;

import java.util.List;

public class MyCardListAdpter extends android.widget.BaseAdapter {

	ViewHolder viewHolder = null;

	private Context mContext;

	private List<CardBean> data;
	/**
	 * Search term from the constructor's third argument; empty or null leaves the title plain.
	 */
	String name = "";

	public MyCardListAdpter(Context context, List<CardBean> list,
			String keywork) {
		this.mContext = context;
		this.data = list;
		this.name = keywork;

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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mycard_item, null);
			viewHolder.userimage = (CornerImageView) convertView
					.findViewById(R.id.userimage);

			viewHolder.name = (TextView) convertView.findViewById(R.id.name);

			viewHolder.all = (TextView) convertView.findViewById(R.id.all);
			viewHolder.low = (TextView) convertView.findViewById(R.id.low);

			viewHolder.card = (TextView) convertView.findViewById(R.id.card);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The plain title is set first so the highlight below can read it back; without a term it
		// stays as is, which also replaces any highlighted text a recycled row held.
		viewHolder.name.setText(cb.getShopname() + " 折扣卡");
		if (!TextUtils.isEmpty(name)) {

			// Wraps each match in a coloured font tag and parses it: shop Cafe with term Ca
			// becomes <font color='#fa63d5'>Ca</font>fe 折扣卡 before parsing.
			viewHolder.name.setText(Html.fromHtml(viewHolder.name.getText()
					.toString().replace(name,
							"<font color='#fa63d5'>" + name + "</font>")));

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
