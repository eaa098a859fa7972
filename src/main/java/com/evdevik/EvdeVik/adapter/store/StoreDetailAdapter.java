/*
 * Shows a store's related items in one list with three kinds of row: card posts, user profiles,
 * and a grid of visitor heads. getItemViewType maps each item's detailType to a view type, so the
 * ListView only recycles rows of the same kind. getView inflates the matching layout and holder
 * subclass, then calls the handle method for that type to bind it. Card rows take praise state
 * cached in the application's cardIsUpvote map. Taps on praise, shop name and avatar go through
 * the count managers, with the activity's loading UI shown until each callback returns. changeData
 * replaces the contents, but the caller must call notifyDataSetChanged.
 */
package com.evdevik.EvdeVik.adapter.store;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.grid.GridReceivedPhotoAdapter;
import com.evdevik.EvdeVik.entity.card.CardBean;
import com.evdevik.EvdeVik.entity.store.StoreRelationEntity;
import com.evdevik.EvdeVik.entity.user.UserData;
import com.evdevik.EvdeVik.model.BaseManager;
import com.evdevik.EvdeVik.model.count.CountActionManager;
import com.evdevik.EvdeVik.model.store.StoreDetailInfoManager;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.user.UserDetailActivity;
import com.evdevik.EvdeVik.util.DateUtils;
import com.evdevik.EvdeVik.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class StoreDetailAdapter extends BaseAdapter {

	/**
	 * The adapter owns this list; changeData copies into it rather than keeping the caller's list.
	 */
	private List<StoreRelationEntity> data = new ArrayList<StoreRelationEntity>();

	private BaseActivity mContext;

	/**
	 * This must equal the number of distinct non-negative values getItemViewType can return, here
	 * 0, 1 and 2.
	 */
	private static final int VIEW_TYPE_COUNT = 3;
	/**
	 * Equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so rows reported with this type are never
	 * recycled.
	 */
	public static final int DETAIL_TYPE_INVALID = -1;
	public static final int DETAIL_TYPE_CARD = 0;
	public static final int DETAIL_TYPE_ARTS = 1;
	public static final int DETAIL_TYPE_USER = 2;

	/**
	 * Clears and refills without notifying, so the list is not redrawn until notifyDataSetChanged
	 * is called; a null argument throws in addAll.
	 */
	public void changeData(List<StoreRelationEntity> items) {
		data.clear();
		data.addAll(items);
	}

	public StoreDetailAdapter(BaseActivity context) {
		mContext = context;
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		DetailHolderBase holder = null;

		if (null == convertView) {

			// Card and arts rows inflate the same item_info_list layout but get different holder
			// classes, and their separate view types keep them from being recycled into each
			// other.
			switch (type) {
			case DETAIL_TYPE_CARD:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_info_list, null);
				holder = new CardHolder();
				convertView.setTag(holder);
				fillCardHolder((CardHolder) holder, convertView);
				break;
			case DETAIL_TYPE_ARTS:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_info_list, null);
				holder = new ArtsHolder();
				convertView.setTag(holder);
				fillArtsHolder((ArtsHolder) holder, convertView);
				break;
			case DETAIL_TYPE_USER:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_noscroll_view, null);
				holder = new HeadHolder();
				convertView.setTag(holder);
				fillHeadHolder((HeadHolder) holder, convertView);
				break;
			default:
				break;
			}
		} else {
			// Reuse is safe only because a recycled view always comes from the same view type, so
			// the tag holds the matching holder subclass.
			holder = (DetailHolderBase) convertView.getTag();
		}

		StoreRelationEntity mItem = data.get(position);
		if (mItem != null) {
			// The item's detailType is read again here; it follows the same 0/1/2 mapping as
			// getItemViewType, so each cast matches the holder created above.
			int detailType = mItem.getDetailType();
			if (detailType == DETAIL_TYPE_CARD) {
				handleCard((CardHolder) holder, mItem, parent);
			} else if (detailType == DETAIL_TYPE_ARTS) {
				handleArts((ArtsHolder) holder, mItem);
			} else if (detailType == DETAIL_TYPE_USER) {
				handleHeadImage((HeadHolder) holder, mItem);
			}
		}
		return convertView;
	}

	private void handleCard(CardHolder holder, StoreRelationEntity mItem, final View parent) {
		final CardBean bean = mItem.getCardBean();
		if (bean != null) {
			// Called before type-specific binding as the shared step for card and arts rows.
			handleBase(holder, mItem);

			// 昵称
			holder.tvName.setText(bean.getNickname());
			// 年龄
			holder.tvAge.setText(bean.getAge() + "");
			holder.tvAge.setCompoundDrawablesWithIntrinsicBounds(bean.getSex() == 0 ? R.drawable.ic_female
					: R.drawable.ic_male, 0, 0, 0);
			holder.tvAge.setCompoundDrawablePadding(4);
			// The age badge background follows the same rule as the icon: sex 0 is female and any
			// other value is male.
			holder.tvAge.setBackgroundResource(bean.getSex() == 0 ? R.drawable.bg_age_female : R.drawable.bg_age_male);
			// 可用门店
			holder.tvTagType.setText("可用门店:");
			holder.tvSign.setText(bean.getShopname());
			holder.tvSign.setTextColor(0xfff08300);
			// Tapping the shop name records a browse of bean's shop; the isLoading guard means
			// taps made while a request is pending start no second request, and a failure shows a
			// network-error toast.
			holder.tvSign.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!mContext.isLoading()) {
						mContext.showLoading();
						StoreDetailInfoManager.getInstance(mContext).countBrowse(bean.getShopid(),
								new BaseManager.OnBrowseResponse() {
									@Override
									public void onResult(boolean isSuccess) {
										mContext.cancelLoading();
										if (!isSuccess)
											mContext.showToast("网络异常");
									}
								});
					}
				}
			});

			holder.tvContent.setText(bean.getCardcontent());

			// The application-wide map, keyed by share id, overrides this bean's praise count and
			// upvote flag, so praise state from other screens shows here too.
			CardBean tempBean = mContext.getXHApplication().cardIsUpvote.get(bean.getShareid());

			if (tempBean != null) {
				bean.setPraisecount(tempBean.getPraisecount());
				bean.setIsUpvote(tempBean.getIsUpvote());
			}
			// getIsUpvote() must be non-null, or equals throws NullPointerException; "1" means the
			// user has already praised the card.
			final boolean isPraise = bean.getIsUpvote().equals("1");

			holder.tvPraise.setText(bean.getPraisecount());
			// The click does nothing once the bean's upvote flag is "1"; otherwise it sends a
			// praise count action and shows the dialog until the callback arrives.
			holder.rlPraise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CountActionManager manager = CountActionManager.getInstance(mContext);
					if (!"1".equals(bean.getIsUpvote())) {
						// Share types "1" and "2" both give target type 1; any other share type
						// sends -1.
						int targetType = -1;
						if ("1".equals(bean.getSharetype())) {
							targetType = 1;
						} else if ("2".equals(bean.getSharetype())) {
							targetType = 1;
						}
						mContext.loadingDialog.show();
						manager.countAction(CountActionManager.COUNT_TYPE_PRAISE, isPraise ? CountActionManager.ACTION_TYPE_CANCEL_PRAISE : CountActionManager.ACITON_TYPE_PRAISE, mContext
								.getAccount().getUserId(), bean.getShareid(), targetType,
								new CountActionManager.OnCountActionResultListener() {
									@Override
									public void onCountActionResult(boolean isSucces, String errMsg, Object obj) {
										if (isSucces) {
											// On success the callback's object is the new count as
											// a String; flipping the flag and calling
											// notifyDataSetChanged rebinds the row with the new
											// values.
											String count = (String) obj;
											bean.setIsUpvote(isPraise ? "0" : "1");
											bean.setPraisecount(count);
											notifyDataSetChanged();
										}
										// The loading dialog is cancelled whether the request
										// succeeded or failed.
										mContext.loadingDialog.cancel();
									}
								});
					}
				}
			});

			holder.tvRead.setText(bean.getViewcount());
			holder.tvTime.setText(DateUtils.getDataStr(bean.getDate()));
			// Card rows never show the tag bar, which arts rows fill from the user's job string.
			holder.parentTag.setVisibility(View.GONE);
			// Only sex 1 and sex 0 start an avatar load, each with the matching default picture.
			if (bean.getSex() == 1) {
				HttpClient.getInstance(mContext).loadImage(holder.ivHead, bean.getHeadurl(), R.drawable.male_default,
						R.drawable.male_default);
			}
			if (bean.getSex() == 0) {
				HttpClient.getInstance(mContext).loadImage(holder.ivHead, bean.getHeadurl(), R.drawable.female_default,
						R.drawable.female_default);
			}
			// Tapping the avatar goes through countBrowse, which opens the author's profile only
			// after the browse is recorded.
			holder.ivHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					countBrowse(bean);
				}
			});

			GridReceivedPhotoAdapter adapter = new GridReceivedPhotoAdapter(mContext, bean.getPhotourllist());
			holder.gvDynamic.setAdapter(adapter);
		}
	}

	/**
	 * Fills a profile row from the item's UserData, skipping binding when there is none.
	 */
	private void handleArts(ArtsHolder holder, StoreRelationEntity mItem) {
		UserData bean = mItem.getUserbean();
		if (bean != null) {
			handleBase(holder, mItem);

			holder.tvName.setText(bean.getNickname());
			holder.tvAge.setText(bean.getAge() + "");
			holder.tvAge.setCompoundDrawablePadding(4);
			holder.tvSign.setText(bean.getSignatures());
			holder.tvShopName.setText(bean.getShopname());

			HttpClient.getInstance(mContext).loadImage(holder.ivHead, bean.getHeadurl(), R.drawable.female_default,
					R.drawable.male_default);

			String tag = bean.getShopjob();
			String[] tags = null;
			if (tag != null) {
				// Jobs are joined by "--", so "a--b" gives two tag views; a null job string hides
				// the tag bar.
				tags = tag.split("--");
			}
			if (tags != null) {
				holder.parentTag.setVisibility(View.VISIBLE);
				// Tag views from the previous user on a recycled row are removed before new ones
				// are added.
				holder.parentTag.removeAllViews();
				for (String str : tags) {
					TextView textView = new TextView(mContext);
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					param.setMargins(0, 0, 10, 0);
					textView.setLayoutParams(param);
					textView.setGravity(Gravity.CENTER);
					textView.setBackgroundResource(R.drawable.id_chs_default);
					// Padding and margins here are in pixels, while the text size is in sp.
					textView.setPadding(10, 5, 10, 5);
					textView.setText(str);
					textView.setTextSize(14);
					textView.setTextColor(mContext.getResources().getColor(R.color.text_qi_ba));
					holder.parentTag.addView(textView);
				}
			} else {
				holder.parentTag.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * A new visitor-head adapter is built on every bind; a null head list leaves whatever adapter
	 * the recycled grid already had.
	 */
	private void handleHeadImage(HeadHolder holder, StoreRelationEntity mItem) {
		List<UserData> data = mItem.getHeadlist();

		if (data != null) {
			StoreVisitlImageAdpater adapter = new StoreVisitlImageAdpater(mContext);
			adapter.addItems(data);
			holder.scrollView.setAdapter(adapter);
			adapter.notifyDataSetChanged();

		}
	}

	private void handleBase(DetailHolderBase holder, StoreRelationEntity mItem) {
	}

	/**
	 * Card and arts fill functions run the shared lookups first, then add the one extra view their
	 * layout uses.
	 */
	private void fillCardHolder(CardHolder holder, View convertView) {
		fillBaseHolder(holder, convertView);
		holder.tvTagType = (TextView) convertView.findViewById(R.id.tv_tag_type);
	}

	private void fillArtsHolder(ArtsHolder holder, View convertView) {
		fillBaseHolder(holder, convertView);
		holder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);

	}

	/**
	 * Head rows use a different layout, so only the grid is looked up and the inherited base
	 * fields stay null.
	 */
	private void fillHeadHolder(HeadHolder holder, View convertView) {
		holder.scrollView = (NoScrollGridView) convertView.findViewById(R.id.head_list_view);

	}

	/**
	 * View ids here differ from ShareCardAdapter's row layout, for example tv_read_count and
	 * tv_prise_count.
	 */
	private void fillBaseHolder(DetailHolderBase holder, View convertView) {

		// 头像
		holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
		// 名字
		holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
		// 年龄
		holder.tvAge = (TextView) convertView.findViewById(R.id.tv_age);
		// 签名
		holder.tvSign = (TextView) convertView.findViewById(R.id.tv_sign);
		// 内容
		holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
		// 动态显示图片
		holder.gvDynamic = (NoScrollGridView) convertView.findViewById(R.id.gv_show);
		// 显示时间
		holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
		// 阅读数
		holder.tvRead = (TextView) convertView.findViewById(R.id.tv_read_count);
		// 点赞数
		holder.tvPraise = (TextView) convertView.findViewById(R.id.tv_prise_count);
		holder.parentTag = (LinearLayout) convertView.findViewById(R.id.layout_tag);
		// 点赞按钮
		holder.rlPraise = (RelativeLayout) convertView.findViewById(R.id.rl_praise);
		holder.ivPraise = (ImageView) convertView.findViewById(R.id.iv_prise);
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns -1 for a position past the end, a null item, an unknown detailType or any
		// exception thrown while reading the item.
		int viewType = -1;
		try {
			if (position < data.size()) {
				StoreRelationEntity item = data.get(position);
				if (null != item) {
					int type = item.getDetailType();
					switch (type) {
					case 0:
						viewType = DETAIL_TYPE_CARD;
						break;
					case 1:
						viewType = DETAIL_TYPE_ARTS;
						break;
					case 2:
						viewType = DETAIL_TYPE_USER;
						break;
					}
				}
			}
		} catch (Exception e) {
		}
		return viewType;
	}

	/**
	 * A shared base type lets getView keep one holder variable for every row kind and cast it
	 * according to detailType.
	 */
	private static class DetailHolderBase {
		ImageView ivHead;
		TextView tvName;
		TextView tvAge;
		TextView tvSign;
		TextView tvContent;
		NoScrollGridView gvDynamic;
		TextView tvTime;
		TextView tvRead; // 阅读数
		TextView tvPraise;// 赞
		ImageView ivPraise;
		RelativeLayout rlPraise;
		LinearLayout parentTag;
	}

	class CardHolder extends DetailHolderBase {
		TextView tvTagType;

	}

	class ArtsHolder extends DetailHolderBase {
		TextView tvShopName;
	}

	class HeadHolder extends DetailHolderBase {
		NoScrollGridView scrollView;

	}

	/**
	 * Records a detail browse of the card author with the current user's id, and opens
	 * UserDetailActivity with "user_id" only if the count succeeds; the dialog is dismissed either
	 * way.
	 */
	private void countBrowse(final CardBean bean) {
		mContext.loadingDialog.show();
		CountActionManager.getInstance(mContext).countAction(CountActionManager.COUNT_TYPE_BROWSE,
				CountActionManager.ACTION_TYPE_BROWSE_DETAIL, mContext.getAccount().getUserId(), bean.getUserid(), CountActionManager.TARGET_TYPE_VISIT_OR_SHIELD,
				new CountActionManager.OnCountActionResultListener() {
					@Override
					public void onCountActionResult(boolean isSucces, String errorMsg, Object object) {
						mContext.loadingDialog.dismiss();
						if (isSucces) {
							Intent intent = new Intent(mContext, UserDetailActivity.class);
							intent.putExtra("user_id", bean.getUserid());
							mContext.startActivity(intent);
						}
					}
				});
	}
}
