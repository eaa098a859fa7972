/*
 * Lets the user report or correct a target named by the "target_id" and "target_type" extras. Type
 * 2 shows the correction reasons and any other type shows the tip-off reasons. Each reason carries
 * a numeric id, and a separate free-text option uses an id of its own. Picking a grid reason or
 * the remark option sets reasonId and switches the report button on or off. Submitting sends the
 * reason through SettingManager, with the remark text only for the free-text option, and closes
 * the screen on success.
 */
package com.evdevik.EvdeVik.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.entity.setting.ReportBean;
import com.evdevik.EvdeVik.model.setting.SettingManager;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends ActionBarActivity implements
		View.OnClickListener {
	
	/**
	 * Tip-off reasons; initDataList gives them ids 1 to 6 in this order.
	 */
	private static final String TIP_OFF_ITEMS[] = {
			"色情低俗", "广告骚扰", "欺诈骗钱", "违法侵权", "不实信息", "垃圾营销" };

	/**
	 * Correction reasons; initDataList gives them ids 7 to 10 in this order.
	 */
	private static final String CORRECT_ITEMS[] = { 
		"门店已关", "地理位置错误", "电话信息错误", "门店重复"};
	
	/**
	 * Reason ids sent when the user picks the free-text option instead of a grid item, one id for
	 * each kind of report.
	 */
	private static final int REMARK_ID_TIP_OFF = 12;
	private static final int REMARK_ID_CORRECT = 11;
	
	private NoScrollGridView gvReport;
	private ReportGridAdapter adapter;
	private List<ReportBean> dataList;
	private LinearLayout layoutRemark;
	private TextView tvRemark;
	private EditText etRemark;
	private TextView tvReport;
	private TextView tvErrorReason;
	private int targetType;
	private String targetId;
	/**
	 * Free-text reason id for this screen's kind of report, set in initDataList.
	 */
	private int remarkId;
	private String remark;
	/**
	 * Reason id that will be submitted, taken from the last grid item or remark option picked.
	 */
	private int reasonId;
	private SettingManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		Intent intent = getIntent();
		targetId = intent.getStringExtra("target_id");
		targetType = intent.getIntExtra("target_type", -1);
		// A missing id, or a type of -1, means the caller gave no target.
		if (TextUtils.isEmpty(targetId) || targetType == -1) {
			showToast("参数错误！");
			finish();
		}
		initDataList();
		manager = SettingManager.getInstance(this);
		initView();
	}

	private void initDataList() {
		dataList = new ArrayList<ReportBean>();
		if (targetType == 2) {		// 报错
			for (int i = 0; i < CORRECT_ITEMS.length; i++) {
				ReportBean bean = new ReportBean();
				bean.setError(CORRECT_ITEMS[i]);
				// Ids start after the tip-off range, so index 1, the second item, becomes 8.
				bean.setId(i + 7);
				dataList.add(bean);
			}
			remarkId = REMARK_ID_CORRECT;
		} else {
			for (int i = 0; i < TIP_OFF_ITEMS.length; i++) {
				ReportBean bean = new ReportBean();
				bean.setError(TIP_OFF_ITEMS[i]);
				// The first tip-off item gets id 1 and the last gets id 6.
				bean.setId(i + 1);
				dataList.add(bean);
			}
			remarkId = REMARK_ID_TIP_OFF;
		}
	}

	private void initView() {
		setActionBarTitle(targetType == 2 ? "报错" : "举报");
		gvReport = (NoScrollGridView) findViewById(R.id.gv_report);
		layoutRemark = (LinearLayout) findViewById(R.id.layout_remark);
		tvRemark = (TextView) findViewById(R.id.tv_remark);
		etRemark = (EditText) findViewById(R.id.et_remark);
		tvReport = (TextView) findViewById(R.id.tv_report);
		tvErrorReason = (TextView) findViewById(R.id.tv_error_reason);
		if (targetType == 2) {
			tvErrorReason.setText("报错原因（请选择一项）");
		}
		tvRemark.setOnClickListener(this);
		tvReport.setOnClickListener(this);
		
		adapter = new ReportGridAdapter(this, dataList);
		gvReport.setAdapter(adapter);
		gvReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Picking a grid reason deselects the free-text option: the remark panel hides,
				// remark is cleared and the report button is enabled.
				adapter.setCurrentItem(arg2);
				layoutRemark.setVisibility(View.GONE);
				remark = "";
				tvRemark.setTextColor(getResources().getColor(R.color.text_qi_ba));
				tvRemark.setBackgroundResource(R.drawable.border_black_stroke);
				tvReport.setTextColor(Color.WHITE);
				tvReport.setBackgroundResource(R.drawable.border_red_background);
				tvReport.setEnabled(true);
				reasonId = dataList.get(arg2).getId();
			}
		});
		etRemark.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Typing in the remark box enables the report button whenever the text is
				// non-empty, spaces included; the length check happens on submit.
				if (TextUtils.isEmpty(arg0.toString())) {
					tvReport.setTextColor(getResources().getColor(R.color.text_qi_ba));
					tvReport.setBackgroundResource(R.drawable.border_black_stroke_2);
					tvReport.setEnabled(false);
				} else {
					tvReport.setTextColor(Color.WHITE);
					tvReport.setBackgroundResource(R.drawable.border_red_background);
					tvReport.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_remark:
			// -1 matches no position, so every grid item is cleared.
			adapter.setCurrentItem(-1);//全部反选
			tvRemark.setTextColor(0xFFFD5D63);
			tvRemark.setBackgroundResource(R.drawable.border_red_stroke_2);
			// The button is enabled only when the trimmed remark is non-empty; the ten-character
			// minimum is still checked on submit.
			if (TextUtils.isEmpty(etRemark.getText().toString().trim())) {
				tvReport.setTextColor(getResources().getColor(R.color.text_qi_ba));
				tvReport.setBackgroundResource(R.drawable.border_black_stroke_2);
				tvReport.setEnabled(false);
			} else {
				tvReport.setTextColor(getResources().getColor(R.color.custom_red));
				tvReport.setBackgroundResource(R.drawable.border_red_stroke_2);
				tvReport.setEnabled(true);
			}
			layoutRemark.setVisibility(View.VISIBLE);
			reasonId = remarkId;
			break;
		case R.id.tv_report:
			remark = null;
			// remark stays null for a grid reason, so only the free-text option sends text.
			if (reasonId == remarkId) {
				remark = etRemark.getText().toString().trim();
			}
			//提交
			if (reasonId == remarkId && remark != null && remark.length() < 10) {
				showToast("举报内容不能少于10个字");
			} else {
				manager.report(getAccount().getUserId(), targetId, targetType,
						reasonId, remark,
						new SettingManager.OnSettingResultListener() {
					@Override
					public void onSettingResult(boolean isSuccess,
							String errMsg, Object object) {
						// The message from the result is shown either way; the screen closes only
						// on success.
						showToast(errMsg);
						if (isSuccess) {
							finish();
						}
					}
				});
			}
			break;
		}
	}

	class ReportGridAdapter extends BaseAdapter {
		private Context context;
		private List<ReportBean> list;

		public ReportGridAdapter(Context context, List<ReportBean> list) {
			super();
			this.list = list;
			this.context = context;
		}

		/**
		 * Marks only the item at position as selected, clears all the others, then redraws the
		 * grid.
		 */
		public void setCurrentItem(int position) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setSelected(position == i);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list == null ? null : list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Builds a new centred 16sp TextView for each cell, with a red outline when its bean
			// is selected and a grey one otherwise. Its id is the position times ten, so position
			// 3 gets 30.
			TextView tvGridItem = new TextView(context);
			tvGridItem.setId(position * 10);
			tvGridItem.setText(list.get(position).getError());
			tvGridItem.setTextSize(16);
			if (list.get(position).isSelected()) {
				tvGridItem.setTextColor(getResources().getColor(R.color.custom_red));
				tvGridItem.setBackgroundResource(R.drawable.border_red_stroke_2);
			} else {
				tvGridItem.setTextColor(context.getResources().getColor(R.color.text_qi_ba));
				tvGridItem.setBackgroundResource(R.drawable.border_black_stroke);
			}
			tvGridItem.setGravity(Gravity.CENTER);
			return tvGridItem;
		}
	}
}
