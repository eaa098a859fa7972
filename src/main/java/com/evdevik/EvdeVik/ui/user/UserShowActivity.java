/*
 * Shows one user's profile. onCreate reads the target user id from the intent, starts two
 * asynchronous UserManager requests (profile data and photo list), then builds the views that
 * their callbacks later fill. The profile callback stores the UserData in the shared data field,
 * which setViewValue, the chat and follow clicks and doFollow all read. A four-page ViewPager
 * holds fragments that each get the same user id, and the tab labels and the page-change listener
 * keep the pager and the tab styling in step. The chat/follow bar is hidden when the shown id
 * matches the id saved in the "account_info" preferences.
 */
package com.evdevik.EvdeVik.ui.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.grid.GridReceivedPhotoAdapter;
import com.evdevik.EvdeVik.entity.dynamic.PhotoUrlBean;
import com.evdevik.EvdeVik.entity.login.AccountEntity;
import com.evdevik.EvdeVik.entity.user.UserData;
import com.evdevik.EvdeVik.model.count.CountActionManager;
import com.evdevik.EvdeVik.model.user.UserManager;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.chat.ChatDetailActivity;
import com.evdevik.EvdeVik.ui.users.PhotoFragment;
import com.evdevik.EvdeVik.util.CommonUtil;
import com.evdevik.EvdeVik.widget.CircleFlowIndicator;
import com.evdevik.EvdeVik.widget.ViewFlow;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @FileName:EvdeVik/com.evdevik.EvdeVik.ui.user/UserShowActivity.java
 * @Description: 个人展示界面
 */
public class UserShowActivity extends BaseActivity implements
		View.OnClickListener
{

	private UserManager userManager;
	private CountActionManager countManager;
	/**
	 * Must be present in the intent: initView calls equals on it, so a missing "user_id" extra
	 * fails there.
	 */
	private String userid;//用户id

	private LinearLayout layoutBottom;//底部布局
	private View btChat;//聊天按钮
	private View btFollow;//关注按钮
	private ImageView ivBack;//返回按钮

	private ImageView ivFollow;//关注图标
	private TextView tvFollow;//关注文字

	private TextView tvName;//昵称
	private TextView tvAge;//年龄
	private ImageView ivContellation;//星座图标

	private TextView tabMainpage;
	private TextView tabDynamic;
	private TextView tabCard;
	private TextView tabAlbum;
	private ViewPager viewPager;

	private ViewFlow viewFlow;
	private CircleFlowIndicator indicator;
	private GridReceivedPhotoAdapter mPhoneAdapter;
	/**
	 * Shared by the ViewFlow adapter and the photo callback. The callback refills this same list
	 * in place rather than replacing it, so the adapter keeps seeing current contents.
	 */
	private List<PhotoUrlBean> photoList = new ArrayList<PhotoUrlBean>();

	/**
	 * Null until a successful user-info callback assigns it; every reader depends on that having
	 * happened.
	 */
	private UserData data;//用户数据

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_show);

		userManager = UserManager.getInstance(this);
		countManager = CountActionManager.getInstance(this);
		this.userid = getIntent().getStringExtra("user_id");

		// The callbacks started here touch views and mPhoneAdapter that initView creates, so they
		// rely on arriving after initView has run.
		getUserInfo();
		initView();
	}

	private void initView()
	{
		ivBack = (ImageView) findViewById(R.id.iv_user_show_back);
		ivBack.setOnClickListener(this);
		
		btChat = findViewById(R.id.bt_user_show_chat);
		btChat.setOnClickListener(this);
		btFollow = findViewById(R.id.bt_user_show_follow);
		btFollow.setOnClickListener(this);
		ivFollow = (ImageView) findViewById(R.id.iv_user_show_follow);
		tvFollow = (TextView) findViewById(R.id.tv_user_show_follow);
		layoutBottom = (LinearLayout) findViewById(R.id.layout_user_show_bottom);
		// The stored id comes from getAccount; with no saved account it reads "", so any non-empty
		// userid keeps the bar visible.
		layoutBottom.setVisibility(userid.equals(
				getAccount(this).getUserId()) ?
				View.GONE :View.VISIBLE);
		
		tvName = (TextView) findViewById(R.id.tv_user_show_name);
		tvAge = (TextView) findViewById(R.id.tv_user_show_age);
		ivContellation = (ImageView) findViewById(R.id.iv_user_show_constellation);
		tabMainpage = (TextView) findViewById(R.id.tv_user_show_mainpage);
		tabMainpage.setOnClickListener(new TabClickListener(0)); 
		tabDynamic = (TextView) findViewById(R.id.tv_user_show_dynamic);
		tabDynamic.setOnClickListener(new TabClickListener(1));
		tabCard = (TextView) findViewById(R.id.tv_user_show_card);
		tabCard.setOnClickListener(new TabClickListener(2));
		tabAlbum = (TextView) findViewById(R.id.tv_user_show_album);
		tabAlbum.setOnClickListener(new TabClickListener(3));

		viewPager = (ViewPager) findViewById(R.id.vp_user_show);
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		//第一个tab：基本资料
		UserMainPageFragment mainPageFragment= new UserMainPageFragment();
		Bundle mainPageArgs = new Bundle();
		mainPageArgs.putString("user_id", userid);
		mainPageFragment.setArguments(mainPageArgs);
		fragmentList.add(mainPageFragment);
		//第二个tab：动态列表 
		DynamicListFragment dynamicFragment = new DynamicListFragment();
		Bundle dynamicArgs = new Bundle();
		dynamicArgs.putString("user_id", userid);
		dynamicArgs.putInt("range", 3);
		dynamicFragment.setArguments(dynamicArgs);
		fragmentList.add(dynamicFragment);
		//第三个tab：卡片列表
		CardListFragment cardFragment = new CardListFragment();
		Bundle card = new Bundle();
		card.putString("user_id", userid);
		card.putInt("range", 3);
		card.putInt("flag", 3);
		cardFragment.setArguments(card);
		fragmentList.add(cardFragment);
		//第四个tab：相册
		PhotoFragment photoFragment =  new PhotoFragment();
		Bundle pho = new Bundle();
		pho.putString("user_id", userid);
		photoFragment.setArguments(pho);
		fragmentList.add(photoFragment);
		// List order fixes the page indices: 0 main page, 1 dynamic, 2 card, 3 album.
		// TabClickListener indices and the onPageSelected cases use the same numbering.
		viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(),
				fragmentList));
		// The listener is attached only on the next line, so this initial selection does not run
		// onPageSelected; the first tab's starting style comes from the layout.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		viewFlow = (ViewFlow) findViewById(R.id.user_picture);
		indicator = (CircleFlowIndicator) findViewById(R.id.user_indicator_picture);

		// One empty placeholder bean gives the ViewFlow an item to show before the photo request
		// answers.
		photoList.add(new PhotoUrlBean());
		mPhoneAdapter = new GridReceivedPhotoAdapter(this, photoList,
				ImageView.ScaleType.FIT_XY);
		viewFlow.setAdapter(mPhoneAdapter);
		viewFlow.setFlowIndicator(indicator);
	}

	private void setViewValue()
	{
		tvName.setText(data.getNickname());
		// String.valueOf turns the age into text; an int passed straight to setText would be taken
		// as a string resource id.
		tvAge.setText(String.valueOf(data.getAge()));
		// Sex 0 picks the female icon and background; any other value, not only 1, picks the male
		// ones.
		tvAge.setCompoundDrawablesWithIntrinsicBounds(
                data.getSex() == 0 ?
				R.drawable.ic_female : R.drawable.ic_male
                , 0, 0, 0);
		tvAge.setCompoundDrawablePadding(4);
		tvAge.setBackgroundResource(
				data.getSex() == 0 ?
						R.drawable.bg_age_female :R.drawable.bg_age_male);
		ivContellation
		.setImageResource(CommonUtil.getContellationResId(data
				.getHoroscope()));
		onFollowStateChange(data.getIsfollow());

	}

	/**关注状态变换*/
	private void onFollowStateChange(int followState)
	{
		// States 1 and 2 get red text with their own icons; every other value, including 0 and
		// unknown codes, gets white text and the plain follow icon.
		switch (followState)
		{
		case 1:
			tvFollow.setTextColor(getResources().getColor(R.color.text_tab_red));
			ivFollow.setImageResource(R.drawable.ic_followed);
			break;
		case 2:
			tvFollow.setTextColor(getResources().getColor(R.color.text_tab_red));
			ivFollow.setImageResource(R.drawable.ic_followed_eachother);
			break;
		default:
			tvFollow.setTextColor(getResources().getColor(R.color.white));
			ivFollow.setImageResource(R.drawable.ic_follow);
			break;
		}
	}

	/**
	 * Builds a new AccountEntity from preferences on every call, so initView, getUserInfo and
	 * doFollow each read the current saved values. Missing keys come back as "".
	 */
	private AccountEntity getAccount(Context context)
	{

		SharedPreferences preferences = context.getSharedPreferences(
				"account_info", Context.MODE_PRIVATE);
		AccountEntity account = new AccountEntity();
		account.setUserId(preferences.getString("userid", ""));
		account.setPhoneNumber(preferences.getString("phoneNumber", ""));
		account.setToken(preferences.getString("token", ""));
		account.setPassword(preferences.getString("password", ""));

		return account;

	}


	private void getUserInfo()
	{
		// Cancelled in the info callback whether or not the request succeeded, so a failure still
		// clears the dialog but leaves data null.
		loadingDialog.show();
		userManager.getUserInfo(
				getAccount(this).getUserId(),
				userid,
				new UserManager.OnUserManagerListener() {

					@Override
					public void onUserManagerResult(boolean isSuccess,
							String errMsg, Object data) {
						if(isSuccess)
						{
							// The callback parameter shadows the field, so the field is reached
							// through UserShowActivity.this.
							UserShowActivity.this.data = (UserData) data;
							setViewValue();
						}
						loadingDialog.cancel();
					}
				});
		//获取个人照片
		userManager.getHeadImage(userid, "-1",
				new UserManager.OnImageListener()
				{
					@Override
					public void onDataResult(boolean isSuccess,List<PhotoUrlBean> bean)
					{
						// A null result keeps the placeholder; an empty list clears it, leaving
						// the ViewFlow with no items.
						if(bean != null)
						{
							photoList.clear();
							photoList.addAll(bean);
							mPhoneAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_user_show_back:
			finish();
			break;
			
		case R.id.bt_user_show_chat:
			// data is assigned only by a successful user-info callback, so this branch and the
			// follow branch do nothing until it is set.
			if (data == null)
			{
				break;
			}
			Intent intentChat = new Intent();
			intentChat.putExtra("nickName", data.getNickname());
			// Concatenating with "" turns each value into a String; a null value becomes the text
			// "null".
			intentChat.putExtra("userId", data.getUserid()+"");
			intentChat.putExtra("headurl", data.getHeadurl()+"");
			intentChat.putExtra("horoscope", data.getHoroscope()+"");
			intentChat.putExtra("age", data.getAge()+"");
			intentChat.setClass(this, ChatDetailActivity.class);
			startActivity(intentChat);
			break;
			
		case R.id.bt_user_show_follow:
			if (data == null)
			{
				break;
			}
			doFollow();
			break;
		default:
			break;
		}
	}

	private void doFollow()
	{
		// Currently following (1 or 2) gives action type 2; anything else gives 1. For example,
		// isfollow 0 gives 1 and isfollow 2 gives 2.
		int actionType = (data.getIsfollow() == 1 || data.getIsfollow() == 2)
				? 2
						: 1;
		countManager.countAction(CountActionManager.COUNT_TYPE_FOLLOW,
				actionType, getAccount(this).getUserId(), userid,
				CountActionManager.TARGET_TYPE_FOLLOW,
				new CountActionManager.OnCountActionResultListener()
		{
					@Override
					public void onCountActionResult(boolean isSucces,
							String errorMsg, Object object)
					{
						if (isSucces)
						{
							// The result is read as a numeric string: "1" becomes 1. A null result
							// becomes 0 and shows the unfollowed style; a non-numeric string makes
							// parseInt throw.
							int status = object != null ? Integer
									.parseInt((String) object) : 0;
							// Updating data as well as the views means the next tap computes its
							// action type from the new state.
							data.setIsfollow(status);
							onFollowStateChange(status);
							//刷新本地帐号信息
							UserManager.refreshLocalAccount(UserShowActivity.this,
									new UserManager.OnRefreshComplete()
									{
										@Override
										public void onComplete(boolean isSuccess)
										{
										}
									});
						}
						else
						{
							// Any failure shows the same message and leaves data and the icon
							// unchanged.
							Toast.makeText(UserShowActivity.this, "网络环境差",
									Toast.LENGTH_SHORT).show();
						}
					}
		});
	}

	/**
	 * getItem returns the prebuilt instances from the list instead of creating fragments, so each
	 * page keeps the arguments set in initView.
	 */
	private class MyAdapter extends FragmentStatePagerAdapter
	{
		private List<Fragment> fragmentList;

		public MyAdapter(FragmentManager fm, List<Fragment> fragmentList)
		{
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public int getCount()
		{
			return fragmentList.size();
		}

		@Override
		public Fragment getItem(int postion)
		{
			return fragmentList.get(postion);
		}
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int arg0)
		{

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}

		@Override
		public void onPageSelected(int position)
		{
			viewPager.setCurrentItem(position);
			// Each case paints the selected tab with red text and psnshow_1, and the other three
			// with black text and psnshow_2. Positions outside 0–3 leave the styling untouched.
			switch (position)
			{
			case 0:
				tabMainpage.setTextColor(getResources().getColor(
						R.color.text_tab_red));
				tabMainpage.setBackgroundResource(R.drawable.psnshow_1);
				tabDynamic.setTextColor(getResources()
						.getColor(R.color.black));
				tabDynamic.setBackgroundResource(R.drawable.psnshow_2);
				tabCard.setTextColor(getResources().getColor(
						R.color.black));
				tabCard.setBackgroundResource(R.drawable.psnshow_2);
				tabAlbum.setTextColor(getResources()
						.getColor(R.color.black));
				tabAlbum.setBackgroundResource(R.drawable.psnshow_2);
				break;
			case 1:
				tabMainpage.setTextColor(getResources().getColor(
						R.color.black));
				tabMainpage.setBackgroundResource(R.drawable.psnshow_2);
				tabDynamic.setTextColor(getResources().
						getColor(R.color.text_tab_red));
				tabDynamic.setBackgroundResource(R.drawable.psnshow_1);
				tabCard.setTextColor(getResources().getColor(R.color.black));
				tabCard.setBackgroundResource(R.drawable.psnshow_2);
				tabAlbum.setTextColor(getResources().getColor(R.color.black));
				tabAlbum.setBackgroundResource(R.drawable.psnshow_2);
				break;
			case 2:
				tabMainpage.setTextColor(getResources().getColor(R.color.black));
				tabMainpage.setBackgroundResource(R.drawable.psnshow_2);
				tabDynamic.setTextColor(getResources().getColor(R.color.black));
				tabDynamic.setBackgroundResource(R.drawable.psnshow_2);
				tabCard.setTextColor(getResources()
						.getColor(R.color.text_tab_red));
				tabCard.setBackgroundResource(R.drawable.psnshow_1);
				tabAlbum.setTextColor(getResources().getColor(R.color.black));
				tabAlbum.setBackgroundResource(R.drawable.psnshow_2);
				break;
			case 3:
				tabMainpage.setTextColor(getResources().getColor(R.color.black));
				tabMainpage.setBackgroundResource(R.drawable.psnshow_2);
				tabDynamic.setTextColor(getResources().getColor(R.color.black));
				tabDynamic.setBackgroundResource(R.drawable.psnshow_2);
				tabCard.setTextColor(getResources().getColor(R.color.black));
				tabCard.setBackgroundResource(R.drawable.psnshow_2);
				tabAlbum.setTextColor(getResources()
						.getColor(R.color.text_tab_red));
				tabAlbum.setBackgroundResource(R.drawable.psnshow_1);
				break;

			default:
				break;
			}
		}
	}

	private class TabClickListener implements View.OnClickListener
	{
		private int index = 0;

		public TabClickListener(int i)
		{
			// Fixed at construction; it must match the tab's page index in the fragment list.
			index = i;
		}

		@Override
		public void onClick(View v)
		{
			// When this changes the page, the pager calls onPageSelected, which restyles the tabs;
			// tapping the tab already shown changes nothing.
			viewPager.setCurrentItem(index);
		}
	}

}
