/*
 * Adapter for the shops in a map card cluster. Each ShopJuHeBean is drawn from card_pop_head with
 * its image, name, address and card count, and rows are recycled through a ViewHolder kept in the
 * view's tag.
 */
package com.evdevik.EvdeVik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.bean.ShopJuHeBean;
import com.evdevik.EvdeVik.http.MImageLoader;

import java.util.List;

/**
 * 地图上卡片聚合点的门店列表：门店图、名称、地址和卡片数。
 */
public class Card_JuHe_Adpter extends android.widget.BaseAdapter {

	private Context mContext;

	/**
	 * The caller's list is kept by reference, so changes to it appear after notifyDataSetChanged.
	 */
	private List<ShopJuHeBean> data;

	public Card_JuHe_Adpter(Context context, List<ShopJuHeBean> list) {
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
		// The position doubles as the row id, so ids change when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is offered; otherwise the holder in the tag
		// supplies the child views without another findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.card_pop_head, null);
			viewHolder.shopurl = (ImageView) convertView.findViewById(R.id.shopurl);
			viewHolder.shopname = (TextView) convertView.findViewById(R.id.shopname);
			viewHolder.shopaddress = (TextView) convertView.findViewById(R.id.shopaddress);
			viewHolder.shoptag = (TextView) convertView.findViewById(R.id.shoptag);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ShopJuHeBean sb = data.get(position);
		viewHolder.shopname.setText(sb.getShopname());
		viewHolder.shopaddress.setText(sb.getShopaddress());
		// A missing card count shows as 0, so the tag reads 0张卡 rather than null张卡.
		viewHolder.shoptag.setText((sb.getCardcount() == null ? "0" : sb.getCardcount()) + "张卡");
		MImageLoader.displayImage(sb.getShopurl(), viewHolder.shopurl);
		return convertView;
	}

	public class ViewHolder {
		public ImageView shopurl;
		public TextView shopname;
		public TextView shopaddress;
		public TextView shoptag;
	}

}
