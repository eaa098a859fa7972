/*
 * Lets the user pick a start date and an end date with one shared DatePickerDialog, then returns
 * both to the caller. timeClick sets flag to say which date the next pick fills and shows the
 * dialog. The dialog's listener checks the picked date against today and against the other date
 * through isBefore before storing it. The start date defaults to today. Confirm only finishes once
 * an end date has been picked, and it returns both strings with result code 2.
 */
package com.evdevik.EvdeVik.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期选择对话框
 */
public class TimeDialogActivity extends Activity {
	private static final String TAG = "TimeDialogActivity";

	private Button btn_confirm;
	private TextView startTime, endTime;
	private DatePickerDialog dialog;
	private TimeDialogActivity activity = this;

	/** 开始时间和结束时间 */
	private String sTime, eTime;
	/** 1 表示开始，2 表示结束 */
	private int flag = 1;
	/** 当前时间 */
	private Date now;

	private SimpleDateFormat dateFormat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_time);

		initView();
	}

	private void initView() {
		startTime = (TextView) findViewById(R.id.tv_dialog_startTime);
		endTime = (TextView) findViewById(R.id.tv_dialog_endTime);

		now = new Date();
		// The pattern must match the "%d.%02d.%02d" string built in onDateSet, because isBefore
		// parses both kinds of string with this one formatter.
		dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
		sTime = dateFormat.format(now); // 默认开始时间
		startTime.setText(sTime);
		initPicker();
	}

	private void initPicker() {
		// The picker opens on today's date; Time.month is zero-based, which is what
		// DatePickerDialog takes.
		Time t = new Time();
		t.setToNow();
		int year = t.year;
		int month = t.month;
		int date = t.monthDay;

		dialog = new DatePickerDialog(activity, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker datePickerview, int year,
							int monthOfYear, int dayOfMonth) {
						StringBuffer sb = new StringBuffer();
						// monthOfYear is zero-based, so it gets +1, and %02d pads month and day to
						// two digits; a first-month pick therefore reads ".01." and matches the
						// formatter pattern.
						sb.append(String.format("%d.%02d.%02d", year, monthOfYear + 1, dayOfMonth));

						if (flag == 1) {
							String picked = sb.toString();
							// A start date is rejected if it is earlier than today, or if an end
							// date is already set and lies before it; a date equal to either bound
							// passes.
							if (isBefore(picked, dateFormat.format(now))
									|| (!TextUtils.isEmpty(eTime) && isBefore(eTime, picked))) {
								ToastUtil.toast(activity, "请选择正确的时间");
							} else {
								sTime = picked;
								startTime.setText(sTime);
							}
						} else if (flag == 2) {
							String picked = sb.toString();
							// An end date only has to be no earlier than the start date; sTime is
							// never empty here because initView sets it to today.
							if (isBefore(picked, sTime)) {
								ToastUtil.toast(activity, "请选择正确的时间");
							} else {
								eTime = picked;
								endTime.setText(eTime);
							}
						}
					}
				}, year, month, date);
        dialog.setCanceledOnTouchOutside(false); // 点击DatePickerDialog外部时不消失
	}

	/**
	 * Both strings are parsed with dateFormat and their millisecond values compared, so equal
	 * dates give false; a string that fails to parse also gives false after its stack trace is
	 * printed.
	 */
	public boolean isBefore(String s1, String s2) {
		try {
			Date dt1 = dateFormat.parse(s1);
			Date dt2 = dateFormat.parse(s2);
			if (dt1.getTime() < dt2.getTime()) {
				return true;
			}else{
				return false;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return false;
	}

	/**
	 * One click handler serves both date labels and the confirm button, chosen by view id; flag
	 * must be set before show so the listener knows which date to fill.
	 */
	public void timeClick(View view) {
		switch (view.getId()) {
		case R.id.tv_dialog_startTime:
			flag = 1;
			dialog.setTitle("开始时间");
			dialog.show();
			break;

		case R.id.tv_dialog_endTime:
			flag = 2;
			dialog.setTitle("截止时间");
			dialog.show();
			break;

		case R.id.btn_dialog_confirm:
			if (TextUtils.isEmpty(eTime)) { // 尚未选择截止时间
				ToastUtil.toast(activity, "请选择截止时间");
			} else {
				Intent intent = new Intent();
				intent.putExtra("sTime", sTime);
				intent.putExtra("eTime", eTime);
				// Result code 2 carries extras "sTime" and "eTime", both in yyyy.MM.dd form.
				setResult(2, intent);
				finish();
			}
			break;

		default:
			break;
		}
	}
}
