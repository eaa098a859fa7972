/*
 * Shows the detail page for either a dynamic post or a card, chosen by the "flag" intent extra,
 * with the post or card read from the serialized "data" extra. onCreate stores that bean and fills
 * userid, targetId and targetType (0 for a post, 1 for a card). initView then binds the views and
 * hands off to initDyanmicDetail or initCardDetail, which fill the header, text, tags and photo
 * ViewFlow and seed praiseCount and browseCount. Clicks meet in onClick: praising goes through
 * priase and then getPraiseHead, and the praise and read headers share one head grid whose
 * contents gvHeadState tracks. The action-bar menu in onBtnClick deletes or reports the target.
 */
package com.evdevik.EvdeVik.ui.detail;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.grid.GridHeadAdapter;
import com.evdevik.EvdeVik.adapter.grid.GridReceivedPhotoAdapter;
import com.evdevik.EvdeVik.dialog.CustomPopupMenu;
import com.evdevik.EvdeVik.dialog.CustomPopupMenu.OnMenuItemClickListener;
import com.evdevik.EvdeVik.entity.card.CardBean;
import com.evdevik.EvdeVik.entity.dynamic.DynamicBean;
import com.evdevik.EvdeVik.entity.dynamic.PhotoUrlBean;
import com.evdevik.EvdeVik.entity.user.SimpleUserBean;
import com.evdevik.EvdeVik.entity.user.UserData;
import com.evdevik.EvdeVik.model.BaseManager.OnBrowseResponse;
import com.evdevik.EvdeVik.model.count.CountActionManager;
import com.evdevik.EvdeVik.model.count.CountActionManager.OnCountActionResultListener;
import com.evdevik.EvdeVik.model.count.CountActionManager.OndelResultListener;
import com.evdevik.EvdeVik.model.store.StoreDetailInfoManager;
import com.evdevik.EvdeVik.model.user.UserManager;
import com.evdevik.EvdeVik.model.user.UserManager.OnRefreshComplete;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.ui.chat.ChatDetailActivity;
import com.evdevik.EvdeVik.ui.setting.ReportActivity;
import com.evdevik.EvdeVik.ui.user.UserDetailActivity;
import com.evdevik.EvdeVik.util.DateUtils;
import com.evdevik.EvdeVik.utils.VersionObtain;
import com.evdevik.EvdeVik.widget.CircleFlowIndicator;
import com.evdevik.EvdeVik.widget.NoScrollGridView;
import com.evdevik.EvdeVik.widget.ViewFlow;

import java.util.List;

/** 详情页 */
@SuppressLint("NewApi")
public class DetailActivity extends ActionBarActivity implements OnClickListener {

	/**
	 * Values of the "flag" extra. The ask and share card flags take the same path everywhere
	 * except priase, where only FLAG_SHARE_CARD updates the card bean and the application cache.
	 */
	public static final int FLAG_DYNAMIC = 0; // 普通详情页
	public static final int FLAG_SHARE_CARD = 1; // 卡片分享
	public static final int FLAG_ASK_CARD = 2; // 卡片索取

	// 用于标志着头像的gird的状态，是空的，看过头像点赞头像，默认为空
	private static final int STATE_HEAD_GRID_IDEL = 0;
	/**
	 * gvHead is a single grid, so it shows either viewer heads or praiser heads, never both; these
	 * values record which one is on screen.
	 */
	private static final int STATE_HEAD_GRID_VIEWER = 1;
	private static final int STATE_HEAD_GRID_PRAISER = 2;

	// viewFlow 图片
	private ViewFlow viewFlow;
	// viewFlow 的图标圆点
	private CircleFlowIndicator indicator;
	// 头像
	private ImageView ivHead;
	// 名字
	private TextView tvName;
	// 年龄
	private TextView tvAge;
	// 签名 卡片名称
	private TextView tvSign;
	// 标签类型
	private TextView tvTagType;
	// 动态内容
	private TextView tvContent;
	// 动态时间或加卡时间
	private TextView tvTime;
	// 标签父容器
	private LinearLayout parentTag;
	// 发起聊天
	private LinearLayout btChat;
	// 点赞按钮
	private TextView btPraise;
	// 底部按钮布局
	private LinearLayout layoutBottom;
	// 头像的GridView
	private NoScrollGridView gvHead;
	// viewflow的banner容器
	private View layoutDirect;
	/**
	 * Label of the bottom action; onCreate sets its text by flag.
	 */
	private TextView lendCard;

	/**
	 * onCreate sets only one of these two beans, according to flag; the other stays null, and the
	 * tv_sign click handling relies on cardBean being null for posts.
	 */
	private DynamicBean dynamicBean;
	private CardBean cardBean;
	// 页面类型标志
	private int flag;
	// 浏览数
	private int browseCount;
	// 点赞数
	private int praiseCount;
	// 发布者ID
	private String userid;
	// 目标id
	private String targetId;
	// 目标类型
	private int targetType;
	// 点赞状态
	private boolean isPraise;
	/**
	 * Shared singleton from CountActionManager.getInstance; it serves the praise, head-list and
	 * delete requests.
	 */
	private CountActionManager countManager;
	// 头像的GridAdapter
	private GridHeadAdapter headGridAdapter;
	// 记录头像的gird的状态，是空的，看过头像点赞头像，默认为空
	private int gvHeadState = STATE_HEAD_GRID_IDEL;
	// 记录是否正在请求网络进行点赞
	private boolean isPraising = false;

	/**
	 * The bean and id fields must be filled before initView, because initView reads flag, the
	 * beans and userid. A missing flag defaults to -1, which matches no case, so no bean is read.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);

		countManager = CountActionManager.getInstance(this);
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", -1);
		lendCard = (TextView) findViewById(R.id.lend_card);
		switch (flag) {
		// 动态详情页
		case FLAG_DYNAMIC:
			dynamicBean = (DynamicBean) intent.getSerializableExtra("data");
			userid = dynamicBean.getUserid();
			targetId = dynamicBean.getShareid();
			// targetType is 0 for posts and 1 for both card flags; it goes with targetId to the
			// delete, praise and head-list requests, and the delete call sends it as a string.
			targetType = 0;
			lendCard.setText("私聊");
			setActionBarTitle("详情");
			break;

		case FLAG_ASK_CARD:
		case FLAG_SHARE_CARD:
			cardBean = (CardBean) intent.getSerializableExtra("data");
			userid = cardBean.getUserid();
			targetId = cardBean.getShareid();
			targetType = 1;
			lendCard.setText("我要借卡");
			setActionBarTitle("详情");
			break;
		}

		initView();
	}

	/**
	 * Handles the action-bar right button added in initView, then passes every click on to the
	 * base class at the end.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onBtnClick(View v) {

		switch (v.getId()) {
		// 举报、删除按钮
		case R.id.action_bar_rightBtn:
			// Compares the publisher with the logged-in account to choose which popup layout to
			// inflate.
			final boolean isMe = userid.equals(getAccount().getUserId());
			CustomPopupMenu popup = new CustomPopupMenu(this, v);
			popup.inflate(isMe ? R.layout.popup_menu_me
					: R.layout.popup_menu_others);
			// Registers the delete and report item ids so the popup forwards their clicks to the
			// listener below.
			popup.initListener(R.id.delete, R.id.report);
			popup.setOnMenuItemClickListener(new OnMenuItemClickListener() {

				@Override
				public void onMenuItemClick(View v) {
					switch (v.getId()) {
					// 举报
					case R.id.report:
						Intent intent = new Intent(DetailActivity.this,
								ReportActivity.class);
						intent.putExtra("target_id", targetId);
						// The report screen gets targetId together with a constant type of 1.
						intent.putExtra("target_type", 1);
						startActivity(intent);
						break;

					// 删除
					case R.id.delete:
						// The loading dialog covers the asynchronous delete and is dismissed in
						// the callback whether it succeeds or fails.
						loadingDialog.show();
						countManager.deleteInfo(getAccount().getUserId(),
								targetId, targetType + "",
								new OndelResultListener() {

									@Override
									public void onResult(boolean isSuccess) {
										loadingDialog.dismiss();
										if (isSuccess) {
											showToast("删除成功");
											// After a successful delete the local account is
											// refreshed before the activity closes; finish runs
											// whatever the refresh result.
											UserManager
													.refreshLocalAccount(
															DetailActivity.this,
															new OnRefreshComplete() {

																@Override
																public void onComplete(
																		boolean isSuccess) {
																	finish();
																}
															});
										} else {
											showToast("删除失败");
										}
									}
								});
						break;
					}

				}
			});
			popup.show();
			break;
		}
		super.onBtnClick(v);
	}

	/**
	 * Binds every view, fills it from the current bean, and only then attaches the click
	 * listeners, so the listeners set here replace any set during the fill.
	 */
	@SuppressLint("NewApi")
	private void initView() {
		setActionBarRightBtn(R.drawable.ic_menu);
		ivHead = (ImageView) findViewById(R.id.iv_head);
		ivHead.setOnClickListener(this);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvAge = (TextView) findViewById(R.id.tv_age);
		tvSign = (TextView) findViewById(R.id.tv_sign);
		tvContent = (TextView) findViewById(R.id.tv_content);
		tvTime = (TextView) findViewById(R.id.tv_time);
		parentTag = (LinearLayout) findViewById(R.id.layout_tag);
		btChat = (LinearLayout) findViewById(R.id.bt_detail_chat);
		btPraise = (TextView) findViewById(R.id.tv_detail_praise);
		layoutBottom = (LinearLayout) findViewById(R.id.layout_detail_bottom);
		gvHead = (NoScrollGridView) findViewById(R.id.gv_detail_head);
		tvTagType = (TextView) findViewById(R.id.tv_tag_type);
		// Default label for card pages; initDyanmicDetail clears it again for posts.
		tvTagType.setText("可用门店:");
		viewFlow = (ViewFlow) findViewById(R.id.vf_picture);
		indicator = (CircleFlowIndicator) findViewById(R.id.cfi_picture);
		layoutDirect = findViewById(R.id.layout_direct);

		switch (flag) {
		case FLAG_DYNAMIC:
			initDyanmicDetail(dynamicBean);
			// The banner container is hidden only for posts; card pages keep it.
			layoutDirect.setVisibility(View.GONE);
			break;
		case FLAG_SHARE_CARD:
		case FLAG_ASK_CARD:
			initCardDetail(cardBean);
			break;
		default:
			break;
		}
		// 自己发布的内容不显示底部按钮
		layoutBottom.setVisibility((getAccount().getUserId().equals(userid)) ? View.GONE
				: View.VISIBLE);
		btPraise.setOnClickListener(this);
		btChat.setOnClickListener(this);
		// Runs after initDyanmicDetail, so this replaces that method's anonymous tvSign listener;
		// sign taps then go to the tv_sign case of onClick.
		tvSign.setOnClickListener(this);
	}

	/**
	 * 初始化详动态页信息
	 * 
	 * @param bean
	 */
	private void initDyanmicDetail(DynamicBean bean) {
		// An upvote flag of "1" means the viewer has already praised; isPraise then blocks further
		// praise taps and colours the button.
		isPraise = bean.getIsUpvote().equals("1");
		btPraise.setTextColor(getResources().getColor(
				isPraise ? R.color.text_tab_red : R.color.white));
		HttpClient.getInstance(this).loadImage(ivHead, bean.getHeadurl(), 0, 0);
		tvName.setText(bean.getNickname());
		tvAge.setText(bean.getAge() + "");
		// A sex string of "0" selects the female icon and background; any other value selects the
		// male ones.
		tvAge.setCompoundDrawablesWithIntrinsicBounds(
				bean.getSex().equals("0") ? R.drawable.ic_female
						: R.drawable.ic_male, 0, 0, 0);
		tvAge.setCompoundDrawablePadding(4);
		tvAge.setBackgroundResource(bean.getSex().equals("0") ? R.drawable.bg_age_female
				: R.drawable.bg_age_male);
		String signText = "";
		// An empty signature falls back to a default string chosen by sex, always with the same
		// prefix.
		if (TextUtils.isEmpty(bean.getSignname())) {
			signText = new StringBuilder("签名：")
					.append(getString(bean.getSex().equals("0") ? R.string.sign_default_female
							: R.string.sign_default_male)).toString();
		} else {
			signText = "签名：" + bean.getSignname();
		}
		tvSign.setText(signText);
		// Because initView later sets the activity as tvSign's listener, this one is replaced;
		// cardBean is null on post pages in any case.
		tvSign.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 动态详情页没有卡片信息
				if (cardBean == null) {
					return;
				}
				if (!isLoading()) {
					showLoading();
					StoreDetailInfoManager.getInstance(DetailActivity.this)
							.countBrowse(cardBean.getShopid(),
									new OnBrowseResponse() {
										@Override
										public void onResult(boolean isSuccess) {
											cancelLoading();
											if (!isSuccess) {
												showToast("网络异常");
											}
										}
									});
				}
			}
		});
		// Clears the label that initView set, since posts have no store list.
		tvTagType.setText("");
		tvContent.setMaxLines(100);
		tvContent.setText(bean.getContent());
		// Counts arrive as strings. An empty or null value gives 0, while a non-numeric value
		// makes parseInt throw NumberFormatException. These counts decide whether getPraiseHead
		// and getBrowseHead send a request at all.
		praiseCount = TextUtils.isEmpty(bean.getPraisecount()) ? 0 : Integer
				.parseInt(bean.getPraisecount());
		browseCount = TextUtils.isEmpty(bean.getViewcount()) ? 0 : Integer
				.parseInt(bean.getViewcount());
		tvTime.setText(DateUtils.getDataStr(bean.getDate()));

		// 标签属性初始化
		String[] tags = bean.getTastelist().split("-");
		if (tags != null) {
			// Clears any earlier tag views so the tags are not added twice.
			parentTag.removeAllViews(); // 移除标签
			for (String s : tags) {
				TextView tv = new TextView(this);
				LayoutParams lp = new LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// A 10-pixel right margin separates each tag from the next one.
				lp.setMargins(0, 0, 10, 0);
				tv.setLayoutParams(lp);
				tv.setGravity(Gravity.CENTER);
				tv.setBackgroundResource(R.drawable.find_1);
				tv.setText(s);
				tv.setTextSize(14);
				tv.setTextColor(getResources().getColor(R.color.text_qi_ba));
				parentTag.addView(tv);
			}
		} else {
			parentTag.setVisibility(View.GONE);
		}

		// viewflow初始化
		GridReceivedPhotoAdapter adapter = new GridReceivedPhotoAdapter(this,
				bean.getPhotourllist());
		// With no photos, one empty PhotoUrlBean is added so the ViewFlow still shows a single
		// placeholder icon stretched with FIT_XY.
		if (bean.getPhotourllist() == null
				|| bean.getPhotourllist().size() == 0) {
			PhotoUrlBean ph = new PhotoUrlBean();
			adapter.addItem(ph);
			adapter.setDefaultIcon(R.drawable.ic_image_loading);
			adapter.setType(ScaleType.FIT_XY);
		}
		viewFlow.setAdapter(adapter);
		// The indicator is attached after the adapter, so its dots match the adapter's item count.
		viewFlow.setFlowIndicator(indicator);
	}

	/**
	 * 初始化卡片页信息
	 * 
	 * @param bean
	 */
	private void initCardDetail(CardBean bean) {

		// The constant comes first in this comparison, so a null upvote value counts as not
		// praised.
		isPraise = "1".equals(bean.getIsUpvote());
		btPraise.setTextColor(getResources().getColor(
				isPraise ? R.color.text_tab_red : R.color.white));
		tvName.setText(bean.getNickname());
		tvAge.setText(bean.getAge() + "");
		// On cards sex is an int, and 0 selects the female icon and background.
		tvAge.setCompoundDrawablesWithIntrinsicBounds(bean.getSex() == 0 ? R.drawable.ic_female
				: R.drawable.ic_male, 0, 0, 0);
		tvAge.setCompoundDrawablePadding(4);
		tvAge.setBackgroundResource(bean.getSex() == 0 ? R.drawable.bg_age_female
				: R.drawable.bg_age_male);
		tvSign.setText(bean.getShopname());
		// The shop name is drawn in a fixed opaque orange; the literal is ARGB with a full alpha
		// byte.
		tvSign.setTextColor(0xfff08300);
		tvContent.setMaxLines(100);
		tvContent.setText(bean.getCardcontent());
		praiseCount = TextUtils.isEmpty(bean.getPraisecount()) ? 0 : Integer
				.parseInt(bean.getPraisecount());
		browseCount = TextUtils.isEmpty(bean.getViewcount()) ? 0 : Integer
				.parseInt(bean.getViewcount());
		tvTime.setText(DateUtils.getDataStr(bean.getDate()));
		// Cards carry no taste tags, so the tag row is hidden.
		parentTag.setVisibility(View.GONE);
		HttpClient.getInstance(this).loadImage(ivHead, bean.getHeadurl(), 0, 0);
		GridReceivedPhotoAdapter adapter = new GridReceivedPhotoAdapter(this,
				bean.getPhotourllist());
		if (bean.getPhotourllist() == null
				|| bean.getPhotourllist().size() == 0) {
			PhotoUrlBean ph = new PhotoUrlBean();
			adapter.addItem(ph);
			adapter.setDefaultIcon(R.drawable.ic_image_loading);
			adapter.setType(ScaleType.FIT_XY);
		}
		viewFlow.setAdapter(adapter);
		viewFlow.setFlowIndicator(indicator);
	}

	// 点赞
	private void priase() {
		if (!isPraising) {
			isPraising = true;
			countManager.countAction(CountActionManager.COUNT_TYPE_PRAISE, CountActionManager.ACITON_TYPE_PRAISE,
					getAccount().getUserId(), targetId, targetType,
					new OnCountActionResultListener() {
						@Override
						public void onCountActionResult(boolean isSucces,
								String errorMsg, Object obj) {
							if (isSucces) {
								isPraise = true;
								switch (flag) {
								case FLAG_DYNAMIC:
									dynamicBean.setPraisecount((String) obj);
									dynamicBean.setIsUpvote("1");
									getXHApplication().dynamicIsUpvote.put(
											dynamicBean.getShareid(),
											dynamicBean);
									break;
								case FLAG_SHARE_CARD:
									cardBean.setPraisecount((String) obj);
									cardBean.setIsUpvote("1");
									getXHApplication().cardIsUpvote.put(
											cardBean.getShareid(), cardBean);
									break;
								default:
									break;
								}
								btPraise.setTextColor(getResources().getColor(
										R.color.text_tab_red));
								// The head list request is skipped when praiseCount is 0, so
								// the new praise is counted first.
								praiseCount++;
								getPraiseHead(); // 获取点赞的用户头像
							} else {
								showToast("网络环境差！");
							}
							isPraising = false;
						}
					});
		}

	}

	// 加载点赞的头像
	private void getPraiseHead() {
		// Requests list type 2 (praisers). With praiseCount at 0 nothing is sent, and gvHeadState
		// and the grid stay as they are.
		if (praiseCount != 0) {
			countManager.getHeadList(getAccount().getUserId(),
					getAccount().getToken(), targetId, targetType, 2, "-1",
					VersionObtain.getVersion(this), 1,
					new OnCountActionResultListener() {
						@Override
						public void onCountActionResult(boolean isSucces,
								String errorMsg, Object object) {
							if (isSucces) {
								@SuppressWarnings("unchecked")
								List<SimpleUserBean> list = (List<SimpleUserBean>) object;
								if (list == null || list.size() == 0) {
									// An empty list or a failed request hides the grid and resets
									// the state to idle. A non-empty list gets a fresh adapter
									// each time, which replaces whatever the grid showed before.
									gvHeadState = STATE_HEAD_GRID_IDEL;
									gvHead.setVisibility(View.GONE);
								} else {
									gvHeadState = STATE_HEAD_GRID_PRAISER;
									gvHead.setVisibility(View.VISIBLE);
									headGridAdapter = new GridHeadAdapter(
											DetailActivity.this, list);
									gvHead.setAdapter(headGridAdapter);
								}
							} else {
								showToast("网络环境差！");
								gvHeadState = STATE_HEAD_GRID_IDEL;
								gvHead.setVisibility(View.GONE);
							}
						}

					});
		}
	}

	// 加载查看的头像
	private void getBrowseHead() {
		// Same flow as getPraiseHead, but with list type 1 (viewers), gated on browseCount and
		// setting the viewer state.
		if (browseCount != 0) {
			countManager.getHeadList(getAccount().getUserId(),
					getAccount().getToken(), targetId, targetType, 1, "-1",
					VersionObtain.getVersion(this), 1,
					new OnCountActionResultListener() {
						@Override
						public void onCountActionResult(boolean isSucces,
								String errorMsg, Object object) {
							if (isSucces) {
								@SuppressWarnings("unchecked")
								List<SimpleUserBean> list = (List<SimpleUserBean>) object;
								if (list == null || list.size() == 0) {
									gvHeadState = STATE_HEAD_GRID_IDEL;
									gvHead.setVisibility(View.GONE);
								} else {
									gvHeadState = STATE_HEAD_GRID_VIEWER;
									gvHead.setVisibility(View.VISIBLE);
									headGridAdapter = new GridHeadAdapter(
											DetailActivity.this, list);
									gvHead.setAdapter(headGridAdapter);
								}
							} else {
								showToast("网络环境差！");
								gvHeadState = STATE_HEAD_GRID_IDEL;
								gvHead.setVisibility(View.GONE);
							}
						}

					});
		}
	}

	/**
	 * Single click dispatcher for the views registered in initView and for any other views wired
	 * to this activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 私聊
		case R.id.bt_detail_chat:
			// The chat screen receives the publisher's id, nickname, avatar, horoscope and age;
			// only cards also pass sex. With an unknown flag, the chat starts with no extras.
			Intent intent = new Intent();
			switch (flag) {
			case FLAG_DYNAMIC:
				intent.putExtra("userId", dynamicBean.getUserid());
				intent.putExtra("nickName", dynamicBean.getNickname());
				intent.putExtra("headurl", dynamicBean.getHeadurl());
				intent.putExtra("horoscope", dynamicBean.getHoroscope());
				intent.putExtra("age", dynamicBean.getAge());
				break;
			case FLAG_ASK_CARD:
			case FLAG_SHARE_CARD:
				intent.putExtra("userId", cardBean.getUserid());
				intent.putExtra("nickName", cardBean.getNickname());
				intent.putExtra("headurl", cardBean.getHeadurl());
				intent.putExtra("horoscope", cardBean.getHoroscope());
				intent.putExtra("age", cardBean.getAge());
				intent.putExtra("sex", cardBean.getSex());
				break;
			default:
				break;
			}
			intent.setClass(this, ChatDetailActivity.class);
			startActivity(intent);
			break;

		// 点赞
		case R.id.tv_detail_praise:
			// isPraise becomes true only after a successful request, so a failed praise can be
			// tried again.
			if (!isPraise) { // 已点赞的不再发送数据
				priase();
			}
			break;

		// 头像
		case R.id.iv_head:
			// Opens the profile of the publisher, not of the logged-in user.
			gotoUserShowActivity(userid);
			break;
		// 卡片名称
		case R.id.tv_sign:
			// Does nothing on post pages, where cardBean is null. isLoading prevents overlapping
			// browse requests, and the loading state is cleared in the callback.
			if (cardBean != null && !isLoading()) {
				showLoading();
				StoreDetailInfoManager.getInstance(DetailActivity.this)
						.countBrowse(cardBean.getShopid(),
								new OnBrowseResponse() {
									@Override
									public void onResult(boolean isSuccess) {
										cancelLoading();
										if (!isSuccess) {
											showToast("网络异常");
										}
									}
								});
			}
			break;

		// 设置header的内容（点赞用户的头像）
		case R.id.tv_praise:
			// Toggle: tapping while the praiser heads are shown hides them. From idle or from the
			// viewer heads, it requests the praisers, which replace the viewer grid when the
			// result arrives.
			switch (gvHeadState) {
			case STATE_HEAD_GRID_IDEL: // 进行请求，获取数据
				getPraiseHead();
				break;
			case STATE_HEAD_GRID_VIEWER: // 进行请求，获取数据
				getPraiseHead();
				break;
			case STATE_HEAD_GRID_PRAISER: // GridView在显示，所以消失掉
				gvHead.setVisibility(View.GONE);
				gvHeadState = STATE_HEAD_GRID_IDEL;
				break;
			default:
				break;
			}
			break;

		// 设置header的内容（看过的用户的头像）
		case R.id.tv_read:
			// Mirror of the praise toggle: tapping hides the viewer heads if they are shown, and
			// otherwise requests them.
			switch (gvHeadState) {
			case STATE_HEAD_GRID_IDEL: // 进行请求，获取数据
				getBrowseHead();
				break;
			case STATE_HEAD_GRID_PRAISER: // 进行请求，获取数据
				getBrowseHead();
				break;
			case STATE_HEAD_GRID_VIEWER: // GridView在显示，所以消失掉
				gvHead.setVisibility(View.GONE);
				gvHeadState = STATE_HEAD_GRID_IDEL;
				break;
			default:
				break;
			}
			break;
		}
	}

	/**
	 * 跳转的个人信息
	 * 
	 * @param userid
	 */
	private void gotoUserShowActivity(String userid) {
		// The profile screen receives a UserData that holds only the user id.
		Intent intent = new Intent(this, UserDetailActivity.class);
		UserData data = new UserData();
		data.setUserid(userid);
		intent.putExtra("data", data);
		startActivity(intent);
	}

}
