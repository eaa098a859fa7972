/*
 * Binds UserData items to one row layout for a user list and caches the looked-up views in a
 * ViewHolder stored in each row's tag. getView inflates or reuses the row, and showData then
 * writes the name, avatar, sex icon, age, distance, and either the shop name or the signature. The
 * BaseActivity context supplies both the resources and the signed-in account. That account's user
 * id hides the distance on the user's own entry.
 */
package com.evdevik.EvdeVik.adapter.users;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.BaseAdapter;
import com.evdevik.EvdeVik.entity.user.UserData;
import com.evdevik.EvdeVik.net.ImageLoaderUtil;
import com.evdevik.EvdeVik.ui.BaseActivity;

import java.util.List;

/**
 * <p>
 * Title: UserFlowListAdapter.java
 * </p>
 * <p>
 * Description: 用户列表adapter
 * </p>
 */
@SuppressLint("ResourceAsColor")
public class UserFlowListAdapter extends BaseAdapter {
	private List<UserData> dataList;
	private BaseActivity context;

	public UserFlowListAdapter(BaseActivity context, List<UserData> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_user_flow, null);
			holder = new ViewHolder();
			view.setTag(holder);
			holder.headImage = (ImageView) view.findViewById(R.id.head_iamge);
			holder.userName = (TextView) view.findViewById(R.id.user_name);
			holder.userSex = (ImageView) view.findViewById(R.id.user_sex);
			holder.userDistance = (TextView) view.findViewById(R.id.user_distance);
			holder.ivTag = (ImageView) view.findViewById(R.id.iv_tag);
			holder.userLable = (TextView) view.findViewById(R.id.user_label);
			holder.userContent = (TextView) view.findViewById(R.id.user_content);
			holder.userAge = (TextView) view.findViewById(R.id.user_age);
		} else {
			view = convertView;
			// A recycled row already carries the holder set in its tag when it was first inflated.
			holder = (ViewHolder) view.getTag();
		}

		UserData bean = dataList.get(position);
		showData(bean, holder);
		return view;
	}

	private void showData(UserData bean, ViewHolder holder) {
		/** 用户名称 */
		holder.userName.setText(bean.getNickname());

		ImageLoaderUtil.loadImage(holder.headImage, bean.getHeadurl(), R.drawable.shop_loading, R.drawable.shop_loading);
		holder.userSex.setImageResource(bean.getSex() == 0 ? R.drawable.gender_female : R.drawable.gender_male);

		// The current account's own entry shows no distance or tag icon. The other branch sets
		// both views visible again, so a recycled row never keeps them hidden. getUserid must not
		// return null here.
		if (bean.getUserid().equals(context.getAccount().getUserId())) {
			holder.userDistance.setVisibility(View.GONE);
			holder.ivTag.setVisibility(View.GONE);
		} else {
			holder.userDistance.setVisibility(View.VISIBLE);
			holder.ivTag.setVisibility(View.VISIBLE);
			holder.userDistance.setText(bean.getDistance());
		}

		// The age is shown as plain digits, colored by sex: 0 gets the female color, anything else
		// the male one.
		holder.userAge.setText(new StringBuilder(String.valueOf(bean.getAge())).toString());
		holder.userAge.setTextColor(bean.getSex() == 0 ? context.getResources().getColor(R.color.sex_color_famle) : context.getResources()
				.getColor(R.color.sex_color_man));
		/** 工匠显示店名，其他用户显示签名 */
		if ("2".equals(bean.getSftype())) {
			// Craftsmen (sftype "2") show the shop name in the store color. Everyone else shows
			// their signature in the distance color, and the label is cleared in both cases.
			holder.userLable.setText("");
			holder.userContent.setText(bean.getShopname());
			holder.userContent.setTextColor(context.getResources().getColor(R.color.store_color));
		} else {
			holder.userLable.setText("");
			holder.userContent.setText(bean.getSignatures());
			holder.userContent.setTextColor(context.getResources().getColor(R.color.distance_text_color));
		}
	}

	class ViewHolder {
		ImageView headImage, userSex;
		TextView userName, userDistance, userContent, userLable, userAge;
		ImageView ivTag;
	}
}
