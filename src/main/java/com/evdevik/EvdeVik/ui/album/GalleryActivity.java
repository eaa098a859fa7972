/*
 * Full-screen swipeable viewer for a set of photos, opened at the "position" extra. The "from"
 * extra picks the source: FROM_SEND builds one PhotoView per path in Bimp.tempSelectBitmap, and
 * FROM_RECEIVED builds one per URL in the serialized "data" list. initListViews fills listViews
 * and PhotoPageAdapter pages through it. The page listener keeps currentIndex and the "n/size"
 * label in step, so the save button writes the visible page's bitmap to FileUtils.SDPATH and
 * inserts it into MediaStore. Tapping a photo finishes the activity.
 */
package com.evdevik.EvdeVik.ui.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.entity.dynamic.PhotoUrlBean;
import com.evdevik.EvdeVik.net.ImageLoaderUtil;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.util.Bimp;
import com.evdevik.EvdeVik.util.BitmapUtil;
import com.evdevik.EvdeVik.util.FileUtils;
import com.evdevik.EvdeVik.widget.PhotoView;
import com.evdevik.EvdeVik.widget.PhotoViewAttacher;
import com.evdevik.EvdeVik.widget.ViewPagerFixed;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends BaseActivity implements MediaScannerConnection.MediaScannerConnectionClient {

	/**
	 * Values of the "from" extra. Any other value builds no pages and leaves size at 0.
	 */
	public final static int FROM_SEND = 1;
	public final static int FROM_RECEIVED = 2;
	
	private int from;
	
	private  ViewPagerFixed pager;
	private ArrayList<View> listViews = null;
	private PhotoPageAdapter adapter;
	/**
	 * Index of the page on screen, changed only by pageChangeListener. The save button reads it to
	 * pick the view to save.
	 */
	private int currentIndex = 0;
	/**
	 * Page count taken from the chosen source list. Both the adapter's count and the position
	 * label read it.
	 */
	private int size;
	private View saveBtn;
	RelativeLayout photo_relativeLayout;
	private MediaScannerConnection msc = null;
	private List<PhotoUrlBean> receivedPhotoList;
	private TextView textPostion;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery); 
		
		Intent intent = getIntent();
		int position = intent.getIntExtra("position", 0);
		from = intent.getIntExtra("from", FROM_SEND);
		
		pager = (ViewPagerFixed) findViewById(R.id.vp_gallery);
		saveBtn = findViewById(R.id.image_save);
		textPostion = (TextView) findViewById(R.id.photo_position);
		
		pager.setOnPageChangeListener(pageChangeListener);
		
		switch (from) {
		case FROM_SEND:
			size = Bimp.tempSelectBitmap.size();
			for (int i = 0; i < size; i++) { // 初始化本地图片
				initListViews(Bimp.tempSelectBitmap.get(i).getImagePath());
			}
			break;
			
		case FROM_RECEIVED:
			Serializable data = intent.getSerializableExtra("data");
			if (data != null) {
				receivedPhotoList = (List<PhotoUrlBean>) intent.getSerializableExtra("data");
			}
			size = receivedPhotoList.size();
			for (int i = 0; i < size; i++) { // 初始化网络图片
				initListViews(receivedPhotoList.get(i).getPhotourl());
			}
			break;

		default:
			break;
		}

		adapter = new PhotoPageAdapter(listViews); 
		pager.setAdapter(adapter);
		pager.setPageMargin(10);
		pager.setCurrentItem(position);
		// The label is 1-based, e.g. position 0 with 5 photos shows "1/5".
		setImagePosition(position + 1 +"/"+ size);

		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The cast needs the visible PhotoView to hold a BitmapDrawable when the button is
				// tapped.
				ImageView imageView = (ImageView) listViews.get(currentIndex);
				BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
				Bitmap bitmap = drawable.getBitmap();
				loadingDialog.show();
				// The file name is the current millis, so each save makes a new file, e.g. SDPATH
				// + "1234567890123.JPG".
				String path = FileUtils.SDPATH + System.currentTimeMillis() + ".JPG";
				BitmapUtil.saveBitmap(path, bitmap);
				loadingDialog.dismiss();
				showToast("图片保存到："+path);
				try {
					// Also registers the saved file with MediaStore under a second millis-based
					// title so the system gallery lists it. A FileNotFoundException only prints
					// its stack trace.
					MediaStore.Images.Media.insertImage(getContentResolver(), path,
							System.currentTimeMillis() + ".JPG", null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void setImagePosition(String position){
		textPostion.setText(position);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			Log.e("GalleryActivity", "page is "+arg0);
			// Keeps currentIndex in step with the swipe so that save acts on the page now shown.
			currentIndex = arg0;
			setImagePosition((arg0+1)+"/"+size);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * Appends one black-backed, full-size PhotoView for the url. listViews is created on the first
	 * call, and pages keep the source order.
	 */
	private void initListViews(String url) {
		if(listViews == null){
			listViews = new ArrayList<View>();
		}
		PhotoView img = new PhotoView(this);// 构造PhotoView对象
		img.setBackgroundColor(0xff000000);
		ImageLoaderUtil.loadImage(img, url,0,0);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		img.setOnClickListener(new PhotoViewAttacher.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		listViews.add(img);// 添加view
	}

	/**
	 * The pages are the prebuilt views themselves. instantiateItem adds the view and returns it as
	 * the page key, and isViewFromObject compares the two by identity.
	 */
	class PhotoPageAdapter extends PagerAdapter {

		private ArrayList<View> listViews;

		public PhotoPageAdapter(ArrayList<View> listViews) {// 构造函数
			this.listViews = listViews;
		}

		@Override
		public int getCount() {// 返回数量
			// Reads the activity's size, not the list length. The two are equal because one view
			// is built per source item.
			return GalleryActivity.this.size;
		}

		@Override
		public int getItemPosition(Object object) {
			 // POSITION_NONE makes the pager rebuild every page whenever notifyDataSetChanged is
			 // called.
			 return POSITION_NONE;
		}

		/**
		 * The modulo maps a position onto the list. For positions below size it is the position
		 * itself, e.g. 3 % 5 = 3.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {// 销毁Item
			((ViewPagerFixed) arg0).removeView(listViews.get(arg1 % GalleryActivity.this.size));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) { // 实例化Item
			// Any exception from addView is printed, and the same view is still returned as the
			// page key.
			try {
				((ViewPagerFixed) arg0).addView(listViews.get(arg1 % GalleryActivity.this.size), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return listViews.get(arg1 % GalleryActivity.this.size);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * Scanner callbacks: once connected, scan the save folder as JPEG, and disconnect when the
	 * scan completes.
	 */
	@Override
	public void onMediaScannerConnected() {
		msc.scanFile(FileUtils.SDPATH, "image/jpeg");
	}

	@Override
	public void onScanCompleted(String arg0, Uri arg1) {
		msc.disconnect();
	}
}
