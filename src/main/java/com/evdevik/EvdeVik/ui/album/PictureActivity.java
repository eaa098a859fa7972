package com.evdevik.EvdeVik.ui.album;

import android.os.Bundle;
import android.view.View;

import com.evdevik.EvdeVik.net.ImageLoaderUtil;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.widget.PhotoView;
import com.evdevik.EvdeVik.widget.PhotoViewAttacher;

public class PictureActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("url");
        PhotoView view = new PhotoView(this);
        view.setBackgroundColor(0xff000000);
        if(url.startsWith("/")){
        	url = "file://"+url;
        }
        ImageLoaderUtil.loadHead(view, url);
        setContentView(view);
        view.setOnClickListener(new PhotoViewAttacher.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
