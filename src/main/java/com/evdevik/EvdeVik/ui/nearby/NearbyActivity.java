/*
 * Nearby screen with four swipeable pages: card, store, friend and artist. Each top button is
 * paired by list index with one fragment, so topBtns and fragments must keep the same order and
 * length. A tap on a button or a swipe both go through resetTitle, which highlights only the
 * button for the current page.
 */
package com.evdevik.EvdeVik.ui.nearby;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.ViewPagerAdapter;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.card.CardFragment;
import com.evdevik.EvdeVik.ui.store.StoreListFragment;
import com.evdevik.EvdeVik.ui.users.ArtistFragment;
import com.evdevik.EvdeVik.ui.users.NearFriendFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近页面（卡 门店 好友 艺人）
 */
@SuppressLint("NewApi")
public class NearbyActivity extends BaseActivity {
	private ViewPager mViewPager;
	private ViewPagerAdapter mAdapter;
	/**
	 * Top buttons in page order; a button's index is also its page number.
	 */
	private List<View> topBtns = new ArrayList<View>();
	private int select = 0;
	private Fragment storeListFragment;
	/**
	 * Pages in the same order as topBtns, handed to ViewPagerAdapter.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby);
		initView();
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.store_view_pager);
		storeListFragment = new StoreListFragment();
		View card = findViewById(R.id.neaby_top_btn_card);
		View store = findViewById(R.id.neaby_top_btn_store);
		View frind = findViewById(R.id.neaby_top_btn_friend);
		View art = findViewById(R.id.neaby_top_btn_art);
		topBtns.add(card);
		topBtns.add(store);
		topBtns.add(frind);
		topBtns.add(art);

		fragments.add(new CardFragment());
		fragments.add(storeListFragment);
		fragments.add(new NearFriendFragment());
		fragments.add(new ArtistFragment());
		mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);

		mViewPager.setAdapter(mAdapter);

		// onPageSelected is not called for the page the pager starts on, so page 0 is highlighted
		// here by hand.
		resetTitle(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				resetTitle(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		initTitle();
	}

	private void initTitle() {
		for (int i = 0; i < topBtns.size(); i++) {
			View btn = topBtns.get(i);
			// The stored index lets one listener body find its page: a tap on the third button
			// gives tag 2 and moves to page 2.
			btn.setTag(i);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					resetTitle(index);
					// When the page changes, setCurrentItem also fires onPageSelected, so
					// resetTitle runs a second time with the same index.
					mViewPager.setCurrentItem(index);
				}
			});
		}
	}

	/**
	 * Gives the selected button the nearby_1 background and clears the background of all others.
	 * For select 1, only the store button is highlighted.
	 */
	private void resetTitle(int select) {
		for (int i = 0; i < topBtns.size(); i++) {
			if (i == select) {
				topBtns.get(i).setBackgroundResource(R.drawable.nearby_1);
			} else {
				topBtns.get(i).setBackground(null);
			}
		}
	}
}
