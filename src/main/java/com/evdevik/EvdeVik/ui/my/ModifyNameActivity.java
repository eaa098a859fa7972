/*
 * Edits one text field and returns it to the caller through setResult. The "flag" extra (1-4)
 * picks nickname, signature, work time or style, and that choice sets the title, the hint text,
 * the line layout and the length limits. Input is capped at 30 characters with a live counter. For
 * work time the keyboard is disabled and tapping the field opens a date picker that fills it in.
 * Confirm validates the trimmed length and returns the text as the "result" extra with RESULT_OK.
 */
package com.evdevik.EvdeVik.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.dialog.DoubleDatePickerDialog;
import com.evdevik.EvdeVik.ui.ActionBarActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 修改昵称、签名、从业时间或擅长风格
 *
 */
public class ModifyNameActivity extends ActionBarActivity {

	/**
	 * Values of the "flag" extra. Each one selects which extra supplies the hint: user_name,
	 * user_sign, user_work or user_style.
	 */
	public static final int FLAG_NAME = 1;
	public static final int FLAG_SIGN = 2;
	public static final int FLAG_WORKTIME = 3;
	public static final int FLAG_STYLE = 4;

	/**
	 * 输入框
	 */
	private EditText etModifyName;
	/**
	 * 输入统计
	 */
	private TextView textCount;
	/**
	 * Date picker used only for work time, limited to dates from 1950-08-01 up to the current
	 * time.
	 */
	private DoubleDatePickerDialog dialog;

	/**
	 * 修改的是什么
	 */
	private int flag;
	/**
	 * 原始数据
	 */
	private String source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_name);
		initView();
	}

	public void initView() {
		etModifyName = (EditText) findViewById(R.id.et_modify_name);
		textCount = (TextView) findViewById(R.id.text_count);
		
		 // The picker's month is zero-based, hence the +1. Year 2010, month 2, day 5 yields
		 // "2010-3-5", with no zero padding.
		 dialog = new DoubleDatePickerDialog(this, new DoubleDatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker startDatePicker, int startYear,
					int startMonthOfYear, int startDayOfMonth) {
				etModifyName.setText(new StringBuilder()
				.append(startYear).append("-")
				.append((startMonthOfYear + 1)).append("-")
				.append(startDayOfMonth).toString());
			}
		}, 1990, 7, 1);
		dialog.setMaxDate(System.currentTimeMillis());
		// If parsing the fixed date throws, the minimum date is simply never set.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date minDate = sdf.parse("1950-08-01");
			dialog.setMinDate(minDate.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// A missing flag reads as 0, which reaches the default branch below: a toast, then finish.
		flag = getIntent().getIntExtra("flag", 0);
		switch (flag) {
		case FLAG_NAME:
			setActionBarTitle("昵称");
			break;
		case FLAG_SIGN:
			setActionBarTitle("签名");
			break;
		case FLAG_WORKTIME:
			setActionBarTitle("从业时间");
			break;
		case FLAG_STYLE:
			setActionBarTitle("擅长风格");
		default:
			break;
		}
		setActionBarRightText("确定");
		// The source value becomes only the hint, never the initial text, so the field starts
		// empty and the counter starts at "0/30".
		switch (flag) {
		case FLAG_NAME:
			source = getIntent().getStringExtra("user_name");
			break;
		case FLAG_SIGN:
			source = getIntent().getStringExtra("user_sign");
			etModifyName.setSingleLine(false);
			etModifyName.setMaxLines(3);
			etModifyName.setMinLines(2);
			textCount.setVisibility(View.VISIBLE);
			break;
		case FLAG_WORKTIME:
			source = getIntent().getStringExtra("user_work");
			// An empty or "0" work time is replaced by a default hint.
			if (source.equals("") || "0".equals(source)) {
				source = "3年";
			}
			// TYPE_NULL suppresses the soft keyboard, so the value can only come from the date
			// picker opened by the click listener below.
			etModifyName.setInputType(InputType.TYPE_NULL);
			break;
		case FLAG_STYLE:
			source = getIntent().getStringExtra("user_style");
			if (source.equals("")) {
				source = "美丽多变手，你说得出，我做得到";
			}
			etModifyName.setSingleLine(false);
			etModifyName.setMaxLines(3);
			etModifyName.setMinLines(2);
			textCount.setVisibility(View.VISIBLE);
			break;
		default:
			showToast("flag参数错误");
			finish();
			break;
		}
		etModifyName.setHint(source);
		
		etModifyName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (flag == FLAG_WORKTIME) {
					dialog.show();
				}
			}
		});
		
		textCount.setText(new StringBuilder().append(etModifyName.getText().length()).append("/30").toString());
		etModifyName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// Text over 30 characters is cut to the first 30. The setText call re-enters this
				// watcher once at length 30, which then only updates the counter. Pasting 35
				// characters keeps the first 30.
				int length = arg0.toString().length();
				if(length > 30){
					etModifyName.setText(arg0.toString().subSequence(0, 30));
					
				}
				textCount.setText(new StringBuilder().append(etModifyName.getText().length()).append("/30").toString());
			}
		});
	}

	/**
	 * The trimmed length must satisfy min <= len < max. Nickname allows 2-7, signature and style
	 * 1-30, work time 1-19. For example, a 2-character nickname passes and an 8-character one
	 * fails. A failure shows a flag-specific toast.
	 */
	private boolean checkInfo() {
		int len = etModifyName.getText().toString().trim().length();
		int min = 0, max = 0;
		switch (flag) {
		case FLAG_NAME:
			min = 2;
			max = 8;
			break;
		case FLAG_SIGN:
		case FLAG_STYLE:
			min = 1;
			max = 31;
			break;
		case FLAG_WORKTIME:
			min = 1;
			max = 20;
			break;
		default:
			break;
		}
		if (len >= max || len < min) {
			switch (flag) {
			case FLAG_NAME:
				showToast("请输入4-12位的昵称");
				break;
			case FLAG_SIGN:
				showToast("请输入签名");
				break;
			case FLAG_WORKTIME:
				showToast("请填写入业时间");
				break;
			case FLAG_STYLE:
				showToast("请输入擅长风格");
				break;
			default:
				break;
			}
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_righttext:
		case R.id.action_bar_rightBtn:
			if (checkInfo()) {
				Intent data = new Intent();
				// Nicknames have every space removed, while the other fields are only trimmed. " a
				// b " becomes "ab" as a nickname but "a b" as a signature.
				data.putExtra("result", flag == FLAG_NAME ? etModifyName.getText().toString().replaceAll(" ", "") : etModifyName.getText().toString().trim());
				setResult(Activity.RESULT_OK, data);
				finish();
			} else {
				// Returning here means a failed confirm never reaches super.onBtnClick. Other view
				// ids go straight to super.
				return;
			}
			break;
		}
		super.onBtnClick(view);
	}
}
