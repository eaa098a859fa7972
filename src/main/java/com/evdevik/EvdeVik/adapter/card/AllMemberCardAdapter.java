/*
 * Shows member discount cards in the item_membercard_list layout, one CardBean per recycled row.
 * getView reuses a ViewHolder kept in the view tag. showData fills in a shortened shop name with
 * the card suffix, the discount, the balance and the card photo.
 */
package com.evdevik.EvdeVik.adapter.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.BaseAdapter;
import com.evdevik.EvdeVik.entity.card.CardBean;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.widget.CornerImageView;

import java.util.List;

public class AllMemberCardAdapter extends BaseAdapter {

	private BaseActivity context;

	private List<CardBean> dataList;
	/**
	 * Scratch value rewritten on every showData call; it carries nothing from one row to the next.
	 */
	private String name;

	public AllMemberCardAdapter(BaseActivity context, List<CardBean> dataList) {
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

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_membercard_list, null);
			holder = new ViewHolder();
			holder.ivHead = (CornerImageView) convertView
					.findViewById(R.id.iv_head);
			holder.tv_shop_name = (TextView) convertView
					.findViewById(R.id.tv_shop_name);
			holder.tv_zhekou = (TextView) convertView
					.findViewById(R.id.tv_zhekou);
			holder.tv_balance = (TextView) convertView
					.findViewById(R.id.tv_balance);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CardBean bean = dataList.get(position);

		showData(bean, holder);

		return convertView;
	}

	private void showData(CardBean bean, ViewHolder holder) {
		// 判断门店名称的长度
		if (bean.getShopname().contains("(")) {
			// Takes the text before the first "(" and keeps at most six characters. Example:
			// "ABCDEFGH(North)" gives "ABCDEF" and "Cafe(North)" gives "Cafe". A name without "("
			// is cut to six characters the same way.
			name = bean.getShopname().substring(0,
					bean.getShopname().indexOf("("));
			if (name.toCharArray().length >= 6) {
				name = name.substring(0, 6);
			} else {
				name = bean.getShopname().substring(0,
						bean.getShopname().indexOf("("));
			}
		} else {
			if (bean.getShopname().toCharArray().length >= 6) {
				name = bean.getShopname().substring(0, 6);
			} else {
				name = bean.getShopname();
			}
		}
		holder.tv_shop_name.setText(name + "折扣卡");
		// 折扣
		String disc = bean.getDiscount();
		// An empty discount string is shown as "0".
		holder.tv_zhekou.setText(disc.equals("") ? "0" : disc);
		// 余额
		if (bean.getMoney().length() > 0) {
			// Only the digits before the first dot are shown, without rounding, so "120.75"
			// becomes "￥120". An empty amount clears the text so a recycled row shows no old
			// balance.
			int dotIndex = bean.getMoney().indexOf(".");
			String no = dotIndex >= 0 ? bean.getMoney().substring(0, dotIndex) : bean.getMoney();
			holder.tv_balance.setText("￥" + no);
		} else {
			holder.tv_balance.setText("");
		}
		holder.ivHead.setType(1);
		// 滚动时只显示默认图，停止滚动后再加载图片
		if (!isScrollState()) {
			// While the base adapter reports scrolling, only the default image is set; loads start
			// once scrolling stops.
			HttpClient.getInstance(context).loadImage(holder.ivHead,
					bean.getSimcardphotourl(), R.drawable.home_defult,
					R.drawable.home_defult);
		} else {
			holder.ivHead.setImageResource(R.drawable.home_defult);
		}

	}

	// ViewHolder
	static class ViewHolder {

		// 头像
		CornerImageView ivHead;
		// 门店简称
		TextView tv_shop_name;
		// 折扣
		TextView tv_zhekou;
		// 余额
		TextView tv_balance;
	}
}
