/*
 * Report screen for another user: the reporter picks any of six fixed reasons in a grid, types
 * free text, or both, and submits them. The target user id and report type come from the launching
 * Intent and go unchanged to UserManager.publishError with the reporter's stored id. InitCardTag
 * builds the reason list and gives it to NewInterstTagsAdapter. getSelectTag reads the isSelect
 * flags back from that same list when the confirm action runs.
 */
package com.evdevik.EvdeVik.activity.personInfo;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.NewInterstTagsAdapter;
import com.evdevik.EvdeVik.entity.login.InterestEntity;
import com.evdevik.EvdeVik.http.ResultCallBack;
import com.evdevik.EvdeVik.http.UserManager;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseActivity{
	/**
	 * Taken from the "userid" extra; it names the reported user, not the reporter.
	 */
	String toid;
	GridView grids;
	List<InterestEntity> items_card;
	private NewInterstTagsAdapter cardAdapter;
	EditText feed;
	String type;
	@Override
	public int setLayout() {
		return R.layout.jubao;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle("举报");
		  setBack();
		  toid=getIntent().getStringExtra("userid");
		  type=getIntent().getStringExtra("type");
	        grids = (GridView)findViewById(R.id.grids) ;
	        feed=(EditText)findViewById(R.id.feed);

	        String hint="其他原因请写在这里";
	        SpannableString ss = new SpannableString(hint);
	        // A size of 13 with dip=true gives 13dp; the span is set only on the hint, so typed
	        // text keeps the field's own size.
	        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
	        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        // Passing the spanned text keeps the size span on the hint.
	        feed.setHint(new SpannedString(ss));


	        InitCardTag();
	    setRightText("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tatse = getSelectTag();

				final String other=feed.getText().toString();

				String s = tatse + "," + other;
				// getSelectTag returns null when nothing is selected, and TextUtils.isEmpty counts
				// null as empty, so the toast shows only when there is neither a reason nor typed
				// text.
				if (TextUtils.isEmpty(tatse)&&TextUtils.isEmpty(other)) {
					toast("请选择或输入要举报的内容");
				} else {
					// reason can be null when only text was typed, and content can be an empty
					// string when only reasons were picked.
					publishError(tatse, other);
				}


			}


		});

	    }
	/**
	 * Builds six unselected entries with tag ids 0 to 5, in the order they appear in the grid.
	 */
	private void InitCardTag() {
        items_card = new ArrayList<InterestEntity>();
        cardAdapter = new NewInterstTagsAdapter(this,0);
        grids.setAdapter(cardAdapter);
     	InterestEntity ie1 = new InterestEntity();
     	ie1.setTagId(0);
     	ie1.setName("色情低俗");
     	ie1.setSelect(false);
     	items_card.add(ie1);
     	InterestEntity ie2 = new InterestEntity();
     	ie2.setTagId(1);
     	ie2.setName("广告骚扰");
     	ie2.setSelect(false);
     	items_card.add(ie2);
     	InterestEntity ie3 = new InterestEntity();
     	ie3.setTagId(2);
     	ie3.setName("欺诈骗钱");
     	ie3.setSelect(false);
     	items_card.add(ie3);

     	InterestEntity ie4 = new InterestEntity();
     	ie4.setTagId(3);
     	ie4.setName("违法侵权");
     	ie4.setSelect(false);
     	items_card.add(ie4);
     	InterestEntity ie6 = new InterestEntity();
     	ie6.setTagId(4);
     	ie6.setName("不实信息");
     	ie6.setSelect(false);
     	items_card.add(ie6);
     	InterestEntity ie7 = new InterestEntity();
     	ie7.setTagId(5);
     	ie7.setName("垃圾营销");
     	ie7.setSelect(false);
     	items_card.add(ie7);
     	// The adapter gets the same list objects that getSelectTag later scans.
     	cardAdapter.setItems(items_card);
     	cardAdapter.notifyDataSetChanged();

    }

	@Override
	public void initViews() {

	}

	@Override
	public void getDatas() {

	}
	
///////////////////////////////////自定义方法//////////////////////////////////////	

	public String getSelectTag(){
		// Joins the names of selected entries in list order with commas, with no trailing comma;
		// for example, selecting the entries with ids 1 and 3 gives "name1,name3". Returns null
		// rather than an empty string when nothing is selected.
		String taste = null;
		for(int i=0;i<items_card.size();i++){
			if(items_card.get(i).isSelect()){
				if(taste == null){
					taste = items_card.get(i).getName();
				}
				else{
					taste += ","+items_card.get(i).getName();
				}
			}
		}
		return taste;
	}

	/**
	 * On success the user is thanked and the screen closes; on failure the server message is shown
	 * and the screen stays open so the user can resend.
	 */
	public void publishError(String reason,String content) {  
		showLoading();
		String userid = SharedPreferencesUtils.getU_Id(this);
		UserManager.getInstance(this).publishError(userid,toid, type,reason, content,
				new ResultCallBack() {

					@Override
					public void onSuccess(JSONObject result) {
						cancelLoading();
						toast("感谢您的反馈，我们将认真处理");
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
