/*
 * Feeds craftsman cards to a RecyclerView on top of BaseRecyclerViewAdapter. onCreateViewHolder
 * lets the base class supply a holder first; otherwise it inflates the craftsman layout into a
 * UserHolder. onBindViewHolder runs the base bind, then fills a UserHolder through showData for
 * positions inside dataList. The item count is one more than the list size, and the extra last
 * position is left to the base class.
 */
package com.evdevik.EvdeVik.adapter.users;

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
import com.evdevik.EvdeVik.entity.user.UserData;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.ui.BaseActivity;

import java.util.Calendar;
import java.util.List;

/**
 * Title: UserRecyclerAdapter.java
 */
public class UserRecyclerAdapter extends BaseRecyclerViewAdapter<CardBean> {
	private List<UserData> dataList;
	private BaseActivity context;

	public UserRecyclerAdapter(BaseActivity context, List<UserData> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The base bind runs for every position, including the extra one past the data.
		super.onBindViewHolder(holder, position);
		if (position < dataList.size()) {
			UserData bean = dataList.get(position);
			// Positions inside the list are expected to hold a holder built by this class's own
			// branch of onCreateViewHolder, so the cast holds.
			UserHolder userHolder = (UserHolder) holder;
			showData(bean, userHolder);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// A non-null holder from the base class takes precedence. The base is then called a second
		// time and that result is returned.
		if (super.onCreateViewHolder(parent, viewType) != null) {
			return super.onCreateViewHolder(parent, viewType);
		}
		View view = null;
		RecyclerView.ViewHolder holder = null;
		view = LayoutInflater.from(context).inflate(R.layout.item_craftsman, null);
		holder = new UserHolder(view);
		UserHolder userHolder = (UserHolder) holder;
		userHolder.ivHead = (ImageView) view.findViewById(R.id.iv_head);
		userHolder.tvAge = (TextView) view.findViewById(R.id.tv_age);
		userHolder.tvCfjob = (TextView) view.findViewById(R.id.cf_tag);
		userHolder.tvDistance = (TextView) view.findViewById(R.id.cf_distance);
		userHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
		userHolder.tvShopAddr = (TextView) view.findViewById(R.id.cf_shop_name);
		userHolder.tvStyle = (TextView) view.findViewById(R.id.cf_style);
		userHolder.tvWorktime = (TextView) view.findViewById(R.id.cf_work_time);

		return userHolder;
	}

	private void showData(UserData bean, UserHolder holder) {
		if (bean.getSex() == 1) {
		}
		// Every user gets the male default placeholder for loading and for failure.
		HttpClient.getInstance(context).loadImage(holder.ivHead, bean.getHeadurl(), R.drawable.male_default, R.drawable.male_default);

		holder.tvAge.setText(" " + bean.getAge());
		holder.tvAge.setTextColor(bean.getSex() == 0 ? context.getResources().getColor(R.color.sex_color_famle) : context.getResources()
				.getColor(R.color.sex_color_man));
		holder.tvAge.setCompoundDrawablesWithIntrinsicBounds(bean.getSex() == 0 ? R.drawable.gender_female : R.drawable.gender_male, 0, 0, 0);
		holder.tvName.setText(bean.getNickname());
		// Only the part before the first "--" is shown. getShopjob must not return null.
		String[] shopjob = bean.getShopjob().split("--");
		if (shopjob.length > 0) {
			holder.tvCfjob.setText(shopjob[0]);
			holder.tvCfjob.setBackgroundResource(R.drawable.label_background);
			holder.tvCfjob.setVisibility(View.VISIBLE);
		} else {
			holder.tvCfjob.setVisibility(View.GONE);
		}
		// INVISIBLE keeps the distance view's space in the layout, unlike GONE.
		holder.tvDistance.setVisibility(View.INVISIBLE);
		holder.tvStyle.setText(bean.getStyle());
		Calendar c = Calendar.getInstance();
		String year;
		// Takes the first four characters of jobstart when it has that many, otherwise the whole
		// value. parseInt then needs digits and throws NumberFormatException on null or on text.
		// Unlike RelationUserListAdapter, the start year is not counted: a start three years
		// before the current year shows 3年.
		if (bean.getJobstart() != null && bean.getJobstart().length() >= 4) {
			year = bean.getJobstart().substring(0, 4);
		} else {
			year = bean.getJobstart();
		}
		int years = c.get(Calendar.YEAR) - Integer.parseInt(year);
		String mYear = new StringBuilder(String.valueOf(years)).append("年").toString();
		holder.tvWorktime.setText(mYear);
		holder.tvShopAddr.setText(bean.getShopname());

	}

	@Override
	public int getItemCount() {
		// One extra position beyond the data, handled by the base class.
		return dataList.size() + 1;
	}

	class UserHolder extends BaseViewHolder<DynamicBean> {
		ImageView ivHead;
		TextView tvName, tvStyle, tvAge, tvCfjob, tvWorktime, tvDistance;
		TextView tvShopAddr;

		public UserHolder(View itemView) {
			super(itemView);

		}
	}
}
