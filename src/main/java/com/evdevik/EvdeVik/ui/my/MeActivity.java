/*
 * Shows the signed-in user's own profile page and routes taps on its sections to other screens.
 * onCreate binds the views once, and every onResume asks UserManager for the account's user data
 * again. When a load succeeds, the callback stores the result in data and calls setViewValue to
 * fill in the avatar, name, signature or shop line, tags and counters. Until the first successful
 * load, data is null, so onClick returns early for the entries that read from it.
 */
package com.evdevik.EvdeVik.ui.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.entity.login.AccountEntity;
import com.evdevik.EvdeVik.entity.user.UserData;
import com.evdevik.EvdeVik.model.user.UserManager;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.ui.album.PictureActivity;
import com.evdevik.EvdeVik.ui.setting.SystemSettingsActivity;
import com.evdevik.EvdeVik.ui.user.UserCardActivity;
import com.evdevik.EvdeVik.ui.user.UserDynamicActivity;
import com.evdevik.EvdeVik.ui.user.UserShowActivity;
import com.evdevik.EvdeVik.ui.users.PhotoActivity;
import com.evdevik.EvdeVik.ui.users.RelationUserActivity;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;

public class MeActivity extends Activity implements View.OnClickListener {
	/** 设置 */
	private ImageView ivSettings;
	/** 个人信息 */
	private RelativeLayout layoutMyInfo;
	/** 头像 */
	private ImageView ivHead;
	/** 用户昵称 */
	private TextView tvName;
	/**
	 * Row that holds the tag chips built in setViewValue; it is rebuilt on each load.
	 */
	private LinearLayout layoutTag;
	/** 标签（签名/门店） */
	private TextView tvSignType;
	/** 个人签名 */
	private TextView tvSign;
	/** 动态 */
	private LinearLayout layoutDynamic;
	/** 关注 */
	private LinearLayout layoutFollow;
	/** 粉丝 */
	private LinearLayout layoutFans;
	/** 动态数 */
	private TextView tvDynamicCount;
	/** 关注数 */
	private TextView tvFollowCount;
	/** 粉丝数 */
	private TextView tvFansCount;
	/**
	 * Counters filled from the user data next to the share and ask card entries.
	 */
	private TextView tvShareCardCount;
	private TextView tvAskCardCount;
	/**
	 * Entry rows that open the card, show, album, praise and browse screens.
	 */
	private RelativeLayout layoutShareCard;
	private RelativeLayout layoutAskCard;
	private RelativeLayout layoutShow;
	private RelativeLayout layoutAlbum;
	private RelativeLayout layoutPraise;
	private RelativeLayout layoutBrowse;
	/**
	 * Avatar in the browse row; setViewValue always hides it.
	 */
	private ImageView ivBrowseHead;

	/**
	 * Marker for new visitors; it is hidden after each load and when the browse row is tapped.
	 */
	private ImageView ivNewBrowseFlag;

	private UserManager manager;
	/**
	 * Latest successful result from UserManager. It stays null until the first callback succeeds
	 * and is replaced by each later success.
	 */
	private UserData data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me);

		manager = UserManager.getInstance(this);

		initView();
	}

	@Override
	    protected void onResume() {
		// Refetches on every resume, so edits made on screens opened from here show up on return.
		getUserInfo();

		super.onResume();
	}

	/**
	 * Looks up every view in activity_me and makes each tappable row report to onClick. It must
	 * run before any load result arrives, because setViewValue writes to these fields.
	 */
	private void initView() {
		ivSettings = (ImageView) findViewById(R.id.iv_setting);
		ivSettings.setOnClickListener(this);
		layoutMyInfo = (RelativeLayout) findViewById(R.id.layout_me_info);
		layoutMyInfo.setOnClickListener(this);
		ivHead = (ImageView) findViewById(R.id.iv_me_head);
		ivHead.setOnClickListener(this);
		tvName = (TextView) findViewById(R.id.tv_me_name);
		layoutTag = (LinearLayout) findViewById(R.id.layout_me_tag);
		tvSignType = (TextView) findViewById(R.id.tv_me_sign_type);
		tvSign = (TextView) findViewById(R.id.tv_me_sign);
		layoutDynamic = (LinearLayout) findViewById(R.id.layout_me_dynamic);
		layoutDynamic.setOnClickListener(this);
		layoutFollow = (LinearLayout) findViewById(R.id.layout_me_follow);
		layoutFollow.setOnClickListener(this);
		layoutFans = (LinearLayout) findViewById(R.id.layout_me_fans);
		layoutFans.setOnClickListener(this);
		tvDynamicCount = (TextView) findViewById(R.id.tv_me_dynamic_count);
		tvFollowCount = (TextView) findViewById(R.id.tv_me_follow_count);
		tvFansCount = (TextView) findViewById(R.id.tv_me_fan_count);
		tvShareCardCount = (TextView) findViewById(R.id.tv_me_share_card_count);
		tvAskCardCount = (TextView) findViewById(R.id.tv_me_ask_card_count);
		layoutShareCard = (RelativeLayout) findViewById(R.id.layout_me_share_card);
		layoutShareCard.setOnClickListener(this);
		layoutAskCard = (RelativeLayout) findViewById(R.id.layout_me_ask_card);
		layoutAskCard.setOnClickListener(this);
		layoutShow = (RelativeLayout) findViewById(R.id.layout_me_show);
		layoutShow.setOnClickListener(this);
		layoutAlbum = (RelativeLayout) findViewById(R.id.layout_me_album);
		layoutAlbum.setOnClickListener(this);
		layoutPraise = (RelativeLayout) findViewById(R.id.layout_me_praise);
		layoutPraise.setOnClickListener(this);
		layoutBrowse = (RelativeLayout) findViewById(R.id.layout_me_browse);
		layoutBrowse.setOnClickListener(this);
		ivBrowseHead = (ImageView) findViewById(R.id.iv_me_browse_head);
		ivNewBrowseFlag = (ImageView) findViewById(R.id.iv_me_new_browse_flag);
	}

	/**
	 * Fills the views from data, so it runs only after data has been set. The sftype value picks
	 * the layout: "1" shows a signature, with a default by sex when it is empty, plus taste tags;
	 * "2" shows the shop name plus job tags. Any other type leaves tags null, so the tag row goes
	 * INVISIBLE and keeps its space.
	 */
	private void setViewValue() {
		HttpClient.getInstance(MeActivity.this).loadImage(ivHead,
				data.getHeadurl(), 0, 0);
		tvName.setText(data.getNickname());

		String userType = data.getSftype();
		boolean isMan = false;
		// Only sex 1 counts as male; every other value picks the female default signature.
		if (data.getSex() == 1) {
			isMan = true;
		} else {
			isMan = false;
		}

		String[] tags = null;
		if ("1".equals(userType)) {
			tvSignType.setText("签名：");
			tvSign.setTextColor(getResources().getColor(R.color.text_qi_ba));
			String sign = data.getSignatures();
			if (TextUtils.isEmpty(sign)) {
				tvSign.setText(isMan ? R.string.sign_default_male
						: R.string.sign_default_female);
			} else {
				tvSign.setText(sign);
			}
			if (TextUtils.isEmpty(data.getTaste())) {
				tags = null;
			} else {
				// Taste tags are separated by a single hyphen: "a-b-c" gives three tags.
				tags = data.getTaste().split("-");
			}
		} else if ("2".equals(userType)) {
			tvSignType.setText("门店");
			tvSign.setText(data.getShopname());
			tvSign.setTextColor(getResources().getColor(R.color.text_store));
			if (TextUtils.isEmpty(data.getShopjob())) {
				tags = null;
			} else {
				// Shop job tags use a double hyphen as separator, so "x--y" gives "x" and "y".
				tags = data.getShopjob().split("--");
			}
		}

		// tags from an earlier load are replaced, not appended to
		layoutTag.removeAllViews();
		if (tags != null) {
			layoutTag.setVisibility(View.VISIBLE);
			// at most two tags are shown
			for (int i = 0; i < tags.length; i++) {
				// For "a-b-c", only "a" and "b" become chips.
				if (i == 2) {
					break;
				}
				String s = tags[i];

				TextView tv = new TextView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, 10, 0);
				tv.setLayoutParams(lp);
				tv.setGravity(Gravity.CENTER);
				tv.setBackgroundResource("1".equals(userType) ? R.drawable.find_1
						: R.drawable.find_2);
				tv.setText(s);
				tv.setTextSize(12);
				tv.setSingleLine(true);
				// Long tags are cut to about four ems on one line and end in an ellipsis.
				tv.setMaxEms(4);
				tv.setEllipsize(TextUtils.TruncateAt.END);
				tv.setTextColor(getResources().getColor(R.color.text_qi_ba));
				layoutTag.addView(tv);
			}
		} else {
			layoutTag.setVisibility(View.INVISIBLE);
		}

		// Appending to a StringBuilder turns each counter into its text form before it goes into
		// setText.
		tvDynamicCount.setText(new StringBuilder().append(
				data.getActivecount()).toString());
		tvFollowCount.setText(new StringBuilder().append(
				data.getFollowcount()).toString());
		tvFansCount.setText(new StringBuilder().append(data.getFanscount())
				.toString());
		tvShareCardCount.setText(new StringBuilder().append(
				data.getSharecardcount()).toString());
		tvAskCardCount.setText(new StringBuilder().append(
				data.getGetcardcount()).toString());

		ivBrowseHead.setVisibility(View.GONE);
		ivNewBrowseFlag.setVisibility(View.GONE);
	}

	/**
	 * Builds an account from the "account_info" preferences; any key that is not stored comes back
	 * as an empty string.
	 */
	private AccountEntity getAccount(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"account_info", Context.MODE_PRIVATE);
		AccountEntity entity = new AccountEntity();
		entity.setUserId(preferences.getString("userid", ""));
		entity.setPhoneNumber(preferences.getString("phoneNumber", ""));
		entity.setToken(preferences.getString("token", ""));
		entity.setPassword(preferences.getString("password", ""));
		return entity;
	}

	/**
	 * The current account's user id is passed as both id arguments. On failure the callback does
	 * nothing, so the previous data and views stay as they were.
	 */
	private void getUserInfo() {

		manager.getUserInfo(getAccount(MeActivity.this).getUserId(),
				getAccount(MeActivity.this).getUserId(),
				new UserManager.OnUserManagerListener() {

					@Override
					public void onUserManagerResult(boolean isSuccess,
							String errMsg, Object data) {
						if (isSuccess) {
							MeActivity.this.data = (UserData) data;
							setViewValue();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// A single intent is filled in by the matching case and started at the end. A case that
		// returns early opens nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_setting:
			intent.setClass(this, SystemSettingsActivity.class);
			break;
		case R.id.layout_me_info:
			intent.setClass(this, ModifyUserInfoActivity.class);
			// data goes into the extra as it is, which may still be null before the first load.
			intent.putExtra("user_data", data);
			break;
		case R.id.iv_me_head:
			if (data == null) {
				return;
			}
			intent.setClass(this, PictureActivity.class);
			intent.putExtra("url", data.getHeadurl());
			break;
		case R.id.layout_me_dynamic:
			if (data == null) {
				return;
			}
			intent.setClass(this, UserDynamicActivity.class);
			intent.putExtra("user_id", data.getUserid());
			break;
		case R.id.layout_me_follow:
			intent.setClass(this, RelationUserActivity.class);
			// Follow, fans and browse share RelationUserActivity; only the flag extra tells them
			// apart.
			intent.putExtra("flag", RelationUserActivity.FLAG_MY_FOLLOW);
			intent.putExtra("userid", SharePreferenceUtil.getAccount(this)
					.getUserId());
			break;
		case R.id.layout_me_fans:
			intent.setClass(this, RelationUserActivity.class);
			intent.putExtra("flag", RelationUserActivity.FLAG_FANS);
			intent.putExtra("userid", SharePreferenceUtil.getAccount(this)
					.getUserId());
			break;
		case R.id.layout_me_share_card:
			if (data == null) {
				return;
			}
			intent.setClass(this, UserCardActivity.class);
			// Flag 1 opens the shared cards and flag 2 the asked cards, both for the loaded user's
			// id.
			intent.putExtra("flag", 1);
			intent.putExtra("user_id", data.getUserid());
			break;
		case R.id.layout_me_ask_card:
			if (data == null) {
				return;
			}
			intent.setClass(this, UserCardActivity.class);
			intent.putExtra("flag", 2);
			intent.putExtra("user_id", data.getUserid());
			break;
		case R.id.layout_me_show:
			intent.setClass(this, UserShowActivity.class);
			// Show and album take the id from this class's own getAccount, not from
			// SharePreferenceUtil.
			intent.putExtra("user_id", getAccount(this).getUserId());
			break;
		case R.id.layout_me_album:
			intent.setClass(this, PhotoActivity.class);
			intent.putExtra("userid", getAccount(this).getUserId());
			break;
		case R.id.layout_me_praise:
			intent.setClass(this, MyPraiseActivity.class);
			break;
		case R.id.layout_me_browse:
			if (data == null) {
				return;
			}
			// Saves the latest visitor avatar URL and hides the new-visitor marker before the
			// visitor list opens.
			SharePreferenceUtil.setLastVisitorHeadUrl(this, data.getLastviewurl());
			ivNewBrowseFlag.setVisibility(View.GONE);
			intent.setClass(this, RelationUserActivity.class);
			intent.putExtra("flag", RelationUserActivity.FLAG_BROWSE);
			intent.putExtra("userid", SharePreferenceUtil.getAccount(this)
					.getUserId());
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
}
