/*
 * Handles an Intent whose data URI carries "id" and "type" query parameters and forwards to the
 * matching detail screen. The id goes under a key specific to that type, along with backtype 1.
 * When no user id is stored, it opens HelloActivity2 instead. With no URI, or with a type other
 * than person, card or theme while a user id is stored, no screen is started.
 */
package com.evdevik.EvdeVik.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.activity.cardInfo.CardDetailActivity;
import com.evdevik.EvdeVik.activity.personInfo.PersonDetailActivity;
import com.evdevik.EvdeVik.activity.theme.ThemeDetailActivity;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;

public class WebOpenActivity extends BaseActivity{
	String id="";
	String type="";
	@Override
	public int setLayout() {
		return R.layout.activity_hello2;
	}

	@Override
	public void initViews() {

	}

	@Override
	public void getDatas() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String scheme = intent.getScheme();
		Uri uri=intent.getData();

		System.out.println("scheme:" + scheme);

		if (uri != null) {
			uri.getHost();
			id=uri.getQueryParameter("id");
			type=uri.getQueryParameter("type");
			System.out.println("id====:" + id);
			System.out.println("type==:"+type);



			// Detail screens open only when a user id is stored; otherwise the link leads to
			// HelloActivity2 and the id and type are dropped.
			if(!TextUtils.isEmpty(SharedPreferencesUtils.getU_Id(this))){
				if("person".equals(type)) {
					finishActivityByAniamtion();
					Intent it = new Intent(this, PersonDetailActivity.class);
					it.putExtra("userid", id);
					it.putExtra("backtype",1);
					startActivityByAniamtion(it);
				}else if("card".equals(type)){
					finishActivityByAniamtion();
					Intent it = new Intent(this, CardDetailActivity.class);
					it.putExtra("cardid", id);
					it.putExtra("backtype",1);
					startActivityByAniamtion(it);
				}else if("theme".equals(type)){
					finishActivityByAniamtion();
					Intent it = new Intent(this, ThemeDetailActivity.class);
					it.putExtra("themeid", id);
					it.putExtra("backtype",1);
					startActivityByAniamtion(it);
				}
			}else{
				finishActivityByAniamtion();
				Intent it = new Intent(this, HelloActivity2.class);
				startActivityByAniamtion(it);
			}
		}
	}
}
