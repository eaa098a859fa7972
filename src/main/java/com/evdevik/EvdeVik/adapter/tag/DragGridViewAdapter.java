/*
 * Shows the chosen interest tags using the item_tag layout, each with its taste text and a cancel
 * icon. Rows are reused through a holder stored in the view tag. The first entry never shows its
 * cancel icon.
 */
package com.evdevik.EvdeVik.adapter.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.entity.login.InterestEntity;

import java.util.List;

/**
 * 已选兴趣标签网格。第 0 项是固定的"全部"，不显示删除角标；其余标签显示删除角标。
 */
public class DragGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<InterestEntity> tags;

	public DragGridViewAdapter(Context context, List<InterestEntity> tags) {
		this.context = context;
		this.tags = tags;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return tags == null ? 0 : tags.size();
	}

	@Override
	public Object getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tag, null);
			holder = new ViewHolder();
			holder.tvTag = (TextView) convertView.findViewById(R.id.tv_item_tag);
			holder.ivCancel = (ImageView) convertView.findViewById(R.id.tv_item_tag_cancel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTag.setText(tags.get(position).getTaste());
		// The background is reset on every bind, not only when the row is first made.
		holder.tvTag.setBackgroundResource(R.drawable.find_4);
		// Both states are set each time, so a row reused from position 0 does not stay hidden at
		// other positions, and a reused row does not show the icon at position 0.
		holder.ivCancel.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	class ViewHolder {
		TextView tvTag;
		ImageView ivCancel;
	}
}
