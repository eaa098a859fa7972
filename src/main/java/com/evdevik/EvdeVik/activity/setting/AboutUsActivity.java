/*
 * Shows the about screen: after the base setup it titles the page, enables back navigation and
 * fills the version text view with the app's version name.
 */
package com.evdevik.EvdeVik.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.utils.VersionObtain;

public class AboutUsActivity extends BaseActivity {

	TextView versonname;
	
	@Override
	public int setLayout() {
		return R.layout.aboutus;
	}

	@Override
	public void initViews() {

	}

	@Override
	public void getDatas() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle("关于星后");
		setBack();
		versonname = (TextView) findViewById(R.id.version);
		versonname.setText(VersionObtain.getVersionName(this));
	}

	

}
