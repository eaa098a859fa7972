/*
 * Shows a user's profile with a collapsing header image, a tabbed pager, and chat and follow
 * buttons. onCreate builds the views, then requsetData asks UserManager for the full user and for
 * header images. When the user arrives, initUserData picks which tabs exist from the user's type
 * and counts, gives every tab fragment the user under "data", and shows the tabs. The follow
 * button changes the follow state through CountActionManager, and bean's numeric follow state
 * decides both how the button looks and whether a confirmation is asked first. The chat bar
 * appears only when the viewed user is not the signed-in account.
 */
package com.evdevik.EvdeVik.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.ViewPagerAdapter;
import com.evdevik.EvdeVik.adapter.grid.GridReceivedPhotoAdapter;
import com.evdevik.EvdeVik.dialog.PromptDialog;
import com.evdevik.EvdeVik.dialog.TitleDialog;
import com.evdevik.EvdeVik.entity.dynamic.PhotoUrlBean;
import com.evdevik.EvdeVik.entity.user.UserData;
import com.evdevik.EvdeVik.model.count.CountActionManager;
import com.evdevik.EvdeVik.model.user.UserManager;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.ui.BaseFragment;
import com.evdevik.EvdeVik.ui.card.CardRecyclerFragment;
import com.evdevik.EvdeVik.ui.chat.ChatDetailActivity;
import com.evdevik.EvdeVik.ui.craftsman.CraftsmanWorksListFragment;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.widget.CircleFlowIndicator;
import com.evdevik.EvdeVik.widget.ViewFlow;

import java.util.ArrayList;
import java.util.List;

public class UserDetailActivity extends ActionBarActivity {
    private ViewPager mPager;
    private ViewPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewFlow viewFlow;
    private CircleFlowIndicator indicator;
    private TextView nickName, followBtn, chatBtn;
    private ImageView followImage;
    private View buttom_layout, buttom_line;
    /**
     * Starts from the "data" extra or, if that is missing, a UserData holding only the "user_id"
     * extra; it is replaced by the server's copy once loaded.
     */
    private UserData bean;
    private String userid;
    /**
     * Backs the header image flow through adapter, which reads this list directly.
     */
    private List<PhotoUrlBean> photoList = new ArrayList<PhotoUrlBean>();
    private List<BaseFragment> fragmentList = new ArrayList<>();
    private ImageView mRightBtn;
    /**
     * Index of the selected tab, kept so the previously selected fragment can be unmarked when the
     * page changes.
     */
    private int currentPager = 0;
    private GridReceivedPhotoAdapter adapter = null;
    private CountActionManager countManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullContentView(true);
        setContentView(R.layout.activity_craftsman_detail);
        countManager = CountActionManager.getInstance(this);
        bean = (UserData) getIntent().getSerializableExtra("data");
        userid = getIntent().getStringExtra("user_id");
        if (bean == null) {
            bean = new UserData();
            bean.setUserid(userid);
        }
        initView();
        requsetData();
        if (SharePreferenceUtil.getGuideIndex(this, 7)) {
            new PromptDialog(this, R.drawable.guide_8).show();
            SharePreferenceUtil.saveGuideIndex(this, 7, true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving bean here and restoring it in onRestoreInstanceState keeps the latest loaded user
        // across activity recreation.
        outState.putSerializable("data", bean);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        bean = (UserData) savedInstanceState.get("data");
    }

    private void requsetData() {
        loading();
        UserManager mUserManager = UserManager.getInstance(this);
        if (bean != null) {
            // The first argument is the signed-in user and the second is the user to show. On
            // success, bean is replaced with the returned data and the tabs are built.
            mUserManager.getUserInfo(getAccount().getUserId(), bean.getUserid(), new UserManager.OnUserManagerListener() {
                @Override
                public void onUserManagerResult(boolean isSuccess, String errMsg, Object data) {
                    if (isSuccess && data != null) {
                        bean = (UserData) data;
                        initUserData();
                        loadingOk();
                    } else {
                        loadfail();
                    }
                }
            });
        }
        // Only the first returned image is kept, and it replaces the blank placeholder added in
        // initView.
        UserManager.getInstance(this).getHeadImage(bean.getUserid(), "-1", new UserManager.OnImageListener() {
            @Override
            public void onDataResult(boolean isSuccess, List<PhotoUrlBean> bean) {
                if (bean != null && bean.size() != 0) {
                    photoList.clear();
                    photoList.add(bean.get(0));
                    adapter.notifyDataSetChanged();
                    if (photoList.size() > 1) {
                        indicator.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void requestHeadImage() {
        // Asks each tab fragment to refresh; the app bar offset listener calls this whenever the
        // header is fully collapsed.
        for (BaseFragment fragment : fragmentList) {
            fragment.refresh();
        }
    }

    private void initView() {
        setActionBarBackIcon(R.drawable.back);
        buttom_layout = findViewById(R.id.chat_layout_wrap);
        buttom_line = findViewById(R.id.chat_layout_line);
        chatBtn = (TextView) findViewById(R.id.chat_btn);
        followBtn = (TextView) findViewById(R.id.follow_btn);
        followImage = (ImageView) findViewById(R.id.follow_image);
        buttom_layout.setVisibility(View.GONE);
        buttom_line.setVisibility(View.GONE);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetsRelative(0, 0);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View toobar_button = getLayoutInflater().inflate(R.layout.toobar_button, toolbar);
        toobar_button.findViewById(R.id.title_content);
        nickName = (TextView) toobar_button.findViewById(R.id.title);

        final CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbarCollapse);
        AppBarLayout appBar = (AppBarLayout) findViewById(R.id.appBar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when the bar is expanded and goes negative as it collapses. Once
                // it reaches toolbar height minus layout height (for example 56 − 300 = −244),
                // only the toolbar is left, so the bar turns white and is shown.
                if (i <= toolbar.getHeight() - toolbarLayout.getHeight()) {
                    requestHeadImage();
                    setActionBarBackgroundColor(Color.WHITE);
                    visiableActionBar();
                } else {
                    setActionBarBackgroundColor(Color.TRANSPARENT);
                    invisiableActionBar();
                }
            }
        });

        initListener(chatBtn);
        initListener(followBtn);
        viewFlow = (ViewFlow) findViewById(R.id.vf_picture);
        indicator = (CircleFlowIndicator) findViewById(R.id.cfi_picture);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setVisibility(View.GONE);
        mPager = (ViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        mPager.setAdapter(pagerAdapter);
        currentPager = 0;
        // Keeps neighbouring pages alive, so swiping between tabs does not rebuild their
        // fragments.
        mPager.setOffscreenPageLimit(3);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Flags the newly selected fragment, clears the previous one, then moves
                // currentPager to the new index.
                fragmentList.get(arg0).setFirstFragment(true);
                fragmentList.get(currentPager).setFirstFragment(false);
                currentPager = arg0;
                pagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        adapter = new GridReceivedPhotoAdapter(this, photoList);
        // A blank PhotoUrlBean keeps the flow showing the default loading icon until a real image
        // arrives.
        PhotoUrlBean photo = new PhotoUrlBean();
        adapter.addItem(photo);
        adapter.setDefaultIcon(R.drawable.shop_loading);
        adapter.setType(ImageView.ScaleType.CENTER_CROP);
        viewFlow.setAdapter(adapter);
        viewFlow.setFlowIndicator(indicator);
        // The indicator starts hidden and is shown only when photoList holds more than one image.
        indicator.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置用户数据，分普通用户、手艺人
     */
    public void initUserData() {
        setActionBarTitle(bean.getNickname());
        UserInfoFragment userInfoFragment = new UserInfoFragment();
        fragmentList.add(userInfoFragment);
        List<String> titles = new ArrayList<String>();
        titles.add("  资料  ");
        // An sftype of "2" gives craftsman tabs (works with type 1, projects with type 2); any
        // other value gives dynamics and cards tabs. Each extra tab is added only when its count
        // is non-zero, and its title is added alongside, so titles and fragmentList stay aligned
        // by index. For example, a regular user with activecount 4 and sharecardcount 0 gets two
        // tabs: info and dynamics.
        if ("2".equals(bean.getSftype())) {//是手艺人
            CraftsmanWorksListFragment fragmentWork = new CraftsmanWorksListFragment();
            fragmentWork.setType(1);

            CraftsmanWorksListFragment fragmentProject = new CraftsmanWorksListFragment();
            fragmentProject.setType(2);
            if (bean.getProductcount() != 0) {
                titles.add("  作品  ");
                fragmentList.add(fragmentWork);
            }
            if (bean.getProjectcount() != 0) {
                titles.add("  项目  ");
                fragmentList.add(fragmentProject);
            }
        } else {//普通用户
            DynamicRecyclerFragment fragmentDynamic = new DynamicRecyclerFragment();
            CardRecyclerFragment fragmentCard = new CardRecyclerFragment();
            if (bean.getActivecount() != 0) {
                titles.add("  美记  ");
                fragmentList.add(fragmentDynamic);
            }
            if (bean.getSharecardcount() != 0) {
                titles.add("  折扣卡  ");
                fragmentList.add(fragmentCard);
            }
        }
        for (BaseFragment fragment : fragmentList) {
            // Keeps any existing arguments and only sets "data", which DynamicRecyclerFragment
            // reads in onCreate.
            Bundle data = fragment.getArguments();
            if (data == null) {
                data = new Bundle();
            }
            data.putSerializable("data", bean);
            fragment.setArguments(data);
        }

        // currentPager is 0 on first load, so the info tab is flagged.
        fragmentList.get(currentPager).setFirstFragment(true);
        pagerAdapter.setTitles(titles);
        tabLayout.setupWithViewPager(mPager);
        pagerAdapter.notifyDataSetChanged();
        // The chat and follow bar is shown only when the viewed user's id differs from the
        // signed-in id.
        if (!bean.getUserid().equals(getAccount().getUserId())) {
            buttom_layout.setVisibility(View.VISIBLE);
            buttom_line.setVisibility(View.VISIBLE);
        }
        nickName.setText(bean.getNickname());
        onFollowStateChange(bean.getIsfollow());
        tabLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the user and updates the name, the follow state and the "data" argument of every
     * tab fragment in place. It expects each fragment to already have arguments, which
     * initUserData sets.
     */
    public void resetData(UserData data) {
        bean = data;
        nickName.setText(bean.getNickname());
        onFollowStateChange(bean.getIsfollow());
        for (BaseFragment fragment : fragmentList) {
            Bundle data_fragment = fragment.getArguments();
            data_fragment.putSerializable("data", bean);
        }
    }


    @Override
    public void onBtnClick(View v) {
        super.onBtnClick(v);
        switch (v.getId()) {
            case R.id.chat_btn:
                Intent intentChat = new Intent();
                intentChat.putExtra("nickName", bean.getNickname());
                // Appending "" turns each value into a string, so a null field becomes the text
                // "null".
                intentChat.putExtra("userId", bean.getUserid() + "");
                intentChat.putExtra("headurl", bean.getHeadurl() + "");
                intentChat.putExtra("horoscope", bean.getHoroscope() + "");
                intentChat.putExtra("age", bean.getAge() + "");
                intentChat.putExtra("sex", bean.getSex());
                intentChat.setClass(this, ChatDetailActivity.class);
                startActivity(intentChat);
                break;
            case R.id.follow_btn:
                // States 1 and 2 both count as following. In those states a confirmation dialog
                // appears first, and doFollow runs only when the dialog reports the follow_btn id.
                if (bean.getIsfollow() == 1 || bean.getIsfollow() == 2) {
                    new TitleDialog(this, "确定取消关注？  ", "取消关注", "继续关注", new TitleDialog.OnCancelListener() {
                        @Override
                        public void onCancel(int click) {
                            if (click == R.id.follow_btn) {
                                doFollow();
                            }
                        }
                    }, R.id.follow_btn).show();
                } else {
                    doFollow();
                }
                break;
        }
    }

    /**
     * States 1 and 2 both use red text, with a different icon for state 2; 0 and any unknown value
     * use the default look.
     */
    private void onFollowStateChange(int followState) {
        switch (followState) {
            case 0:
            default:
                followBtn.setTextColor(getResources().getColor(R.color.text_qi_ba));
                followImage.setImageResource(R.drawable.ic_follow);
                break;
            case 1:
                followBtn.setTextColor(getResources().getColor(R.color.text_tab_red));
                followImage.setImageResource(R.drawable.ic_followed);
                break;
            case 2:
                followBtn.setTextColor(getResources().getColor(R.color.text_tab_red));
                followImage.setImageResource(R.drawable.ic_followed_eachother);
                break;
        }
    }

    private void doFollow() {
        if (!isLoading()) {
            showLoading();
            int actionType;
            // Action 2 is sent when the state is 1 or 2, and action 1 otherwise.
            if (bean.getIsfollow() == 1 || bean.getIsfollow() == 2) {
                actionType = 2;
            } else {
                actionType = 1;
            }
            CountActionManager.getInstance(this).countAction(CountActionManager.COUNT_TYPE_FOLLOW, actionType, getAccount().getUserId(), bean.getUserid(), CountActionManager.TARGET_TYPE_FOLLOW, new CountActionManager.OnCountActionResultListener() {
                @Override
                public void onCountActionResult(boolean isSucces, String errorMsg, Object object) {
                    cancelLoading();
                    if (isSucces) {
                        // The reply object is parsed as the new follow state, and a null reply
                        // counts as 0. For example, "2" switches the button to the state-2 icon.
                        int i = object == null ? 0 : Integer.parseInt((String) object);
                        bean.setIsfollow(i);
                        onFollowStateChange(i);
                        // Refreshes the local account after a successful change; the completion
                        // result is not used.
                        UserManager.refreshLocalAccount(UserDetailActivity.this, new UserManager.OnRefreshComplete() {
                            @Override
                            public void onComplete(boolean isSuccess) {

                            }
                        });
                    } else {
                        showToast("网络环境差");
                    }
                }
            });
        }
    }
}
