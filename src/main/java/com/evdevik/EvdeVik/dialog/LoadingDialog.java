/*
 * Full-screen loading overlay added straight to the WindowManager rather than through a Dialog.
 * show starts a linear-interpolated animation on the image and adds the layout. dismiss stops the
 * animation, removes the layout and calls the optional listener. isShow keeps the two calls
 * paired, so a repeated show or dismiss does nothing. The back key, delivered through the layout's
 * own listener, dismisses the overlay only while it is showing and cancelling is allowed.
 */
package com.evdevik.EvdeVik.dialog;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.View.CustomLinearLayout;

public class LoadingDialog {

	private int imageRes;
	/**
	 * Tracks whether the layout is currently added to the window manager.
	 */
	private boolean isShow = false;
	private boolean canCancel = true;
	private OnDismissListener listener;
	private Context mContext;
	TextView contentV;
	ImageView imageinV;
	Animation anim;
	public WindowManager mWindowManager;
	private CustomLinearLayout layout;

	public LoadingDialog(Context context) {
		mContext = context;
		mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		layout = (CustomLinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.progress_dialog, null);
		imageinV = (ImageView) layout.findViewById(R.id.progress_in);

		anim = AnimationUtils.loadAnimation(mContext, R.anim.progress_in);
		anim.setFillAfter(false);// 动画执行完后是否停留在执行完的状态
		LinearInterpolator lir = new LinearInterpolator();
		anim.setInterpolator(lir);// 设置插值器

		layout.setOnKeyBackListener(new CustomLinearLayout.OnKeyBackListener() {

			@Override
			public void onKeyBack() {
				if (isShow && canCancel) {
					dismiss();
				}
			}
		});
	}

	public void setCanCancel(boolean canCancel) {
		this.canCancel = canCancel;
	}

	public void setDismissListener(OnDismissListener listener) {
		this.listener = listener;
	}

	public void show() {
		if (!isShow) {
			isShow = true;
			imageinV.startAnimation(anim);
			WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
			mParams.format = PixelFormat.TRANSLUCENT;
			mParams.format = PixelFormat.RGBA_8888;;
			// FILL_PARENT width and height make the overlay cover the whole window.
			mParams.width = WindowManager.LayoutParams.FILL_PARENT;
			mParams.height = WindowManager.LayoutParams.FILL_PARENT;
			mWindowManager.addView(layout, mParams);
		}
	}
	public boolean isShowing(){
		return isShow;
	}

	public void dismiss() {
		
		if (isShow) {
			// The flag is cleared before removal. If removeView throws, the nested dismiss call in
			// the handler returns at once and the listener is not called.
			isShow = false;
			try {
				imageinV.clearAnimation();
				mWindowManager.removeView(layout);
				if (listener != null) {
					listener.onDismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
				dismiss();
			}
		}
		
	}

	public void cancel() {
		dismiss();
	}

	public interface OnDismissListener {
		void onDismiss();
	}

}
