/*
 * Lets the user pick one of nine age-bracket labels and returns the choice to the calling screen.
 * onCreate highlights the entry matching the "age" extra. A tap on any entry highlights it alone
 * and passes its displayed text to modifyInfo. When the "type" extra is 0, modifyInfo turns the
 * label into a start year and sends it to the server through UserManager under "ageyear". On
 * success it updates the cached user info and returns the label as the activity result. For any
 * other type it returns the label straight away.
 */
package com.evdevik.EvdeVik.activity.personInfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evdevik.EvdeVik.App;
import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.bean.UserInfoBean;
import com.evdevik.EvdeVik.http.ResultCallBack;
import com.evdevik.EvdeVik.http.UserManager;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;

/**
 * Each of age1 to age9 is one tappable bracket. The selected one has background "#f4f4f4" and the
 * rest "#ffffff".
 */
public class AgeActivity extends BaseActivity {
	TextView age1;
	TextView age2;
	TextView age3;
	TextView age4;
	TextView age5;
	TextView age6;
	TextView age7;
	TextView age8;
	TextView age9;

	/**
	 * The label passed in by the caller. It is used only to preselect an entry when the screen
	 * opens.
	 */
	String age_text;
    /**
     * Read from the "type" extra. It decides whether modifyInfo saves to the server or only
     * returns the label.
     */
    int type=0;
	/**
	 * Supplies the layout that must contain the views age1 to age9 looked up in onCreate.
	 */
	@Override
	public int setLayout() {
		return R.layout.age;
	}

	/**
	 * Left empty; all view setup for this screen happens in onCreate.
	 */
	@Override
	public void initViews() {

	}

	@Override
	public void getDatas() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle("年龄");
		setBack();
		// Callers must supply the "age" extra, because age_text.equals is called on it below
		// without a check.
		age_text = getIntent().getStringExtra("age");
		// Defaults to 0 when the extra is absent, so a caller that omits "type" gets the saving
		// behaviour.
		type =getIntent().getIntExtra("type",0);
		age1 = (TextView) findViewById(R.id.age1);
		age2 = (TextView) findViewById(R.id.age2);
		age3 = (TextView) findViewById(R.id.age3);
		age4 = (TextView) findViewById(R.id.age4);
		age5 = (TextView) findViewById(R.id.age5);
		age6 = (TextView) findViewById(R.id.age6);
		age7 = (TextView) findViewById(R.id.age7);
		age8 = (TextView) findViewById(R.id.age8);
		age9 = (TextView) findViewById(R.id.age9);
             // Labels must match exactly; for example "80后" highlights age5. A value matching none
             // of the nine leaves every entry white.
             if(age_text.equals("60后")){
            	 age1.setBackgroundColor(Color.parseColor("#f4f4f4"));
            }else if(age_text.equals("65后")){
            	 age2.setBackgroundColor(Color.parseColor("#f4f4f4"));
            }else if(age_text.equals("70后")){
            	 age3.setBackgroundColor(Color.parseColor("#f4f4f4"));
            }else if(age_text.equals("75后")){
            	age4.setBackgroundColor(Color.parseColor("#f4f4f4"));
            }else if(age_text.equals("80后")){
            	 age5.setBackgroundColor(Color.parseColor("#f4f4f4"));
            }else if(age_text.equals("85后")){
            	 age6.setBackgroundColor(Color.parseColor("#f4f4f4"));
            }else  if(age_text.equals("90后")){
            	 age7.setBackgroundColor(Color.parseColor("#f4f4f4"));
            }else  if(age_text.equals("95后")){
            	 age8.setBackgroundColor(Color.parseColor("#f4f4f4"));
            }else if(age_text.equals("00后")){
            	 age9.setBackgroundColor(Color.parseColor("#f4f4f4"));
			}

		// All nine listeners follow the same pattern: highlight their own view, reset the other
		// eight to white so exactly one stays highlighted, then call modifyInfo. To add or remove
		// a bracket, change every listener's reset list along with it.
		age1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				age1.setBackgroundColor(Color.parseColor("#f4f4f4"));
				age2.setBackgroundColor(Color.parseColor("#ffffff"));
				age3.setBackgroundColor(Color.parseColor("#ffffff"));
				age4.setBackgroundColor(Color.parseColor("#ffffff"));
				age5.setBackgroundColor(Color.parseColor("#ffffff"));
				age6.setBackgroundColor(Color.parseColor("#ffffff"));
				age7.setBackgroundColor(Color.parseColor("#ffffff"));
				age8.setBackgroundColor(Color.parseColor("#ffffff"));
				age9.setBackgroundColor(Color.parseColor("#ffffff"));
				// Sends the text shown in the layout, not age_text, so the result is whatever
				// label the view displays.
				modifyInfo(age1.getText().toString());

			}
		});
		age2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				age2.setBackgroundColor(Color.parseColor("#f4f4f4"));
				age1.setBackgroundColor(Color.parseColor("#ffffff"));
				age3.setBackgroundColor(Color.parseColor("#ffffff"));
				age4.setBackgroundColor(Color.parseColor("#ffffff"));
				age5.setBackgroundColor(Color.parseColor("#ffffff"));
				age6.setBackgroundColor(Color.parseColor("#ffffff"));
				age7.setBackgroundColor(Color.parseColor("#ffffff"));
				age8.setBackgroundColor(Color.parseColor("#ffffff"));
				age9.setBackgroundColor(Color.parseColor("#ffffff"));
				modifyInfo(age2.getText().toString());

			}
		});
		age3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				age3.setBackgroundColor(Color.parseColor("#f4f4f4"));
				age2.setBackgroundColor(Color.parseColor("#ffffff"));
				age1.setBackgroundColor(Color.parseColor("#ffffff"));
				age4.setBackgroundColor(Color.parseColor("#ffffff"));
				age5.setBackgroundColor(Color.parseColor("#ffffff"));
				age6.setBackgroundColor(Color.parseColor("#ffffff"));
				age7.setBackgroundColor(Color.parseColor("#ffffff"));
				age8.setBackgroundColor(Color.parseColor("#ffffff"));
				age9.setBackgroundColor(Color.parseColor("#ffffff"));
				modifyInfo(age3.getText().toString());

			}
		});
		age4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				age4.setBackgroundColor(Color.parseColor("#f4f4f4"));
				age2.setBackgroundColor(Color.parseColor("#ffffff"));
				age3.setBackgroundColor(Color.parseColor("#ffffff"));
				age1.setBackgroundColor(Color.parseColor("#ffffff"));
				age5.setBackgroundColor(Color.parseColor("#ffffff"));
				age6.setBackgroundColor(Color.parseColor("#ffffff"));
				age7.setBackgroundColor(Color.parseColor("#ffffff"));
				age8.setBackgroundColor(Color.parseColor("#ffffff"));
				age9.setBackgroundColor(Color.parseColor("#ffffff"));
				modifyInfo(age4.getText().toString());

			}
		});
		age5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				age5.setBackgroundColor(Color.parseColor("#f4f4f4"));
				age2.setBackgroundColor(Color.parseColor("#ffffff"));
				age3.setBackgroundColor(Color.parseColor("#ffffff"));
				age4.setBackgroundColor(Color.parseColor("#ffffff"));
				age1.setBackgroundColor(Color.parseColor("#ffffff"));
				age6.setBackgroundColor(Color.parseColor("#ffffff"));
				age7.setBackgroundColor(Color.parseColor("#ffffff"));
				age8.setBackgroundColor(Color.parseColor("#ffffff"));
				age9.setBackgroundColor(Color.parseColor("#ffffff"));
				modifyInfo(age5.getText().toString());

			}
		});
		age6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				age6.setBackgroundColor(Color.parseColor("#f4f4f4"));
				age2.setBackgroundColor(Color.parseColor("#ffffff"));
				age3.setBackgroundColor(Color.parseColor("#ffffff"));
				age4.setBackgroundColor(Color.parseColor("#ffffff"));
				age5.setBackgroundColor(Color.parseColor("#ffffff"));
				age1.setBackgroundColor(Color.parseColor("#ffffff"));
				age7.setBackgroundColor(Color.parseColor("#ffffff"));
				age8.setBackgroundColor(Color.parseColor("#ffffff"));
				age9.setBackgroundColor(Color.parseColor("#ffffff"));
				modifyInfo(age6.getText().toString());


			}
		});
		age7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				age7.setBackgroundColor(Color.parseColor("#f4f4f4"));
				age2.setBackgroundColor(Color.parseColor("#ffffff"));
				age3.setBackgroundColor(Color.parseColor("#ffffff"));
				age4.setBackgroundColor(Color.parseColor("#ffffff"));
				age5.setBackgroundColor(Color.parseColor("#ffffff"));
				age6.setBackgroundColor(Color.parseColor("#ffffff"));
				age1.setBackgroundColor(Color.parseColor("#ffffff"));
				age8.setBackgroundColor(Color.parseColor("#ffffff"));
				age9.setBackgroundColor(Color.parseColor("#ffffff"));
				modifyInfo(age7.getText().toString());

			}
		});
		age8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				age8.setBackgroundColor(Color.parseColor("#f4f4f4"));
				age2.setBackgroundColor(Color.parseColor("#ffffff"));
				age3.setBackgroundColor(Color.parseColor("#ffffff"));
				age4.setBackgroundColor(Color.parseColor("#ffffff"));
				age5.setBackgroundColor(Color.parseColor("#ffffff"));
				age6.setBackgroundColor(Color.parseColor("#ffffff"));
				age7.setBackgroundColor(Color.parseColor("#ffffff"));
				age1.setBackgroundColor(Color.parseColor("#ffffff"));
				age9.setBackgroundColor(Color.parseColor("#ffffff"));
				modifyInfo(age8.getText().toString());

			}
		});
		age9.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				age9.setBackgroundColor(Color.parseColor("#f4f4f4"));
				age2.setBackgroundColor(Color.parseColor("#ffffff"));
				age3.setBackgroundColor(Color.parseColor("#ffffff"));
				age4.setBackgroundColor(Color.parseColor("#ffffff"));
				age5.setBackgroundColor(Color.parseColor("#ffffff"));
				age6.setBackgroundColor(Color.parseColor("#ffffff"));
				age7.setBackgroundColor(Color.parseColor("#ffffff"));
				age8.setBackgroundColor(Color.parseColor("#ffffff"));
				age1.setBackgroundColor(Color.parseColor("#ffffff"));
				modifyInfo(age9.getText().toString());

			}
		});

	}

	/**
	 * Turns a tapped label into a save-and-return or a plain return, depending on type. The label
	 * tage is what goes back to the caller and into the cached bean. Only the derived year goes to
	 * the server.
	 */
	public void modifyInfo(final String tage) {
        // type 0 saves the choice to the server; other types only return it
        if(type ==0){
		// The loading indicator shown here is dismissed in both callbacks below.
		showLoading();
		String age = "";
		   // The checks run in order and the first substring found wins. For "85后", the checks for
		   // "60", "65", "70", "75" and "80" fail, "85" matches, and age becomes "1985". If none
		   // matches, age keeps its initial value and is still sent.
		   if (tage.contains("60")){
			   age = "1960";
		   }else if (tage.contains("65")){
			   age = "1965";
		   }else if (tage.contains("70")){
			   age = "1970";
		   }else if (tage.contains("75")){
			   age = "1975";
		   }else if (tage.contains("80")){
			   age = "1980";
		   }else if (tage.contains("85")){
			   age = "1985";
		   }else if (tage.contains("90")){
			   age = "1990";
		   }else if (tage.contains("95")){
			   age = "1995";
		   }else if (tage.contains("00")){
			   age = "2000";
		   }

		// The stored user id selects whose record the server updates.
		String userid = SharedPreferencesUtils.getU_Id(this);
		UserManager.getInstance(this).modifyUserInfo(userid, "ageyear", age,
				new ResultCallBack() {
					@Override
					public void onSuccess(JSONObject result) {
						cancelLoading();
						// The cached bean stores the label (for example "85后"), not the year
						// "1985" sent to the server, so the local and remote values use different
						// forms.
						UserInfoBean userInfoBean = App.getUserInfoBean();
						userInfoBean.setAgeyear(tage);
						Intent data = new Intent();
						// Returned under the same "age" key the screen reads on launch, so the
						// caller can pass it back later to preselect the entry.
						data.putExtra("age", tage);
						setResult(RESULT_OK, data);
						finishActivityByAniamtion();
					}

					@Override
					public void onFailure(String result) {
						// The screen stays open on failure, so the user can tap another entry to
						// retry.
						cancelLoading();
						toast(result);
					}
				});
	  }else{
		// No loading indicator and no network call here; the label is returned directly.
		Intent data = new Intent();
		data.putExtra("age", tage);
		setResult(RESULT_OK, data);
		finishActivityByAniamtion();
	 }
	}
}
