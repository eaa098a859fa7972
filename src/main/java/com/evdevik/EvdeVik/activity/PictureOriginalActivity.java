/*
 * A full-screen image viewer pages through the URLs passed in the extras "photolist" and
 * "currentIndex". One ImageView is made per URL up front. The adapter loads each URL into its view
 * through MImageLoader when the pager instantiates that page, and removes the view when the page
 * is destroyed. A label shows "position/total" and follows page changes. Tapping an image or
 * pressing back closes the screen with animation.
 */
package com.evdevik.EvdeVik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.http.MImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PictureOriginalActivity extends BaseActivity {
	private List<ImageView> views;
	private ViewPager mViewPager;
	private int currentIndex; // 当前下标
	private TextView tv_count;
	private int count; // 图片总数
	private ArrayList<String> photolist;

	@Override
	public int setLayout() {
		return R.layout.activity_picture_original;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because initData uses mViewPager and tv_count, and views must
		// exist before initData fills it.
		initView();
		views = new ArrayList<ImageView>();
		Intent intent = getIntent();
		// The extras and the "photolist" list must be present, as there is no fallback when they
		// are missing.
		photolist = intent.getExtras().getStringArrayList("photolist");
		// Without an index the viewer opens on the first image.
		currentIndex = intent.getIntExtra("currentIndex", 0);
		
		count = photolist.size();
		initData();
	}

	/*
	 * 初始化视图
	 */
	protected void initView() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		tv_count = (TextView) findViewById(R.id.tv_count);
	}

	/*
	 * 完成图像界面控制相关处理
	 */
	private void initData() {
		// A single full-size params object is shared by every ImageView.
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < photolist.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(mParams);
			views.add(imageView);
		}
		// Positions are zero-based, so a currentIndex of 2 in 5 images shows "3/5".
		tv_count.setText((currentIndex + 1) + "/" + count);
		PictureOriginalAdapter adapter = new PictureOriginalAdapter(this,
				photolist, views);
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(currentIndex);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// arg0 is the zero-based page index, so page 0 shows "1/count".
				tv_count.setText((arg0 + 1) + "/" + count);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 图像Adapter
	 * 
	 */
	class PictureOriginalAdapter extends PagerAdapter {

		/**
		 * This is the same list the activity filled, one view per album entry, so index i pairs
		 * view i with URL i.
		 */
		private List<ImageView> views;
		private ArrayList<String> album;
		private Context context;

		public PictureOriginalAdapter(Context context,
				ArrayList<String> album, List<ImageView> views) {
			this.context = context;
			this.album = album;
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself, so identity comparison matches page to
			// view.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// The pre-made view for this position is reused, and the image is loaded again each
			// time the page is instantiated.
			ImageView imageView = views.get(position);
			String url = album.get(position);
			MImageLoader.displayImage(url, imageView);
			((ViewPager) container).addView(imageView, 0);
			// Tapping anywhere on the image closes the viewer.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishActivityByAniamtion();
				}
			});
			return imageView;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so that the screen closes with the same animation as a tap.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivityByAniamtion();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void initViews() {
		
	}

	@Override
	public void getDatas() {
		
	}

}
