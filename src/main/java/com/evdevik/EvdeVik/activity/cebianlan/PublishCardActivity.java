/*
 * Opens a screen titled for publishing a discount card, with a back action and the publishcard
 * layout; it sets up no views or data.
 */
package com.evdevik.EvdeVik.activity.cebianlan;

import android.os.Bundle;

import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;

public class PublishCardActivity extends BaseActivity{

	@Override
	public int setLayout() {
		return R.layout.publishcard;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		showTitle("发布折扣卡");
		setBack();
	}
	
	@Override
	public void initViews() {
	}

	@Override
	public void getDatas() {
	}

}
