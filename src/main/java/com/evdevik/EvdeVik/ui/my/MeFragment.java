/*
 * Renders the current account's profile page and routes taps on it to other screens. Each time the
 * fragment becomes visible it draws the cached user data at once, then draws it again after a
 * server refresh succeeds. initView binds the inflated widgets and registers this fragment as
 * their click listener. setViewValue fills them from the shared data field, with the layout chosen
 * by the sftype value: "1" shows signature and taste tags, "2" shows shop name, job tags and
 * works/project rows. The recent-visitor avatar and its red dot depend on a last-visitor URL kept
 * in shared preferences, which onClick updates.
 */
package com.evdevik.EvdeVik.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.entity.user.UserData;
import com.evdevik.EvdeVik.model.BaseManager;
import com.evdevik.EvdeVik.model.store.StoreDetailInfoManager;
import com.evdevik.EvdeVik.model.user.UserManager;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.BaseFragment;
import com.evdevik.EvdeVik.ui.album.PictureActivity;
import com.evdevik.EvdeVik.ui.lighthouse.LightHouseActivity;
import com.evdevik.EvdeVik.ui.project.ProjectListActivity;
import com.evdevik.EvdeVik.ui.setting.SystemSettingsActivity;
import com.evdevik.EvdeVik.ui.user.UserDetailActivity;
import com.evdevik.EvdeVik.ui.user.UserDynamicActivity;
import com.evdevik.EvdeVik.ui.users.PhotoActivity;
import com.evdevik.EvdeVik.ui.users.RelationUserActivity;
import com.evdevik.EvdeVik.util.CommonUtil;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;

public class MeFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Hosting activity cast to BaseActivity in onCreate; the cast throws ClassCastException if the
	 * host is any other Activity type. Used for resources, image loading and building intents.
	 */
	private BaseActivity context;
	/** 设置 */
	private ImageView ivSettings;
	/** 编辑用户个人信息 */
	private RelativeLayout layoutMyInfo;
	/** 头像 */
	private ImageView ivHead;
	/** 用户名 */
	private TextView tvName;
	/**标签*/
	private LinearLayout layoutTag;
	/**状态*/
	private TextView tvSignType;
	/** 签名 */
	private TextView tvSign;
	/** 动态数 */
	private TextView tvDynamicCount;
	/** 关注数 */
	private TextView tvFollowCount;
	/** 粉丝数 */
	private TextView tvFansCount;
	/** 项目数 */
	private TextView tvProjectCount;
	/** 作品数 */
	private TextView tvWorkCount;
	/** 卡包数 */
	private TextView tvCardCount;
	/** 光亮数 */
	private TextView tvLightHouse;
	private RelativeLayout layoutCard;
	private RelativeLayout lighthouse;
	/** 个人秀，相册 */
	private RelativeLayout layoutShow;
	private RelativeLayout layoutAlbum;
	/** 点赞、浏览 */
	private RelativeLayout layoutPraise;
	private RelativeLayout layoutBrowse;
	/*** 动态，关注 ，粉丝*/
	private LinearLayout layoutDynamic,layoutFollow,layoutFans;
	/**浏览时最近访问的头像，小红点*/
	private ImageView ivBrowseHead,ivNewBrowseFlag;
	
	/**年龄，星座*/
	private TextView tvAge;
	private ImageView ivConstellation;
	/**美容店时的作品和项目*/
	private View productLayout,projectLayout;
	private TextView productText,projectText;

	private UserManager manager;
	/**
	 * User record currently on screen. It is replaced on each getUserInfo call and after a
	 * successful refresh, and passed as an extra by the info and show entries in onClick.
	 */
	private UserData data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = (BaseActivity) getActivity();
		manager = UserManager.getInstance(context);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Looks up each widget in the activity_me layout and makes this fragment the click listener
	 * for the rows that onClick handles. It must run before setViewValue, which dereferences every
	 * one of these fields.
	 */
	private void initView(View view) {
		ivSettings = (ImageView) view.findViewById(R.id.iv_setting);
		ivSettings.setOnClickListener(this);
		layoutMyInfo = (RelativeLayout) view.findViewById(R.id.layout_me_info);
		layoutMyInfo.setOnClickListener(this);
		ivHead = (ImageView) view.findViewById(R.id.iv_me_head);
		tvName = (TextView) view.findViewById(R.id.tv_me_name);
		layoutTag = (LinearLayout) view.findViewById(R.id.layout_me_tag);
		tvSignType = (TextView) view.findViewById(R.id.tv_me_sign_type);
		tvSign = (TextView) view.findViewById(R.id.tv_me_sign);
		layoutDynamic = (LinearLayout) view.findViewById(R.id.layout_me_dynamic);
		layoutDynamic.setOnClickListener(this);
		layoutFollow = (LinearLayout) view.findViewById(R.id.layout_me_follow);
		layoutFollow.setOnClickListener(this);
		layoutFans = (LinearLayout) view.findViewById(R.id.layout_me_fans);
		layoutFans.setOnClickListener(this);
		tvDynamicCount = (TextView) view.findViewById(R.id.tv_me_dynamic_count);
		tvFollowCount = (TextView) view.findViewById(R.id.tv_me_follow_count);
		tvProjectCount = (TextView) view.findViewById(R.id.tv_me_project_count);
		tvWorkCount = (TextView) view.findViewById(R.id.tv_works_count);
		tvFansCount = (TextView) view.findViewById(R.id.tv_me_fan_count);
		tvCardCount = (TextView) view.findViewById(R.id.tv_me_card_count);
		tvLightHouse = (TextView) view.findViewById(R.id.tv_me_lighthouse_count);
		layoutCard = (RelativeLayout) view.findViewById(R.id.layout_me_card);
		layoutCard.setOnClickListener(this);
		lighthouse = (RelativeLayout) view.findViewById(R.id.layout_me_lighthouse);
		lighthouse.setOnClickListener(this);
		layoutShow = (RelativeLayout) view.findViewById(R.id.layout_me_show);
		layoutShow.setOnClickListener(this);
		layoutAlbum = (RelativeLayout) view.findViewById(R.id.layout_me_album);
		layoutAlbum.setOnClickListener(this);
		layoutPraise = (RelativeLayout) view.findViewById(R.id.layout_me_praise);
		layoutPraise.setOnClickListener(this);
		layoutBrowse = (RelativeLayout) view.findViewById(R.id.layout_me_browse);
		layoutBrowse.setOnClickListener(this);
		
		ivBrowseHead = (ImageView) view.findViewById(R.id.iv_me_browse_head);
		ivNewBrowseFlag = (ImageView) view.findViewById(R.id.iv_me_new_browse_flag);


		tvAge = (TextView) view.findViewById(R.id.tv_me_age);
		ivConstellation = (ImageView) view.findViewById(R.id.iv_me_constellation);
		
		// productText and projectText are bound to the same TextViews as tvWorkCount and
		// tvProjectCount.
		productText = (TextView) view.findViewById(R.id.tv_works_count);
		projectText = (TextView) view.findViewById(R.id.tv_me_project_count);
		projectLayout = view.findViewById(R.id.layout_me_project);
		productLayout = view.findViewById(R.id.layout_me_works);
		
		// The album entry starts hidden, and nothing in this class makes it visible again.
		layoutAlbum.setVisibility(View.GONE);
	}

	/**
	 * Writes every field of data into the views. It runs twice per visibility change (cached data,
	 * then refreshed data), so it resets tag views and visibilities rather than adding to them.
	 * Sex 1 selects the male colour and icon; any other value selects the female ones.
	 */
	private void setViewValue() {
		HttpClient.getInstance(context).loadImage(ivHead, data.getHeadurl(), 0, 0);
		tvName.setText(data.getNickname());
		String userType = data.getSftype();
		boolean isMan = data.getSex() == 1;
		// The leading space separates the age from the gender drawable placed to its left.
		tvAge.setText(" " + data.getAge());
		tvAge.setTextColor(isMan ? context.getResources().getColor(R.color.sex_color_man) : context.getResources().getColor(R.color.sex_color_famle));
		tvAge.setCompoundDrawablesWithIntrinsicBounds(isMan ? R.drawable.gender_male : R.drawable.gender_female, 0, 0, 0);
		ivConstellation.setBackgroundResource(CommonUtil.getContellationResId(data.getHoroscope()));
		// The constellation icon is resolved but then kept hidden.
		ivConstellation.setVisibility(View.GONE);
		String[] tags = null;
		// Type "1" shows the signature, or a sex-specific default string when it is empty. Taste
		// is split on single hyphens, so "a-b-c" gives three tags, and the works and project rows
		// are hidden. Any sftype other than "1" or "2" leaves tags null, which hides the tag row.
		if("1".equals(userType)){
			tvSignType.setText("");
			tvSign.setTextColor(context.getResources().getColor(R.color.text_qi_ba));
			String sign = data.getSignatures();
			if (TextUtils.isEmpty(sign)) {
				tvSign.setText(isMan ? R.string.sign_default_male : R.string.sign_default_female);
			} else {
				tvSign.setText(sign);
			}
			if(TextUtils.isEmpty(data.getTaste())){
				tags = null;
			}else{
				tags = data.getTaste().split("-");
			}
			
			productLayout.setVisibility(View.GONE);
			projectLayout.setVisibility(View.GONE);
			
		}else if("2".equals(userType)){
			tvSignType.setText("");
			tvSign.setText(data.getShopname());
			tvSign.setTextColor(context.getResources().getColor(R.color.text_qi_ba));
			if(TextUtils.isEmpty(data.getShopjob())){
				tags = null;
			}else{
				tags = data.getShopjob().split("--");
			}
			
			// Tapping the shop name reports a browse count for the shop id. The isLoading check
			// blocks a second request while one is pending, and a failed result shows a
			// network-error toast.
			tvSign.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (!isLoading()) {
						showLoading();
						StoreDetailInfoManager manager = StoreDetailInfoManager.getInstance(getActivity());
						manager.countBrowse(data.getShopid(), new BaseManager.OnBrowseResponse() {
							
							@Override
							public void onResult(boolean isSuccess) {
								cancelLoading();
								if(!isSuccess){
									showToast("网络异常");
								}
							}
						});
					}
				}
			});
			
			// Works and project rows take clicks only for type "2"; for type "1" they are hidden.
			productLayout.setOnClickListener(this);
			projectLayout.setOnClickListener(this);
			
		}
		if(tags != null){
			layoutTag.setVisibility(View.VISIBLE);
			// Old tags are cleared first because setViewValue runs more than once; without this,
			// tags would pile up on each refresh.
			layoutTag.removeAllViews();
			int size = 3;
			if("2".equals(userType)){
				size = 1;
			}
			// 最多显示 size 个标签
			for(int i = 0;i < tags.length && i != size;i ++){
				String s = tags[i];
				TextView tv = new TextView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins and padding are raw pixels; setTextSize(10) is in sp.
				lp.setMargins(0, 0, 10, 0);
				tv.setLayoutParams(lp);
				tv.setGravity(Gravity.CENTER);
				tv.setBackgroundResource(R.drawable.label_background);
				tv.setPadding(10, 5, 10, 5);
				tv.setText(s);
				tv.setTextSize(10);
				tv.setTextColor(getResources().getColor(R.color.color_count));
				layoutTag.addView(tv);
			}
		}else{
			layoutTag.setVisibility(View.INVISIBLE);
		}
		// Concatenation makes each count a String, so the text overload of setText is used.
		// Project, works, card and lighthouse counts are wrapped in parentheses, so 4 becomes
		// "(4)".
		tvDynamicCount.setText(data.getActivecount() + "");
		tvProjectCount.setText("("+data.getProjectcount()+")");
		tvWorkCount.setText("("+data.getProductcount()+")");
		tvFollowCount.setText(data.getFollowcount() + "");
		tvFansCount.setText(data.getFanscount() + "");
		tvCardCount.setText("("+data.getSharecardcount()+")");
		tvLightHouse.setText("("+data.getExposurecount()+")");
		// With no last-viewer URL, both the avatar and the dot are hidden. If the URL equals the
		// account's own head URL, the avatar stays visible with no image loaded and the dot is
		// left unchanged. Otherwise the image is loaded, and the dot shows only when the URL
		// differs from the stored last-visitor URL. Example: stored "u1" and new "u2" show the dot
		// until the browse row is tapped.
		if (TextUtils.isEmpty(data.getLastviewurl())) {
			ivBrowseHead.setVisibility(View.GONE);
			ivNewBrowseFlag.setVisibility(View.GONE);
		} else {
			ivBrowseHead.setVisibility(View.VISIBLE);
			if(!SharePreferenceUtil.getAccount(context).getHeadurl().equals(data.getLastviewurl())){
				HttpClient.getInstance(context).loadImage(ivBrowseHead, data.getLastviewurl(), R.drawable.user_defult, R.drawable.user_defult);	
				if(data.getLastviewurl().equals(SharePreferenceUtil.getLastVisitorHeadUrl(context))){
					ivNewBrowseFlag.setVisibility(View.GONE);
				}else{
					HttpClient.getInstance(context).loadImage(ivBrowseHead, data.getLastviewurl(), R.drawable.user_defult, R.drawable.user_defult);
					ivNewBrowseFlag.setVisibility(View.VISIBLE);	
				}
			}
			
		}

		
	}
	
	@Override
	protected void onFragmentVisiable() {
		super.onFragmentVisiable();
		getUserInfo();
	}
	
	/**
	 * An empty UserData replaces a missing cache so that setViewValue always has an object to
	 * read. The refresh callback re-reads preferences, keeps the previous data if that read
	 * returns null, and redraws only on success. On failure the cached view stays.
	 */
	private void getUserInfo() {
		data = SharePreferenceUtil.getUserData(getActivity());
		if (data == null) {
			data = new UserData();
		}
		setViewValue();
		UserManager.refreshLocalAccount(getActivity(), new UserManager.OnRefreshComplete() {

			@Override
			public void onComplete(boolean isSuccess) {
				if (isSuccess) {
					UserData fresh = SharePreferenceUtil.getUserData(context);
					if (fresh != null) {
						data = fresh;
					}
					setViewValue();
				}
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent();
		switch (arg0.getId()) {
		case R.id.layout_me_info:// 改变用户信息
			intent.setClass(context, ModifyUserInfoActivity.class);
			intent.putExtra("user_data", data);
			break;
		case R.id.iv_me_head://放大图片
			intent.setClass(context, PictureActivity.class);
			intent.putExtra("url", data.getHeadurl());
			break;
		case R.id.iv_setting:// 设置
			intent.setClass(context, SystemSettingsActivity.class);
			break;
		case R.id.layout_me_dynamic://动态列表
			intent.setClass(context, UserDynamicActivity.class);
			intent.putExtra("user_id", data.getUserid());
			break;
		case R.id.layout_me_follow:// 关注
			intent.setClass(context, RelationUserActivity.class);
			intent.putExtra("flag", RelationUserActivity.FLAG_MY_FOLLOW);
			intent.putExtra("userid", getAccount().getUserId());
			break;
		case R.id.layout_me_fans://粉丝
			intent.setClass(context, RelationUserActivity.class);
			intent.putExtra("flag", RelationUserActivity.FLAG_FANS);
			intent.putExtra("userid", getAccount().getUserId());
			break;
		case R.id.layout_me_works:// 作品
			intent.setClass(context, ProjectListActivity.class);
			intent.putExtra("type", ProjectListActivity.FLAG_WORKS);
			break;
		case R.id.layout_me_project://项目
			intent.setClass(context, ProjectListActivity.class);
			intent.putExtra("type", ProjectListActivity.FLAG_PROJECT);
			break;
		case R.id.layout_me_card:// 卡包
			intent.setClass(context, MyMemberCardActivity.class);
			intent.putExtra("userid", getAccount().getUserId());
			break;
		case R.id.layout_me_lighthouse:// 光点灯
			intent.setClass(context, LightHouseActivity.class);
			intent.putExtra("flag", "2");
			intent.putExtra("user_id", data.getUserid());
			break;
		case R.id.layout_me_show:// 个人秀
			intent.setClass(context, UserDetailActivity.class);
			intent.putExtra("data", data);
			break;
		case R.id.layout_me_album:// 相册
			intent.setClass(context, PhotoActivity.class);
			intent.putExtra("userid", getAccount().getUserId());
			break;
		case R.id.layout_me_praise:// 点赞
			intent.setClass(context, MyPraiseActivity.class);
			break;
		case R.id.layout_me_browse:// 被浏览
			// Saving the viewer URL as seen, unless it is the account's own head, means the next
			// setViewValue hides the dot for that same visitor.
			if(!SharePreferenceUtil.getAccount(context).getHeadurl().equals(data.getLastviewurl())){
				SharePreferenceUtil.setLastVisitorHeadUrl(context, data.getLastviewurl());
			}
			ivNewBrowseFlag.setVisibility(View.GONE);
			
			intent.setClass(context, RelationUserActivity.class);
			intent.putExtra("flag", RelationUserActivity.FLAG_BROWSE);
			intent.putExtra("userid", getAccount().getUserId());
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates without attaching to the container, then binds the widgets before returning the
		// view.
		View view = inflater.inflate(R.layout.activity_me, container, false);
		initView(view);
		return view;
	}
	/**
	 * Left empty; data is instead reloaded whenever the fragment becomes visible.
	 */
	@Override
	protected void reloading() {
	}
	

}
