/*
 * Shows a drawable resource full screen by adding a view straight to the WindowManager instead of
 * using a Dialog, and removes it when the image is tapped. show adds the layout, and dismiss
 * removes it and then notifies the optional listener. Each show must therefore be paired with
 * exactly one dismiss.
 */
package com.evdevik.EvdeVik.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 全屏图片提示层，点击图片后消失
 */
public class PromptDialog {

	@SuppressWarnings("unused")
	private int imageRes;

	private LinearLayout layout;

	private com.evdevik.EvdeVik.dialog.PromptDialog.OnDismissListener listener;

	private WindowManager mWindowManager;

	private Context mContext;

	/**
	 * set dismiss listener
	 */
	public void setDismissListener(
			com.evdevik.EvdeVik.dialog.PromptDialog.OnDismissListener listener) {
		this.listener = listener;
	}

	/**
	 * @param res
	 *            res image id
	 */
	public PromptDialog(Context context, int res) {
		mContext = context;
		imageRes = res;
		mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		ImageView imageView = new ImageView(mContext);
		layout = new LinearLayout(mContext);
		layout.addView(imageView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The resource is set as the background, so it stretches to fill the match-parent image
		// view rather than keeping its aspect ratio.
		imageView.setBackgroundResource(imageRes);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void show() {
		final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
		mParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		mParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		// Calling show again before dismiss would add the same layout a second time, which
		// WindowManager rejects.
		mWindowManager.addView(layout, mParams);
	}

	/**
	 * 消失
	 */
	public void dismiss() {
		// Requires a prior show, because WindowManager throws when asked to remove a view it is
		// not holding.
		mWindowManager.removeView(layout);
		if (listener != null) {
			listener.onDismiss();
		}
	}

	public interface OnDismissListener {

		public void onDismiss();
	}
}
