/*
 * Lays out photos waiting to be sent in a grid, with one extra add cell after them until nine
 * photos fill it. Each photo cell loads its local file and has a delete control; deleting removes
 * the entry from the caller's list and, if it has a photo id, records it in removeItems for the
 * caller to read later. selectedPosition and shape are only stored and returned here.
 */
package com.evdevik.EvdeVik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.entity.dynamic.PhotoUrlBean;
import com.evdevik.EvdeVik.http.MImageLoader;

import java.util.ArrayList;
import java.util.List;

//网格显示待发送照片的Adapter，最多9张
@SuppressLint("HandlerLeak")
public class GridSendPhotoAdapter extends android.widget.BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference, so deletes here change the caller's list too.
	 */
	private List<? extends PhotoUrlBean> items; // 照片数据源
	private int selectedPosition = -1;// 选中的位置

	// 已删除的、带有照片id的照片
	private List<PhotoUrlBean> removeItems = new ArrayList<PhotoUrlBean>();
	private boolean shape;

	/**
	 * Entries removed by the delete control that had a non-empty photo id; the list grows across
	 * deletions and nothing here clears it.
	 */
	public List<PhotoUrlBean> getRemoveItems() {
		return removeItems;
	}

	public boolean isShape() {
		return shape;
	}

	public void setShape(boolean shape) {
		this.shape = shape;
	}

	// 构造函数
	public GridSendPhotoAdapter(Context context, List<? extends PhotoUrlBean> images) {
		this.context = context;
		this.items = images;
		inflater = LayoutInflater.from(context);
	}

	// 照片数加一个添加格，最多9格
	public int getCount() {
		// Three photos give four cells, the last being the add cell; at nine the add cell is
		// dropped, so nine photos give nine cells.
		return items.size() == 9 ? 9 : items.size() + 1;
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	// 设置选中的位置
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	// 获取选中的位置
	public int getSelectedPosition() {
		return selectedPosition;
	}

	// 获得View
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call instead of reusing convertView, so the add cell and
		// photo cells never share visibility state.
		convertView = inflater.inflate(R.layout.item_photo_grid, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.image = (ImageView) convertView
				.findViewById(R.id.item_grida_image);
		holder.deleteView = convertView.findViewById(R.id.item_delete);
		convertView.setTag(holder);

		// 最后一格设置为添加图片并隐藏删除
		if (position == items.size()) {
			holder.image.setImageResource(R.drawable.editcard_addimage);
			holder.deleteView.setVisibility(View.GONE);
			// 位置为9时不显示添加图片
			if (position == 9) {
				holder.image.setVisibility(View.GONE);
			}
		} else {
			holder.deleteView.setVisibility(View.VISIBLE);
			if (items.get(position) != null) {
				// Photo urls are local paths, so the file scheme is prefixed before handing them
				// to the image loader.
				MImageLoader.displayImage(
						"file://" + items.get(position).getPhotourl(),
						holder.image);

			}

		}

		// 点击删除该项，带有照片id的记入removeItems
		holder.deleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!"".equals(items.get(position).getPhotoid())) {
					removeItems.add(items.get(position));
				}
				// Removes by index from the shared list; notifyDataSetChanged then rebuilds the
				// grid, so later photos shift left and the add cell comes back if the grid was
				// full.
				items.remove(position);
				notifyDataSetChanged();

			}
		});
		return convertView;
	}

	public class ViewHolder {
		public ImageView image;
		public View deleteView;
	}

}
