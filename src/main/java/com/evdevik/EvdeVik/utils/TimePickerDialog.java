/*
 * Dialog around a single DatePicker that opens on today's date and reports the chosen year,
 * 1-based month and day when its button is pressed. The constructor's type is forwarded to
 * hintPicker, which hides some of the picker's year, month and day columns by reaching into the
 * picker's private fields through reflection. A listener must be registered through
 * setOnTimeSelectedListener before the tap for the result to be delivered. isBefore is a separate
 * yyyy-MM-dd string comparison.
 */
package com.evdevik.EvdeVik.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.evdevik.EvdeVik.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimePickerDialog extends Dialog implements View.OnClickListener  {

	private DatePicker datePicker_start;
	private Button button_select_time;

	/**
	 * Today's date as captured at construction, with the month stored 1-based.
	 */
	private int endyear;
	private int endmonth;
	private int endday;
	
	private OnTimeSelectedListener onTimeSelectedListener;

	public TimePickerDialog(Activity context, int type) {
		super(context, R.style.dialog);

		// 找到布局文件
		View view = LayoutInflater.from(context).inflate(R.layout.time_picker_dialog, null);
		// 找到日期选择器
		datePicker_start = (DatePicker) view.findViewById(R.id.datePicker_start);

		// 初始化时间
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		endyear = calendar.get(Calendar.YEAR);
		endmonth = calendar.get(Calendar.MONTH) + 1;
		endday = calendar.get(Calendar.DAY_OF_MONTH);
	   
		// DatePicker的月份从0开始
		datePicker_start.init(endyear, endmonth - 1, endday, new DatePicker.OnDateChangedListener() {
					
					// Changes are ignored here; the selected date is read from the picker only
					// when the button is clicked.
					@Override
					public void onDateChanged(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
					}
				});

		button_select_time = (Button) view.findViewById(R.id.button_select_time);
		button_select_time.setOnClickListener(this);

		hintPicker(datePicker_start, type);

		setContentView(view);
	}
	
	/**判断第一个日期是否早于第二个日期 */
	public boolean isBefore(String startDate, String endDate) {

		// Stays false for the same day, for a later start date, and whenever parsing either string
		// throws; a start one day earlier than the end gives true.
		boolean b = false;
		// 输入 要转换的时间格式
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// 时间转时间戳
		try {
			Date d1 = sdf.parse(startDate);
			Date d2 = sdf.parse(endDate);
			if (d1.getTime() < d2.getTime()) {
				b = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	/**
	 * 隐藏年月日的某一个，如果不符合，则啥也不调整
	 * 0为啥也不隐藏
	 * 1为隐藏日月，只看年
	 * 2为隐藏年日，只看月
	 * 3为隐藏年月，只看日
	 * 4为隐藏日，只看年月
	 * 5为隐藏月，只看年日
	 * 6为隐藏年，只看月日
	 * @param datePicker */
	public void hintPicker(DatePicker datePicker, int type) {

		// 不同系统版本的Picker里面的组件名字不同
		Class<?> forName;
		// The day, month and year column fields, looked up by private name on the picker's class.
		Field fdp;
		Field fmp;
		Field fyp;

		try {
			forName = datePicker.getClass();

			// Private field names depend on the platform version. A name that is missing on a
			// device throws NoSuchFieldException, which is printed and leaves every column as it
			// was.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // 14开始Picker里面变成了day month year
				fdp = forName.getDeclaredField("mDaySpinner");
				fmp = forName.getDeclaredField("mMonthSpinner");
				fyp = forName.getDeclaredField("mYearSpinner");
			} else {
				fdp = forName.getDeclaredField("mDayPicker");
				fmp = forName.getDeclaredField("mMonthPicker");
				fyp = forName.getDeclaredField("mYearSpinner");
			}

			fdp.setAccessible(true);
			fmp.setAccessible(true);
			fyp.setAccessible(true);

			View vdp = (View) fdp.get(datePicker);
			View vmp = (View) fmp.get(datePicker);
			View vyp = (View) fyp.get(datePicker);

			// Each case sets all three columns explicitly, so a later call overrides an earlier
			// one; any type outside 0–6 changes nothing.
			switch (type) {
			case 0:
				vdp.setVisibility(View.VISIBLE);
				vmp.setVisibility(View.VISIBLE);
				vyp.setVisibility(View.VISIBLE);
				break;
			case 1:
				vdp.setVisibility(View.GONE);
				vmp.setVisibility(View.GONE);
				vyp.setVisibility(View.VISIBLE);
				break;
			case 2:
				vdp.setVisibility(View.GONE);
				vmp.setVisibility(View.VISIBLE);
				vyp.setVisibility(View.GONE);
				break;
			case 3:
				vdp.setVisibility(View.VISIBLE);
				vmp.setVisibility(View.GONE);
				vyp.setVisibility(View.GONE);
				break;
			case 4:
				vdp.setVisibility(View.GONE);
				vmp.setVisibility(View.VISIBLE);
				vyp.setVisibility(View.VISIBLE);
				break;
			case 5:
				vdp.setVisibility(View.VISIBLE);
				vmp.setVisibility(View.GONE);
				vyp.setVisibility(View.VISIBLE);
				break;
			case 6:
				vdp.setVisibility(View.VISIBLE);
				vmp.setVisibility(View.VISIBLE);
				vyp.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View view) {
		// With no listener set, the click does nothing, not even dismiss. getMonth is 0-based,
		// hence the +1 so the listener gets 1–12.
		if (onTimeSelectedListener != null) {
			onTimeSelectedListener.OnTimeSelected((datePicker_start.getYear()),(datePicker_start.getMonth() + 1),
					datePicker_start.getDayOfMonth());
			this.dismiss();
		}
	}
	
	/**
	 * Receives the year, the month as 1–12 and the day of the month.
	 */
	public interface OnTimeSelectedListener {
		void OnTimeSelected(int startyear, int startmonth, int startday);
	}
	
	public void setOnTimeSelectedListener(OnTimeSelectedListener onTimeSelectedListener) {
		this.onTimeSelectedListener = onTimeSelectedListener;
	}
	
	
}
