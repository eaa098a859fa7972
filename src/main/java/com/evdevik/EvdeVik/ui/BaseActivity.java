/*
 * Common base for the app's activities. onCreate registers the activity in a static list, reads
 * the version and prepares the loading dialog. setContentView wraps every layout in a shared frame
 * with an action bar container, a loading spinner and a retry view, then hands the bar container
 * to initActionBar for subclasses. loading, loadfail and loadingOk switch the frame between its
 * three states, while the account setters write to preference storage and refresh the saved phone
 * login.
 */
package com.evdevik.EvdeVik.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.evdevik.EvdeVik.entity.chat.album.BaseData;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.App;
import com.evdevik.EvdeVik.dialog.LoadingDialog;
import com.evdevik.EvdeVik.entity.login.AccountEntity;
import com.evdevik.EvdeVik.ui.login.BeginActivity;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;
import com.evdevik.EvdeVik.utils.VersionObtain;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class BaseActivity extends FragmentActivity {

	public LoadingDialog loadingDialog;

	public AsyncTask currentTask;

	/**
	 * Holds every live instance, added in onCreate and removed in onDestroy; since it is static,
	 * it keeps each activity until that activity is destroyed.
	 */
	public static List<BaseActivity> activityList = new ArrayList<BaseActivity>();

	private View reloadingView;
	private View loadingView;
	private View rootView;

	private ViewGroup contentView;

	protected String appversion;
	
	/**
	 * Read inside setContentView, so setFullContentView must be called before it to take effect.
	 */
	private boolean isFullContentView = false;

	public String getVersion() {
		return appversion;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityList.add(this);

		appversion = VersionObtain.getVersion(getApplicationContext());

		// Created here, so showLoading, cancelLoading and isLoading work only after onCreate.
		loadingDialog = new LoadingDialog(this);
		BaseData.getInstance().init(this);

	}

	@Override
	public void setContentView(int layoutResID) {
		View view = LayoutInflater.from(this).inflate(layoutResID, null);
		setContentView(view);
	}

	@Override
	public void setContentView(View view) {
		rootView = LayoutInflater.from(this).inflate(R.layout.theme_loading,
				null);
		// The caller's view goes into this container, and the frame layout itself becomes the
		// window content.
		contentView = (ViewGroup) rootView.findViewById(R.id.content);
		contentView
				.addView(view, new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		contentView.setVisibility(View.VISIBLE);

		View reloading = rootView.findViewById(R.id.reloading);
		loadingView = rootView.findViewById(R.id.progress_loading);
		reloadingView = rootView.findViewById(R.id.progress_loading_fail);
		reloading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				reloading();
			}

		});

		// The root must be attached before initActionBar, because subclasses look up views in the
		// whole window there.
		super.setContentView(rootView);

		ViewGroup actionbar = (ViewGroup) rootView
				.findViewById(R.id.action_bar);
		initActionBar(actionbar);
		
		if(!isFullContentView){
			// The cast requires the content container's parent in theme_loading to be a
			// RelativeLayout; in full-content mode no rule is added.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)contentView.getLayoutParams();
			layoutParams.addRule(RelativeLayout.BELOW, R.id.action_bar);
		}
	}

	// 默认空实现，子类按需覆盖
	protected void initActionBar(ViewGroup actionbar){
	}
	
	//全屏内容，不使用 action_bar
	protected void setFullContentView(boolean isFull){
		this.isFullContentView = isFull;
	}
	
	public View getRootView(){
		return rootView;
	}
	
	/**
	 * Shows the spinner and hides the content and the retry view; loadfail and loadingOk set the
	 * other two of the three states.
	 */
	protected void loading() {
		loadingView.setVisibility(View.VISIBLE);
		reloadingView.setVisibility(View.INVISIBLE);
		contentView.setVisibility(View.GONE);
	}

	protected void loadfail() {
		loadingView.setVisibility(View.INVISIBLE);
		reloadingView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);
	}

	/**
	 * Called when the retry view in the frame is tapped; it is empty here, and subclasses fill it
	 * to start loading again.
	 */
	public void reloading() {

	}

	protected void loadingOk() {
		loadingView.setVisibility(View.INVISIBLE);
		reloadingView.setVisibility(View.INVISIBLE);
		contentView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// TCAgent is told about every resume and pause of each activity that keeps these super
		// calls.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		activityList.remove(this);

		super.onDestroy();
	}

	public App getXHApplication() {
		return (App) getApplication();
	}

	public AccountEntity getAccount() {
		return SharePreferenceUtil.getAccount(this);
	}

	public void setToken(String token) {
		SharePreferenceUtil.setToken(this, token);
	}

	public void setPassword(String password) {
		SharePreferenceUtil.setPassword(this, password);
		// storeLogin reads the account back, so it saves whatever phone and password are stored at
		// this moment; setting the password before the phone saves the older phone.
		storeLogin();
	}

	public void setUserId(String userid) {
		SharePreferenceUtil.setUserId(this, userid);
		// Written to both preference helpers.
		SharedPreferencesUtils.setU_Id(this, userid);
		storeLogin();
	}

	public void setPhoneNumer(String phoneNumber) {
		SharePreferenceUtil.setPhoneNumer(this, phoneNumber);
		storeLogin();
	}

	/** The phone login as V1's PhoneLoginActivity stores it, for HelloActivity2 to log in by itself on the next start. */
	private void storeLogin() {
		SharedPreferencesUtils.setOpenId(this, getAccount().getPhoneNumber());
		SharedPreferencesUtils.setLoginType(this, "MOBILE");
		SharedPreferencesUtils.setPassword(this, getAccount().getPassword());
	}

	public void setHeadUrl(String url) {
		SharePreferenceUtil.setHeadUrl(this, url);
	}

	/**
	 * Clicks on views passed here all end in onBtnClick, which subclasses override and tell apart
	 * by view id.
	 */
	public void initListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBtnClick(view);
			}
		});
	}

	public boolean isLoading() {
		return loadingDialog.isShowing();
	}

	public void showLoading() {
		if (!loadingDialog.isShowing()) {
			// This overload always makes the dialog cancelable; the overload below lets the caller
			// choose.
			loadingDialog.setCanCancel(true);
			loadingDialog.show();
		}
	}

	public void showLoading(boolean cancel) {
		if (!loadingDialog.isShowing()) {
			loadingDialog.setCanCancel(cancel);
			loadingDialog.show();
		}
	}

	public void cancelLoading() {
		if (loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}
	}

	public String getResourceString(int id) {
		return getResources().getString(id);
	}

	/**
	 * 隐藏ActionBar
	 */
	public void invisibleActionBar() {
			// The platform requires this before any content is set, so it must be called in
			// onCreate ahead of setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A release screen whose record is saved but whose photos failed to upload: shows the text,
	 * closes the loading dialog and the screen, and returns RESULT_OK so the caller reloads as
	 * after a success. Called from the upload's callback thread.
	 */
	public void finishAfterUploadError(final String text) {
		// The toast, dialog and finish calls touch the UI, so they are posted to the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showToast(text);
				cancelLoading();
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	public void onBtnClick(View view) {

	}

	protected void backToLogin() {
		// Opens BeginActivity, then finishes this one so it is not left on the back stack.
		startActivity(new Intent(this, BeginActivity.class));
		finish();
	}

}
