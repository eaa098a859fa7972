/*
 * Opens a screen titled as the user's home page, with a back action and the personalintroduce
 * layout; it loads no views or data of its own.
 */
package com.evdevik.EvdeVik.activity.cebianlan;

import android.os.Bundle;

import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;

public class MyHomePageActivity extends BaseActivity{

	@Override
	public int setLayout() {
		return R.layout.personalintroduce;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle("我的主页");
		setBack();
	}
	
	
	@Override
	public void initViews() {
	}

	@Override
	public void getDatas() {
	}
	
}
