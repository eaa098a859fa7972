/*
 * Binds a list of CardBean records to member-card rows of a list view. getView reuses or inflates
 * a row, caches its child views in a ViewHolder, and passes the bean to showData to fill it.
 * setType picks one of two display modes: the self list shows nickname and shop name and hides
 * comment and distance, while the search list highlights the string from setKey in red inside the
 * shop name, comment and card name. Avatars are fetched through HttpClient only when the inherited
 * isScrollState() returns false; otherwise a placeholder image is shown.
 */
package com.evdevik.EvdeVik.adapter.card;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.BaseAdapter;
import com.evdevik.EvdeVik.entity.card.CardBean;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.widget.CornerImageView;

import java.util.List;

public class MyMemberCardAdapter extends BaseAdapter {

	private BaseActivity context;
	private List<CardBean> dataList;
	private String name;
	/**
	 * These are the values showData compares type with; type starts at 0, which matches neither,
	 * so only the fields set after the mode branches are filled.
	 */
	public int SERACH_LIST = 1;
	public int SELF_LIST = 2;
	private int type;
	private String key = "";

	public MyMemberCardAdapter(BaseActivity context, List<CardBean> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setKey(String key) {
		this.key = key;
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
		// A new row gets its views looked up once and stored in its tag, so a recycled row skips
		// findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_membercard_list, null);
			holder = new ViewHolder();
			holder.ivHeader = (CornerImageView) convertView
					.findViewById(R.id.iv_header);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ivSex = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.tvAge = (TextView) convertView.findViewById(R.id.tv_age);
			holder.tvCardName = (TextView) convertView
					.findViewById(R.id.tv_card_name);
			holder.tvStoreName = (TextView) convertView
					.findViewById(R.id.tv_store_name);
			holder.tvYueMoney = (TextView) convertView
					.findViewById(R.id.tv_yue_money);
			holder.tvZhekouCount = (TextView) convertView
					.findViewById(R.id.tv_zhekou_count);
			holder.tvComment = (TextView) convertView
					.findViewById(R.id.tv_comment);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CardBean bean = dataList.get(position);
		showData(bean, holder);
		return convertView;
	}

	private void showData(CardBean bean, ViewHolder holder) {
		String shopName = "";
		if (type == SELF_LIST) {
			holder.tvComment.setVisibility(View.GONE);
			holder.tvDistance.setVisibility(View.GONE);
			holder.tvName.setText(bean.getNickname());
			holder.tvStoreName.setText(bean.getShopname());
		} else if (type == SERACH_LIST) {
			holder.tvName.setText(bean.getNickname());
			holder.tvDistance.setText(bean.getDistance());
			holder.tvComment.setText(bean.getContent());
			// indexOf finds only the first match, so only that one is coloured. With shop name
			// "ABCAB" and key "AB", s1 is "", s3 is "CAB", and the result is the font-wrapped "AB"
			// followed by "CAB".
			if (bean.getShopname().contains(key)) {
				String s1 = bean.getShopname().substring(0,
						bean.getShopname().indexOf(key));
				String s3 = bean.getShopname().substring(
						bean.getShopname().indexOf(key) + key.length());
				String s2 = "<font font-size=" + "26px" + " color=" + "#f04b36"
						+ ">" + key + "</font>";
				String html = s1 + s2 + s3;
				holder.tvStoreName.setText(Html.fromHtml(html));
			} else {
				holder.tvStoreName.setText(bean.getShopname());
			}
			// The comment was already set as plain text above; it is replaced with the highlighted
			// version only when it contains the key.
			if (bean.getContent().contains(key)) {
				String s1 = bean.getContent().substring(0,
						bean.getContent().indexOf(key));
				String s3 = bean.getContent().substring(
						bean.getContent().indexOf(key) + key.length());
				String s2 = "<font font-size=" + "26px" + " color=" + "#f04b36"
						+ ">" + key + "</font>";
				String html = s1 + s2 + s3;
				holder.tvComment.setText(Html.fromHtml(html));
			}
		}

		// The card name is the shop name cut before the first "(" plus a fixed suffix. For
		// example, "Rose(East)" becomes "Rose" followed by the suffix. This runs in every mode.
		if (bean.getShopname().contains("(")) {
			shopName = bean.getShopname().substring(0,
					bean.getShopname().indexOf("("));
		} else {
			shopName = bean.getShopname();
		}
		if (shopName.contains(key)) {
			String s1 = shopName.substring(0, shopName.indexOf(key));
			String s3 = shopName
					.substring(shopName.indexOf(key) + key.length());
			String s2 = "<font font-size=" + "26px" + " color=" + "#f04b36"
					+ ">" + key + "</font>";
			String html = s1 + s2 + s3 + "折扣卡";
			holder.tvCardName.setText(Html.fromHtml(html));
		} else {
			holder.tvCardName.setText(shopName + "折扣卡");
		}
		// Only sex value 1 selects the male icon and text colour; any other value gets the female
		// ones.
		boolean isMan = bean.getSex() == 1;
		holder.ivSex.setBackgroundResource(isMan ? R.drawable.gender_male
				: R.drawable.gender_female);
		holder.tvAge.setText(bean.getAge());
		holder.tvAge.setTextColor(isMan ? context.getResources().getColor(
				R.color.text_male_color) : context.getResources().getColor(
				R.color.text_female_color));
		// Money is cut at the first ".", so "12.50" becomes "12" before the unit is appended. If
		// money is empty, the text is not set.
		if (bean.getMoney().length() > 0)
			holder.tvYueMoney.setText((bean.getMoney().contains(".") ? bean
					.getMoney().substring(0, bean.getMoney().indexOf("."))
					: bean.getMoney()) + "元");
		// An empty discount string is shown as "0".
		holder.tvZhekouCount.setText(bean.getDiscount().equals("") ? "0" : bean
				.getDiscount());

		holder.ivHeader.setIsCircle(true);

		// While the list is scrolling, only the default avatar is set and no network load starts.
		if (!isScrollState()) {
			HttpClient.getInstance(context).loadImage(holder.ivHeader,
					bean.getSimphotourl(), R.drawable.user_defult,
					R.drawable.user_defult);
		} else {
			holder.ivHeader.setImageResource(R.drawable.user_defult);
		}
	}

	static class ViewHolder {
		CornerImageView ivHeader;
		TextView tvName;
		ImageView ivSex;
		TextView tvAge;
		TextView tvCardName;
		TextView tvStoreName;
		TextView tvYueMoney;
		TextView tvZhekouCount;
		TextView tvComment;
		TextView tvDistance;
	}

}
