/*
 * Hosts MemberCardFragment, NearFriendFragment and ArtistFragment in a ViewPager tied to a
 * TabLayout, plus a search button that opens SearchActivity for the current tab. currentPageIndex
 * is the shared state: setCurrentItem may set it before the view is built, initView flags that
 * fragment as the first one, the page listener moves the flag and the index on each swipe, and
 * onFragmentVisiable jumps the pager to it.
 */
package com.evdevik.EvdeVik.ui.nearby;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.ViewPagerAdapter;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.BaseFragment;
import com.evdevik.EvdeVik.ui.card.MemberCardFragment;
import com.evdevik.EvdeVik.ui.search.SearchActivity;
import com.evdevik.EvdeVik.ui.users.ArtistFragment;
import com.evdevik.EvdeVik.ui.users.NearFriendFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class NearbyFragment extends BaseFragment{
	                            
	private ViewPager mViewPager;
	private ViewPagerAdapter mAdapter;
	private BaseActivity context;
	private Button search;
	private List<View> topBtns = new ArrayList<View>();
	private int select = 0;
	private TabLayout tabLayout;
	private List<BaseFragment> fragments =  new ArrayList<BaseFragment>();
	/**
	 * Defaults to page 1; setCurrentItem only stores the value, so it must come before the view is
	 * created to choose the flagged fragment, and it moves the pager only at the next
	 * onFragmentVisiable.
	 */
	private int currentPageIndex = 1;
	public void  setCurrentItem(int position){
		this.currentPageIndex = position;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		 // Clears the support Fragment's private child-manager field by reflection after detach,
		 // so a later attach gets a new child manager from getChildFragmentManager instead of the
		 // one bound to the old host; reflection failures are only printed.
		 try {
	            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	            childFragmentManager.setAccessible(true);
	            childFragmentManager.set(this, null);
	        } catch (NoSuchFieldException e) {
	            e.printStackTrace();
	        } catch (IllegalAccessException e) {
	            e.printStackTrace();
	        }catch(IllegalArgumentException e){
	        	e.printStackTrace();
	        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = (BaseActivity) getActivity();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onFragmentVisiable() {
		
		// With three pages, a limit of 4 covers every other page, so all three child fragments
		// stay alive.
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setCurrentItem(currentPageIndex);
	}
	
	private void initView(View view){
		mViewPager  =(ViewPager) view.findViewById(R.id.store_view_pager);
		search = (Button)view.findViewById(R.id.nearby_top_search);
		tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
		tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
		
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// the search page uses tag 5 for the third tab
				int index = currentPageIndex;
				// An index outside 0-2 is sent unchanged.
				switch( index){
				case 0:
					index = 0;
					break;
				case 1:
					index = 1;
					break;
				case 2:
					index = 5;
					break;
				}
				intent.putExtra("tag", index);
				intent.setClass(getActivity(), SearchActivity.class);
				startActivity(intent);
			}
       });
		MemberCardFragment mcFg = new MemberCardFragment();
		fragments.add(mcFg);
		fragments.add( new NearFriendFragment());
		fragments.add( new ArtistFragment());
		fragments.get(currentPageIndex).setFirstFragment(true);
		
		List<String> titles = new ArrayList<String>();
		titles.add("折扣卡");
		titles.add("星友");
		titles.add("手艺人");
		mAdapter = new ViewPagerAdapter(getChildFragmentManager(),fragments);
		mViewPager.setAdapter(mAdapter);
		// This runs before the page listener is attached, so the jump to page 2 neither moves the
		// first-fragment flag nor changes currentPageIndex.
		mViewPager.setCurrentItem(2);
		// Titles go in before setupWithViewPager, which builds the tabs from the adapter's page
		// titles.
		mAdapter.setTitles(titles);
		tabLayout.setupWithViewPager(mViewPager);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int arg0) {
					// The previous page is cleared before the new one is flagged, so the new page
					// stays flagged when it is the index kept from the last selection.
					fragments.get(currentPageIndex).setFirstFragment(false);
					fragments.get(arg0).setFirstFragment(true);
					currentPageIndex = arg0;
				}
			});
	}

	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_nearby, container, false);
		initView(view);
		return view;
	}
	@Override
	protected void reloading() {
		
	}
}
