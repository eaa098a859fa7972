/*
 * Shows one project in detail. The project and its owner arrive as intent extras, with empty beans
 * used when either is missing, and the full detail is then fetched through ProjectManager to fill
 * a photo flow and a description. The action bar turns opaque once the app bar collapses. A bottom
 * button opens a chat with the owner, with fields prefilled. The action bar's right button opens a
 * popup whose layout depends on whether the signed-in account owns the project. A confirmed edit
 * triggers a refetch.
 */
package com.evdevik.EvdeVik.ui.project;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.grid.GridReceivedPhotoAdapter;
import com.evdevik.EvdeVik.dialog.CustomPopupMenu;
import com.evdevik.EvdeVik.dialog.PromptDialog;
import com.evdevik.EvdeVik.entity.dynamic.PhotoUrlBean;
import com.evdevik.EvdeVik.entity.project.ProjectBean;
import com.evdevik.EvdeVik.entity.user.UserData;
import com.evdevik.EvdeVik.model.user.ProjectManager;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.ui.chat.ChatDetailActivity;
import com.evdevik.EvdeVik.ui.setting.ReportActivity;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.widget.CircleFlowIndicator;
import com.evdevik.EvdeVik.widget.ViewFlow;

import java.util.ArrayList;
import java.util.List;

public class WorksDetailActivity extends ActionBarActivity {

	/**
	 * Request code for the edit screen; onActivityResult reloads the detail only when that screen
	 * returns RESULT_OK under this code.
	 */
	private static final int MODIFY_DETAIL = 0;
	private ViewFlow viewFlow;
	private CircleFlowIndicator indicator;
	private GridReceivedPhotoAdapter adapter = null;

	private UserData userBean;
	/**
	 * Server copy of the project, null until the first successful response; the chat, modify and
	 * report actions check it and show a toast while it is missing.
	 */
	private ProjectBean currentBean;
	/**
	 * Project passed in the "data" extra; its id drives every detail request and this object is
	 * what delete sends, while currentBean holds the fetched content.
	 */
	private ProjectBean transBean;

	private TextView projectDescribe;

	private CollapsingToolbarLayout toolbarLayout;
	private View buttomView;
	private View buttomBtn;

	/**
	 * The adapter is built over this list, so initData refills it in place and notifies rather
	 * than replacing the reference.
	 */
	private List<PhotoUrlBean> photoList = new ArrayList<PhotoUrlBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullContentView(true);
		setContentView(R.layout.activity_works_detail);
		// Missing extras are replaced by empty beans so later getters are not called on a null
		// bean.
		transBean = (ProjectBean) getIntent().getSerializableExtra("data");
		userBean = (UserData) getIntent().getSerializableExtra("userData");
		if (transBean == null) {
			transBean = new ProjectBean();
		}
		if (userBean == null) {
			userBean = new UserData();
		}
		// initView must run before requestData, because the response callback calls initData,
		// which uses the indicator, adapter and description view set up there.
		initView();
		requestData();

		if (SharePreferenceUtil.getGuideIndex(this, 9)) {
			PromptDialog dialog = new PromptDialog(this, R.drawable.guide_11);
			dialog.show();
			SharePreferenceUtil.saveGuideIndex(this, 9, true);
		}

	}

	@Override
	public void reloading() {
		super.reloading();
		requestData();
	}

	/**
	 * Shows the loading state, then asks ProjectManager for the project by id with the argument
	 * "1"; a null bean in the callback switches to the failure state, from which reloading retries
	 * the same request.
	 */
	private void requestData() {
		loading();
		ProjectManager.getInstance(this).getProjectDetail(transBean.getProjectid() + "", "1",
				new ProjectManager.OnDataResponseListener() {
					@Override
					public void dataResponse(ProjectBean bean) {
						if (bean != null) {
							loadingOk();
							currentBean = bean;
							initData();
						} else {
							loadfail();
						}
					}
				});
	}

	private void initData() {
		if (currentBean != null) {
			// The photo list is replaced on every response. An empty or missing list from the
			// server leaves it empty.
			photoList.clear();
			if (currentBean.getPhotolist() != null && currentBean.getPhotolist().size() > 0) {
				photoList.addAll(currentBean.getPhotolist());
			}
			// Hides the dots when there are no photos, so an empty flow shows no page indicator.
			if (photoList.size() < 1) {
				indicator.setVisibility(View.GONE);
			} else {
				indicator.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
			projectDescribe.setText(currentBean.getContent());
		}

	}

	@SuppressLint("NewApi")
	private void initView() {
		setActionBarTitle(transBean.getProjectmain());
		setActionBarBackIcon(R.drawable.back);
		setActionBarRightBtn(R.drawable.more_circle);
		projectDescribe = (TextView) findViewById(R.id.project_describe);
		viewFlow = (ViewFlow) findViewById(R.id.vf_picture);
		indicator = (CircleFlowIndicator) findViewById(R.id.cfi_picture);
		adapter = new GridReceivedPhotoAdapter(this, photoList);
		// A blank entry is handed to the adapter before any data arrives, with the loading icon as
		// its default image; the indicator stays invisible until initData chooses between visible
		// and gone.
		PhotoUrlBean photo = new PhotoUrlBean();
		adapter.addItem(photo);
		adapter.setDefaultIcon(R.drawable.ic_image_loading);
		adapter.setType(ImageView.ScaleType.FIT_XY);
		viewFlow.setAdapter(adapter);
		viewFlow.setFlowIndicator(indicator);
		indicator.setVisibility(View.INVISIBLE);
		toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbarCollapse);
		AppBarLayout appBar = (AppBarLayout) findViewById(R.id.appBar);
		appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(final AppBarLayout appBarLayout, final int offset) {
				// The offset is 0 when the app bar is expanded and grows negative as it collapses;
				// the threshold is action bar height minus collapsing layout height, e.g. 150 -
				// 600 = -450, so at -450 or below the action bar turns white and shows, and above
				// that it turns transparent and hides.
				if (offset <= getActionBarView().getHeight() - toolbarLayout.getHeight()) {
					setActionBarBackgroundColor(0xffffffff);
					visiableActionBar();
				} else {
					setActionBarBackgroundColor(0);
					invisiableActionBar();
				}
			}
		});

		buttomView = findViewById(R.id.buttom_warp);
		buttomBtn = findViewById(R.id.buttom_btn);
		initListener(buttomBtn);

		// A viewer who owns the project gets no bottom chat bar.
		if (userBean.getUserid().equals(getAccount().getUserId())) {
			buttomView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onBtnClick(final View view) {
		super.onBtnClick(view);
		switch (view.getId()) {
		case R.id.buttom_btn:
			if (null == currentBean) {
				showToast("无数据");
				break;
			}
			Intent intent = new Intent();
			intent.putExtra("nickName", userBean.getNickname());
			intent.putExtra("userId", userBean.getUserid() + "");
			intent.putExtra("headurl", userBean.getHeadurl() + "");
			intent.putExtra("horoscope", userBean.getHoroscope() + "");
			intent.putExtra("age", userBean.getAge() + "");
			intent.putExtra("tag", 2);
			intent.putExtra("sex", userBean.getSex());
			intent.putExtra("cardid", currentBean.getProjectid() + "");
			// The content goes to the chat as a preview: text longer than 20 characters is cut to
			// its first 19 plus "...", so 30 characters become 19 plus the ellipsis.
			String message = currentBean.getContent();
			if (message.length() > 20) {
				message = message.substring(0, 19) + "...";
			}
			intent.putExtra("message1", message);
			// A sex value of 1 picks the male default greeting; any other value picks the female
			// one.
			if (userBean.getSex() == 1) {
				intent.putExtra("message2", getResources().getString(R.string.default_message_male));
			} else {
				intent.putExtra("message2", getResources().getString(R.string.default_message_female));
			}
			intent.setClass(this, ChatDetailActivity.class);
			startActivity(intent);

			break;
		case R.id.action_bar_rightBtn:
			// Ownership chooses between the owner and other-user menu layouts; listeners are
			// registered for all three item ids either way.
			boolean isMe = userBean.getUserid().equals(getAccount().getUserId());
			CustomPopupMenu popup = new CustomPopupMenu(this, view);
			popup.inflate(isMe ? R.layout.popup_menu_me : R.layout.popup_menu_others);
			popup.initListener(R.id.delete, R.id.modify, R.id.report);
			popup.setOnMenuItemClickListener(new CustomPopupMenu.OnMenuItemClickListener() {

				@Override
				public void onMenuItemClick(final View item) {
					switch (item.getId()) {
					case R.id.delete:
						// The isLoading guard stops a second tap from sending another delete while
						// one is pending; a result of "0" counts as success and closes the screen,
						// anything else keeps it open, and loading is cancelled in both cases.
						if (!isLoading()) {
							showLoading();
							ProjectManager.getInstance(getBaseContext()).deleteProject(transBean, 1,
									new ProjectManager.OnOperationResposeListener() {
										@Override
										public void response(final String result) {
											if ("0".equals(result)) {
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
						if (null == currentBean) {
							showToast("无数据");
							break;
						}
						// The edit screen receives the fetched bean with flag 2 and type 1, under
						// MODIFY_DETAIL, so a confirmed edit leads to a refetch.
						Intent intent = new Intent(getBaseContext(), ReleaseProjectActivity.class);
						intent.putExtra("data", currentBean);
						intent.putExtra("flag", 2);
						intent.putExtra("type", 1);
						startActivityForResult(intent, MODIFY_DETAIL);
						break;
					case R.id.report:
						if (null == currentBean) {
							showToast("无数据");
							break;
						}
						Intent repIntent = new Intent(getBaseContext(), ReportActivity.class);
						repIntent.putExtra("target_id", currentBean.getProjectid() + "");
						// The report targets the project by id with target type 4.
						repIntent.putExtra("target_type", 4);
						startActivity(repIntent);
						break;
					}
				}
			});
			popup.show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed edit leaves the shown detail unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case MODIFY_DETAIL:
			requestData();
			break;

		default:
			break;
		}

	}

}
