/*
 * Offers four release choices and a back button, all handled by this activity's onClick. Dynamic
 * and card releases start for a result; when a dynamic release returns OK, this screen opens
 * DynamicActivity and closes. When a card release returns OK, it passes RESULT_OK with flag 1 to
 * its own caller and closes. Store and lighthouse releases start without expecting a result.
 */
package com.evdevik.EvdeVik.ui.release;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.ui.card.ReleaseCardActivity;
import com.evdevik.EvdeVik.ui.dynamic.DynamicActivity;
import com.evdevik.EvdeVik.ui.dynamic.ReleaseDynamicActivity;
import com.evdevik.EvdeVik.ui.lighthouse.ReleaseLightHouseActivity;
import com.evdevik.EvdeVik.ui.store.StoreAddActivity;

public class ReleaseActivity extends Activity implements View.OnClickListener {

	private TextView tvDynamic;
	private TextView tvCard;
	private TextView tvAddStore;
	private TextView tvLightHouse;
	private ImageView ivBack;
	/**
	 * Request codes that onActivityResult uses to tell which release screen returned.
	 */
	public static final int RELEASE_DYNAMIC = 0;
	public static final int RELEASE_CARD = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_release);
		initview();
	}

	private void initview() {
		tvDynamic = (TextView) findViewById(R.id.tv_release_dynamic);
		tvCard = (TextView) findViewById(R.id.tv_release_card);
		tvAddStore = (TextView) findViewById(R.id.tv_release_add_store);
		tvLightHouse = (TextView) findViewById(R.id.tv_release_light_house);
		ivBack = (ImageView) findViewById(R.id.iv_back);

		tvDynamic.setOnClickListener(this);
		tvCard.setOnClickListener(this);
		tvAddStore.setOnClickListener(this);
		tvLightHouse.setOnClickListener(this);
		ivBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_release_card:
			Intent intent2 = new Intent(this, ReleaseCardActivity.class);
			startActivityForResult(intent2, RELEASE_CARD);
			break;
		case R.id.tv_release_dynamic:
			Intent intent1 = new Intent(this, ReleaseDynamicActivity.class);
			// The dynamic release screen is opened with state 1.
			intent1.putExtra("state", 1);
			startActivityForResult(intent1, RELEASE_DYNAMIC);
			break;
		case R.id.tv_release_light_house:
			Intent intent = new Intent(this, ReleaseLightHouseActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_release_add_store:
			Intent intent_add = new Intent(this, StoreAddActivity.class);
			intent_add.putExtra("", 3);
			startActivity(intent_add);
			break;
		case R.id.iv_back:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled release leaves this chooser open, so another option can be picked.
		if (resultCode != RESULT_OK) {
			return;
		}
		Intent intent = null;
		switch (requestCode) {
		case RELEASE_DYNAMIC:
			intent = new Intent(this, DynamicActivity.class);
			break;

		case RELEASE_CARD:
			// The card branch finishes on its own and leaves intent null, so only the dynamic
			// branch reaches the start-and-finish step below.
			Intent intent2 = new Intent();
			intent2.putExtra("flag", 1);
			setResult(RESULT_OK, intent2);
			finish();
			break;
		default:
			break;
		}

		if (null != intent) {
			startActivity(intent);
			finish();
		}
	}
}
