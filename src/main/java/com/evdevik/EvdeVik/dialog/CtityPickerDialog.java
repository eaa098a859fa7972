/*
 * Wraps a CityPicker view in a confirm/cancel AlertDialog. When confirm is pressed, it hands the
 * picker's current city string and Cityinfo to the listener.
 */
package com.evdevik.EvdeVik.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.evdevik.EvdeVik.R;

/**
 * 城市选择对话框，确认后回调所选城市
 */
public class CtityPickerDialog extends AlertDialog implements
		DialogInterface.OnClickListener {

	private OnCitySetListener mCityListener;
	private CityPicker mCityPicker;


	public interface OnCitySetListener {
		public void onCitySet(String cityString ,Cityinfo cityJson);
	}

	public CtityPickerDialog(Context context, OnCitySetListener listener) {
		super(context);
		mCityListener = listener;

		// The dialog's own context carries the dialog theme, so the inflated picker is styled like
		// the dialog.
		Context themeContext = getContext();
		setButton(BUTTON_POSITIVE, "确认", this);
		setButton(BUTTON_NEGATIVE, "取消", this);
		LayoutInflater inflate = (LayoutInflater)themeContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflate.inflate(
				R.layout.city_picker_dialog, null);
		setView(layout);
		// Looked up in the inflated layout after setView; onClick relies on this reference being
		// non-null.
		mCityPicker = (CityPicker)layout.findViewById(R.id.citypicker);

	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only confirm reports, reading the picker at click time. The listener must be non-null.
		if (which == BUTTON_POSITIVE){
			mCityListener.onCitySet(mCityPicker.getCity_string(),mCityPicker.getCityInfo());
		}
	}
}
