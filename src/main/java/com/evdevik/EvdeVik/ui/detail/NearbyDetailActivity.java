/*
 * Shows one shared discount card, fetched by the id in the "shareId" extra. onCreate binds the
 * views, then requestData asks CardManager for the card. On success, initData fills the screen and
 * stores the card and several derived strings in fields that onClick and the popup menu read
 * later. Clicks either count a browse, open the map, open a chat with the card owner, or show a
 * menu. The menu offers delete and modify to the owner and report to others. A modify that returns
 * RESULT_OK triggers reloading, which repeats the request.
 */
package com.evdevik.EvdeVik.ui.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.grid.GridReceivedPhotoAdapter;
import com.evdevik.EvdeVik.dialog.CustomPopupMenu;
import com.evdevik.EvdeVik.dialog.PromptDialog;
import com.evdevik.EvdeVik.entity.card.CardBean;
import com.evdevik.EvdeVik.entity.dynamic.PhotoUrlBean;
import com.evdevik.EvdeVik.entity.user.UserData;
import com.evdevik.EvdeVik.model.BaseManager;
import com.evdevik.EvdeVik.model.card.CardManager;
import com.evdevik.EvdeVik.model.count.CountActionManager;
import com.evdevik.EvdeVik.model.store.StoreDetailInfoManager;
import com.evdevik.EvdeVik.model.user.UserManager;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.ui.card.ReleaseCardActivity;
import com.evdevik.EvdeVik.ui.chat.ChatDetailActivity;
import com.evdevik.EvdeVik.ui.setting.ReportActivity;
import com.evdevik.EvdeVik.ui.store.BaiduMapActivity;
import com.evdevik.EvdeVik.util.CommonUtil;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.widget.CircleFlowIndicator;
import com.evdevik.EvdeVik.widget.CornerImageView;
import com.evdevik.EvdeVik.widget.ViewFlow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The fields bean, money, discount, cardName, sendMessage1 and sendMessage2 are set only when
 * initData runs after a successful card request.
 */
public class NearbyDetailActivity extends ActionBarActivity implements View.OnClickListener
{
	/**
	 * Request code used when opening the edit screen; onActivityResult matches it to decide
	 * whether to reload.
	 */
	public static final int REQUEST_MODIFY_CARD = 0;
	private ViewFlow vPagerPic;
	private CircleFlowIndicator cfiPic;
	private ImageView backKey;
	private TextView mCardName;// 卡名+折扣卡
	private TextView mPrice;// 卡内余额
	private TextView mZhekou;// 可分享折扣
	private RelativeLayout mStoreAddress;// 商家所在区域
	private LinearLayout linearTags;// 商铺标签列表
	private TextView mStoreAddr;// 商家地址
	private TextView mShopName;// 商家店名
	private TextView mDistance;// 距离你xx千米
	private TextView mChangeType;// 换钱类型
	private TextView mBuyWay;
	private TextView mWeekday;// 工作日
	private TextView mMinPrice;// 最小购买金额
	private TextView mServicePrice;// 手续费
	private TextView mDetailMessage;// 备注备注
	private CornerImageView mMyHeader;// 我的头像
	private TextView mMyName;// 我的姓名
	private ImageView mMySex;// 我的性别
	private TextView mMyAge;// 我的年龄
	private TextView mMessageNum;
	private RelativeLayout mChatText;// 发送私信
	private ImageView mRightButtom;
	private ImageView mRightBtn;
	private RelativeLayout mMeDetail;
	private CountActionManager countManager;
	private CardManager cardManager;
	/**
	 * Holds the card from the latest request callback; it is null until that callback arrives and
	 * is replaced on each reload.
	 */
	private CardBean bean;
	private TextView tvButton;
	/**
	 * A card summary (name, balance, discount) passed to the chat screen as "message1".
	 */
	private String sendMessage1;
	/**
	 * A greeting whose form of address depends on the owner's sex; it is passed to the chat screen
	 * as "message2".
	 */
	private String sendMessage2;
	private int targetType = 0;
	/**
	 * The share id from the intent; it is used to fetch the card, to delete it and as the report
	 * target.
	 */
	private String targetId;
	private String money;
	private String discount;
	private String userid;
	private String address;
	private TextView mWeenkendTime;// 周末时间
	private TextView mWeekdayTime;// 平时时间
	private UserData data;
	private String cardName;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setFullContentView(true);
		setContentView(R.layout.activity_membercard_detail);
		countManager = CountActionManager.getInstance(this);
		cardManager = CardManager.getInstance(this);
		// Read before requestData, because the request uses it.
		targetId = getIntent().getStringExtra("shareId");
		// 初始化组件
		initView();
		requestData();
		// 引导图
		if (SharePreferenceUtil.getGuideIndex(this, 1))
		{
			new PromptDialog(this, R.drawable.guide_2).show();
			SharePreferenceUtil.saveGuideIndex(this, 1, true);
		}
	}

	/** 初始化组件 */
	private void initView()
	{
		vPagerPic = (ViewFlow) findViewById(R.id.vf_picture);
		cfiPic = (CircleFlowIndicator) findViewById(R.id.cfi_picture);
		mCardName = (TextView) findViewById(R.id.tv_card_name);
		linearTags = (LinearLayout) findViewById(R.id.linear_tag);
		mPrice = (TextView) findViewById(R.id.tv_price);
		mZhekou = (TextView) findViewById(R.id.tv_zhe_size);
		mStoreAddress = (RelativeLayout) findViewById(R.id.rl_store_address);
		mStoreAddr = (TextView) findViewById(R.id.tv_shop_address);
		mShopName = (TextView) findViewById(R.id.tv_shop_name);
		mDistance = (TextView) findViewById(R.id.tv_distance);
		mChangeType = (TextView) findViewById(R.id.tv_change_type);
		mBuyWay = (TextView) findViewById(R.id.tv_buy_way);
		mWeekday = (TextView) findViewById(R.id.tv_weekday);
		mMinPrice = (TextView) findViewById(R.id.tv_min_price);
		mServicePrice = (TextView) findViewById(R.id.tv_service_price);
		mDetailMessage = (TextView) findViewById(R.id.tv_detail_message);
		mMyHeader = (CornerImageView) findViewById(R.id.iv_me_head);
		mMyName = (TextView) findViewById(R.id.tv_me_name);
		mMySex = (ImageView) findViewById(R.id.iv_sex);
		mMyAge = (TextView) findViewById(R.id.tv_me_age);
		mMessageNum = (TextView) findViewById(R.id.tv_message_number);
		mChatText = (RelativeLayout) findViewById(R.id.store_detial_blow_btn);
		mMeDetail = (RelativeLayout) findViewById(R.id.layout_me_info);
		mRightBtn = (ImageView) findViewById(R.id.action_bar_rightBtn);
		final CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbarCollapse);
		final AppBarLayout appBar = (AppBarLayout) findViewById(R.id.appBar);
		appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
		{
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int offset)
			{
				// The offset is 0 when the app bar is expanded and grows negative as it collapses.
				// With an action bar of 56 and a toolbar of 300, the threshold is -244. At or
				// below it, the collapsed header is no taller than the action bar, so the bar
				// turns white and visible; above it, the bar is transparent and hidden.
				if (offset <= getActionBarView().getHeight()
						- toolbarLayout.getHeight())
				{
					setActionBarBackgroundColor(Color.WHITE);
					visiableActionBar();
				} else
				{
					setActionBarBackgroundColor(0);
					invisiableActionBar();
				}
			}
		});
		// All five views share onClick, which dispatches on the view id.
		mRightBtn.setOnClickListener(this);
		mChatText.setOnClickListener(this);
		mMeDetail.setOnClickListener(this);
		mStoreAddress.setOnClickListener(this);
		mShopName.setOnClickListener(this);
	}

	/** 请求数据 */
	private void requestData()
	{
		// Shows the loading state; the callback ends it with loadingOk on success or loadfail when
		// no card comes back.
		loading();
		cardManager.getCardInfo(targetId, new CardManager.OnCardBeanResultListener()
		{

			@Override
			public void onCardBeanResult(CardBean cardbean, String errMsg)
			{
				// Assigned even when null, so a failed reload clears the previous card.
				bean = cardbean;
				if (bean != null)
				{
					loadingOk();
					initData(bean);
				} else
					loadfail();
			}
		});
	}

	@Override
	public void reloading()
	{
		// Also called from onActivityResult after a successful edit, so that the edited card is
		// fetched again.
		super.reloading();
		requestData();
	}
	/**
	 * 设计页面上的数据
	 *
	 * @param bean
	 */
	private void initData(CardBean bean)
	{
		// The action bar icons are set only once data has arrived.
		setActionBarBackIcon(R.drawable.back);
		setActionBarRightBtn(R.drawable.more_circle);
		// The owner of the card gets no button for messaging themselves.
		if (bean.getUserid().equals(getAccount().getUserId()))
		{
			mChatText.setVisibility(View.GONE);
		}
		List<PhotoUrlBean> photoList = new ArrayList<PhotoUrlBean>();
		GridReceivedPhotoAdapter adapter = new GridReceivedPhotoAdapter(this, photoList);
		if (bean.getPhotourllist() != null && bean.getPhotourllist().size() > 0)
		{
			photoList.addAll(bean.getPhotourllist());
		}else
		{
			// With no photos, one empty PhotoUrlBean is added so the pager shows the default card
			// image.
			PhotoUrlBean photo = new PhotoUrlBean();
			adapter.addItem(photo);
			adapter.setDefaultIcon(R.drawable.carddetile);
		}
		// The indicator is hidden when photoList holds fewer than two entries.
		if (photoList.size()<2)
		{
			cfiPic.setVisibility(View.GONE);
		}
		vPagerPic.setAdapter(adapter);
		vPagerPic.setFlowIndicator(cfiPic);
		// The card name is the shop name cut before the first "("; for example, "Cafe(North)"
		// becomes "Cafe".
		if (bean.getShopname().contains("("))
		{
			cardName = bean.getShopname().substring(0, bean.getShopname().indexOf("("));
		}else
		{
			cardName = bean.getShopname();
		}
		mCardName.setText(cardName+"折扣卡");
		setActionBarTitle(cardName+"折扣卡");
		// The use area is a list of "id-label" entries joined by "--". For example,
		// "2-Food--1-Parking" yields the labels Parking and then Food.
		String tag = bean.getUsearea();
		String[] tags = null;
		if (tag != null && !"".equals(tag.trim()))
		{
			tags = tag.split("--");
		}
		// The TreeMap sorts entries by id as a string, so "10" sorts before "2".
		Map<String, String> tagsMap = new TreeMap<String, String>();
		Set<String> keySet;
		int count = 0;
		if (tags != null)
		{
			for (int i = 0; i < tags.length; i++)
			{
				if (tags != null && !"".equals(tags[i]))
				{
					// Each entry is split at its first "-": the id is the part before it and the
					// label is everything after it.
					String storeTagId = tags[i].substring(0,
							tags[i].indexOf("-"));
					String storeTag = tags[i].substring(
							tags[i].indexOf("-") + 1);
					// A repeated id keeps the label that appears last.
					tagsMap.put(storeTagId, storeTag);
				}
			}
		}
		keySet = tagsMap.keySet();
		if (tags != null)
		{
			linearTags.removeAllViews();
			for (String s : keySet)
			{
				TextView tv = new TextView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, 10, 0);
				tv.setLayoutParams(lp);
				tv.setGravity(Gravity.CENTER);
				tv.setBackgroundResource(R.drawable.label_background);
				tv.setPadding(10, 5, 10, 5);
				tv.setText(tagsMap.get(s));
				tv.setTextSize(10);
				tv.setTextColor(getResources().getColor(R.color.color_count));
				linearTags.addView(tv);
				// count is incremented after each view is added, and the loop breaks once it
				// exceeds 2, so at most three labels are shown.
				if (++count > 2)
					break;
			}
			linearTags.setVisibility(View.VISIBLE);
		} else
		{
			// With no tags, a blank placeholder is added and the row is made INVISIBLE, so the row
			// still takes up its height.
			TextView tv = new TextView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 10, 0);
			tv.setLayoutParams(lp);
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundResource(R.drawable.id_chs_default);
			tv.setPadding(10, 5, 10, 5);
			tv.setText("  ");
			tv.setTextSize(10);
			tv.setTextColor(getResources().getColor(R.color.text_qi_ba));
			linearTags.addView(tv);
			linearTags.setVisibility(View.INVISIBLE);
		}
		// Only the whole part is shown, e.g. "200.00" becomes "￥200"; a value without "." shows whole.
		money = "￥" + (bean.getMoney().contains(".") ? bean.getMoney().substring(0, bean.getMoney().indexOf(".")) : bean.getMoney());
		mPrice.setText(money);
		mShopName.setText(bean.getShopname());
		// Addresses of 13 or more characters are cut to their first 13 characters and "..." is
		// added; a 13-character address gets "..." too.
		if (bean.getShopaddress().toCharArray().length >= 13)
		{
			address = bean.getShopaddress().substring(0, 13) + "...";
		}else
		{
			address = bean.getShopaddress();
		}
		mStoreAddr.setText(address);
		mDistance.setText(bean.getDistance());
		discount = bean.getDiscount();
		// An empty discount is displayed as "0", but the field keeps the empty string, and
		// sendMessage1 uses the field.
		mZhekou.setText((discount.equals("")) ? "0" : discount);
		// Codes 0, 1 and 2 select the label for no restriction, female and male. Any other code
		// leaves the layout's text unchanged.
		int trans = bean.getTransaction();
		if (trans == 0)
		{
			mChangeType.setText("不限");
		} else if (trans == 1)
		{
			mChangeType.setText("女");
		} else if (trans == 2)
		{
			mChangeType.setText("男");
		}
		// Codes 0, 1 and 2 select one of three payment-method labels. Any other code leaves the
		// layout's text unchanged.
		int tranType = bean.getTransactiontype();
		if (tranType == 0)
		{
			mBuyWay.setText("现金");
		} else if (tranType == 1)
		{
			mBuyWay.setText("支付宝");
		} else if (tranType == 2)
		{
			mBuyWay.setText("微信");
		}
		mMinPrice.setText("￥"
				+ (bean.getMinsale().contains(".") ? bean.getMinsale().substring(0,
						bean.getMinsale().indexOf(".")) : bean.getMinsale()));
		// The fee keeps only its whole part. A negative value is shown with its "-" removed behind
		// the "倒贴" prefix, so "-5.00" shows "倒贴￥5". A non-negative value such as "3.5" shows
		// "加价￥3".
		String shouxu = bean.getBrokerage().contains(".") ? bean.getBrokerage().substring(0,
				bean.getBrokerage().indexOf(".")) : bean.getBrokerage();
		if (Integer.parseInt(shouxu) < 0)
		{
			mServicePrice.setText("倒贴￥"
					+ shouxu.substring(shouxu.indexOf("-") + 1));
		} else
		{
			mServicePrice.setText("加价￥" + shouxu);
		}
		mDetailMessage.setText(bean.getContent());
		mMyHeader.setIsCircle(true);
		// The avatar is loaded only when sex is 1 or 0, and both cases use the same placeholder
		// images.
		if (bean.getSex() == 1)
		{
			HttpClient.getInstance(this).loadImage(mMyHeader,
					bean.getHeadurl(), R.drawable.user_defult,
					R.drawable.user_defult);
		}
		if (bean.getSex() == 0)
		{
			HttpClient.getInstance(this).loadImage(mMyHeader,
					bean.getHeadurl(), R.drawable.user_defult,
					R.drawable.user_defult);
		}
		Map<Integer, List<Integer>> time = CommonUtil.getListFromTime(bean
				.getTransactiontime());
		// Only the first string built from the trading time is shown.
		String[] list = CommonUtil.getTimeForList(this, time);
		mWeekday.setText(list[0]);
		mMyName.setText(bean.getNickname());
		// isMan sets the gender icon, the colour of the age text and the greeting in sendMessage2.
		boolean isMan = (bean.getSex() == 1);
		mMySex.setImageResource(isMan ? R.drawable.gender_male
				: R.drawable.gender_female);
		mMyAge.setTextColor(isMan ? getResources().getColor(
				R.color.text_male_color) : getResources().getColor(
				R.color.text_female_color));
		mMyAge.setText(bean.getAge());
		mMessageNum.setText(bean.getSharecardcount() + "");
		sendMessage1 = cardName + "折扣卡\n"
				+ "卡内余额：" + money + "\n"
				+ "可享折扣：" + discount + "折";
		sendMessage2 = (isMan ? "帅哥" : "美女") + "，你好，我想借你分享的折扣卡，看到消息请回复，谢谢！";
	}


	@Override
	public void onClick(View view)
	{
		// A single Intent is created for every click; only the cases that start an activity use
		// it.
		Intent intent = new Intent();
		switch (view.getId())
		{
		case R.id.layout_me_info:
			if (!isLoading())
			{
				// Counts a browse of the card owner's profile; the callback only cancels the
				// loading indicator.
				UserManager.getInstance(this).countBrowse(bean.getUserid(),
						new BaseManager.OnBrowseResponse()
						{
							@Override
							public void onResult(boolean isSuccess)
							{
								cancelLoading();
							}
						});

			}
			break;
		case R.id.tv_shop_name:
			if (!isLoading())
			{
				// Shows the loading indicator before counting a browse of the shop; the callback
				// hides it and shows a network toast on failure.
				showLoading();
				StoreDetailInfoManager.getInstance(this).countBrowse(bean.getShopid(),
						new BaseManager.OnBrowseResponse()
						{
							@Override
							public void onResult(boolean isSuccess)
							{
								cancelLoading();
								if (!isSuccess)
								{
									showToast("网络异常");
								}
							}
						});
			}
			break;
		case R.id.rl_store_address:
			// Latitude is sent as "x" and longitude as "y", with an empty string treated as 0.
			// When no card is loaded, the map opens without extras.
			intent.setClass(this, BaiduMapActivity.class);
			if (bean != null)
			{
				intent.putExtra("x", Double.parseDouble(bean.getLatitude().equals("") ? "0" : bean
						.getLatitude()));
				intent.putExtra("y", Double.parseDouble(bean.getLongitude().equals("") ? "0" : bean
						.getLongitude()));
				intent.putExtra("title", bean.getShopname());
			}
			startActivity(intent);
			break;
		case R.id.store_detial_blow_btn:
			intent.putExtra("userId", bean.getUserid());
			intent.putExtra("nickName", bean.getNickname());
			intent.putExtra("headurl", bean.getHeadurl());
			intent.putExtra("horoscope", bean.getHoroscope());
			intent.putExtra("age", bean.getAge());
			// A fixed "tag" of 1 and the card's share id go to the chat screen along with the
			// owner's profile details.
			intent.putExtra("tag", 1);
			intent.putExtra("sex", bean.getSex());
			intent.putExtra("cardid", bean.getShareid());
			intent.putExtra("message1", sendMessage1);
			intent.putExtra("message2", sendMessage2);
			intent.setClass(this, ChatDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.action_bar_rightBtn:
			checkMessage(view);
			break;
		}
	}

	@SuppressLint("NewApi")
	private void checkMessage(View view)
	{
		// Ownership selects which menu layout is inflated; listeners for all three item ids are
		// registered either way.
		final boolean isMe = bean.getUserid().equals(getAccount().getUserId());
		CustomPopupMenu popup = new CustomPopupMenu(this, view);
		popup.inflate(isMe ? R.layout.popup_menu_me : R.layout.popup_menu_others);
		popup.initListener(R.id.delete,R.id.report,R.id.modify);
		popup.setOnMenuItemClickListener(new CustomPopupMenu.OnMenuItemClickListener(){
			@Override
			public void onMenuItemClick(View v) {

				switch (v.getId()){
					case R.id.delete:
						loadingDialog.show();
						// Deletes the share as the current user, with type "1". On success, the
						// local account is refreshed and the activity finishes once the refresh
						// completes, whatever its result.
						countManager.deleteInfo(getAccount().getUserId(), targetId, 1+"", new CountActionManager.OndelResultListener()
						{
							@Override
							public void onResult(boolean isSuccess)
							{
								loadingDialog.dismiss();
								if (isSuccess) {
									showToast("删除成功");
									UserManager.refreshLocalAccount(NearbyDetailActivity.this, new UserManager.OnRefreshComplete() {
										@Override
										public void onComplete(boolean isSuccess) {
											finish();
										}
									});
								} else {
									showToast("删除失败");
								}
							}
						});
						break;
					case R.id.modify:
						Intent mIntent = new Intent(NearbyDetailActivity.this, ReleaseCardActivity.class);
						// Sends the card as "data" with isEdit set; the result comes back through
						// onActivityResult with REQUEST_MODIFY_CARD.
						mIntent.putExtra("data", bean);
						mIntent.putExtra("isEdit", true);
						startActivityForResult(mIntent, REQUEST_MODIFY_CARD);
						break;
					case R.id.report:
						Intent intent = new Intent(NearbyDetailActivity.this,ReportActivity.class);
						intent.putExtra("target_id", targetId);
						// A target type of 1, together with targetId, identifies this shared card
						// to the report screen.
						intent.putExtra("target_type", 1);
						startActivity(intent);
						break;
				}
			}
		});
		popup.show();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from the edit request reloads the card; any other result is ignored.
		if(resultCode == Activity.RESULT_OK){
			switch(requestCode){
				case REQUEST_MODIFY_CARD:
					reloading();
					break;
			}
		}
	}
}
