/*
 * Shows one exposure post fetched by the id in the "expid" intent extra, lets the user praise it,
 * toggle avatar lists of users who browsed or praised it, and report, edit or delete it from a
 * popup menu. onCreate binds views, then initData requests the detail, and showData fills the
 * views from the returned bean. The click listeners set in showData are attached only after a load
 * succeeds. Both avatar lists share one grid, mDetailHeadList, and the flags gvViewState and
 * gvPraiseState record which list it holds. The fetched bean is kept in a field and reused by the
 * menu, praise and profile handlers, and an edit that returns RESULT_OK reloads it.
 */
package com.evdevik.EvdeVik.ui.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.grid.GridReceivedPhotoAdapter;
import com.evdevik.EvdeVik.adapter.lighthouse.AccessHeadAdapter;
import com.evdevik.EvdeVik.dialog.CustomPopupMenu;
import com.evdevik.EvdeVik.entity.dynamic.PhotoUrlBean;
import com.evdevik.EvdeVik.entity.exposure.ExposureBean;
import com.evdevik.EvdeVik.entity.login.AccountEntity;
import com.evdevik.EvdeVik.entity.user.SimpleUserBean;
import com.evdevik.EvdeVik.model.BaseManager;
import com.evdevik.EvdeVik.model.count.CountActionManager;
import com.evdevik.EvdeVik.model.exposure.ExposureManager;
import com.evdevik.EvdeVik.model.user.UserManager;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.lighthouse.ReleaseLightHouseActivity;
import com.evdevik.EvdeVik.ui.setting.ReportActivity;
import com.evdevik.EvdeVik.util.TimeUtil;
import com.evdevik.EvdeVik.utils.VersionObtain;
import com.evdevik.EvdeVik.widget.CornerImageView;
import com.evdevik.EvdeVik.widget.NoScrollGridView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Description 曝光详情
 */
@SuppressLint("NewApi")
public class LightHouseDetailActivity extends ActionBarActivity implements
		View.OnClickListener {
	/**
	 * Kept as a BaseActivity reference so the anonymous callbacks can reach the activity, e.g.
	 * cancelLoading in the profile browse callback.
	 */
	private BaseActivity context;
	private View mBack;
	private ImageView mSearch;
	private RelativeLayout mMyInfo;
	private CornerImageView mMyHead;
	private ImageView mMySex;
	private TextView mMyName, mMyAge;
	private TextView mContent;
	private NoScrollGridView mLightshow;
	private TextView mSendTime;
	private TextView mPraiseCount, mReadCount;
	private ImageView mBrowserJian, mPrasizeJian;
	private RelativeLayout mReadCountRela, mZanCountRela;
	private NoScrollGridView mPhotoShow,mDetailHeadList;
	private CountActionManager countManager;
	private RelativeLayout mPrise;
	private ImageView mZan;

	private ExposureManager exposureManager;
	/**
	 * Exposure id from the launching intent; the detail, head-list, praise, report and delete
	 * requests are all keyed by it.
	 */
	private String expid;
	/**
	 * Last detail returned by the server; null until the first successful load, and updated in
	 * place after a successful praise.
	 */
	private ExposureBean bean;
	/**
	 * Request code that onActivityResult matches to reload after returning from the edit screen.
	 */
	private static final int REQUEST_EDIT = 0;
	/**
	 * True once this user has praised the post, either from status "1" or from an optimistic tap;
	 * praiseCount() does nothing while it is true.
	 */
	private boolean isPraise;
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Must be read before initData and onResume, which both send it in requests.
		expid = this.getIntent().getStringExtra("expid");
		setContentView(R.layout.activity_lighthouse_detail);
		exposureManager = ExposureManager.getInstance(context);
		countManager = CountActionManager.getInstance(this);
		// Views are bound before initData because its callback writes into them.
		initView();
		initData();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		setActionBarRightBtn(R.drawable.more_black);
		setActionBarTitle("曝光详情");
		mPhotoShow = (NoScrollGridView) findViewById(R.id.gv_show);
		mBack = findViewById(R.id.action_bar_back);
		mSearch = (ImageView) findViewById(R.id.action_bar_rightBtn);
		mMyInfo = (RelativeLayout) findViewById(R.id.layout_me_info);
		mMyHead = (CornerImageView) findViewById(R.id.iv_me_head);
		mMyName = (TextView) findViewById(R.id.tv_me_name);
		mMySex = (ImageView) findViewById(R.id.tv_me_sex);
		mMyAge = (TextView) findViewById(R.id.tv_me_age);
		mContent = (TextView) findViewById(R.id.tv_content_detail);
		mLightshow = (NoScrollGridView) findViewById(R.id.gv_light_show);
		mSendTime = (TextView) findViewById(R.id.tv_send_time);
		mPraiseCount = (TextView) findViewById(R.id.tv_praise_count);
		mReadCount = (TextView) findViewById(R.id.tv_read_count);
		mBrowserJian = (ImageView) findViewById(R.id.iv_browser_jian);
		mPrasizeJian = (ImageView) findViewById(R.id.iv_prasize_jian);
		mReadCountRela = (RelativeLayout) findViewById(R.id.rl_read_count);
		mZanCountRela = (RelativeLayout) findViewById(R.id.rl_zan_count);
		mDetailHeadList = (NoScrollGridView) findViewById(R.id.gv_detail_headlist);
		mPrise = (RelativeLayout) findViewById(R.id.rl_zan);
		mZan = (ImageView) findViewById(R.id.iv_zan);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		loading();
		// The listener gets a null bean on failure, which switches to the load-failed state;
		// reloading() calls this method again.
		exposureManager.getExposureDetail(getAccount().getUserId(),
				getAccount().getToken(), expid,
				new ExposureManager.OnExposureResultListener() {

					@Override
					public void onExposureResult(final ExposureBean exposurebean,
						@SuppressWarnings("unused") String errMsg) {
						if (exposurebean != null) {
							bean = exposurebean;
							// showData touches views, so it is posted with runOnUiThread; bean is
							// assigned first so the Runnable and later click handlers see the same
							// object.
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showData(bean);
								}
							});
							loadingOk();
						} else {
							loadfail();
						}
					}
				});
	}

	/**
	 * 再次加载
	 */
	@Override
	public void reloading() {
		super.reloading();
		// Refetches the whole detail; also reached after a successful edit through
		// onActivityResult.
		initData();
	}

	/**
	 * 展示数据
	 * 
	 * @param bean
	 */
	private void showData(ExposureBean bean) {
		isPraise = bean.getStatus().equals("1");// 标记是否已赞过，1是赞过
		boolean expotype = bean.getExpotype().equals("0");// 曝光类型
		// Type "0" shows the poster's avatar, name, age and sex block and makes it clickable; any
		// other type hides it.
		if (expotype) {
			mMyInfo.setVisibility(View.VISIBLE);
			mMyHead.setIsCircle(true);
			HttpClient.getInstance(context).loadImage(mMyHead,
					bean.getSimphotourl(), R.drawable.male_default,
					R.drawable.male_default);
			mMyName.setText(bean.getNickname());
			mMyAge.setText(bean.getAge());
			// Sex "1" picks the male icon and age text color; any other value gets the female
			// ones.
			boolean isMan = bean.getSex().equals("1");
			mMySex.setImageResource(isMan ? R.drawable.gender_male
					: R.drawable.gender_female);
			mMyAge.setTextColor(isMan ? getResources().getColor(
					R.color.text_male_color) : getResources().getColor(
					R.color.text_female_color));
			mMyInfo.setOnClickListener(this);
		} else {
			mMyInfo.setVisibility(View.GONE);
		}
		mContent.setText(bean.getContent());
		// sendtime is turned into a time value and then into the display string by
		// TimeUtil.getChatTime.
		Long time = TimeUtil.getTime(bean.getSendtime());
		String ChatTime = TimeUtil.getChatTime(time);
		mSendTime.setText(ChatTime);
		// An empty praise count counts as 0; the parsed value goes into the praiseCount field,
		// which gates opening the praise avatar list.
		praiseCount = TextUtils.isEmpty(bean.getPraisecount()) ? 0 : Integer
				.parseInt(bean.getPraisecount());
		int priseCount = praiseCount;
		// Counts of 10000 or more are shown in units of 10000 with one decimal, e.g. 12345 gives
		// 1.2345, formatted as "1.2" and shown as "1.2万"; smaller counts show the server string
		// unchanged.
		if (priseCount >= 10000) {
			float view = priseCount/10000.0f;//按float计算
			DecimalFormat df = new DecimalFormat("0.0");//精度限制
			String result = df.format(view);
			mPraiseCount.setText(result + "万");
		} else {
			mPraiseCount.setText(bean.getPraisecount());
		}
		// View count gets the same 10000-unit formatting, e.g. 25000 shows as "2.5万".
		int viewCount = Integer.parseInt(bean.getViewcount());
		if (viewCount >= 10000) {
			float view = viewCount/10000.0f;//按float计算
			DecimalFormat df = new DecimalFormat("0.0");//精度限制
			String result = df.format(view);
			mReadCount.setText(result + "万");
		} else {
			mReadCount.setText(bean.getViewcount());
		}
		// 加载显示图片
		List<PhotoUrlBean> exposureurllist = bean.getExposureurllist();
		GridReceivedPhotoAdapter adapter = new GridReceivedPhotoAdapter(
				context, exposureurllist, ImageView.ScaleType.CENTER_CROP);
		// An empty photo list hides the grid; the adapter is still attached.
		if (exposureurllist.size() == 0) {
			mLightshow.setVisibility(View.GONE);
		}
		adapter.setDefaultIcon(R.drawable.defult190);
		mLightshow.setAdapter(adapter);
		mZan.setBackgroundResource(isPraise ? R.drawable.like2_detiles
				: R.drawable.like_detiles);
		// Set only here, after data arrives, because the handlers read bean.
		mBack.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mReadCountRela.setOnClickListener(this);
		mZanCountRela.setOnClickListener(this);
		mPrise.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		// Toggles the browse list: if it is showing, hide the grid and arrow; otherwise show the
		// browse arrow, hide the praise arrow and fetch browse heads into the shared grid. Opening
		// one list clears the other list's flag.
		case R.id.rl_read_count:
			if(gvViewState){
				// 收起阅读头像列表
				if(gvPraiseState){
					mPrasizeJian.setVisibility(View.INVISIBLE);
				}
				mDetailHeadList.setVisibility(View.GONE);// 还原
				mBrowserJian.setVisibility(View.INVISIBLE);
				gvViewState = false;
			}else{
				mBrowserJian.setVisibility(View.VISIBLE);
				mPrasizeJian.setVisibility(View.INVISIBLE);// 还原
				getBrowseHead();// 阅读头像
				gvViewState = true;
				gvPraiseState = false;
			}
			
			break;
		// Same toggle for the praise list, but it opens only when praiseCount is nonzero; with
		// zero praises the tap does nothing.
		case R.id.rl_zan_count:
			// 显示赞过的人头像列表
			if(gvPraiseState){
				if(gvViewState){
					mBrowserJian.setVisibility(View.INVISIBLE);
				}
				mDetailHeadList.setVisibility(View.GONE);// 还原
				mPrasizeJian.setVisibility(View.INVISIBLE);
				gvPraiseState = false;
			}else{
				if(praiseCount != 0){
					mPrasizeJian.setVisibility(View.VISIBLE);
					mBrowserJian.setVisibility(View.INVISIBLE);// 还原
					getPraiseHead();// 赞过头像
					gvPraiseState = true;
					gvViewState = false;
				}
			}
			
			
			break;
		
		case R.id.rl_zan:// 点赞
			// Does nothing if the post is already praised.
			praiseCount();
			break;
		case R.id.layout_me_info:
			// 统计浏览数
			if (!isLoading()) {
				UserManager.getInstance(this).countBrowse(bean.getUserid(),
						new BaseManager.OnBrowseResponse() {
							@Override
							public void onResult(boolean isSuccess) {
								context.cancelLoading();
							}
						});
			}
			break;

		case R.id.action_bar_back:
			finish();
			break;
		case R.id.action_bar_rightBtn:
			// The tapped button is passed on as the popup's anchor.
			checkMessage(view);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The browse head list is refetched whenever the activity returns to the foreground,
		// including right after onCreate. gvViewState is set to match.
		mBrowserJian.setVisibility(View.VISIBLE);
		getBrowseHead();
		gvViewState = true;
	}

	/**
	 * Whether the shared grid holds the praise list; set by the praise toggle and by
	 * getPraiseHead's result.
	 */
	private boolean gvPraiseState;
	/**
	 * Whether the shared grid holds the browse list; set true in onResume and by the browse
	 * toggle.
	 */
	private boolean gvViewState;
	private void getBrowseHead(){
		// The fifth argument, 1 here and 2 in getPraiseHead, is the only one that differs between
		// the two head requests. A non-empty user list fills the shared grid, an empty or null
		// list hides it, and a failure shows a toast and hides it; gvViewState is not changed
		// here.
		countManager.getHeadList(getAccount().getUserId(),
				getAccount().getToken(),
				expid,4, 1, "-1", VersionObtain.getVersion(this), 1,
				new CountActionManager.OnCountActionResultListener() {

					@Override
					public void onCountActionResult(boolean isSucces,
							String errorMsg, Object object) {
						if (isSucces) {
							@SuppressWarnings("unchecked")
							List<SimpleUserBean> lists  = (List<SimpleUserBean>) object;
							if(lists != null &&  lists.size() != 0){
								mDetailHeadList.setVisibility(View.VISIBLE);
								AccessHeadAdapter headAdapter = new AccessHeadAdapter(context, lists, false);
								mDetailHeadList.setAdapter(headAdapter);
							}else{
								mDetailHeadList.setVisibility(View.GONE);
							}
						} else {
							showToast("网络环境差！");
							mDetailHeadList.setVisibility(View.GONE);
						}
					}
				});
	}
	
	
	/**
	 * checkMessage 菜单
	 */
	private void checkMessage(View view) {
		// Posts by the signed-in user get the popup_menu_me layout, others get popup_menu_others;
		// listeners are registered for the report, modify and delete ids in both cases.
		boolean isMe = bean.getUserid().equals(getAccount().getUserId());
		CustomPopupMenu popup = new CustomPopupMenu(this, view);
		popup.inflate(isMe ? R.layout.popup_menu_me
				: R.layout.popup_menu_others);
		popup.initListener(R.id.report, R.id.modify, R.id.delete);
		popup.setOnMenuItemClickListener(new CustomPopupMenu.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(View view) {
				switch (view.getId()) {
				case R.id.report:
					Intent intent = new Intent(LightHouseDetailActivity.this,
							ReportActivity.class);
					// Report target is this exposure, with target type 1.
					intent.putExtra("target_id", expid);
					intent.putExtra("target_type", 1);
					startActivity(intent);
					break;
				case R.id.modify:// move to edit view
					Intent mIntent = new Intent(LightHouseDetailActivity.this,
							ReleaseLightHouseActivity.class);
					// The current bean goes to the edit screen with isEdit set; a RESULT_OK return
					// reloads the detail through onActivityResult.
					mIntent.putExtra("data", bean);
					mIntent.putExtra("isEdit", true);
					startActivityForResult(mIntent, REQUEST_EDIT);
					break;
				case R.id.delete:
					// The dialog stays up until the delete callback; on success the local account
					// is refreshed and the screen finishes only after that refresh completes,
					// whether or not it succeeded; on failure the screen stays open.
					loadingDialog.show();
						countManager.deleteExposureInfo(getAccount().getUserId(),
								expid, new CountActionManager.OndelResultListener() {
									@Override
									public void onResult(boolean isSuccess) {
										loadingDialog.dismiss();
										if (isSuccess) {
											showToast("删除成功");
											UserManager.refreshLocalAccount(LightHouseDetailActivity.this,
													new UserManager.OnRefreshComplete() {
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
				default:
					break;
				}
			}
		});
		popup.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, such as a cancelled edit, leaves the screen as it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_EDIT:
				reloading();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Praise count as an int, set in showData and after a successful praise; zero blocks opening
	 * the praise list.
	 */
	private int praiseCount;
	/**
	 * Optimistic praise: the flag and icon switch before the request, so further taps are ignored
	 * while it is pending, and both are reverted if it fails.
	 */
	private void praiseCount() {
		if (!isPraise) {
			isPraise = true;
			mZan.setBackgroundResource(R.drawable.like2_detiles);
			CountActionManager manager = CountActionManager
					.getInstance(context);
			int countType = CountActionManager.COUNT_TYPE_PRAISE;
			int targetType = CountActionManager.TARGET_TYPE_LIGHT_HOUSE;
			manager.countAction(countType, CountActionManager.ACITON_TYPE_PRAISE, getAccount(context).getUserId(),
					expid, targetType,
					new CountActionManager.OnCountActionResultListener() {
						@Override
						public void onCountActionResult(boolean isSucces,
								String errMsg, Object obj) {
							if (isSucces) {
								isPraise = true;
								// The server returns the new count as a String; it updates bean,
								// marks it praised and caches it in the application's
								// lightHouseIsUpvote map under its expid. The label gets the raw
								// string, without showData's 10000-unit formatting.
								bean.setPraisecount((String) obj);
								bean.setStatus("1");
								getXHApplication().lightHouseIsUpvote.put(
										bean.getExpid(), bean);
								mPraiseCount.setText((String) obj);
								UserManager.refreshLocalAccount(context,
										new UserManager.OnRefreshComplete() {
											@Override
											public void onComplete(
													boolean isSuccess) {
												// The int count is updated only once the account
												// refresh completes, so until then the praise list
												// toggle still sees the old value.
												praiseCount = TextUtils.isEmpty(bean.getPraisecount()) ? 0 : Integer
														.parseInt(bean.getPraisecount());
											}
										});
							} else {
								showToast("网络环境差！");
								isPraise = false;
								mZan.setBackgroundResource(R.drawable.like_detiles);
							}
						}
					});
		}
		
	}
	
	
	/**
	 * Guarded by praiseCount like the toggle; unlike getBrowseHead, the result also sets
	 * gvPraiseState, true only when a non-empty list is shown.
	 */
	private void getPraiseHead(){
		if(praiseCount != 0){
			countManager.getHeadList(getAccount().getUserId(),
					getAccount().getToken(),
					expid,4, 2, "-1", VersionObtain.getVersion(this), 1,
					new CountActionManager.OnCountActionResultListener() {

						@Override
						public void onCountActionResult(boolean isSucces,
								String errorMsg, Object object) {
							if (isSucces) {
								@SuppressWarnings("unchecked")
								List<SimpleUserBean> list = (List<SimpleUserBean>) object;
								if(list != null && list.size() != 0){
									gvPraiseState = true;
									mDetailHeadList.setVisibility(View.VISIBLE);
									AccessHeadAdapter praiseAdapter = new AccessHeadAdapter(context, list, false);
									mDetailHeadList.setAdapter(praiseAdapter);
								}else{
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
	}
	

	/**
	 * Description 获取个人账号信息
	 */
	private AccountEntity getAccount(Context context) {
		// Builds the account from the private "account_info" preferences, using empty strings for
		// missing keys; only praiseCount() calls this overload, other code calls the no-argument
		// getAccount.
		SharedPreferences preferences = context.getSharedPreferences(
				"account_info", Context.MODE_PRIVATE);
		AccountEntity accountEntity = new AccountEntity();
		accountEntity.setUserId(preferences.getString("userid", ""));
		accountEntity.setToken(preferences.getString("token", ""));
		accountEntity.setPassword(preferences.getString("password", ""));
		return accountEntity;
	}

	

}
