/*
 * Shows three tappable panels, each opening a different activity: the dynamic feed, the exposure
 * list or the store. BaseFragment calls the protected initView to build the layout, which then
 * routes every panel's click to this fragment's onClick.
 */
package com.evdevik.EvdeVik.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.BaseFragment;
import com.evdevik.EvdeVik.ui.dynamic.DynamicActivity;
import com.evdevik.EvdeVik.ui.lighthouse.LightHouseActivity;
import com.evdevik.EvdeVik.ui.store.StoreFlowActivity;

public class FindFragment extends BaseFragment implements View.OnClickListener {
	private FrameLayout mDynamic;
	private FrameLayout mLightHouse;
	private FrameLayout mStore;
	private Intent intent;
	private BaseActivity context;
	
	@Override
public void onCreate(Bundle savedInstanceState) {
	// The host is kept as a BaseActivity and serves as the Context for the intents built in
	// onClick.
	context = (BaseActivity) getActivity();
	super.onCreate(savedInstanceState);
}
	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_find, container,false);
		initView(view);
		return view;
	}
	
	private void initView(View view) {
		mDynamic = (FrameLayout)view.findViewById(R.id.fg_dynamic);
		mLightHouse = (FrameLayout)view.findViewById(R.id.fg_lightHouse);
		mStore = (FrameLayout)view.findViewById(R.id.fg_store);
		
		mDynamic.setOnClickListener(this);
		mLightHouse.setOnClickListener(this);
		mStore.setOnClickListener(this);
		
	}

	/**
	 * Left empty because the panels hold no fetched data.
	 */
	@Override
	protected void reloading() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fg_dynamic:
			intent = new Intent(context, DynamicActivity.class);
			break;
		case R.id.fg_lightHouse:
			intent = new Intent(context, LightHouseActivity.class);
			// Flag "1" makes LightHouseActivity show the public exposure list with its search
			// button.
			intent.putExtra("flag", "1");
			break;
		case R.id.fg_store:
			intent = new Intent(context, StoreFlowActivity.class);
			break;
		}
		startActivity(intent);
		
	}

}
