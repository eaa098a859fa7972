/*
 * RecyclerView adapter for card rows, built on BaseRecyclerViewAdapter, which gets first say in
 * both creating and binding holders. getItemCount reports one more item than the list holds. That
 * extra last position is left to the base class, because onBindViewHolder calls showData only for
 * positions inside the list. Each in-list row shows the owner's name, age and sex styling, avatar,
 * discount, whole-number balance and shop name.
 */
package com.evdevik.EvdeVik.adapter.card;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.adapter.BaseViewHolder;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.BaseRecyclerViewAdapter;
import com.evdevik.EvdeVik.entity.card.CardBean;
import com.evdevik.EvdeVik.entity.dynamic.DynamicBean;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.ui.BaseActivity;

import java.util.List;

/**
 * 名片列表适配器
 * 
 */
public class CardRecyclerAdapter extends BaseRecyclerViewAdapter<CardBean> {

	private BaseActivity context;

	private List<CardBean> dataList;

	public CardRecyclerAdapter(BaseActivity context, List<CardBean> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
		super.onBindViewHolder(viewholder, position);
		if (position < dataList.size()) {
			showData(dataList.get(position), (CardHolder) viewholder);
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		// A holder created by the base class for this view type is used whenever there is one.
		// Only when the base returns null is an item_card row inflated and its views looked up.
		// The base method is called a second time to obtain the holder it returned.
		if (super.onCreateViewHolder(parent, viewType) != null) {
			holder = super.onCreateViewHolder(parent,
					viewType);
		} else {
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_card, null);
			CardHolder cardHolder = new CardHolder(view);
			holder = cardHolder;
			cardHolder.ivHead = (ImageView) view
					.findViewById(R.id.iv_head);
			cardHolder.tvAge = (TextView) view.findViewById(R.id.tv_age);
			cardHolder.tvDiscount = (TextView) view
					.findViewById(R.id.tv_discount);
			cardHolder.tvMoney = (TextView) view.findViewById(R.id.tv_money);
			cardHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
			cardHolder.tvShopName = (TextView) view
					.findViewById(R.id.tv_shop_name);
		}
		return holder;
	}

	private void showData(CardBean bean, CardHolder holder) {
		holder.tvName.setText(bean.getNickname());
		// The age is prefixed with a space. Sex 0 picks the female colour and icon; any other
		// value picks the male ones.
		holder.tvAge.setText(" " + bean.getAge());
		holder.tvAge.setTextColor(bean.getSex() == 0 ? context.getResources()
				.getColor(R.color.sex_color_famle) : context.getResources()
				.getColor(R.color.sex_color_man));
		holder.tvAge.setCompoundDrawablesWithIntrinsicBounds(
				bean.getSex() == 0 ? R.drawable.gender_female
						: R.drawable.gender_male, 0, 0, 0);
		if (bean.getSex() == 1) {

		}
		HttpClient.getInstance(context).loadImage(
				holder.ivHead, bean.getSimphotourl(), R.drawable.user_defult, R.drawable.user_defult);
		// An empty discount shows "0". A money string is parsed as a double and cast to int,
		// dropping the fraction, so "99.90" shows "￥99" and an empty string shows "￥0".
		String discount = bean.getDiscount().equals("")?"0":bean.getDiscount();
		holder.tvDiscount.setText(discount);
		holder.tvMoney.setText("￥"+(bean.getMoney().equals("")?0:(int) Double.parseDouble(bean.getMoney())));
		holder.tvShopName.setText(bean.getShopname());
	}

	@Override
	public int getItemCount() {
		// The extra count covers a trailing slot handled by the base adapter.
		return dataList.size() + 1;
	}

	/**
	 * Holds the row views found in onCreateViewHolder.
	 */
	class CardHolder extends BaseViewHolder<DynamicBean> {
		ImageView ivHead;
		TextView tvName;
		TextView tvAge;
		TextView tvMoney;
		TextView tvDiscount;
		/** 门店 */
		TextView tvShopName;

		public CardHolder(View v) {
			super(v);
		}
	}

}
