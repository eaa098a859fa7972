/*
 * Builds one centred, single-line TextView per tag string for a grid, with a background chosen by
 * type. The views are made in code and reused by the grid.
 */
package com.evdevik.EvdeVik.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;

/**
 * 标签网格：每格一个不可点的标签文字。type 为 0 用普通标签底色，其它用手艺人标签底色。
 * tags 为 null 时没有格子。
 */
public class TagGridAdapter extends BaseAdapter {

	private Context context;
	private String[] tags;
	private int type;

	public TagGridAdapter(Context context, String[] tags, int type) {
		this.context = context;
		this.tags = tags;
		this.type = type;
	}

	@Override
	public int getCount() {
		return tags == null ? 0 : tags.length;
	}

	@Override
	public Object getItem(int position) {
		return tags[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			// The cell is disabled so it does not react like a button; its text and colour are
			// still set below.
			tv.setEnabled(false);
			tv.setSingleLine(true);
			// The value 12 is in sp, the unit setTextSize(float) uses; the padding on the next
			// line is in raw pixels.
			tv.setTextSize(12);
			tv.setPadding(10, 5, 10, 5);
			// Background and style are set only when a view is first made. Reuse keeps them
			// correct because type is fixed for the adapter's life.
			tv.setBackgroundResource(type == 0 ? R.drawable.border_normal_tag : R.drawable.border_artist_tag);
			tv.setTextColor(context.getResources().getColor(R.color.text_qi_ba));
		}
		tv.setText(tags[position]);
		return tv;
	}
}
