/*
 * Wraps each subclass's content view in a shared loading layout and switches between a progress
 * view, a failure view with a retry control, and the content. onCreate takes the host as a
 * BaseActivity and builds a LoadingDialog. onCreateView inflates the wrapper, gets the subclass
 * view from initView and appends it, so loading, loadfail and loadingOk work only after it has
 * run. Visibility callbacks come from setUserVisibleHint or, for a fragment marked first, from
 * onResume. Account fields are read and written through SharePreferenceUtil, and the dialog
 * helpers act on the host activity's dialog.
 */
package com.evdevik.EvdeVik.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.dialog.LoadingDialog;
import com.evdevik.EvdeVik.entity.login.AccountEntity;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.utils.VersionObtain;

public abstract class BaseFragment extends Fragment {

	protected BaseActivity context;
	private String appversion;
	public LoadingDialog loadingDialog;
	private View dataView;
	private View loadingView;
	private View reloadingView;
	private boolean hasUILoaded = false;

	private boolean isCreate = false;
	private boolean isFirstFragment = false;

	public void setFirstFragment(boolean isFirstFragment) {
		this.isFirstFragment = isFirstFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The cast requires every host to be a BaseActivity; showLoading, cancelLoading and
		// isLoading use its loadingDialog field rather than the one built here.
		context = (BaseActivity) getContext();
		super.onCreate(savedInstanceState);
		appversion = VersionObtain.getVersion(context);
		loadingDialog = new LoadingDialog(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Marks the view as built, so setUserVisibleHint reports visible only after this point.
		isCreate = true;
		// The wrapper is inflated without a parent and holds the progress and failure views; the
		// subclass view is added as its last child.
		ViewGroup contentView = (ViewGroup) inflater.inflate(
				R.layout.theme_loading, null);
		loadingView = contentView.findViewById(R.id.progress_loading);
		reloadingView = contentView.findViewById(R.id.progress_loading_fail);
		View reloading = contentView.findViewById(R.id.reloading);
		reloading.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Retry is handed to the subclass, which decides how to fetch again and which
				// state method to call.
				reloading();
			}
		});

		dataView = initView(inflater, container, savedInstanceState);
		contentView.addView(dataView);
		// Detaches the wrapper if it already has a parent, because the framework cannot attach a
		// view returned from here that is still attached elsewhere.
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null)
			parent.removeView(contentView);
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fragment marked by setFirstFragment may be shown without ever getting
		// setUserVisibleHint(true), so onResume fires the visible callback for it, again on each
		// resume.
		if (isFirstFragment)
			onFragmentVisiable();
	}

	protected abstract View initView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	protected abstract void reloading();

	public void reset() {
	}

	/**
	 * Each state method shows exactly one of the three views; all three use fields set in
	 * onCreateView, so calling them earlier throws NullPointerException.
	 */
	protected void loading() {
		loadingView.setVisibility(View.VISIBLE);
		reloadingView.setVisibility(View.GONE);
		dataView.setVisibility(View.GONE);
	}

	protected void loadfail() {
		loadingView.setVisibility(View.GONE);
		reloadingView.setVisibility(View.VISIBLE);
		dataView.setVisibility(View.GONE);
	}

	protected void loadingOk() {
		loadingView.setVisibility(View.GONE);
		reloadingView.setVisibility(View.GONE);
		dataView.setVisibility(View.VISIBLE);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Visible is reported only once the view exists; every other call, including a visible
		// hint that arrives before onCreateView, reports not visible.
		if (isCreate && isVisibleToUser)
			onFragmentVisiable();
		else
			onFragmentDisVisiable();
		super.setUserVisibleHint(isVisibleToUser);
	}

	protected void onFragmentVisiable() {

	}

	protected void onFragmentDisVisiable() {

	}
	
	public void refresh(){
		
	}

	public AccountEntity getAccount() {
		return SharePreferenceUtil.getAccount(getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	public void setToken(String token) {
		SharePreferenceUtil.setToken(getActivity(), token);
	}

	public void setPassword(String password) {
		SharePreferenceUtil.setPassword(getActivity(), password);

	}

	protected void showToast(String str) {
		// Appending an empty string turns a null message into the text "null" instead of passing
		// null to Toast.
		Toast.makeText(context, str + "", Toast.LENGTH_SHORT).show();
	}

	public void setUserId(String userid) {
		SharePreferenceUtil.setUserId(getActivity(), userid);
	}

	public void setPhoneNumer(String phoneNumber) {
		SharePreferenceUtil.setPhoneNumer(getActivity(), phoneNumber);
	}

	public boolean isLoading() {
		return context.loadingDialog.isShowing();
	}

	public void showLoading() {
		if (!context.loadingDialog.isShowing()) {
			context.loadingDialog.show();
		}
	}

	public void cancelLoading() {
		if (context.loadingDialog.isShowing()) {
			context.loadingDialog.cancel();
		}
	}
}
