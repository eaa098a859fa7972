/*
 * Shows one project fetched by id, with its price, duration, description, photo carousel and
 * discount list, and offers chat, card and menu actions. onCreate reads the ProjectBean and
 * UserData extras and substitutes empty beans when they are missing. initView then wires the
 * views, and requestData fetches the full project; its callback stores currentBean and runs
 * initData to fill the screen. transBean supplies the fetch id, the title and the delete target,
 * while currentBean, set once a response arrives, feeds rendering, chat messages, editing and
 * reporting. Actions that need currentBean show "无数据" until it is set, and editing returns through
 * onActivityResult, which refetches.
 */
package com.evdevik.EvdeVik.ui.project;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.grid.GridReceivedPhotoAdapter;
import com.evdevik.EvdeVik.dialog.CustomPopupMenu;
import com.evdevik.EvdeVik.dialog.PromptDialog;
import com.evdevik.EvdeVik.entity.dynamic.PhotoUrlBean;
import com.evdevik.EvdeVik.entity.project.DiscountBean;
import com.evdevik.EvdeVik.entity.project.ProjectBean;
import com.evdevik.EvdeVik.entity.user.UserData;
import com.evdevik.EvdeVik.model.BaseManager;
import com.evdevik.EvdeVik.model.store.StoreDetailInfoManager;
import com.evdevik.EvdeVik.model.user.ProjectManager;
import com.evdevik.EvdeVik.model.user.UserManager;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.ui.chat.ChatDetailActivity;
import com.evdevik.EvdeVik.ui.setting.ReportActivity;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.widget.CircleFlowIndicator;
import com.evdevik.EvdeVik.widget.ViewFlow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProjectDetailActivity extends ActionBarActivity {
	/**
	 * Bean from the launching Intent; its id keys every fetch.
	 */
	private ProjectBean transBean;
	/**
	 * Latest server copy; null until the first successful response.
	 */
	private ProjectBean currentBean;
	/**
	 * Owner of the project; compared with the signed-in account to decide owner-only UI and menus.
	 */
	private UserData userBean;

	private List<PhotoUrlBean> photoList = new ArrayList<PhotoUrlBean>();

	private TextView projectName;
	private TextView projectMoney;
	private TextView projectTime;
	private TextView projectDescribe;
	private LinearLayout discountLayout;

	private View getCardBtn;
	private View borrowCardBtn;

	private View discountwrap;

	/**
	 * Request code for the edit screen; a RESULT_OK reply with it triggers a refetch.
	 */
	private final static int MODIFY_DETAIL = 0;

	private GridReceivedPhotoAdapter adapter = null;
	private ViewFlow viewFlow;
	private CircleFlowIndicator indicator;
	private CollapsingToolbarLayout toolbarLayout;

	// 底部按钮
	private View buttomView;
	private View buttomBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullContentView(true);
		setContentView(R.layout.activity_project_detail);

		transBean = (ProjectBean) getIntent().getSerializableExtra("data");
		userBean = (UserData) getIntent().getSerializableExtra("userData");

		if (transBean == null) {
			transBean = new ProjectBean();
		}
		if (userBean == null) {
			userBean = new UserData();
		}

		initView();
		requestData();

		// guide index 8: project detail guide pages
		if (SharePreferenceUtil.getGuideIndex(ProjectDetailActivity.this,
				8)) {
			// The second guide image appears only after the first is dismissed, and index 8 is
			// saved as true right after the first is shown, not when the user closes it.
			final PromptDialog dialog = new PromptDialog(
					ProjectDetailActivity.this, R.drawable.guide_9);
			dialog.show();
			dialog.setDismissListener(new PromptDialog.OnDismissListener() {

				@Override
				public void onDismiss() {
					final PromptDialog dialog2 = new PromptDialog(
							ProjectDetailActivity.this, R.drawable.guide_10);
					dialog2.show();
				}
			});

			SharePreferenceUtil.saveGuideIndex(ProjectDetailActivity.this,
					8, true);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The beans are stored as Serializable values so they survive the activity being
		// recreated.
		outState.putSerializable("transBean", transBean);
		outState.putSerializable("currentBean", currentBean);
		outState.putSerializable("userBean", userBean);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Android calls this after onCreate, which has already started a fetch from the Intent's
		// bean, so that response can later replace the restored currentBean.
		transBean = (ProjectBean) savedInstanceState
				.getSerializable("transBean");
		currentBean = (ProjectBean) savedInstanceState
				.getSerializable("currentBean");
		userBean = (UserData) savedInstanceState.getSerializable("userBean");
	}

	@Override
	public void reloading() {
		super.reloading();
		requestData();
	}

	private void requestData() {
		loading();
		// The id is passed as a String via + "", along with the fixed "2". A null bean moves the
		// screen to the failure state, which reloading can retry.
		ProjectManager.getInstance(ProjectDetailActivity.this).getProjectDetail(
				transBean.getProjectid() + "", "2",
				new ProjectManager.OnDataResponseListener() {

					@Override
					public void dataResponse(ProjectBean projectBean) {
						if (projectBean != null) {
							loadingOk();
							currentBean = projectBean;
							initData();
						} else {
							loadfail();
						}
					}

				});
	}

	/**
	 * Rebuilds the views from currentBean. It can run more than once (after retries or edits), so
	 * the photo list and the discount rows are cleared first.
	 */
	private void initData() {
		if (currentBean != null) {
			projectName.setText(currentBean.getProjectmain());
			// The price string is parsed and truncated, so "199.9" shows as "¥199"; it is struck
			// through whenever any discount exists. setFlags replaces the paint's whole flag set,
			// which is why anti-aliasing is switched back on afterwards.
			if (!"".equals(currentBean.getProjectmoney())) {
				projectMoney.setText("¥"
						+ (int) Double.parseDouble(currentBean.getProjectmoney()));
				if (currentBean.getDislist() != null
						&& currentBean.getDislist().size() > 0) {
					projectMoney.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
					projectMoney.getPaint().setAntiAlias(true);// 去除画笔锯齿
				}
			}
			projectTime.setText(currentBean.getProjecttime() + "分钟");
			projectDescribe.setText(currentBean.getContent());
			// The photo list is replaced on every response. An empty or missing list from the
			// server leaves it empty.
			photoList.clear();
			if (currentBean.getPhotolist() != null
					&& currentBean.getPhotolist().size() > 0) {
				photoList.addAll(currentBean.getPhotolist());
			}
			// The indicator starts INVISIBLE from initView and becomes GONE or VISIBLE here.
			if (photoList.size() < 1) {
				indicator.setVisibility(View.GONE);
			} else {
				indicator.setVisibility(View.VISIBLE);
			}
			// 更新adapter的数据源
			adapter.notifyDataSetChanged();
			boolean isHasCard = false;
			// Old discount rows are dropped before the list is rebuilt.
			discountLayout.removeAllViews();
			if (currentBean.getDislist() != null
					&& currentBean.getDislist().size() > 0) {
				discountwrap.setVisibility(View.VISIBLE);

				for (int i = 0; i < currentBean.getDislist().size(); i++) {
					// Sorts the discount list by DiscountBean's own ordering before each item is
					// read, so the rows appear in that order.
					Collections.sort(currentBean.getDislist());
					DiscountBean discountBean = currentBean.getDislist().get(i);
					// Inflated with no parent, so the row's own root layout params are not
					// applied; addView gives it default LinearLayout params.
					View discountItem = getLayoutInflater().inflate(
							R.layout.item_discount, null);
					discountLayout.addView(discountItem);
					TextView discountView = (TextView) discountItem
							.findViewById(R.id.item_discount);
					TextView money = (TextView) discountItem
							.findViewById(R.id.item_money);

					// Status 1 shows the row in red and turns on the borrow card button. Status 0
					// strikes the price through. Any other status keeps the default look.
					if (discountBean.getStatus() == 1) {
						// 有短卡
						discountView.setTextColor(getResources().getColor(
								R.color.custom_red));
						money.setTextColor(getResources().getColor(
								R.color.custom_red));
						isHasCard = true;
					}
	
					if (discountBean.getStatus() == 0) {
						// 无卡
						money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						money.getPaint().setAntiAlias(true);// 去除画笔锯齿
					}
					// For example, discount 8.8 shows "8.8折". An empty dismoney leaves the price
					// text as the layout sets it.
					discountView.setText(discountBean.getDiscount() + "折");
					if(!"".equals(discountBean.getDismoney()))
						money.setText("¥"+ (int) Double.parseDouble(discountBean.getDismoney()));
				}
			} else {
				discountwrap.setVisibility(View.GONE);
			}
			// When the viewer owns the project, the bottom bar and the get card button are hidden.
			if (userBean.getUserid().equals(getAccount().getUserId())) {
				// 自己的项目
				buttomView.setVisibility(View.GONE);
				getCardBtn.setVisibility(View.GONE);
			}
			// Borrow card visibility follows whether any discount had status 1.
			if (isHasCard) {
				borrowCardBtn.setVisibility(View.VISIBLE);
			} else {
				borrowCardBtn.setVisibility(View.GONE);
			}
		}
	}

	@SuppressLint("NewApi")
	private void initView() {
		// Looks up the views, attaches the photo adapter to photoList and sets up the collapsing
		// header.
		setActionBarBackIcon(R.drawable.back);
		setActionBarTitle(transBean.getProjectmain());
		setActionBarRightBtn(R.drawable.more_circle);
		projectName = (TextView) findViewById(R.id.project_name);
		projectMoney = (TextView) findViewById(R.id.project_money);
		projectTime = (TextView) findViewById(R.id.project_time);
		projectDescribe = (TextView) findViewById(R.id.project_describe);
		discountLayout = (LinearLayout) findViewById(R.id.project_discount);
		discountwrap = findViewById(R.id.project_discount_wrap);
		getCardBtn = findViewById(R.id.get_card);
		borrowCardBtn = findViewById(R.id.borrow_card);
		viewFlow = (ViewFlow) findViewById(R.id.vf_picture);
		indicator = (CircleFlowIndicator) findViewById(R.id.cfi_picture);

		adapter = new GridReceivedPhotoAdapter(this, photoList);

		// An empty PhotoUrlBean is added before any data arrives, and the loading icon is its
		// default image, so the carousel has something to show.
		PhotoUrlBean photo = new PhotoUrlBean();
		adapter.addItem(photo);
		adapter.setDefaultIcon(R.drawable.ic_image_loading);
		adapter.setType(ImageView.ScaleType.FIT_XY);

		viewFlow.setAdapter(adapter);
		viewFlow.setFlowIndicator(indicator);

		// INVISIBLE keeps the indicator's space until initData decides.
		indicator.setVisibility(View.INVISIBLE);

		toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbarCollapse);
		AppBarLayout appBar = (AppBarLayout) findViewById(R.id.appBar);

		appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

			@Override
			public void onOffsetChanged(AppBarLayout arg0, int offset) {
				// The offset is 0 when the header is fully expanded and goes negative as it
				// collapses. With a 56 px action bar and a 300 px toolbar the threshold is -244.
				// From -244 downward the action bar turns white and visible; above it the bar is
				// transparent and hidden.
				if (offset <= (getActionBarView().getHeight() - toolbarLayout
						.getHeight())) {
					setActionBarBackgroundColor(Color.WHITE);
					visiableActionBar();
				} else {
					setActionBarBackgroundColor(Color.TRANSPARENT);
					invisiableActionBar();
				}
			}
		});

		buttomView = findViewById(R.id.buttom_warp);
		buttomBtn = findViewById(R.id.buttom_btn);

		// These three buttons are handled by id in onBtnClick below.
		initListener(buttomBtn);
		initListener(getCardBtn);
		initListener(borrowCardBtn);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful edit triggers a refetch; other codes and results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case MODIFY_DETAIL:
				requestData();
				break;
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onBtnClick(View view) {
		// The base handler runs first for every click.
		super.onBtnClick(view);
		switch (view.getId()) {
		// Both buttons open a chat with the owner, carrying owner details and the project id as
		// "cardid". They differ only in the "tag" extra (4 for get card, 3 for the bottom button)
		// and the preset second message.
		case R.id.buttom_btn:
		case R.id.get_card:
			if (null == currentBean) {
				showToast("无数据");
				break;
			}
			Intent intentChat = new Intent();
			intentChat.putExtra("nickName", userBean.getNickname());
			intentChat.putExtra("userId", userBean.getUserid() + "");
			intentChat.putExtra("headurl", userBean.getHeadurl() + "");
			intentChat.putExtra("horoscope", userBean.getHoroscope() + "");
			intentChat.putExtra("age", userBean.getAge() + "");
			intentChat.putExtra("cardid", currentBean.getProjectid() + "");
			intentChat.putExtra("sex", userBean.getSex());
			// message1 is the project name, then "原价:" with the truncated price, plus "可享折扣价:"
			// with the first discount's dismoney when the list is non-empty; for example a price
			// of "199.5" with a first dismoney of "150" gives a second line of "原价:199元" and a
			// third of "可享折扣价:150元起".
			String message = currentBean.getProjectmain() + "\n";
			message += "原价:"
					+ (int) Double.parseDouble(currentBean.getProjectmoney())
					+ "元\n";

			if (currentBean.getDislist() != null
					&& currentBean.getDislist().size() > 0) {
				message += "可享折扣价:"
						+ (currentBean.getDislist().get(0).getDismoney())
						+ "元起";
			}
			intentChat.putExtra("message1", message);

			// Sex 1 picks the male strings; any other value picks the female strings.
			if (userBean.getSex() == 1) {
				if (view.getId() == R.id.get_card) {
					intentChat.putExtra("tag", 4);
					intentChat.putExtra("message2",
							getResources().getString(R.string.order_project_male));
				} else {
					intentChat.putExtra("tag", 3);
					intentChat.putExtra("message2",
							getResources().getString(R.string.default_project_male));
				}

			} else {
				if (view.getId() == R.id.get_card) {
					intentChat.putExtra("tag", 4);
					intentChat.putExtra("message2",
							getResources().getString(R.string.order_project_female));
				} else {
					intentChat.putExtra("tag", 3);
					intentChat.putExtra("message2",
							getResources().getString(R.string.default_project_female));
				}

			}

			intentChat.setClass(this, ChatDetailActivity.class);
			startActivity(intentChat);
			break;
		case R.id.borrow_card:
			// isLoading stops a second browse request while one is in flight; a failure only shows
			// a toast.
			if (!isLoading()) {
				showLoading();
				StoreDetailInfoManager.getInstance(this).countBrowse(
						userBean.getShopid(), new BaseManager.OnBrowseResponse() {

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
		case R.id.action_bar_rightBtn:
			// The owner gets popup_menu_me and anyone else gets popup_menu_others; all three item
			// ids are passed to initListener, whichever layout is used.
			final boolean isMe = userBean.getUserid().equals(getAccount().getUserId());
			CustomPopupMenu popup = new CustomPopupMenu(this, view);
			popup.inflate(isMe ? R.layout.popup_menu_me
					: R.layout.popup_menu_others);
			popup.initListener(R.id.delete, R.id.modify, R.id.report);
			popup.setOnMenuItemClickListener(new CustomPopupMenu.OnMenuItemClickListener() {

				@Override
				public void onMenuItemClick(View popVuew) {
					switch (popVuew.getId()) {
					case R.id.delete:
						if (!isLoading()) {
							showLoading();
							// Deletes by transBean rather than currentBean, so it does not wait
							// for the detail to load. A result of "0" counts as success: the local
							// account refresh result is ignored and the screen closes.
							// cancelLoading runs on both outcomes.
							ProjectManager.getInstance(getBaseContext())
									.deleteProject(
											transBean,
											2,
											new ProjectManager.OnOperationResposeListener() {

												@Override
												public void response(
														String result) {
													if ("0".equals(result)) {
														
														UserManager.refreshLocalAccount(ProjectDetailActivity.this, new UserManager.OnRefreshComplete() {
															
															@Override
															public void onComplete(boolean isSuccess) {
															}
														});

														showToast("删除成功");
														finish();
													} else {
														showToast("删除失败");
													}
													cancelLoading();
												}
											});
						}
						break;
					case R.id.modify:
						if (currentBean == null) {
							showToast("无数据");
						} else {
							// flag 2 and type 2 go to the edit screen; its RESULT_OK reply returns
							// through onActivityResult with MODIFY_DETAIL.
							Intent intent = new Intent(getBaseContext(),
									ReleaseProjectActivity.class);
							intent.putExtra("data", currentBean);
							intent.putExtra("flag", 2);
							intent.putExtra("type", 2);
							startActivityForResult(intent, MODIFY_DETAIL);
						}

						break;
					case R.id.report:
						if (currentBean == null) {
							showToast("无数据");
						} else {
							Intent intent = new Intent(getBaseContext(),
									ReportActivity.class);
							// The report target is the project id as a String, with target_type 5.
							intent.putExtra("target_id",
									"" + currentBean.getProjectid());
							intent.putExtra("target_type", 5);
							startActivity(intent);
						}
						break;
					}
				}
			});
			
			popup.show();
			break;
		}
	}
}
