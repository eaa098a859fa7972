/*
 * Hosts two swipeable pages behind two text tabs: a DynamicListFragment for the signed-in user and
 * a LightHouseFragment opened with sharetype "3". Tab clicks move the ViewPager to the tab's
 * index, and the pager's page-selected callback recolours both tabs, so the highlight follows
 * swipes as well as clicks. Both fragments are built once in initView and kept in a list the
 * adapter serves from.
 */
package com.evdevik.EvdeVik.ui.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.ui.lighthouse.LightHouseFragment;
import com.evdevik.EvdeVik.ui.user.DynamicListFragment;

import java.util.ArrayList;
import java.util.List;

public class MyPraiseActivity extends ActionBarActivity{
	
	/**
	 * Page indexes shared by the tab click listeners and the highlight switch; they pick pages by
	 * position in the fragment list built in initView.
	 */
	private static final int TAB_INDEX_CARD = 0;
	private static final int TAB_INDEX_DYNAMIC = 1;
	private ViewPager viewPager;
	private TextView tabCard;
	private TextView tabDynamic;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_my_praise);
    	initView();
    }
    
    private void initView()
    {
    	setActionBarTitle("我的点赞");
    	
    	tabCard = (TextView) findViewById(R.id.tv_tab_my_praise_card);
    	tabCard.setOnClickListener(new TabClickListener(TAB_INDEX_CARD));
    	
    	tabDynamic = (TextView) findViewById(R.id.tv_tab_my_praise_dynamic);
    	tabDynamic.setOnClickListener(new TabClickListener(TAB_INDEX_DYNAMIC));
    	
    	viewPager = (ViewPager) findViewById(R.id.vp_my_praise);
    	viewPager.setOnPageChangeListener(new PageChangeListener());

		// List order fixes page positions: the dynamic list is page 0 and the LightHouse fragment
		// page 1.
		List<Fragment> list = new ArrayList<Fragment>();
		LightHouseFragment lightHouse = new LightHouseFragment();
		Bundle dataShare = new Bundle();
		dataShare.putString("sharetype", "3");
		lightHouse.setArguments(dataShare);
		
		DynamicListFragment dynamicFragment = new DynamicListFragment();
		Bundle dataDynamic = new Bundle();
		dataDynamic.putString("user_id", getAccount().getUserId());
		dataDynamic.putInt("range", 2);
		dynamicFragment.setArguments(dataDynamic);
		dynamicFragment.setFirstFragment(true);
		list.add(dynamicFragment);
    	list.add(lightHouse);
		viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), list));
    }
    
	private class MyPagerAdapter extends FragmentStatePagerAdapter {
		public List<Fragment> fragmentList;

		public MyPagerAdapter(FragmentManager fm,List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList=fragmentList;
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public Fragment getItem(int postion) {
			// Returns the prebuilt instance for the position instead of creating one, so a page
			// the state adapter recreates comes back as the same fragment object with its
			// arguments.
			return fragmentList.get(postion);
		}
	}
	
	private class TabClickListener implements View.OnClickListener
	{
		private int index = 0;

		public TabClickListener(int index)
		{
			this.index = index;
		}

		@Override
		public void onClick(View v)
		{
			viewPager.setCurrentItem(index);
		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Only page changes restyle the tabs, so their look before the first change comes from
			// the layout; an index other than 0 or 1 leaves them as they are.
			switch (arg0) {
			case TAB_INDEX_CARD:
				tabCard.setTextColor(getResources().getColor(R.color.button_color_red));
				tabDynamic.setTextColor(getResources().getColor(R.color.black));
				tabCard.setBackgroundResource(R.drawable.psnshow_1);//设置tab栏 的选中与非选中变化
				tabDynamic.setBackgroundResource(R.drawable.psnshow_2);
				break;
			case TAB_INDEX_DYNAMIC:
				tabCard.setTextColor(getResources().getColor(R.color.black));
				tabDynamic.setTextColor(getResources().getColor(R.color.button_color_red));
				tabCard.setBackgroundResource(R.drawable.psnshow_2);
				tabDynamic.setBackgroundResource(R.drawable.psnshow_1);
				break;
			
			default:
				break;
			}

		}
	}
	
}
