/*
 * Lets the user crop an image and hands the crop back to the caller. onCreate inflates the layout,
 * then initView loads the source bitmap into the ClipImageLayout. The source is the
 * "imageFilePath" extra or, failing that, the intent's content Uri resolved to a file path through
 * MediaStore. When the action bar's right text is tapped, onBtnClick calls clip. clip writes the
 * cropped bitmap under external storage and returns its path as the "image" extra with RESULT_OK
 * before finishing.
 */
package com.evdevik.EvdeVik.ui.album;

import android.app.Activity;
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

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.net.ImageLoaderUtil;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.util.BitmapUtil;
import com.evdevik.EvdeVik.widget.ClipImageLayout;

public class ClipImageActivity extends ActionBarActivity
{
    private ClipImageLayout mClipImageLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip);
        initView();
    }

    /**
     * A non-empty file-path extra takes priority over the Uri. A Uri with an empty authority is
     * not queried, which leaves the layout without a bitmap.
     */
    public void initView()
    {
    	setActionBarTitle("头像裁剪");
    	setActionBarRightText("确定");
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        Uri uri = getIntent().getData();
		String imageFilePath = getIntent().getStringExtra("imageFilePath");
		if (imageFilePath != null && !"".equals(imageFilePath)) {
			Bitmap bitmap = ImageLoaderUtil.loadImageSync(imageFilePath);
			mClipImageLayout.setClipBitMap(bitmap);
		} else if(uri != null && !TextUtils.isEmpty(uri.getAuthority())){
            // Only the DATA column is asked for, because it holds the image's file path on disk;
            // the bitmap is then loaded from that path, not read through the Uri.
            Cursor cursor = this.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null); // 根据Uri从数据库中找
            // The cursor is closed on both branches. A null cursor or an empty result goes to the
            // failure toast without setting any bitmap.
            if (null != cursor && cursor.moveToFirst()) {
                imageFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                cursor.close();
                Bitmap bitmap = ImageLoaderUtil.loadImageSync(imageFilePath);
                mClipImageLayout.setClipBitMap(bitmap);
            } else {
                if (null != cursor) {
                    cursor.close();
                }
                Toast.makeText(ClipImageActivity.this, "获取图片失败...",Toast.LENGTH_SHORT).show();
            }
        }
    }
    
	@Override
	public void onBtnClick(View v) {
		super.onBtnClick(v);
		switch (v.getId()) {
		// Only the action bar's right text, whose label initView sets, starts the crop. Other ids
		// get only the superclass handling above.
		case R.id.action_bar_righttext:
			clip();
			break;

		default:
			break;
		}
	}
	
    /**
     * Crops whatever the layout shows now and writes it to a file in the EvdeVik temp folder. The
     * caller receives only that file path, not the bitmap.
     */
    public void clip(){
    	Bitmap bitmap = mClipImageLayout.clip();
		String tempImagePath = Environment.getExternalStorageDirectory()+ "/EvdeVik/temp/";
		// Naming by the current millis keeps each crop's file distinct, e.g.
		// ".../EvdeVik/temp/TMP_1234567890123.JPG".
		String tempImageName = tempImagePath + "TMP_" + System.currentTimeMillis() + ".JPG";
		BitmapUtil.saveBitmap(tempImageName, bitmap);
        Intent intent = new Intent();
        intent.putExtra("image", tempImageName);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
