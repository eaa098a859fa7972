/*
 * Lets the user pick one discount from a group of radio buttons and hands it back to the caller as
 * a "discount" string extra. onCreate builds the views, then fills the map from button id to
 * discount text, then pre-checks the button whose text matches an incoming "discount" extra. The
 * group listener keeps the chosen text in selectDisCount. The action-bar confirm text returns that
 * text with RESULT_OK, or shows a toast while nothing is chosen.
 */
package com.evdevik.EvdeVik.ui.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.widget.UnlimitedRadioGroup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DiscountActivity extends ActionBarActivity {

	/**
	 * Maps each radio button id to its discount text. Some texts ("3", "3.8", "5", "6", "7",
	 * "8.8") belong to two different buttons.
	 */
	private Map<Integer, String> disCount = new HashMap<Integer, String>();

	private UnlimitedRadioGroup radioGroup;

	/**
	 * An empty string means no button has been chosen yet; onBtnClick tests for exactly this
	 * value.
	 */
	private String selectDisCount = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_info);
		initView();
		// Must run before initData, which searches this map to find the button to pre-check.
		initDisCount();
		initData();
	}

	private void initDisCount() {
		disCount.put(R.id.radio_btn_3, "3");
		disCount.put(R.id.radio_btn_3_8, "3.8");
		disCount.put(R.id.radio_btn_5, "5");
		disCount.put(R.id.radio_btn_6, "6");
		disCount.put(R.id.radio_btn_7, "7");
		disCount.put(R.id.radio_btn_8_8, "8.8");

		// Second block: values from "1" up to "9.8", with "_b" ids repeating the texts of the
		// first block.
		disCount.put(R.id.radio_btn_1, "1");
		disCount.put(R.id.radio_btn_1_5, "1.5");
		disCount.put(R.id.radio_btn_1_6, "1.6");
		disCount.put(R.id.radio_btn_1_8, "1.8");
		disCount.put(R.id.radio_btn_2, "2");
		disCount.put(R.id.radio_btn_2_5, "2.5");
		disCount.put(R.id.radio_btn_2_6, "2.6");
		disCount.put(R.id.radio_btn_2_8, "2.8");
		disCount.put(R.id.radio_btn_3_b, "3");
		disCount.put(R.id.radio_btn_3_5, "3.5");
		disCount.put(R.id.radio_btn_3_6, "3.6");
		disCount.put(R.id.radio_btn_3_8_b, "3.8");
		disCount.put(R.id.radio_btn_4, "4");
		disCount.put(R.id.radio_btn_4_5, "4.5");
		disCount.put(R.id.radio_btn_4_6, "4.6");
		disCount.put(R.id.radio_btn_4_8, "4.8");
		disCount.put(R.id.radio_btn_5_b, "5");
		disCount.put(R.id.radio_btn_5_5, "5.5");
		disCount.put(R.id.radio_btn_5_6, "5.6");
		disCount.put(R.id.radio_btn_5_8, "5.8");
		disCount.put(R.id.radio_btn_6_b, "6");
		disCount.put(R.id.radio_btn_6_5, "6.5");
		disCount.put(R.id.radio_btn_6_6, "6.6");
		disCount.put(R.id.radio_btn_6_8, "6.8");
		disCount.put(R.id.radio_btn_7_b, "7");
		disCount.put(R.id.radio_btn_7_5, "7.5");
		disCount.put(R.id.radio_btn_7_6, "7.6");
		disCount.put(R.id.radio_btn_7_8, "7.8");
		disCount.put(R.id.radio_btn_8, "8");
		disCount.put(R.id.radio_btn_8_5, "8.5");
		disCount.put(R.id.radio_btn_8_6, "8.6");
		disCount.put(R.id.radio_btn_8_8_b, "8.8");
		disCount.put(R.id.radio_btn_9, "9");
		disCount.put(R.id.radio_btn_9_5, "9.5");
		disCount.put(R.id.radio_btn_9_6, "9.6");
		disCount.put(R.id.radio_btn_9_8, "9.8");
	}

	private void initView() {
		setActionBarTitle("可享折扣");
		setActionBarRightText("确认");

		radioGroup = (UnlimitedRadioGroup) findViewById(R.id.discount_radio_group);
		radioGroup
				.setOnCheckedChangeListener(new UnlimitedRadioGroup.OnCheckedChangeListener() {
					@SuppressWarnings("unlikely-arg-type")
					@Override
					public void onCheckedChanged(
							UnlimitedRadioGroup rGroup, int checkedId) {
						// Stores the text mapped to the newly checked button id.
						selectDisCount = disCount.get(checkedId);
					}
				});
	}
	
	private void initData() {
		// This local shadows the field of the same name, so the loop below reaches the map through
		// this.disCount.
		String disCount = getIntent().getStringExtra("discount");
		if(disCount != null && !"".equals(disCount)){
			// The first entry whose text matches wins, in HashMap iteration order, which is not
			// insertion order. For a text such as "3" held by two buttons, either button may be
			// the one checked.
			Iterator<Map.Entry<Integer, String>> it = this.disCount.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry<Integer, String> entry = it.next();
				if(disCount.equals(entry.getValue())){
					RadioButton radioButton = (RadioButton) findViewById(entry.getKey());
					radioButton.setChecked(true);
					break;
				}
			}
		}
	}
	

	@Override
	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_righttext:
			Intent intent = new Intent();
			// There is no break after finish(), so control falls into default and
			// super.onBtnClick(v) also runs.
			if(!"".equals(selectDisCount)){
				intent.putExtra("discount", selectDisCount+"");
				setResult(RESULT_OK, intent);
				finish();
			}else {
				// With nothing chosen the break skips the default branch, so the screen stays
				// open.
				showToast("请选择折扣!");
				break;
			}
		default:
			super.onBtnClick(v);
			break;
		}
	}

}
