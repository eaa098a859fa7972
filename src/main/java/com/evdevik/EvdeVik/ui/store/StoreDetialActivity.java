/*
 * Store detail screen: a collapsing header with photos, price, address, phone and type tags, above
 * a ViewPager of tabs. While no entity is loaded, onResume and reloading ask
 * StoreDetailInfoManager for the shop. The reply reaches onInfoResult, which stores the entity and
 * calls initData to fill the header and build the tabs. An AppBarLayout offset listener switches
 * the action bar between clear and white and shows a second, top tab strip once the header
 * collapses; both strips follow the same ViewPager. Buttons registered with initListener are
 * handled in onBtnClick: calling, the map, other branches and the report menu.
 */
package com.evdevik.EvdeVik.ui.store;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.ViewPagerAdapter;
import com.evdevik.EvdeVik.adapter.grid.GridReceivedPhotoAdapter;
import com.evdevik.EvdeVik.dialog.CallDialog;
import com.evdevik.EvdeVik.dialog.CustomPopupMenu;
import com.evdevik.EvdeVik.dialog.PromptDialog;
import com.evdevik.EvdeVik.entity.dynamic.PhotoUrlBean;
import com.evdevik.EvdeVik.entity.store.StoreDetailEntity;
import com.evdevik.EvdeVik.entity.user.UserData;
import com.evdevik.EvdeVik.model.store.StoreDetailInfoManager;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.ui.BaseFragment;
import com.evdevik.EvdeVik.ui.card.CardRecyclerFragment;
import com.evdevik.EvdeVik.ui.setting.ReportActivity;
import com.evdevik.EvdeVik.ui.users.PhotoFragment;
import com.evdevik.EvdeVik.ui.users.UserRecyclerFragment;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.widget.CircleFlowIndicator;
import com.evdevik.EvdeVik.widget.ViewFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 门店详情
 */
public class StoreDetialActivity extends ActionBarActivity implements StoreDetailInfoManager.OnStoreResponseListener {

    private static final int TYPE_CARD = 0;
    private TextView tag1, tag2;
    private TextView
    mPriceText, mLocationText, mTitleText, mPhoneText,
            mDistance, mShopCountText;
    private ViewPager viewPager;
    private TabLayout tabLayout, tabLayoutTop;
    private ViewFlow viewFlow;
    private CircleFlowIndicator indicator;
    private View otherShopBtn, callBtn, addrBtn, blowBtn;
    private int index = 0;
    /**
     * Position of the fragment flagged as first; starts at 0, so initData flags the first tab, and
     * onPageSelected moves the flag.
     */
    private int currentPager = 0;
    private GridReceivedPhotoAdapter mPhoneAdapter;
    private List<PhotoUrlBean> photoList = new ArrayList<>();
    private StoreDetailInfoManager mManager;
    private String shopid;
    /**
     * Numbers split from the entity's underscore-separated phone string; null until data arrives,
     * which makes the call buttons show a toast.
     */
    private String[] telphones;
    private ViewPagerAdapter pagerAdapter;
    /**
     * The same list instance is held by pagerAdapter, so fragments added in initData reach the
     * pager after notifyDataSetChanged.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();
    private CollapsingToolbarLayout toolbarLayout;
    /**
     * Stays null until a successful, non-null reply; onResume and reloading use that null to
     * decide whether to fetch.
     */
    private StoreDetailEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullContentView(true);
        setContentView(R.layout.activity_store_detial);
        mManager = new StoreDetailInfoManager(this, this);
        shopid = getIntent().getStringExtra("shopid");
        userid = getIntent().getStringExtra("userid");
        initView();
        if (SharePreferenceUtil.getGuideIndex(this, 3)) {
            new PromptDialog(this, R.drawable.guide_4).show();
            SharePreferenceUtil.saveGuideIndex(this, 3, true);
        }
    }

    /**
     * Always shows the loading state, but asks for the shop again only while no entity is stored.
     */
    @Override
    public void reloading() {
        loading();
        if (entity == null)
            mManager.getShopInfo(getAccount().getUserId(), shopid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on first show and on every resume until an entity is stored; after that, coming
        // back to this screen does not refetch.
        if (entity == null) {
            loading();
            mManager.getShopInfo(getAccount().getUserId(), shopid);
        }
    }

    private String userid = "";

    private void initView() {
        setActionBarTitle("门店详情");
        setActionBarBackIcon(R.drawable.back);
        setActionBarRightBtn(R.drawable.more_circle);
        toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbarCollapse);
        AppBarLayout appBar = (AppBarLayout) findViewById(R.id.appBar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // The offset is 0 when expanded and grows negative as the bar collapses. Example:
            // viewFlow 600 px, toolbarLayout 900 px gives a threshold of -300, so the white bar
            // appears from -300 down. With a 150 px action bar the top tabs appear from -750 down.
            @Override
            public void onOffsetChanged(AppBarLayout arg0, int offset) {
                // 图片滚出后显示白色标题栏
                if (offset <= (viewFlow.getHeight() - toolbarLayout.getHeight())) {
                    visiableActionBar();
                    setActionBarBackgroundColor(0xffffffff);
                } else {
                    invisiableActionBar();
                    setActionBarBackgroundColor(0x00000000);
                }

                // 折叠到标题栏高度时显示顶部的标签栏
                if (offset <= (getActionBarView().getHeight()-toolbarLayout.getHeight())) {
                    tabLayoutTop.setVisibility(View.VISIBLE);
                } else {
                    tabLayoutTop.setVisibility(View.GONE);
                }
            }
        });
        View headView = findViewById(R.id.data_view);
        mTitleText = (TextView) headView.findViewById(R.id.store_detail_title);
        mDistance = (TextView) headView.findViewById(R.id.store_detail_distance);
        mPriceText = (TextView) headView.findViewById(R.id.store_detail_price);
        mLocationText = (TextView) headView.findViewById(R.id.store_detail_addr_text);
        mPhoneText = (TextView) headView.findViewById(R.id.store_detail_phone_text);
        mShopCountText = (TextView) headView.findViewById(R.id.store_detail_shop_count);
        viewFlow = (ViewFlow) headView.findViewById(R.id.store_picture);
        indicator = (CircleFlowIndicator) headView.findViewById(R.id.store_indicator_picture);
        mTitleText.setFocusable(true);
        otherShopBtn = headView.findViewById(R.id.store_detail_othershop_btn);
        callBtn = headView.findViewById(R.id.store_detail_phone_btn);
        addrBtn = headView.findViewById(R.id.store_detail_addr_btn);
        tag1 = (TextView) headView.findViewById(R.id.store_detail_tag1);
        tag2 = (TextView) headView.findViewById(R.id.store_detail_tag2);

        blowBtn = findViewById(R.id.store_detial_blow_btn);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout)findViewById(R.id.tabLayout_wrap);
        tabLayout.setVisibility(View.VISIBLE);
        tabLayoutTop =(TabLayout)findViewById(R.id.tabLayout_top);

        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayoutTop.setTabGravity(TabLayout.GRAVITY_CENTER);
        pagerAdapter=new ViewPagerAdapter(getSupportFragmentManager(),fragmentList);
        // Keeps three pages on each side alive, enough to hold every tab initData can create (at
        // most three) without re-creating them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Flags the newly selected fragment as first, clears the flag on the one left, then
            // notifies the adapter.
            @Override
            public void onPageSelected( int index) {
                            fragmentList.get(index).setFirstFragment(true);
                            fragmentList.get(currentPager).setFirstFragment(false);
                            currentPager = index;
                pagerAdapter.notifyDataSetChanged();

            }

            public void onPageScrolled( int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged( int arg0) {

            }
        });

        viewPager.setAdapter(pagerAdapter);
        initListener(otherShopBtn);
        initListener(addrBtn);
        initListener(callBtn);
        initListener(blowBtn);
        // initData refills photoList in place, so this adapter sees the new photos through the
        // same list.
        mPhoneAdapter = new GridReceivedPhotoAdapter(this, photoList);
        viewFlow.setAdapter(mPhoneAdapter);
        viewFlow.setFlowIndicator(indicator);

    }

    /**
     * Needs entity to be set; fills the header text and appends the tab fragments to fragmentList.
     */
    private void initData() {
        setActionBarTitle(entity.getShopname());
        mTitleText.setText(entity.getShopname());
        // A money value of "0" hides the price but keeps its space; otherwise e.g. "50" shows as
        // 人均￥50.
        if ("0".equals(entity.getMoney()))
            mPriceText.setVisibility(View.INVISIBLE);
        else
            mPriceText.setText("人均￥" + entity.getMoney());
        // The other-branches button is hidden for a count of "0", but its label is still filled
        // in.
        if ("0".equals(entity.getBranchcount())) {
            otherShopBtn.setVisibility(View.GONE);
        }
        mShopCountText.setText("其他分店(" + entity.getBranchcount() + ")");
        mLocationText.setText(entity.getShopaddress());
        mDistance.setText("  " + entity.getDistance());
        // Example: "123_456" gives ["123","456"]; the first is shown and all go to CallDialog. An
        // empty string gives [""], so the blank check below hides the call button.
        telphones = entity.getTelphone().split("_");
        if (telphones != null && telphones.length >= 1 && !"".equals(telphones[0].trim())) {
            mPhoneText.setText(telphones[0]);
        } else {
            callBtn.setVisibility(View.GONE);
        }
        // Photos are replaced only when the new list has items; an empty list keeps what photoList
        // already holds.
        if (entity.getPhotourllist().size() > 0) {
            photoList.clear();
            photoList.addAll(entity.getPhotourllist());
            mPhoneAdapter.notifyDataSetChanged();
        }
        String type = entity.getShoptype();
        if (type != null) {
            // Example: "a-b-c" shows tags a and b. Two or more parts show the first two tags.
            String[] strs = type.split("-");
            if (strs.length >= 2) {
                tag1.setText(strs[0]);
                tag2.setText(strs[1]);
                tag1.setVisibility(View.VISIBLE);
                tag2.setVisibility(View.VISIBLE);
            } else if (strs.length == 1) {
                // A single part is styled as a centred label with background and pixel padding;
                // tag2 goes INVISIBLE so the row keeps its layout. An empty type string splits to
                // [""] and lands here with blank text.
                tag1.setText(strs[0]);
                tag1.setGravity(Gravity.CENTER);
                tag1.setBackgroundResource(R.drawable.label_background);
                tag1.setPadding(10, 5, 10, 5);
                tag1.setVisibility(View.VISIBLE);
                tag2.setVisibility(View.INVISIBLE);
            }
        }
        // Titles are added in the same order as fragmentList: cards only when the share-card count
        // is non-zero, artists only when the artist flag is 1, visited users always. For example,
        // count 0 and flag 1 give two tabs.
        List<String> titles = new ArrayList<String>();

        if (entity.getSharecardcount() != 0) {
            CardRecyclerFragment fragmentCard = new CardRecyclerFragment();
            fragmentList.add(fragmentCard);
            titles.add("  折扣卡  ");
        }

        if (entity.getHaveartist() == 1) {
            UserRecyclerFragment fragmentUser = new UserRecyclerFragment();
            fragmentList.add(fragmentUser);
            titles.add("  手艺人  ");
        }

        PhotoFragment fragmenthead = new PhotoFragment();
        fragmentList.add(fragmenthead);
        titles.add("  到访用户  ");

        // Every fragment gets the same arguments: a UserData carrying only the shop id, plus flag
        // 1.
        UserData userData = new UserData();
        userData.setShopid(shopid);
        for (BaseFragment baseFragment : fragmentList) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", userData);
            bundle.putInt("flag", 1);
            baseFragment.setArguments(bundle);

        }
        // currentPager is still 0 on the first load, so the first tab is flagged.
        fragmentList.get(currentPager).setFirstFragment(true);
        pagerAdapter.notifyDataSetChanged();
        pagerAdapter.setTitles(titles);
        // Done after setTitles, so the tabs built from the adapter can take those titles; both
        // strips share the pager and so stay in step.
        tabLayout.setupWithViewPager(viewPager);
        tabLayoutTop.setupWithViewPager(viewPager);


    }


    /**
     * A success with a null detail still clears the loading state, and entity stays null, so the
     * next onResume asks again.
     */
    public void onInfoResult(boolean isSuccess, StoreDetailEntity detail) {
        if (isSuccess) {
            if (detail != null) {
                entity = detail;

                initData();
            }
            loadingOk();
        } else {
            loadfail();
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onBtnClick( View view) {
        // The base class handles its own buttons first; the switch below covers only this screen's
        // ids.
        super.onBtnClick(view);
        switch (view.getId()) {

            case R.id.action_bar_rightBtn: {
                // The report item opens ReportActivity for this shop id with target type 2.
                CustomPopupMenu popup = new CustomPopupMenu(StoreDetialActivity.this, view);
                popup.inflate(R.layout.popup_menu_store);
                popup.initListener(R.id.report);
                popup.setOnMenuItemClickListener(new CustomPopupMenu.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(View view) {
                        Intent intent = new Intent(StoreDetialActivity.this, ReportActivity.class);
                        intent.putExtra("target_id", shopid);
                        intent.putExtra("target_type", 2);
                        startActivity(intent);
                    }
                });
                popup.show();


            }
            break;
            case R.id.store_detail_phone_btn:
            case R.id.store_detial_blow_btn:
                // The phone row and the bottom button share this path; both need a non-blank first
                // number.
                if (telphones != null && telphones.length > 0 && !"".equals(telphones[0].trim())) {
                    new CallDialog(this, null, telphones).show();
                } else
                    showToast("没有电话号码");
                break;
            case R.id.store_detail_addr_btn:
                Intent intent = new Intent();
                intent.setClass(this, BaiduMapActivity.class);
                // Latitude goes in "x" and longitude in "y"; Double.parseDouble throws on a null
                // or non-numeric string. Without an entity the map opens with no extras.
                if (entity != null) {
                    intent.putExtra("x", Double.parseDouble(entity.getLatitude()));
                    intent.putExtra("y", Double.parseDouble(entity.getLongitude()));
                    intent.putExtra("title", entity.getShopname());
                }
                startActivity(intent);
                break;
            case R.id.store_detail_othershop_btn:
                intent = new Intent();
                intent.setClass(this, StoreListActivity.class);
                // Uses the loaded entity's shop id, not the one from the launching intent; before
                // data arrives no id is passed.
                if (entity != null)
                    intent.putExtra("shopid", entity.getShopid());
                startActivity(intent);
                break;

            default:
                break;
        }
    }

}
