/*
 * Builds a screen of discount check boxes from two fixed value tables, pre-checks the ones found
 * in the list passed in under the "data" extra, and returns the edited list. onCreate copies the
 * incoming list into selectDiscount, initView finds the container, and initDisCount creates every
 * box before it attaches any change listener, so pre-checking does not run the selection logic. A
 * value that appears in both tables gets two boxes with the same Double tag. The listener keeps
 * those twins in step and caps the selection at 10 values. Tapping the right action bar text sends
 * selectDiscount back with RESULT_OK.
 */
package com.evdevik.EvdeVik.ui.project;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.util.ImageUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MultiselectDiscountActivity extends ActionBarActivity {

	private LinearLayout discountWrap;

	/**
	 * Values for the first section, laid out GENERAL_COUNT per row; each of them also appears in
	 * normal_discounts.
	 */
	private final double[] general_discounts = { 3, 3.8, 5, 6, 7, 8.8 };

	private final int GENERAL_COUNT = 3;

	/**
	 * Values for the second section, laid out NORMAL_COUNT per row; 36 values give nine rows of
	 * four.
	 */
	private final double[] normal_discounts = { 1, 1.5,1.6,1.8, 2, 2.5,2.6,2.8, 3, 3.5,3.6,3.8, 4, 4.5,4.6,4.8, 5, 5.5,5.6,5.8, 6, 6.5,6.6,6.8, 7, 7.5,7.6,7.8, 8, 8.5,8.6,8.8, 9, 9.5,9.6,9.8 };

	private final int NORMAL_COUNT = 4;

	/**
	 * A new list filled from the incoming extra; this list is edited by the listener and returned
	 * on confirm.
	 */
	private List<Double> selectDiscount;

	/**
	 * Every box from both sections, in creation order; the listener scans it to find boxes that
	 * share a tag.
	 */
	private List<CheckBox> checkBoxs = new ArrayList<CheckBox>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_discount_info);
		@SuppressWarnings("unchecked")
		List<Double> data = (List<Double>) getIntent().getSerializableExtra(
				"data");
		// Starting from an empty list means a missing extra just leaves nothing pre-selected.
		selectDiscount = new ArrayList<Double>();
		if (data != null) {
			selectDiscount.addAll(data);
		}
		initView();
		initDisCount();
	}

	@SuppressLint("ResourceAsColor")
	private void initDisCount() {
		// layoutWrap is the row being filled and line counts its boxes. Both carry over into the
		// second loop, which works because six values split evenly into rows of three, leaving
		// line at 0 and layoutWrap null.
		LinearLayout layoutWrap = null;
		int line = 0;
		TextView general_lebel = new TextView(this);
		general_lebel.setTextColor(getResources().getColor(R.color.text_qi_ba));
		general_lebel.setTextSize(16);
		general_lebel.setText("常用折扣");
		LinearLayout.LayoutParams params_general_lebel = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params_general_lebel.topMargin = ImageUtil.dpToPx(getResources(), 10);
		discountWrap.addView(general_lebel, params_general_lebel);

		for (int i = 0; i < general_discounts.length; i++) {
			if (line < GENERAL_COUNT) {

				if (layoutWrap == null) {
					layoutWrap = new LinearLayout(this);
				}

				// A width of 1 with weight 1 makes the boxes in a row share its width equally.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						1, LinearLayout.LayoutParams.MATCH_PARENT);
				params.weight = 1;
				params.topMargin = ImageUtil.dpToPx(getResources(), 20);
				CheckBox checkBox = new CheckBox(this);
				checkBoxs.add(checkBox);
				// Gives a label such as "  3.8折"; the tag holds the same double, which the
				// listener compares with ==.
				checkBox.setText("  " + general_discounts[i] + "折");
				checkBox.setTag(general_discounts[i]);
				checkBox.setButtonDrawable(R.drawable.radiobutton_selector);
				checkBox.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				layoutWrap.addView(checkBox, params);
				line++;
				// Uses exact == matching, so only an incoming value equal to this literal
				// pre-checks the box; no listener is attached yet, so the list is not touched.
				for (double d : selectDiscount) {
					if (d == general_discounts[i]) {
						checkBox.setChecked(true);
					}
				}
			}

			// A row is attached only once it holds GENERAL_COUNT boxes; with six values this
			// happens at i = 2 and i = 5.
			if (line == GENERAL_COUNT) {
				discountWrap.addView(layoutWrap);
				layoutWrap = null;
				line = 0;
			}

		}
		
		TextView normal_lebel = new TextView(this);
		normal_lebel.setTextColor(getResources().getColor(R.color.text_qi_ba));
		normal_lebel.setTextSize(16);
		normal_lebel.setText("所有折扣");
		LinearLayout.LayoutParams normal_general_lebel = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		normal_general_lebel.topMargin = ImageUtil.dpToPx(getResources(), 20);
		discountWrap.addView(normal_lebel, normal_general_lebel);

		for (int i = 0; i < normal_discounts.length; i++) {
			if (line < NORMAL_COUNT) {
				if (layoutWrap == null) {
					layoutWrap = new LinearLayout(this);
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						1, LinearLayout.LayoutParams.MATCH_PARENT);
				params.weight = 1;
				params.topMargin = ImageUtil.dpToPx(getResources(), 15);
				CheckBox checkBox = new CheckBox(this);
				checkBoxs.add(checkBox);
				checkBox.setText("  " + normal_discounts[i] + "折");
				checkBox.setTag(normal_discounts[i]);
				checkBox.setButtonDrawable(R.drawable.radiobutton_selector);
				layoutWrap.addView(checkBox, params);
				line++;
				for (double d : selectDiscount) {
					if (d == normal_discounts[i]) {
						checkBox.setChecked(true);
					}
				}
			}

			if (line == NORMAL_COUNT) {
				discountWrap.addView(layoutWrap);
				layoutWrap = null;
				line = 0;
			}

		}

		// Listeners go on only after all boxes exist and the initial checks are set.
		for (CheckBox checkBox : checkBoxs) {
			initChangeListener(checkBox);
		}
	}

	private void initChangeListener(final CheckBox checkBox) {
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				double discount = (Double) buttonView.getTag();
				// Unchecking clears every box with this value. Each cleared twin re-enters this
				// listener, finds nothing more to change, and the value is removed once. remove
				// receives a boxed Double, so it removes by value, not by index.
				if (!isChecked) {
					for (CheckBox cb : checkBoxs) {
						double tag = (Double) cb.getTag();
						if (discount == tag) {
							cb.setChecked(false);
						}
					}

					if (selectDiscount.contains(discount))
						selectDiscount.remove(discount);
				} else {
					// Below 10 the value is added. The twin's callback, fired by the loop, may add
					// it first, which is why contains is checked. For example, with 9 selected,
					// tapping 5 checks its twin, the twin's call adds 5 to reach 10, and this call
					// then skips the add.
					if (selectDiscount.size() < 10) {
						for (CheckBox cb : checkBoxs) {
							double tag = (Double) cb.getTag();
							if (discount == tag) {
								cb.setChecked(true);
							}
						}
						if (!selectDiscount.contains(discount)) {
							selectDiscount.add(discount);
						}
					} else {
						// At 10 the box is reverted, which runs the unchecked branch above for
						// this value.
						checkBox.setChecked(false);
						showToast("折扣数量不能超过10个");
					}
				}
			}
		});
	}

	private void initView() {
		setActionBarTitle("折扣");
		setActionBarRightText("确认");
		discountWrap = (LinearLayout) findViewById(R.id.project_discount_wrap);
	}

	@Override
	public void onBtnClick(View view) {
		// Only the right action bar text is handled here; super.onBtnClick runs for every click,
		// after the result is set.
		switch (view.getId()) {
		case R.id.action_bar_righttext:
			Intent data = new Intent();
			// An ArrayList is Serializable, so the cast holds and the caller reads the list back
			// under the same "data" key.
			data.putExtra("data", (Serializable) selectDiscount);
			setResult(RESULT_OK, data);
			finish();
			break;

		}
		super.onBtnClick(view);
	}
}
