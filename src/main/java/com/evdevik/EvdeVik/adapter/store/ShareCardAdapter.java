/*
 * Binds a list of CardBean share cards to rows built from item_share_card, caching each row's
 * subviews in a ViewHolder. getView either inflates a row and its holder or reuses a recycled one,
 * then stores the current bean on the row under the iv_head tag key. It then calls showData to
 * fill text, taste tags, the avatar and the photo grid. The one click listener made for each
 * inflated row reads that tag, so a tap opens DetailActivity with whichever bean the row shows
 * now. getViewHeight estimates a row's pixel height from fixed dp constants instead of measuring.
 */
package com.evdevik.EvdeVik.adapter.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.grid.GridReceivedPhotoAdapter;
import com.evdevik.EvdeVik.entity.card.CardBean;
import com.evdevik.EvdeVik.entity.dynamic.PhotoUrlBean;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.ui.detail.DetailActivity;
import com.evdevik.EvdeVik.util.DateUtils;
import com.evdevik.EvdeVik.util.ImageUtil;
import com.evdevik.EvdeVik.util.WindowUtil;
import com.evdevik.EvdeVik.widget.NoScrollGridView;

import java.util.List;

public class ShareCardAdapter extends BaseAdapter {

	private Context context;
	private List<CardBean> dataList;
	/**
	 * Passed unchanged as the "flag" extra to DetailActivity on every row click.
	 */
	private int mFlag;

	public ShareCardAdapter(Context context, List<CardBean> dataList, int flag) {
		this.context = context;
		this.dataList = dataList;
		this.mFlag = flag;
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
		// The id is just the position, so ids shift whenever dataList changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_share_card, null);
			holder = new ViewHolder();
			// 头像
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
			// 名字
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			// 年龄
			holder.tvAge = (TextView) convertView.findViewById(R.id.tv_age);
			// 星座
			holder.ivContellation = (ImageView) convertView.findViewById(R.id.iv_constellation);
			// 距离
			holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
			// 签名
			holder.tvSign = (TextView) convertView.findViewById(R.id.tv_sign);
			// 内容
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			// 动态显示图片
			holder.gvDynamic = (NoScrollGridView) convertView.findViewById(R.id.gv_show);
			// 显示时间
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			// 阅读数
			holder.tvRead = (TextView) convertView.findViewById(R.id.tv_read);
			// 点赞数
			holder.tvPraise = (TextView) convertView.findViewById(R.id.tv_praise);
			holder.parentTag = (LinearLayout) convertView.findViewById(R.id.layout_tag);
			convertView.setTag(holder);

			// The listener is attached once per inflated row, not on every bind, so it must not
			// capture the bean directly; it reads the row's tag at click time.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// R.id.iv_head serves only as a tag key here, separate from the untagged
					// setTag(holder) slot that holds the ViewHolder.
					CardBean bean = (CardBean) v.getTag(R.id.iv_head);
					Intent intent = new Intent(context, DetailActivity.class);
					intent.putExtra("flag", mFlag);
					intent.putExtra("data", bean);
					context.startActivity(intent);
				}
			});
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CardBean bean = dataList.get(position);
		// Runs on every bind, including recycled rows, so a click always sees the bean currently
		// shown rather than the one the row was first built for.
		convertView.setTag(R.id.iv_head, bean);
		showData(bean, holder);
		return convertView;
	}

	/**
	 * 获取item View的高度
	 * 
	 * @param position
	 *            位置,即第几个
	 * @return 估算的item高度
	 */
	public int getViewHeight(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and the convertView argument is overwritten, so
		// the row is never attached or measured.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_share_card, null);

		TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);
		TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);

		CardBean bean = dataList.get(position);
		// A null photo list counts as zero photos, which skips the grid term below.
		int photoCount = bean.getPhotourllist() == null ? 0 : bean.getPhotourllist().size();

		tvContent.setText(bean.getCardcontent());
		// Long.parseLong throws NumberFormatException if getDate() is not a plain integer string.
		tvTime.setText(DateUtils.getDateStr(Long.parseLong(bean.getDate())));

		// 头部高度
		int total = ImageUtil.dip2px(context, 80);

		// 计数栏与时间的高度
		int countHeight = 30;
		// The total is 80 dp of header, 30 dp for the count bar and 16 + 15 = 31 dp for time and
		// spacing, each converted to pixels separately; with no photos that is 141 dp before
		// rounding.
		int timeHeight = 15;
		// countHeight (30) and timeHeight (15) are dp values and, like 80 and 16, go through dip2px.
		total += ImageUtil.dip2px(context, countHeight);
		total += ImageUtil.dip2px(context, 16 + timeHeight);

		// 九宫格图片高度
		if (photoCount > 0) {
			int windowWidth = WindowUtil.getWindowWidth(context);
			// One grid row in dp is the window width in dp, minus 92 of margins, split into three
			// cells, plus 30; e.g. 1080 px at density 3 is 360 dp, so (360 - 92) / 3 + 30 = 89 +
			// 30 = 119 dp with integer division.
			int oneHeight = (ImageUtil.px2dip(context, windowWidth) - 92) / 3 + 30;
			// 行数
			int rowNums = (photoCount - 1) / 3 + 1;
			// Rows round up by threes: 4 photos give (4 - 1) / 3 + 1 = 2 rows, so 2 × 119 = 238 dp
			// is added; 1 to 3 photos give one row.
			total += ImageUtil.dip2px(context, rowNums * oneHeight);
		}
		return total;
	}

	/**
	 * Copies every displayed field of the bean into the holder's views; praise, read and time are
	 * each set twice, and only the last setText on a view stays visible.
	 */
	private void showData(CardBean bean, ViewHolder holder) {
		// 昵称
		holder.tvName.setText(bean.getNickname());
		// 年龄
		holder.tvAge.setText(bean.getAge() + "");
		// A sex of 0 gets the female icon; every other value gets the male one.
		holder.tvAge.setCompoundDrawablesWithIntrinsicBounds(
				bean.getSex() == 0 ? R.drawable.ic_female : R.drawable.ic_male, 0, 0, 0);
		holder.tvAge.setCompoundDrawablePadding(4);
		// 星座
		int contellationId = getContellationResId(bean.getHoroscope());
		// Names with no match give 0, and setImageResource(0) leaves the constellation icon empty.
		holder.ivContellation.setImageResource(contellationId);

		// 门店名称
		holder.tvSign.setText(bean.getShopname());

		// 显示距离
		holder.tvDistance.setText(bean.getDistance());
		// 显示内容
		holder.tvContent.setText(bean.getCardcontent());

		// 赞
		holder.tvPraise.setText(bean.getPraisecount() + "");
		// 阅读数
		holder.tvRead.setText(bean.getViewcount() + "");
		// 时间
		holder.tvTime.setText(DateUtils.getDateStr(Long.parseLong(bean.getDate())));
		
		
		//点赞
		holder.tvPraise.setText(bean.getPraisecount());
		//阅读数
		holder.tvRead.setText(bean.getViewcount());
		//时间
		holder.tvTime.setText(DateUtils.getDataStr(bean.getDate()));

		String tastelist = bean.getTastelist();
		// Tastes are joined by "-", so "a-b-c" becomes three tag views; an empty string still
		// splits to one empty element and shows one blank tag.
		String[] tags = tastelist == null ? null : tastelist.split("-");
		if (tags != null) {
			holder.parentTag.setVisibility(View.VISIBLE);
			// Recycled rows still hold the previous bean's tag views, so they are cleared before
			// new ones are added.
			holder.parentTag.removeAllViews();
			for (String str : tags) {
				TextView textView = new TextView(context);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// setMargins takes pixels, so the 10 px gap does not scale with screen density,
				// unlike setTextSize(14), which is in sp.
				param.setMargins(0, 0, 10, 0);
				textView.setLayoutParams(param);
				textView.setGravity(Gravity.CENTER);
				textView.setBackgroundResource(R.drawable.find_1);
				textView.setText(str);
				textView.setTextSize(14);
				textView.setTextColor(context.getResources().getColor(R.color.text_qi_ba));
				holder.parentTag.addView(textView);
			}
		} else {
			// Only a null taste string hides the tag bar.
			holder.parentTag.setVisibility(View.GONE);
		}

		// 加载头像
		HttpClient.getInstance(context).loadImage(holder.ivHead, bean.getHeadurl(), 0, 0);
		// 显示动态图片
		GridReceivedPhotoAdapter adapter = new GridReceivedPhotoAdapter((Activity) context, bean.getPhotourllist());
		// A new grid adapter is built on every bind; the cast above requires the adapter's context
		// to be an Activity or it throws ClassCastException.
		holder.gvDynamic.setAdapter(adapter);
	}

	/**
	 * Holds the lookups made once per inflated row so binding avoids repeated findViewById calls.
	 */
	class ViewHolder {
		ImageView ivHead;
		TextView tvName;
		TextView tvAge;
		ImageView ivContellation;
		TextView tvDistance;
		TextView tvSign;
		TextView tvContent;
		NoScrollGridView gvDynamic;
		TextView tvTime;
		TextView tvRead; // 阅读数
		TextView tvPraise; // 赞
		LinearLayout parentTag;
	}

	/**
	 * 获得星座图片ID
	 * 
	 * @param contellationName
	 *            星座名称
	 * @return 星座图片资源ID,未匹配时为0
	 */
	private int getContellationResId(String contellationName) {
		// Matches the twelve zodiac names exactly, mapping them in order to constellation_1 to
		// constellation_12; a null or unknown name returns 0.
		int resId = 0;
		if ("白羊座".equals(contellationName)) {
			resId = R.drawable.constellation_1;
		} else if ("金牛座".equals(contellationName)) {
			resId = R.drawable.constellation_2;
		} else if ("双子座".equals(contellationName)) {
			resId = R.drawable.constellation_3;
		} else if ("巨蟹座".equals(contellationName)) {
			resId = R.drawable.constellation_4;
		} else if ("狮子座".equals(contellationName)) {
			resId = R.drawable.constellation_5;
		} else if ("处女座".equals(contellationName)) {
			resId = R.drawable.constellation_6;
		} else if ("天秤座".equals(contellationName)) {
			resId = R.drawable.constellation_7;
		} else if ("天蝎座".equals(contellationName)) {
			resId = R.drawable.constellation_8;
		} else if ("射手座".equals(contellationName)) {
			resId = R.drawable.constellation_9;
		} else if ("摩羯座".equals(contellationName)) {
			resId = R.drawable.constellation_10;
		} else if ("水瓶座".equals(contellationName)) {
			resId = R.drawable.constellation_11;
		} else if ("双鱼座".equals(contellationName)) {
			resId = R.drawable.constellation_12;
		}

		return resId;
	}

	/**
	 * Shows one ImageView per PhotoUrlBean using the small photo URL, treating a null list as
	 * empty.
	 */
	class GridPhotoAdapter extends BaseAdapter {

		private Context context;
		private List<PhotoUrlBean> urlList;

		public GridPhotoAdapter(Context context, List<PhotoUrlBean> urlList) {
			this.context = context;
			this.urlList = urlList;
		}

		@Override
		public int getCount() {
			return urlList == null ? 0 : urlList.size();
		}

		@Override
		public Object getItem(int position) {
			return urlList == null ? null : urlList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is created on every call and convertView is never reused.
			ImageView ivPhoto = new ImageView(context);
			// 加载图片
			HttpClient.getInstance(context).loadImage(ivPhoto, urlList.get(position).getSimphotourl(), 0, 0);

			return ivPhoto;
		}

	}
}
