/*
 * Pages through a fixed list of ready-made face grid views. Each page view is its own key object.
 * instantiateItem adds the view to, and destroyItem removes it from, the ViewPager given to the
 * constructor rather than the container argument.
 */
package com.evdevik.EvdeVik.adapter.chat;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 表情面板的分页适配器，每页是一个已经建好的表情网格。
 */
public class FacePageAdeapter extends PagerAdapter {

	private List<View> lv;
	private ViewPager viewPager;

	public FacePageAdeapter(List<View> lv, ViewPager viewPager) {
		this.lv = lv;
		this.viewPager = viewPager;
	}

	@Override
	public int getCount() {
		return lv.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object returned by instantiateItem is the page view itself, so identity
		// comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = lv.get(position);
		viewPager.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		viewPager.removeView((View) object);
	}
}
