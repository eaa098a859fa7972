/*
 * Binds ShopBean search results to item_store_addr rows and reuses rows through a ViewHolder kept
 * in the view tag. The search key is fixed when the adapter is built. Each bind colours the first
 * match in the shop name and shows the address and distance as plain text.
 */
package com.evdevik.EvdeVik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.bean.ShopBean;

import java.util.List;

/**
 * 门店搜索结果：门店名（搜索关键字标红）、地址、距离。
 */
public class SearchStoreListAdpter extends android.widget.BaseAdapter {

	private Context mContext;
	private List<ShopBean> data;
	private String key;

	public SearchStoreListAdpter(Context context, List<ShopBean> list, String key) {
		this.mContext = context;
		this.data = list;
		this.key = key;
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_store_addr, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.item_store_result);
			viewHolder.address = (TextView) convertView.findViewById(R.id.item_store_enter);
			viewHolder.distance = (TextView) convertView.findViewById(R.id.item_store_count);
			// Storing the holder in the tag lets the else branch skip the findViewById lookups
			// when a row is reused.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ShopBean sb = data.get(position);
		// A null name is shown as empty text, which also lets indexOf below run on a real string.
		String name = sb.getShopname() == null ? "" : sb.getShopname();
		SpannableString ss = new SpannableString(name);
		// A null or empty key means no highlight. indexOf is case-sensitive and finds only the
		// first match, so for the name "Tea Tea" and key "Tea" only characters 0 to 3 are
		// coloured.
		int start = TextUtils.isEmpty(key) ? -1 : name.indexOf(key);
		if (start >= 0) {
			// The end index is start plus the key length, which stays inside the name because
			// indexOf matched the whole key.
			ss.setSpan(new ForegroundColorSpan(Color.RED), start, start + key.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		viewHolder.name.setText(ss);
		viewHolder.address.setText(sb.getShopaddress());
		viewHolder.distance.setText(sb.getDistance());
		return convertView;
	}

	public class ViewHolder {
		public TextView name;
		public TextView address;
		public TextView distance;
	}

}
