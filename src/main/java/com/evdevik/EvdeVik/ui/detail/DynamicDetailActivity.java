/*
 * Shows one posted item, a DynamicBean passed in under the "data" intent extra, as a detail
 * screen: a photo carousel, the poster's avatar, name, gender-coloured age, signature, text, time,
 * tag chips, and view and like counts. onCreate binds the views in initView and then fills them in
 * initData; onResume loads the viewer-avatar strip. The read and like bars share one avatar grid,
 * and gvViewState and gvPraiseState track which list it shows. The like button marks the item
 * liked at once, posts through CountActionManager, and reverts if the request fails. The more menu
 * offers delete, report or modify; a successful modify returns here and reloading fetches the item
 * again by targetId and reruns initData.
 */
package com.evdevik.EvdeVik.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.grid.GridReceivedPhotoAdapter;
import com.evdevik.EvdeVik.adapter.lighthouse.AccessHeadAdapter;
import com.evdevik.EvdeVik.dialog.CustomPopupMenu;
import com.evdevik.EvdeVik.entity.dynamic.DynamicBean;
import com.evdevik.EvdeVik.entity.dynamic.PhotoUrlBean;
import com.evdevik.EvdeVik.entity.login.AccountEntity;
import com.evdevik.EvdeVik.entity.user.SimpleUserBean;
import com.evdevik.EvdeVik.model.BaseManager;
import com.evdevik.EvdeVik.model.count.CountActionManager;
import com.evdevik.EvdeVik.model.dynamic.DynamicManager;
import com.evdevik.EvdeVik.model.user.UserManager;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.chat.ChatDetailActivity;
import com.evdevik.EvdeVik.ui.dynamic.ReleaseDynamicActivity;
import com.evdevik.EvdeVik.ui.setting.ReportActivity;
import com.evdevik.EvdeVik.util.DateUtils;
import com.evdevik.EvdeVik.utils.VersionObtain;
import com.evdevik.EvdeVik.widget.CircleFlowIndicator;
import com.evdevik.EvdeVik.widget.CornerImageView;
import com.evdevik.EvdeVik.widget.NoScrollGridView;
import com.evdevik.EvdeVik.widget.ViewFlow;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情页面
 */
public class DynamicDetailActivity extends ActionBarActivity implements View.OnClickListener {

	/**
	 * Request code for ReleaseDynamicActivity; onActivityResult acts on it only with RESULT_OK.
	 */
	private static final int REQUEST_MODIFY = 0;
	/**
	 * 横向List，显示浏览头像列表
	 */
	private NoScrollGridView mDetailHeadList;
	private TextView tvReadCount, tvZanCount;
	private LinearLayout llZan;
	private ImageView mRightBtn;
	/**
	 * 左右轮播
	 */
	private ViewFlow viewFlow;
	private CircleFlowIndicator indicator;
	/**
	 * 用来放置标签的父View，主要是标签是通过字符串解析出来的，需要手动生成
	 */
	private LinearLayout parentTag;
	private ImageView ivReadJT;
	private ImageView ivZanJT;
	/**
	 * True when the current user has liked this item. It starts as bean.getIsUpvote() equal to
	 * "1", is set before the like request is sent, and is cleared again if that request fails.
	 */
	private boolean isPraise;
	private LinearLayout detailButtom;
	private TextView tvTagType, tvAge, tvSign, tvContent, tvTime;
	/**
	 * 发送的动态碎片
	 */
	private DynamicBean bean;
	/**
	 * 活动上下文
	 */
	private BaseActivity context;
	/**
	 * 该动态关联用户的用户ID
	 */
	private String userid;
	/**
	 * 条目的分享ID
	 */
	private String targetId;
	/**
	 * 浏览头像的开关
	 */
	private boolean gvViewState;
	/**
	 * 点赞头像的开关
	 */
	private boolean gvPraiseState;
	private ImageView ivZan;
	/**
	 * Parsed like count, 0 when the bean's string is empty. A zero value blocks opening the liker
	 * list in both onClick and getPraiseHead.
	 */
	private int praiseCount;
	private CornerImageView ivHead;
	private TextView tvName;
	private LinearLayout llChat;
	/**
	 * 动作管理
	 */
	private CountActionManager countManager;
	/**
	 * Clickable bars that switch the shared avatar grid between viewers and likers.
	 */
	private RelativeLayout rlReadCount, rlZanCount;
	private RelativeLayout rlRead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setFullContentView(true);
		setContentView(R.layout.activity_dynamic_detail);
		// Shared manager used for the avatar lists, delete and like requests.
		countManager = CountActionManager.getInstance(this);
		// 获得详情数据
		bean = (DynamicBean) getIntent().getSerializableExtra("data");
		// The bean is used right away, so the launching intent must carry a DynamicBean under
		// "data".
		userid = bean.getUserid();
		targetId = bean.getShareid();
		// The activity itself, used for resources and inside the network callbacks.
		context = DynamicDetailActivity.this;
		// initView must run first because initData writes into the views bound there.
		initView();
		initData();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the current bean, which may be the reloaded one, across recreation.
		outState.putSerializable("bean", bean);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so the saved bean replaces the intent's bean. userid and
		// targetId are recomputed so they match it.
		bean = (DynamicBean) savedInstanceState.getSerializable("bean");
		userid = bean.getUserid();
		targetId = bean.getShareid();
	}

	private void initView() {
		viewFlow = (ViewFlow) findViewById(R.id.vf_picture);
		indicator = (CircleFlowIndicator) findViewById(R.id.cfi_picture);

		ivHead = (CornerImageView) findViewById(R.id.iv_head);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvAge = (TextView) findViewById(R.id.tv_age);
		tvSign = (TextView) findViewById(R.id.tv_sign);
		tvContent = (TextView) findViewById(R.id.tv_content);
		tvTime = (TextView) findViewById(R.id.tv_send_time);

		rlReadCount = (RelativeLayout) findViewById(R.id.rl_read_count);
		tvReadCount = (TextView) findViewById(R.id.tv_read_count);
		ivReadJT = (ImageView) findViewById(R.id.iv_browser_jian);

		rlZanCount = (RelativeLayout) findViewById(R.id.rl_zan_count);
		tvZanCount = (TextView) findViewById(R.id.tv_praise_count);
		ivZanJT = (ImageView) findViewById(R.id.iv_prasize_jian);

		parentTag = (LinearLayout) findViewById(R.id.layout_tag);
		tvTagType = (TextView) findViewById(R.id.tv_tag_type);

		mDetailHeadList = (NoScrollGridView) findViewById(R.id.gv_detail_headlist);

		llChat = (LinearLayout) findViewById(R.id.bt_detail_chat);
		llZan = (LinearLayout) findViewById(R.id.ll_zan);
		ivZan = (ImageView) findViewById(R.id.iv_zan);

		mRightBtn = (ImageView) findViewById(R.id.action_bar_rightBtn);
		detailButtom = (LinearLayout) findViewById(R.id.layout_detail_bottom);

		final CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbarCollapse);

		AppBarLayout appBar = (AppBarLayout) findViewById(R.id.appBar);
		appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
				// The offset is 0 when fully expanded and grows more negative as the bar
				// collapses. For example, with a 600px toolbar and a 150px action bar the
				// threshold is -450, so from -450 downwards the bar turns white and visible;
				// otherwise it is transparent and hidden.
				if (offset <= (getActionBarView().getHeight() - toolbarLayout.getHeight())) {
					setActionBarBackgroundColor(Color.WHITE);
					visiableActionBar();
				} else {
					setActionBarBackgroundColor(Color.TRANSPARENT);
					invisiableActionBar();
				}
			}
		});

		// 注册监听
		llChat.setOnClickListener(this);
		llZan.setOnClickListener(this);
		rlReadCount.setOnClickListener(this);
		rlZanCount.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		// Avatar taps go to the iv_head case in onClick.
		ivHead.setOnClickListener(this);
	}

	private void initData() {
		// 顶部彩色ActionBar初始化
		setActionBarTitle(bean.getNickname());
		setActionBarBackIcon(R.drawable.back);
		setActionBarRightBtn(R.drawable.more_circle);

		// isUpvote must be non-null; only "1" counts as liked.
		isPraise = bean.getIsUpvote().equals("1");
		// The bottom bar with chat and like is hidden on the user's own post.
		if (bean.getUserid().equals(getAccount().getUserId())) {
			detailButtom.setVisibility(View.GONE);
		}
		List<PhotoUrlBean> photoList = new ArrayList<PhotoUrlBean>();
		GridReceivedPhotoAdapter adapter = new GridReceivedPhotoAdapter(DynamicDetailActivity.this, photoList);

		// Without photos, a single empty PhotoUrlBean is added through the adapter and shown with
		// the loading icon stretched FIT_XY, so the carousel never has zero pages.
		if (bean.getPhotourllist() != null && bean.getPhotourllist().size() > 0) {
			photoList.addAll(bean.getPhotourllist());
		} else {
			PhotoUrlBean photo = new PhotoUrlBean();
			adapter.addItem(photo);
			adapter.setDefaultIcon(R.drawable.ic_image_loading);
			adapter.setType(ImageView.ScaleType.FIT_XY);
		}

		// With fewer than two of the bean's photos there is nothing to page through, so the dots
		// are hidden.
		if (photoList.size() < 2) {
			indicator.setVisibility(View.GONE);
		}
		viewFlow.setAdapter(adapter);
		viewFlow.setFlowIndicator(indicator);

		tvName.setText(bean.getNickname());
		tvAge.setCompoundDrawablesWithIntrinsicBounds(bean.getSex().equals("0") ? R.drawable.ic_female : R.drawable.ic_male, 0,
				0, 0);
		tvAge.setCompoundDrawablePadding(4);

		// An empty string gives 0; any other non-numeric text would throw NumberFormatException.
		praiseCount = TextUtils.isEmpty(bean.getPraisecount()) ? 0 : Integer.parseInt(bean.getPraisecount());
		// Only "1" is treated as male for colour and icon; every other value gets the female
		// styling.
		boolean isMan = bean.getSex().equals("1");
		tvAge.setTextColor(isMan ? context.getResources().getColor(R.color.text_male_color) : context.getResources().getColor(
				R.color.text_female_color));
		tvAge.setCompoundDrawablesWithIntrinsicBounds(isMan ? R.drawable.gender_male : R.drawable.gender_female, 0, 0, 0);
		tvAge.setCompoundDrawablePadding(4);
		tvAge.setText(bean.getAge() + "");
		ivZan.setBackgroundResource(isPraise ? R.drawable.like2_detiles : R.drawable.like_detiles);
		String signText;
		if (TextUtils.isEmpty(bean.getSignname())) {
			signText = context.getString(bean.getSex().equals("0") ? R.string.sign_default_female : R.string.sign_default_male);
		} else {
			signText = bean.getSignname();
		}
		tvSign.setText(signText);
		tvContent.setText(bean.getContent());
		// The view count must be an integer string here, as there is no empty fallback like the
		// one for likes.
		int viewCount = Integer.parseInt(bean.getViewcount());
		// Counts of 10000 or more are shown in units of 10000 with one decimal: 15000 gives 1.5,
		// shown as "1.5万". Smaller counts show the bean's string unchanged.
		if (viewCount >= 10000) {
			float view = (viewCount / (float) 10000);
			DecimalFormat df = new DecimalFormat("0.0");
			String result = df.format(view);
			tvReadCount.setText(result + "万");
		} else {
			tvReadCount.setText(bean.getViewcount());
		}

		// The same display rule applies to likes. Below the threshold the raw praisecount string
		// is shown, so an empty string displays as blank while praiseCount is 0.
		int priseCount = praiseCount;
		if (priseCount >= 10000) {
			float view = (priseCount / (float) 10000);
			DecimalFormat df = new DecimalFormat("0.0");
			String result = df.format(view);
			tvZanCount.setText(result + "万");
		} else {
			tvZanCount.setText(bean.getPraisecount());
		}

		tvTime.setText(DateUtils.getDataStr(bean.getDate()));

		String tag = bean.getTastelist();
		// Tags arrive as one string separated by "-": "music-travel" gives two chips. A null or
		// empty string hides the container.
		String[] tags = TextUtils.isEmpty(tag) ? null : tag.split("-");
		if (tags != null) {
			// Old chips are cleared so that reloading, which calls initData again, doesn't add
			// duplicates.
			parentTag.removeAllViews();
			for (String s : tags) {
				TextView tv = new TextView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// setMargins and setPadding take pixels, while setTextSize(12) is in sp.
				lp.setMargins(0, 0, 8, 0);
				tv.setLayoutParams(lp);
				tv.setGravity(Gravity.CENTER);
				tv.setBackgroundResource(R.drawable.label_background);
				tv.setText(s);
				tv.setTextSize(12);
				tv.setPadding(10, 5, 10, 5);
				tv.setTextColor(context.getResources().getColor(R.color.color_count));
				parentTag.addView(tv);
			}
		} else {
			parentTag.setVisibility(View.GONE);
		}
		ivHead.setIsCircle(true);
		// The avatar is loaded only for sex "0" or "1", with a matching default image used as both
		// the placeholder and the error image.
		if (bean.getSex().equals("0"))
			HttpClient.getInstance(context).loadImage(ivHead, bean.getHeadurl(), R.drawable.female_default, R.drawable.female_default);
		if (bean.getSex().equals("1"))
			HttpClient.getInstance(context).loadImage(ivHead, bean.getHeadurl(), R.drawable.male_default, R.drawable.male_default);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the foreground reselects viewer mode and fetches the viewer list again.
		// gvPraiseState and the like arrow are left as they were.
		ivReadJT.setVisibility(View.VISIBLE);

		getBrowseHead();
		gvViewState = true;
	}

	@Override
	public void onClick(View view) {
		// Only the chat case fills and starts this intent.
		Intent intent = new Intent();
		switch (view.getId()) {
			case R.id.bt_detail_chat:
				// 点击聊聊按钮
				intent.putExtra("userId", bean.getUserid());
				intent.putExtra("nickName", bean.getNickname());
				intent.putExtra("headurl", bean.getHeadurl());
				intent.putExtra("horoscope", bean.getHoroscope());
				intent.putExtra("age", bean.getAge());
				intent.putExtra("sex", bean.getSex());
				// Poster details travel as extras so the chat screen can show them without another
				// request.
				intent.setClass(this, ChatDetailActivity.class);
				startActivity(intent);
				break;
			case R.id.iv_head:
				// Skipped while a load is running. The callback cancels the loading state whether
				// or not the count succeeded.
				if (!isLoading()) {
					UserManager.getInstance(context).countBrowse(bean.getUserid(), new BaseManager.OnBrowseResponse() {

						@Override
						public void onResult(boolean isSuccess) {
							context.cancelLoading();
						}
					});
				}
				break;
			case R.id.rl_read_count:
				// 点击浏览横条
				if (gvViewState) {
					// The grid is showing viewers, so the tap collapses it; if the like flag is
					// also set, its arrow is hidden too.
					if (gvPraiseState) {
						ivZanJT.setVisibility(View.INVISIBLE);
					}
					mDetailHeadList.setVisibility(View.GONE);
					ivReadJT.setVisibility(View.INVISIBLE);
					gvViewState = false;
				} else {
					// Switching to viewer mode also clears the like mode, since both lists use one
					// grid.
					ivReadJT.setVisibility(View.VISIBLE);
					ivZanJT.setVisibility(View.INVISIBLE);
					getBrowseHead();
					gvViewState = true;
					gvPraiseState = false;
				}
				break;
			case R.id.rl_zan_count:
				// 点击赞横条
				if (gvPraiseState) {
					// The grid is showing likers, so the tap collapses it.
					if (gvViewState) {
						ivReadJT.setVisibility(View.INVISIBLE);
					}
					mDetailHeadList.setVisibility(View.GONE);
					ivZanJT.setVisibility(View.INVISIBLE);
					gvPraiseState = false;
				} else {
					// With no likes there is nothing to list, so the tap is ignored.
					if (praiseCount == 0) {
						break;
					}
					ivZanJT.setVisibility(View.VISIBLE);
					ivReadJT.setVisibility(View.INVISIBLE);
					// getPraiseHead's callback sets gvPraiseState again from the result, so the
					// true below holds only until the response arrives.
					getPraiseHead();
					gvPraiseState = true;
					gvViewState = false;
				}
				break;
			case R.id.ll_zan:
				// 点赞按钮
				praiseCount();
				break;
			case R.id.action_bar_rightBtn:
				checkData(view);
				break;
			default:
				break;
		}
	}

	private void checkData(View view) {
		// 更多按钮监听事件，根据是否为自己的动态显示不同菜单
		boolean isMe = bean.getUserid().equals(getAccount().getUserId());
		CustomPopupMenu popup = new CustomPopupMenu(this, view);
		popup.inflate(isMe ? R.layout.popup_menu_me : R.layout.popup_menu_others);
		popup.initListener(R.id.delete, R.id.report, R.id.modify);
		popup.setOnMenuItemClickListener(new CustomPopupMenu.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(View view) {
				switch (view.getId()) {
					case R.id.delete:
						loadingDialog.show();
						// The target type is sent as the string "0", the same 0 used for report's
						// target_type and the like request.
						countManager.deleteInfo(getAccount().getUserId(), targetId, 0 + "",
								new CountActionManager.OndelResultListener() {

							@Override
							public void onResult(boolean isSuccess) {
								loadingDialog.dismiss();
								if (isSuccess) {
									showToast("删除成功");
									// After a successful delete the local account is refreshed.
									// The screen closes once the refresh completes, whatever its
									// result.
									UserManager.refreshLocalAccount(DynamicDetailActivity.this,
											new UserManager.OnRefreshComplete() {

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
					case R.id.report: {
						if (bean == null) {
							showToast("无数据");
						}
						Intent intent = new Intent(getBaseContext(), ReportActivity.class);
						// Reporting hands the share id, as a string, to ReportActivity.
						intent.putExtra("target_id", bean.getShareid() + "");
						intent.putExtra("target_type", 0);
						startActivity(intent);
						break;
					}
					case R.id.modify: {
						if (bean == null) {
							showToast("无数据");
						}
						Intent intent = new Intent(getBaseContext(), ReleaseDynamicActivity.class);
						// state 1 together with modify_source opens the editor on this bean.
						// Starting it for a result lets a RESULT_OK return trigger reloading.
						intent.putExtra("state", 1);
						intent.putExtra("modify_source", bean);
						startActivityForResult(intent, REQUEST_MODIFY);
						break;
					}
					default:
						break;
				}
			}

		});

		popup.show();

	}

	/**
	 * 得到浏览头像List
	 */
	private void getBrowseHead() {
		// Viewer and liker lists use the same request; the only difference is the fifth argument,
		// 1 here and 2 in getPraiseHead.
		countManager.getHeadList(getAccount().getUserId(), getAccount().getToken(), targetId, 0, 1, "-1",
				VersionObtain.getVersion(this), 1, new CountActionManager.OnCountActionResultListener() {

					@Override
					public void onCountActionResult(boolean isSucces, String errorMsg, Object object) {
						if (isSucces) {
							@SuppressWarnings("unchecked")
							List<SimpleUserBean> lists = (List<SimpleUserBean>) object;
							// A null or empty viewer list is replaced by a single entry holding
							// the current user's own avatar, so a successful response always shows
							// the grid.
							if (lists == null || lists.size() == 0) {
								if (lists == null) {
									lists = new ArrayList<SimpleUserBean>();
								}
								// 没有浏览记录时显示自己的头像
								SimpleUserBean userBean = new SimpleUserBean();
								userBean.setHeadurl(context.getAccount().getHeadurl());
								lists.add(userBean);
							}
							if (lists != null && lists.size() != 0) {
								mDetailHeadList.setVisibility(View.VISIBLE);
								AccessHeadAdapter headAdapter = new AccessHeadAdapter(context, lists, false);
								mDetailHeadList.setAdapter(headAdapter);
							} else {
								mDetailHeadList.setVisibility(View.GONE);
								ivReadJT.setVisibility(View.INVISIBLE);
							}
						} else {
							// On failure the grid is hidden but gvViewState stays true, so the
							// next tap on the bar collapses rather than retries.
							showToast("网络环境差！");
							mDetailHeadList.setVisibility(View.GONE);
						}
					}
				});
	}

	/**
	 * 得到赞头像List
	 */
	private void getPraiseHead() {
		// Mirrors the zero-like check in onClick, so direct callers also skip a pointless request.
		if (praiseCount == 0) {
			return;
		}
		countManager.getHeadList(getAccount().getUserId(), getAccount().getToken(), targetId, 0, 2, "-1",
				VersionObtain.getVersion(this), 1, new CountActionManager.OnCountActionResultListener() {

					@Override
					public void onCountActionResult(boolean isSucces, String errorMsg, Object object) {
						if (isSucces) {
							@SuppressWarnings("unchecked")
							List<SimpleUserBean> list = (List<SimpleUserBean>) object;
							// Liker mode stays on only when entries arrive. An empty list or a
							// failure clears it, so the next tap tries again.
							if (list != null && list.size() != 0) {
								gvPraiseState = true;
								mDetailHeadList.setVisibility(View.VISIBLE);
								AccessHeadAdapter praiseAdapter = new AccessHeadAdapter(context, list, false);
								mDetailHeadList.setAdapter(praiseAdapter);
							} else {
								gvPraiseState = false;
								mDetailHeadList.setVisibility(View.GONE);
							}
						} else {
							showToast("网络环境差！");
							gvPraiseState = false;
							mDetailHeadList.setVisibility(View.GONE);
						}
					}
				});
	}

	/**
	 * 赞该动态
	 */
	private void praiseCount() {
		// 如果此刻已经赞过就不执行赞操作
		if (!isPraise) {
			// Set before the request so that repeated taps during it send no second like.
			isPraise = true;
			// 改变赞按钮的状态
			ivZan.setBackgroundResource(R.drawable.like2_detiles);
			CountActionManager manager = CountActionManager.getInstance(context);
			int targetType = 0;
			manager.countAction(CountActionManager.COUNT_TYPE_PRAISE, CountActionManager.ACITON_TYPE_PRAISE,
					getAccount(context).getUserId(), targetId, targetType, new CountActionManager.OnCountActionResultListener() {

						@Override
						public void onCountActionResult(boolean isSucces, String errMsg, Object obj) {
							if (isSucces) {
								isPraise = true;
								// The response object is the new like count as a string. It is
								// written into the bean and shown raw, without the 万 formatting
								// used in initData.
								bean.setPraisecount((String) obj);
								bean.setIsUpvote("1");
								// The updated bean is cached in the application map under its
								// share id.
								getXHApplication().dynamicIsUpvote.put(bean.getShareid(), bean);
								tvZanCount.setText((String) obj);
								UserManager.refreshLocalAccount(context, new UserManager.OnRefreshComplete() {

									@Override
									public void onComplete(boolean isSuccess) {
										if (isSuccess) {
											// praiseCount picks up the new count only if the
											// account refresh succeeds; otherwise it keeps the old
											// value.
											praiseCount = TextUtils.isEmpty(bean.getPraisecount()) ? 0 : Integer.parseInt(bean
													.getPraisecount());
										}
									}
								});
							} else {
								// Undoes the early like state and icon so the user can tap again.
								isPraise = false;
								ivZan.setBackgroundResource(R.drawable.like_detiles);
								showToast("网络环境差！");
							}
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed returns from the editor leave the screen as it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_MODIFY:
					reloading();
					break;
			}
		}
	}

	@Override
	public void reloading() {
		super.reloading();
		// Shows the loading state while the item is fetched by the unchanged targetId. A non-null
		// result replaces the bean and reruns initData; null shows the failure state.
		loading();
		DynamicManager.getInstance(this).getDynamicInfo(targetId, new DynamicManager.OnDynamicInfoResultListener() {

			@Override
			public void onDynamicResult(DynamicBean bean) {
				if (bean != null) {
					DynamicDetailActivity.this.bean = bean;
					initData();
					loadingOk();
				} else {
					loadfail();
				}
			}
		});

	}

	/**
	 * Builds an AccountEntity from the "account_info" preferences, with "" for any missing key.
	 * Only praiseCount uses this overload; the other calls use the inherited no-argument
	 * getAccount.
	 */
	private AccountEntity getAccount(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("account_info", Context.MODE_PRIVATE);
		AccountEntity entity = new AccountEntity();
		entity.setUserId(preferences.getString("userid", ""));
		entity.setToken(preferences.getString("token", ""));
		entity.setPassword(preferences.getString("password", ""));
		return entity;
	}

}
