/*
 * Activity base that fills the container BaseActivity hands to initActionBar with a custom bar:
 * back button, title, subtitle, right text and right image. Clicks on these views go through
 * onBtnClick, which subclasses override and match against the ON_* ids; by default the back button
 * finishes the activity. The setters here work only after setContentView, since that call runs
 * initActionBar and fills the view fields.
 */
package com.evdevik.EvdeVik.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;

@SuppressLint("NewApi")
public abstract class ActionBarActivity extends BaseActivity {

	// ********action bar id define*******
	public static final int ON_RIGHT_BTN_CLICK = R.id.action_bar_rightBtn;
	public static final int ON_BACK_CLICK = R.id.action_bar_back;
	public static final int ON_RIGHT_TEXT_CLICK = R.id.action_bar_righttext;

	private View mActionBar;
	private TextView mActionBarTitleView;
	private TextView mActionBarSubView;
	private ImageView mRightBtn;
	private TextView mRightTextView;
	private ImageView mBackImage;
	private View mBackBtn;
	private View viewLine;

	
	@Override
	protected void initActionBar(ViewGroup actionbar) {
		mActionBar = actionbar;
		actionbar.setVisibility(View.VISIBLE);
		// MATCH_PARENT both ways, so the inflated bar fills the container supplied by the theme
		// layout.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		actionbar.addView(
				LayoutInflater.from(this).inflate(
						R.layout.base_action_bar, null), params);

		mBackBtn = actionbar.findViewById(R.id.action_bar_back);
		mActionBarTitleView = (TextView) actionbar
				.findViewById(R.id.action_bar_title);
		mActionBarSubView = (TextView) actionbar
				.findViewById(R.id.action_bar_title_sub);
		mRightTextView = (TextView) actionbar
				.findViewById(R.id.action_bar_righttext);
		mRightBtn = (ImageView) actionbar.findViewById(R.id.action_bar_rightBtn);
		mBackImage = (ImageView) actionbar.findViewById(R.id.action_back_icon);
		// Looked up in the whole activity rather than the bar; this works because BaseActivity
		// sets the root view before calling initActionBar.
		viewLine = findViewById(R.id.action_bar_line);
		// Title, subtitle and right text start hidden; each setter below shows its view again.
		resetActionBar();

		initListener(mBackBtn);
		initListener(mActionBarTitleView);
		initListener(mActionBarSubView);
		initListener(mRightTextView);
		// Each of these clicks goes to onBtnClick; the subtitle has no ON_* id of its own.
		initListener(mRightBtn);
	}
	
	
	public View getActionBarView() {
		return mActionBar;
	}

	public void setActionBarBackIcon(int id) {
		mBackImage.setImageResource(id);
	}

	public void setActionBarBackgroundColor(int color) {
		mActionBar.setBackgroundColor(color);
	}

	public void setActionBarTitle(String text) {
		mActionBarTitleView.setText(text);
		mActionBarTitleView.setVisibility(View.VISIBLE);
	}

	public void setActionBarTitleSub(String text) {
		mActionBarSubView.setText(text);
		mActionBarSubView.setVisibility(View.VISIBLE);
	}

	public void setActionBarRightText(String text) {
		mRightTextView.setText(text);
		mRightTextView.setVisibility(View.VISIBLE);
	}

	public void setActionBarRightTextEnable(boolean enabled) {
		mRightTextView.setEnabled(enabled);
	}

	public void setActionBarRightBtn(Drawable drawable) {
		mRightBtn.setImageDrawable(drawable);
		mRightBtn.setVisibility(View.VISIBLE);
	}

	public void setActionBarRightBtn(int resId) {
		mRightBtn.setImageResource(resId);
		mRightBtn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows the three texts and the divider line; the back button and right image keep their own
	 * visibility.
	 */
	public void visiableActionBar(){
		mActionBarTitleView.setVisibility(View.VISIBLE);
		mActionBarSubView.setVisibility(View.VISIBLE);
		mRightTextView.setVisibility(View.VISIBLE);
		viewLine.setVisibility(View.VISIBLE);
	}
	
	public void invisiableActionBar(){
		mActionBarTitleView.setVisibility(View.GONE);
		mActionBarSubView.setVisibility(View.GONE);
		mRightTextView.setVisibility(View.GONE);
		viewLine.setVisibility(View.GONE);
	}
	
	/**
	 * Leaves the divider line and the right image as they are, unlike invisiableActionBar.
	 */
	public void resetActionBar() {
		mActionBarTitleView.setVisibility(View.GONE);
		mActionBarSubView.setVisibility(View.GONE);
		mRightTextView.setVisibility(View.GONE);
	}

	@Override
	public void onBtnClick(View view) {
		// Super runs first, then the back id closes this activity; a subclass that overrides this
		// keeps that behaviour by calling super.
		super.onBtnClick(view);
		switch (view.getId()) {
		case ON_BACK_CLICK:
			finish();
			break;
		}
	}

	public void enableBackBtn(boolean enable) {
		// GONE rather than INVISIBLE, so the back button frees its space in the bar.
		mBackBtn.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setActionBarRightBtnEnable(boolean enabled) {
		mRightBtn.setEnabled(enabled);
	}
}
