/*
 * Collects free-text feedback and submits it. The right title button checks that the text is
 * non-empty and then sends it with the stored user id. On success the user is thanked and the
 * screen closes; on failure the message passed to onFailure is shown and the screen stays open.
 */
package com.evdevik.EvdeVik.activity.setting;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.http.ResultCallBack;
import com.evdevik.EvdeVik.http.UserManager;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;

//意见反馈
public class FeedBackActivity extends BaseActivity {

	EditText feed;

	@Override
	public int setLayout() {
		return R.layout.feedback;
	}

	@Override
	public void initViews() {


	}

	@Override
	public void getDatas() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle("意见反馈");
		setBack();
		feed=(EditText)findViewById(R.id.feed);
		SpannableString ss = new SpannableString("请输入您要反馈的内容");
		// The true flag makes 13 a dp size rather than pixels; the span covers the whole hint so
		// only the hint text is shrunk.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		feed.setHint(new SpannedString(ss));
		setRightText("确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String other=feed.getText().toString();
				// Empty input only shows a prompt and sends no request.
				if(TextUtils.isEmpty(other)){
					toast("请选择或输入要反馈的内容");
				}else{
					feedBack(other);
				}
			}
		});
	}
	
	//提交反馈
	public void feedBack(String content) {
		showLoading();

		String userid = SharedPreferencesUtils.getU_Id(this);

		UserManager.getInstance(this).feedBack(userid,content,new ResultCallBack() {

			@Override
			public void onSuccess(JSONObject result) {
				// Both callbacks cancel the loading indicator shown before the request so it never
				// stays on screen.
				cancelLoading();

				toast("感谢你的真诚反馈，我们会认真处理哒");

				finishActivityByAniamtion();
			}

			@Override
			public void onFailure(String result) {
				cancelLoading();
				toast(result);
			}

		});

	}
}
