/*
 * Shows a layout resource as a drop-down PopupWindow under an anchor view and forwards clicks on
 * chosen child views to one listener. The calls must run in order: inflate sets the content view,
 * initListener then finds item views inside it, and show places the window below the anchor.
 */
package com.evdevik.EvdeVik.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evdevik.EvdeVik.util.ImageUtil;

/**
 * 锚点控件下方弹出的菜单窗口
 */
public class CustomPopupMenu extends PopupWindow {

	private Context mContext;
	private View anchorView;

	public CustomPopupMenu(Context context, View anchor) {
		super(context);
		this.mContext = context;
		this.anchorView = anchor;
	}

	/**
	 * 动态加载指定的菜单布局为弹出菜单
	 */
	public void inflate(int menuRoot) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View menuView = inflater.inflate(menuRoot, null);
		this.setContentView(menuView);
		this.setWidth(ImageUtil.dip2px(mContext, 120));
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable combined with focusable and outside-touchable lets a touch outside
		// the window close it.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);
	}

	private OnMenuItemClickListener listener;

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 初始化弹出选项监听事件
	 * 
	 * @param menuids菜单选项
	 *            id 集合
	 */
	public void initListener(int... menuids) {
		if (menuids == null) {
			return;
		}
		for (int id : menuids) {
			// getContentView is null until inflate has run, so initListener must follow it; ids
			// not found in the layout are skipped.
			View view = getContentView().findViewById(id);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The listener is read at click time, so it may be set before or after
						// initListener. With no listener set, a tap neither reports nor dismisses
						// the menu.
						if (listener != null) {
							listener.onMenuItemClick(view);
							dismiss();
						}
					}
				});
			}
		}
	}

	/**
	 * 展示该弹出窗口
	 */
	public void show() {
		showAsDropDown(anchorView);
	}

	/**
	 * 回调接口
	 */
	public interface OnMenuItemClickListener {

		public void onMenuItemClick(View view);
	}

}
