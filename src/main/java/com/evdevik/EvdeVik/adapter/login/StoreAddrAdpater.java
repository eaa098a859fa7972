/*
 * Lists shop address search results, each row showing the entered key and the matched key from a
 * StoreTitleEntity. The adapter owns its own list: setItems replaces its contents and addItems
 * appends to it, so entries passed in are copied into the internal list. getView inflates a row
 * once, keeps its TextViews in a TagHolder stored as the view's tag, and refills the texts on each
 * bind.
 */
package com.evdevik.EvdeVik.adapter.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.entity.store.StoreTitleEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺地址搜索结果
 */
public class StoreAddrAdpater extends BaseAdapter {
	private Context mContext;
	private List<StoreTitleEntity> items = new ArrayList<StoreTitleEntity>();


	public StoreAddrAdpater(Context cxt) {
		this.mContext = cxt;
	}
	/**
	 * Returns the internal list itself, so changes made through it change what the adapter shows.
	 */
	public List<StoreTitleEntity> getItems(){
		return items;
	}
	
	public void setItems(List<StoreTitleEntity> entities) {
		// Clearing and then adding keeps the same list object that getItems handed out earlier.
		this.items.clear();
		this.items.addAll(entities);
	}
	/**
	 * Appends after the existing rows; nothing is removed or checked, so duplicates stay.
	 */
	public void addItems(List<StoreTitleEntity> entities) {
		this.items.addAll(entities);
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_store_addr, null);
			TagHolder holder = new TagHolder();
			convertView.setTag(holder);
			holder.enterText = (TextView) convertView
					.findViewById(R.id.item_store_enter);
			holder.resultText = (TextView) convertView
					.findViewById(R.id.item_store_result);
			holder.countText =(TextView) convertView
					.findViewById(R.id.item_store_count);
		}
		// Recycled rows reach their holder through the tag set when the row was first inflated.
		TagHolder holder = (TagHolder) convertView.getTag();
		StoreTitleEntity entity = items.get(position);
		holder.resultText.setText(entity.getFindkey());
		holder.enterText.setText(entity.getEnterKey());
		return convertView;
	}


	public class TagHolder {
		TextView resultText;
		TextView enterText;
		TextView countText;
	}

}
