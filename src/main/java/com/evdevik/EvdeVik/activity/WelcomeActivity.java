/*
 * Shows a three-page guide through PagedView and PhotoSwipeAdapter and marks the guide as seen in
 * shared preferences as soon as it is created. MainActivity opens when the user taps the button on
 * the last page or drags across the last page. The screen registers with screenManager in onCreate
 * and removes itself in onDestroy.
 */
package com.evdevik.EvdeVik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.View.PagedAdapter;
import com.evdevik.EvdeVik.View.PagedView;
import com.evdevik.EvdeVik.activity.main.MainActivity;
import com.evdevik.EvdeVik.utils.LogUtils;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;

/**
 * 新手引导页
 */
public class WelcomeActivity extends BaseActivity  {

	private static final int PAGE_COUNT = 3; // 引导页的个数
	private PagedView.OnPagedViewChangeListener mOnPagedViewChangedListener = new PagedView.OnPagedViewChangeListener() {

		@Override
		public void onPageChanged(PagedView pagedView, int oldPage, int newPage) {
		}

		@Override
		public void onStartTracking(PagedView pagedView) {
		}

		@Override
		public void onStopTracking(PagedView pagedView) {
		}
	};
	@Override
	public int setLayout() {
		return R.layout.activity_welcome;
	}

	@Override
	public void initViews() {
	}

	@Override
	public void getDatas() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		screenManager.pushActivity(WelcomeActivity.this);
		// 引导页已看过，下次启动不再是第一次
		SharedPreferencesUtils.setIsFristLogin(this, "1");
		final PagedView pagedView = (PagedView) findViewById(R.id.paged_view);
		pagedView.setOnPageChangeListener(mOnPagedViewChangedListener);
		pagedView.setAdapter(new PhotoSwipeAdapter());
		pagedView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LogUtils.i("xxxx",pagedView.getCurrentPage()+"--"+event.getX());
				// 在最后一页滑动后进入主页
				if(pagedView.getCurrentPage()==PAGE_COUNT-1){
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						x=(int) event.getX();
						break;
					case MotionEvent.ACTION_MOVE:
						sx=(int) event.getX()-x;
						break;
					case MotionEvent.ACTION_UP:
						if(Math.abs(sx)>0){
							startActivityByAniamtion(new Intent(WelcomeActivity.this,MainActivity.class));
							finish();
						}
						break;
					default:
						break;
					}
				}
				// Returning false leaves the event unconsumed, so the PagedView still handles its
				// own paging scroll.
				return false;
			}
		});
	}
	/**
	 * x is the ACTION_DOWN coordinate and sx the latest horizontal offset from it, both truncated
	 * to whole pixels.
	 */
	private int x,sx;
	/**
	 * Only getCount and getView carry data; each call to getView inflates a fresh page and ignores
	 * convertView.
	 */
	private class PhotoSwipeAdapter extends PagedAdapter {

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final View pagedViewItem;
			// Only the last position keeps the button visible, and its click opens MainActivity
			// just as a drag does.
			if (position == PAGE_COUNT - 1) { // 最后一页
				pagedViewItem = getLayoutInflater().inflate(R.layout.activity_guide_view_last_item, parent, false);
				pagedViewItem.findViewById(R.id.button_guideview).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivityByAniamtion(new Intent(WelcomeActivity.this,MainActivity.class));
						finish();
					}
				});
			} else {
				pagedViewItem = getLayoutInflater().inflate(R.layout.activity_guide_view_last_item, parent, false);
				// Only the last page has the button.
				pagedViewItem.findViewById(R.id.button_guideview).setVisibility(View.GONE);
			}
			return pagedViewItem;
		}
	}
	
	@Override
	protected void onDestroy() {
		screenManager.popActivity(this);
		super.onDestroy();
	}
	
}
