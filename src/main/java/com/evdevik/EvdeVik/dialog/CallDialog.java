/*
 * Builds a confirm/cancel dialog that shows up to two phone numbers from the constructor array and
 * places a call through an ACTION_CALL intent. The constructor fills and reveals the number rows,
 * then attaches a click handler to each row. The positive button and each row start the call with
 * the shared context. A row reads its TextView when tapped, so the number dialed is whatever that
 * row shows at that moment.
 */
package com.evdevik.EvdeVik.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;

/**
 * 拨打电话对话框，最多显示两个号码，点击号码或确认即拨打
 */
public class CallDialog extends AlertDialog implements
		DialogInterface.OnClickListener {

	/**
	 * Assigned after the row listeners are attached; this order works because the listeners read
	 * it only when a row is tapped.
	 */
	private Context mContext;
	private TextView number1, number2;
	private View btn1, btn2;

	public interface OnCitySetListener {
		public void onCitySet(String cityString, Cityinfo cityJson);
	}

	public CallDialog(Context context, OnCitySetListener listener,
			String[] phonenos) {
		super(context);
		setButton(BUTTON_POSITIVE, "确认", this);
		setButton(BUTTON_NEGATIVE, "取消", this);
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflate.inflate(R.layout.dialog_call, null);
		number1 = (TextView) layout.findViewById(R.id.dialog_number1);
		number2 = (TextView) layout.findViewById(R.id.dialog_number2);
		btn1 = layout.findViewById(R.id.dialog_wrap_1);
		btn2 = layout.findViewById(R.id.dialog_wrap_2);
		// With two or more numbers only the first two are shown, and with exactly one only the
		// first row is revealed. With null or an empty array, no visibility is changed here.
		if (phonenos != null && phonenos.length >= 2) {
			btn1.setVisibility(View.VISIBLE);
			number1.setText(phonenos[0]);
			btn2.setVisibility(View.VISIBLE);
			number2.setText(phonenos[1]);
		} else {
			if (phonenos != null && phonenos.length == 1) {
				btn1.setVisibility(View.VISIBLE);
				number1.setText(phonenos[0]);
			}
		}
		// Both rows get a listener whether or not they were revealed.
		initOnClick(btn1);
		initOnClick(btn2);
		mContext = context;
		setView(layout);
	}

	private void initOnClick(View wrap_2) {
		wrap_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phoneno;
				// Any view other than the first row resolves to the second number.
				if (v.getId() == R.id.dialog_wrap_1) {
					phoneno = number1.getText().toString();
				} else {
					phoneno = number2.getText().toString();
				}
				// ACTION_CALL dials at once rather than opening the dialer, and it needs the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + phoneno));
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Confirm always dials the first number, and cancel only closes the dialog.
		if (which == BUTTON_POSITIVE) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:" + number1.getText().toString()));
			mContext.startActivity(intent);
		}
	}
}
