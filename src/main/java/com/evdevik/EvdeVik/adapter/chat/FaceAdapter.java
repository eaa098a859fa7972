/*
 * Fills one page of the face grid with App.NUM face images from the app's face map, plus a delete
 * key in the last cell. The face array is taken once in the constructor, so its order is the map's
 * value order at that moment.
 */
package com.evdevik.EvdeVik.adapter.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdevik.EvdeVik.App;

/**
 * 表情面板的一页：App.NUM 个表情，最后一格是删除键。
 * 第 page 页从表情表的第 page * App.NUM 个开始，与聊天页点击时的下标算法一致。
 */
public class FaceAdapter extends BaseAdapter {

	private Context context;
	private int page;
	private Object[] faces;

	public FaceAdapter(Context context, int page) {
		this.context = context;
		this.page = page;
		this.faces = App.getInstance().getFaceMap().values().toArray();
	}

	@Override
	public int getCount() {
		// The one extra cell is the delete key.
		return App.NUM + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			int size = (int) (32 * context.getResources().getDisplayMetrics().density);
			iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		// Page p, cell i shows face p * NUM + i; for example, page 2, cell 5 uses face 2 * NUM +
		// 5.
		int index = page * App.NUM + position;
		if (position == App.NUM) {
			iv.setImageResource(android.R.drawable.ic_input_delete);
		} else if (index < faces.length) {
			// Each map value must be a drawable resource id stored as an Integer.
			iv.setImageResource((Integer) faces[index]);
		} else {
			// Cells past the last face on the final page are cleared, which also drops any picture
			// a recycled view still held.
			iv.setImageDrawable(null);
		}
		return iv;
	}
}
