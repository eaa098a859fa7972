/*
 * Shows an image for cropping and returns the cropped result as a file path. The source is the
 * "imageFilePath" extra if present; otherwise it is a content URI in the intent data, resolved to
 * a file path through the MediaStore DATA column. The "确定" title action crops the image, saves it
 * as a JPG under external storage and returns the path as the "image" result.
 */
package com.evdevik.EvdeVik.activity.personInfo;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.widget.ClipImageLayout;
import com.evdevik.EvdeVik.http.MImageLoader;
import com.evdevik.EvdeVik.util.BitmapUtil;

public class ClipImageActivity extends BaseActivity {
	private ClipImageLayout mClipImageLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public int setLayout() {
		return R.layout.activity_clip;
	}

	public void initView() {
		setBack();
		showTitle("裁剪照片");
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		Uri uri = getIntent().getData();
		String imageFilePath = getIntent().getStringExtra("imageFilePath");
		// A non-empty file path extra takes priority over the intent data. If neither source
		// applies, no image is set in the layout.
		if (imageFilePath != null && !"".equals(imageFilePath)) {
			Bitmap bitmap = MImageLoader.loadImageSync(imageFilePath);
			mClipImageLayout.setClipBitMap(bitmap);
		} else if (uri != null &&  !TextUtils.isEmpty(uri.getAuthority())) {
			Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				imageFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				cursor.close();
				Bitmap bitmap = MImageLoader.loadImageSync(imageFilePath);
				mClipImageLayout.setClipBitMap(bitmap);
			} else {
				if (cursor != null) {
					cursor.close();
				}
				Toast.makeText(this,"获取图片失败...", Toast.LENGTH_SHORT).show();
			}
		}
		setRightText("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clip();
			}
		});
	}

	public void clip() {
		Bitmap bitmap = mClipImageLayout.clip();
		// The file name includes the current time in milliseconds, so separate clips get distinct
		// files in the same temp folder.
		String tempImagePath = Environment.getExternalStorageDirectory() + "/EvdeVik/temp/";
		String tempImageName =tempImagePath+ "TMP_" + System.currentTimeMillis() + ".JPG";
		BitmapUtil.saveBitmap(tempImageName, bitmap);
		Intent intent = new Intent();
		intent.putExtra("image", tempImageName);
		setResult(RESULT_OK, intent);
		finishActivityByAniamtion();
	}

	@Override
	public void initViews() {
	}

	@Override
	public void getDatas() {
	}
}
