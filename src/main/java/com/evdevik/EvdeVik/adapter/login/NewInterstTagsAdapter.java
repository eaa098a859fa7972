/*
 * Shows style-preference tags as colored tiles with a check mark, and lets the user toggle each
 * tag. getView recycles rows through a ViewHolder, colors the tile by position and shows the check
 * mark from the entity's selected flag. It also installs a click listener that flips both the flag
 * on the InterestEntity and the mark's visibility. The selection state lives on the entities in
 * the list given to setItems, so the caller reads the choices back from that same list.
 */
package com.evdevik.EvdeVik.adapter.login;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.BaseAdapter;
import com.evdevik.EvdeVik.entity.login.InterestEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册画风偏好 标签的adapter
 */
public class NewInterstTagsAdapter extends BaseAdapter {
	private Context mContext;
	private List<InterestEntity> items = new ArrayList<InterestEntity>();
	/**
	 * getView indexes this with position % 5, so position 6 uses the second color.
	 */
	private static int colors[] = {
			-329484, -68127, -394764, -1771777, -462849, -1376282,
			};


	public NewInterstTagsAdapter(Context cxt) {
		this.mContext = cxt;
		for (InterestEntity entity:items){
			entity.setSelect(false);
		}
	}

	/**
	 * Keeps the caller's list, not a copy, so toggles made in getView land on the caller's own
	 * entities.
	 */
	public void setItems(List<InterestEntity> entities) {
		this.items = entities;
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
	public View getView( final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder ;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,R.layout.item_register3_stype, null);
			holder.rlBackground = (RelativeLayout) convertView.findViewById(R.id.rl_background);
			holder.ivChoosed = (ImageView) convertView.findViewById(R.id.iv_choosed);
			holder.tvTaste = (TextView) convertView.findViewById(R.id.tv_tag);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		int defaultIndex = position % 5;
		int tintcolor = colors[defaultIndex];
		holder.rlBackground.setBackgroundColor(tintcolor);
		holder.tvTaste.setText(items.get(position).getTaste());
		// INVISIBLE rather than GONE keeps the tile's layout the same whether or not the mark
		// shows.
		if(items.get(position).isSelect()){
			holder.ivChoosed.setVisibility(View.VISIBLE);
		}else{
			holder.ivChoosed.setVisibility(View.INVISIBLE);
		}
		// A new listener replaces the old one on each bind, so a recycled tile always toggles the
		// entity at its current position.
		holder.rlBackground.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	if(items.get(position).isSelect()){
					holder.ivChoosed.setVisibility(View.INVISIBLE);
					items.get(position).setSelect(false);
				}else{
					holder.ivChoosed.setVisibility(View.VISIBLE);
					items.get(position).setSelect(true);
				}
            }
        });
		return convertView;
	}


	public class ViewHolder{
		RelativeLayout rlBackground;
		ImageView ivChoosed;
		TextView tvTaste;
	}

}
