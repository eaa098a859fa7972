/*
 * Binds a list of UserData to rows of two kinds: craftsman rows for items whose sftype is "2" and
 * user rows for sftype "1". getItemViewType picks the kind. getView inflates that kind's layout on
 * first use and stores a holder in the view's tag. handleCraftsman, or handleNormal through
 * showData, then copies the item's fields into the holder's views. Rows of any other sftype get a
 * blank View and are never bound, and the list is held by reference and can be swapped through
 * upDateData.
 */
package com.evdevik.EvdeVik.adapter.users;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.entity.user.UserData;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.widget.NoScrollGridView;

import java.util.Calendar;
import java.util.List;

/**
 * Title: RelationUserListAdapter.java Description: 相关达人adapter
 */
public class RelationUserListAdapter extends BaseAdapter {
	/**
	 * 达人类型：工匠、普通用户
	 */
	public static final int USER_TYPE_ARTS = 0, USER_TYPE_NORMAL = 1;
	/**
	 * Two row kinds, matching the values 0 and 1 that getItemViewType returns for rows that
	 * ListView recycles.
	 */
	private static final int VIEW_TYPE_COUNT = 2;

	public static final int USER_COUNT = VIEW_TYPE_COUNT;
	/**
	 * Returned for items that match neither kind. It equals Adapter.IGNORE_ITEM_VIEW_TYPE, so
	 * ListView does not recycle those rows.
	 */
	public static final int DETAIL_TYPE_INVALID = -1;

	private List<UserData> dataList;
	private Context context;

	public RelationUserListAdapter(Context context, List<UserData> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	/**
	 * Replaces the list only when a different instance is passed, but always notifies, so a caller
	 * that changed the same list in place still gets its rows redrawn.
	 */
	public void upDateData(List<UserData> data) {
		if (this.dataList != data) {
			this.dataList = data;
		}
		notifyDataSetChanged();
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
		View view = null;
		ViewHolder holder = null;
		// The type decides both the layout to inflate and which holder subclass the tag carries. A
		// recycled convertView comes from a row of the same type, so the casts further down match.
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case USER_TYPE_ARTS:
				view = LayoutInflater.from(context).inflate(R.layout.item_craftsman, null);
				holder = new CraftsmanHolder();
				view.setTag(holder);
				fillCraftsmanHolder((CraftsmanHolder) holder, view);
				break;

			case USER_TYPE_NORMAL:
				view = LayoutInflater.from(context).inflate(R.layout.item_user, null);
				holder = new NormalHolder();
				view.setTag(holder);
				fillNormalHolder((NormalHolder) holder, view);
				break;

			// Unknown kinds get an empty placeholder view. Its holder has no views and is never
			// bound.
			default:
				view = new View(context);
				holder = new NormalHolder();
				view.setTag(holder);
				break;
			}
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		UserData bean = dataList.get(position);
		// Only the two known kinds are bound. A null item leaves the row as it was inflated or
		// last bound.
		if (bean != null) {
			if (type == USER_TYPE_ARTS) {
				handleCraftsman(bean, (CraftsmanHolder) holder);
			} else if (type == USER_TYPE_NORMAL) {
				handleNormal(bean, (NormalHolder) holder);
			}

		}

		return view;
	}

	private void fillCraftsmanHolder(CraftsmanHolder holder, View view) {
		holder.ivHead = (ImageView) view.findViewById(R.id.iv_head);
		holder.tvAge = (TextView) view.findViewById(R.id.tv_age);
		holder.tvCfjob = (TextView) view.findViewById(R.id.cf_tag);
		holder.tvDistance = (TextView) view.findViewById(R.id.cf_distance);
		holder.tvName = (TextView) view.findViewById(R.id.tv_name);
		holder.tvShopAddr = (TextView) view.findViewById(R.id.cf_shop_name);
		holder.tvStyle = (TextView) view.findViewById(R.id.cf_style);
		holder.tvWorktime = (TextView) view.findViewById(R.id.cf_work_time);
	}

	private void handleCraftsman(UserData bean, CraftsmanHolder holder) {
		int default_id;
		if (bean.getSex() == 1) {
			default_id = R.drawable.user_defult;
		} else {
			default_id = R.drawable.user_defult;
		}
		// Both sexes use the same placeholder for loading and for failure.
		HttpClient.getInstance(context).loadImage(holder.ivHead, bean.getHeadurl(), default_id, default_id);

		// Sex 0 gets the female color and icon; every other value gets the male ones.
		holder.tvAge.setText(" " + bean.getAge());
		holder.tvAge.setTextColor(bean.getSex() == 0 ? context.getResources().getColor(R.color.sex_color_famle) : context
				.getResources().getColor(R.color.sex_color_man));
		holder.tvAge.setCompoundDrawablesWithIntrinsicBounds(bean.getSex() == 0 ? R.drawable.gender_female : R.drawable.gender_male, 0, 0, 0);
		holder.tvName.setText(bean.getNickname());
		// Only the text before the first "--" is shown, e.g. "A--B" shows "A". An empty string
		// still splits into one empty segment, so the label stays visible.
		String[] shopjob = bean.getShopjob().split("--");
		if (shopjob.length > 0) {
			holder.tvCfjob.setText(shopjob[0]);
			holder.tvCfjob.setBackgroundResource(R.drawable.label_background);
			// setPadding takes pixels, not dp.
			holder.tvCfjob.setPadding(10, 5, 10, 5);
			holder.tvCfjob.setVisibility(View.VISIBLE);
		} else {
			holder.tvCfjob.setVisibility(View.GONE);
		}
		holder.tvDistance.setText(bean.getDistance());
		// The distance text is filled in, but the view is always hidden.
		holder.tvDistance.setVisibility(View.GONE);
		holder.tvStyle.setText(bean.getStyle());
		Calendar c = Calendar.getInstance();
		// The starting year is counted: a date that begins with a year three before the current
		// one gives 4年. The date must begin with four digits, or substring or parseInt throws.
		int years = c.get(Calendar.YEAR) - Integer.parseInt(bean.getDate().substring(0, 4)) + 1;
		holder.tvWorktime.setText(new StringBuilder(String.valueOf(years)).append("年").toString());
		holder.tvShopAddr.setText(bean.getShopname());
	}

	private void fillNormalHolder(NormalHolder holder, View view) {
		holder.ivHead = (ImageView) view.findViewById(R.id.iv_head);
		holder.tvName = (TextView) view.findViewById(R.id.tv_name);
		holder.tvAge = (TextView) view.findViewById(R.id.tv_age);
		holder.tvDistance = (TextView) view.findViewById(R.id.tv_distance);
		holder.tvSign = (TextView) view.findViewById(R.id.tv_sign);
		holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
		holder.gvDynamic = (NoScrollGridView) view.findViewById(R.id.gv_show);
		holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
		holder.tvRead = (TextView) view.findViewById(R.id.tv_read);
		holder.tvPraise = (TextView) view.findViewById(R.id.tv_praise);
		holder.parentTag = (LinearLayout) view.findViewById(R.id.layout_tag);
		holder.tvShopName = (TextView) view.findViewById(R.id.tv_shop_name);
	}

	private void handleNormal(UserData bean, NormalHolder holder) {
		showData(bean, holder);
	}

	/**
	 * Fills a user row. The texts shown depend on sftype, and tag views left over from a recycled
	 * row are cleared before new ones are added.
	 */
	private void showData(UserData bean, NormalHolder holder) {
		holder.tvName.setText(bean.getNickname());
		holder.tvAge.setText(" " + bean.getAge());
		holder.tvAge.setTextColor(bean.getSex() == 0 ? context.getResources().getColor(R.color.sex_color_famle) : context
				.getResources().getColor(R.color.sex_color_man));
		holder.tvAge.setCompoundDrawablesWithIntrinsicBounds(bean.getSex() == 0 ? R.drawable.gender_female : R.drawable.gender_male, 0, 0, 0);

		holder.tvDistance.setText(bean.getDistance());
		holder.tvDistance.setVisibility(View.GONE);
		// 达人数据部分
		if ("1".equals(bean.getSftype())) {
			// With sftype "1", tvSign shows the signature; with anything else it shows the shop
			// name. tvContent is cleared either way.
			holder.tvSign.setText(bean.getSignatures());
			holder.tvContent.setText("");
		} else {
			holder.tvSign.setText(bean.getShopname());
			holder.tvContent.setText("");

		}

		// The avatar loads only when sex is 0 or 1, with the same placeholder in both cases.
		if (bean.getSex() == 0) {
			HttpClient.getInstance(context).loadImage(holder.ivHead, bean.getHeadurl(), R.drawable.user_defult, R.drawable.user_defult);
		}
		if (bean.getSex() == 1) {
			HttpClient.getInstance(context).loadImage(holder.ivHead, bean.getHeadurl(), R.drawable.user_defult, R.drawable.user_defult);
		}
		String sig = bean.getSignatures();
		if (sig != null) {
			// A signature over 12 characters is cut to 11 plus "...", so a 15-character signature
			// becomes 14 characters. A signature of exactly 12 stays whole.
			if (sig.length() > 12) {
				sig = bean.getSignatures().substring(0, 11) + "...";
			}
		}
		holder.tvShopName.setText(sig);

		// 处理标签
		String tag = "";
		// length caps how many tags are shown: two interests for sftype "1" and one job for sftype
		// "2". Other sftype values leave tags null, which hides the container.
		String[] tags = null;
		int length = 1;

		/** 如果是普通用户，显示兴趣点 */
		if ("1".equals(bean.getSftype())) {
			tag = bean.getTaste();
			if (tag != null && !"".equals(tag.trim())) {
				// Interests are split on a single "-". For example, "a-b-c" adds "a" and "b", then
				// the count check stops the loop.
				tags = tag.split("-");
			}
			length = 2;
		} else if ("2".equals(bean.getSftype())) {
			tag = bean.getShopjob();
			if (tag != null && !"".equals(tag.trim())) {
				tags = tag.split("--");
			}
			length = 1;
		}

		int count = 0;
		if (tags != null) {
			// Clears tag views left by the item last bound to this recycled row.
			holder.parentTag.removeAllViews();
			for (String s : tags) {
				TextView tv = new TextView(context);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				param.setMargins(0, 0, 10, 0);
				tv.setLayoutParams(param);
				tv.setGravity(Gravity.CENTER);
				tv.setBackgroundResource(R.drawable.label_background);
				tv.setPadding(10, 5, 10, 5);
				tv.setText(s);
				// setTextSize(float) is in scaled pixels.
				tv.setTextSize(10);
				tv.setTextColor(context.getResources().getColor(R.color.custom_red));
				holder.parentTag.addView(tv);
				count++;
				if (count >= length) {
					break;
				}
			}
			holder.parentTag.setVisibility(View.VISIBLE);
		} else {
			// Children from an earlier item stay attached but hidden.
			holder.parentTag.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Stays DETAIL_TYPE_INVALID for positions past the end of the list, for unknown sftype
		// values, or for any exception, such as a null item.
		int type = DETAIL_TYPE_INVALID;
		try {
			if (position < dataList.size()) {
				UserData item = dataList.get(position);
				if ("2".equals(item.getSftype())) {
					type = USER_TYPE_ARTS;
				} else if ("1".equals(item.getSftype())) {
					type = USER_TYPE_NORMAL;
				}
			}
		} catch (Exception e) {
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	/**
	 * Empty base type, so either holder can be stored in a view tag and read back as one type.
	 */
	class ViewHolder {
	}

	// 工匠字段
	class CraftsmanHolder extends ViewHolder {
		ImageView ivHead;
		TextView tvName, tvStyle, tvAge, tvCfjob, tvWorktime, tvDistance;
		TextView tvShopAddr;
	}

	// 普通用户字段
	class NormalHolder extends ViewHolder {
		ImageView ivHead;
		TextView tvName, tvAge, tvDistance, tvSign, tvContent, tvTime, tvRead, tvPraise;
		TextView tvShopName;
		NoScrollGridView gvDynamic;
		LinearLayout parentTag;

	}
}
