/*
 * Hosts a search screen made of a search header in the action bar and a tabbed ViewPager of six
 * result fragments. The "tag" extra of the launching intent picks the input hint and the page
 * shown on each resume. initView gives every fragment an argument bundle. The right button writes
 * the typed text into each bundle under "key" and calls onResume on every fragment; the two
 * user-search fragments in this package read that key in updateData. A text watcher switches the
 * same button between closing the activity and starting a search.
 */
package com.evdevik.EvdeVik.ui.search;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.ViewPagerAdapter;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.BaseFragment;
import com.evdevik.EvdeVik.ui.card.MemberCardFragment;
import com.evdevik.EvdeVik.ui.dynamic.DynamicListFragment;
import com.evdevik.EvdeVik.ui.lighthouse.LightHouseFragment;
import com.evdevik.EvdeVik.ui.store.StoreListFragment;

import java.util.ArrayList;
import java.util.List;

public class NewSearchActivity extends BaseActivity {

	private EditText inputSearch;
	private View searchChoice;
	private View searchResult;
	private TextView rightBtn;
	private BaseActivity context;
	private TabLayout tabLayout;
	private ViewPager mViewPager;
	private int tag;
	/**
	 * Stays 0 when the intent has no "tag" extra, because getIntExtra then returns -1. It selects
	 * the hint below and the page chosen in onResume.
	 */
	private int searchType = 0;
	/**
	 * Index of the page currently flagged as the first fragment. It starts at 0 to match the card
	 * fragment flagged in initView.
	 */
	private int currentPageIndex;
	private List<ImageView> selectItems = new ArrayList<ImageView>();
	private List<TextView> selectTexts = new ArrayList<TextView>();
	private List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsearch);

		context = this;
		tag = getIntent().getIntExtra("tag", -1);
		if (tag != -1)
			searchType = tag;
		// inputSearch is assigned in initActionBar, so that must already have run here, or setHint
		// throws a NullPointerException.
		switch (searchType) {
		case 0:
			inputSearch.setHint("请输入门店名称、地址");
			break;
		case 1:
			inputSearch.setHint("请输入手艺人昵称、门店");
			break;
		case 2:
			inputSearch.setHint("请输入丽人昵称");
			break;
		case 3:
			inputSearch.setHint("请输入可用门店、会员卡信息");
			break;
		case 4:
			inputSearch.setHint("请输入美记信息");
			break;
		case 5:
			inputSearch.setHint("请输入曝光信息");
			break;

		default:
			break;
		}

		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		mViewPager.setOffscreenPageLimit(6);
		// Runs on every resume, so coming back to this activity shows the searchType page again.
		mViewPager.setCurrentItem(searchType);
	}

	private void initView() {
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		mViewPager = (ViewPager) findViewById(R.id.store_view_pager);

		tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

		MemberCardFragment myMemberCardFragment = new MemberCardFragment();
		// Page 0 starts flagged, which matches the initial currentPageIndex of 0.
		myMemberCardFragment.setFirstFragment(true);
		fragmentList.add(myMemberCardFragment);
		fragmentList.add(new ArtistSearchFragment());
		fragmentList.add(new NearFriendSearchFragment());
		fragmentList.add(new StoreListFragment());
		fragmentList.add(new DynamicListFragment());
		fragmentList.add(new LightHouseFragment());
		// Every fragment gets an empty bundle. The two user-search fragments treat any arguments
		// as search mode (getInt on the missing "tagColor" gives 0), and the search button later
		// writes "key" into these same bundles.
		for (Fragment fragment : fragmentList) {
			Bundle bundle = new Bundle();
			fragment.setArguments(bundle);
		}

		// Titles pair with fragmentList by index, so both lists must keep the same order and
		// length.
		List<String> titles = new ArrayList<String>();
		titles.add("折扣卡");
		titles.add("手艺人");
		titles.add("丽人");
		titles.add("门店");
		titles.add("美记");
		titles.add("曝光台");
		ViewPagerAdapter mAdapter = new ViewPagerAdapter(
				getSupportFragmentManager(), fragmentList);
		// A limit of 6 with six pages keeps every page's fragment attached while paging.
		mViewPager.setOffscreenPageLimit(6);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);
		mAdapter.setTitles(titles);
		tabLayout.setupWithViewPager(mViewPager);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Moves the first-fragment flag: the new page is flagged before the previous one
				// is cleared, and then the index is updated.
				fragmentList.get(position)
						.setFirstFragment(true);
				fragmentList.get(currentPageIndex)
						.setFirstFragment(false);
				currentPageIndex = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	@Override
	protected void initActionBar(ViewGroup actionbar) {
		actionbar.setVisibility(View.VISIBLE);
		actionbar.addView(LayoutInflater.from(this).inflate(
				R.layout.layout_search_head, null), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		inputSearch = (EditText) actionbar.findViewById(R.id.editText_store_condition);
		rightBtn = (TextView) actionbar.findViewById(R.id.search_right_btn);
		inputSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// An empty field makes the button close the activity and any text makes it search;
			// onClick tells the two apart only by this label.
			@Override
			public void afterTextChanged(Editable s) {
				if ("".equals(inputSearch.getText().toString()))
					rightBtn.setText("取消");
				else
					rightBtn.setText("搜索");
			}
		});

		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rightBtn.getText().equals("取消"))
					finish();
				else {
					// Writes the current text into each fragment's bundle and calls that
					// fragment's onResume directly. The activity's onResume does not run, so the
					// pager stays on the current page.
					for (BaseFragment fragment : fragmentList) {
						Bundle bundle = fragment.getArguments();
						bundle.putString("key", inputSearch.getText()
								.toString() + "");
						fragment.onResume();
					}
				}
			}
		});

		View backBtn = actionbar.findViewById(R.id.action_bar_back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
