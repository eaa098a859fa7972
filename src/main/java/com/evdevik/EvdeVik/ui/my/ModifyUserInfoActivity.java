/*
 * Profile-editing screen that shows the signed-in user's stored data and sends each change to the
 * server. Each row opens a popup, picker dialog or editing activity. onActivityResult routes the
 * result by request code to a modify method, which calls a manager; on success that method calls
 * reSetUserInfo, which refreshes the local account and re-runs initValue to redraw every field.
 * The avatar goes from popup to camera or gallery, then to ClipImageActivity, then to upload, with
 * imageFilePath carrying the file across those activities and through saved instance state.
 * Binding QQ, Weibo or WeChat starts that service's login, then registerPhoneNumber links the
 * returned id and reports back in onRegisterResult, while isUpdate and isShowWX tell onResume
 * whether to keep the loading dialog or refresh.
 */
package com.evdevik.EvdeVik.ui.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.dialog.Cityinfo;
import com.evdevik.EvdeVik.dialog.CtityPickerDialog;
import com.evdevik.EvdeVik.dialog.DoubleDatePickerDialog;
import com.evdevik.EvdeVik.dialog.TitleDialog;
import com.evdevik.EvdeVik.entity.login.InterestEntity;
import com.evdevik.EvdeVik.entity.user.ThirdInfoBean;
import com.evdevik.EvdeVik.entity.user.UserData;
import com.evdevik.EvdeVik.model.login.RegisterArtManager;
import com.evdevik.EvdeVik.model.login.RegisterInfoManager;
import com.evdevik.EvdeVik.model.login.RegisterInterestManager;
import com.evdevik.EvdeVik.model.login.RegisterPhoneNumberManager;
import com.evdevik.EvdeVik.model.login.RegisterUploaderImageManager;
import com.evdevik.EvdeVik.model.user.UserManager;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.net.ImageLoaderUtil;
import com.evdevik.EvdeVik.thrid.QQLogin;
import com.evdevik.EvdeVik.thrid.WeiBoLogin;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.ui.album.ClipImageActivity;
import com.evdevik.EvdeVik.ui.login.RegisterActivity_3;
import com.evdevik.EvdeVik.ui.login.RegisterActivity_4_3;
import com.evdevik.EvdeVik.ui.store.StoreSearchActivity;
import com.evdevik.EvdeVik.util.DataCleanManager;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for every editable row and as the listener for third-party binding
 * results.
 */
public class ModifyUserInfoActivity extends ActionBarActivity implements OnClickListener,RegisterPhoneNumberManager.OnRegisterResponseListener{
	private RelativeLayout layoutHead, layoutName, layoutBirthday, layoutLocation, layoutIdentity,layoutStore, layoutSign,layoutTag;
	private ImageView ivHead,bindWechat,bindQQ,bindWeibo;
	private TextView tvName, tvSex, tvBirthday, tvLocation, tvStore, tvSign;
	private LinearLayout layoutPopup;
	private RelativeLayout parentIdentity,parentTag;
	private View layoutWorkingTime, layoutGoodStyle;
	private EditText workingTime, goodStyle;
	private PopupWindow pop;
	/**
	 * Path of the avatar being edited: a fresh file name is reserved before the camera or gallery
	 * opens, then replaced by the cropped file path the crop result returns, which uploadHead
	 * sends.
	 */
	private String imageFilePath;
	
	private UserData userData;
	/**
	 * Tag selection returned by the tag picker; modifyTags' callback reads this field to draw the
	 * new names, so it must be set before modifyTags runs.
	 */
	private List<InterestEntity> tags;
	
	/**
	 * Each launched activity gets its own code so onActivityResult can tell which result arrived;
	 * the ten values must stay distinct.
	 */
	private static final int REQUEST_CODE_TAKE_PHOTO = 1;
	private static final int REQUEST_CODE_SELECT_PHOTO = 2;
	private static final int REQUEST_CODE_CROP_PHOTO = 3;
	private static final int REQUEST_CODE_MODIFY_NAME = 4;
	private static final int REQUEST_CODE_MODIFY_SIGN = 5;
	private static final int REQUEST_CODE_MODIFY_TAG = 6;
	private static final int REQUEST_CODE_MODIFY_IDENTITY = 7;
	private static final int REQUEST_CODE_MODIFY_STORE = 8;
	private static final int REQUEST_CODE_MODIFY_WORKTIME = 9;
	private static final int REQUEST_CODE_MODIFY_STYLE = 10;
	
	private static final String WEIXIN_APPID = "YOUR_WECHAT_APP_ID";
	
	/**
	 * True while an avatar upload or account binding is in flight, so onResume does not dismiss
	 * the loading dialog those operations opened.
	 */
	private boolean isUpdate = false;
	
	private QQLogin qqLogin;
	private WeiBoLogin weiboLogin;
	private IWXAPI api;
	private RegisterPhoneNumberManager mPhoneNumberManager;
	private RegisterInfoManager manager;
	/**
	 * Set when the WeChat authorization is sent; the next onResume clears it and refreshes the
	 * account to pick up the new binding.
	 */
	private boolean isShowWX = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_my_info);
		
		// initView must run first because initValue writes into the views it looks up, and
		// initBind before any bind button can be pressed.
		initView();
		initBind();
		initValue();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Another app (camera, gallery, cropper) may take the foreground long enough for this
		// activity to be destroyed, so the pending image path and edited data are kept here for
		// the returning result.
		outState.putSerializable("userData", userData);
		outState.putSerializable("tags", (Serializable)tags);
		outState.putString("imageFilePath", imageFilePath);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so these values replace the ones initValue has just loaded
		// from preferences.
		userData = (UserData)savedInstanceState.getSerializable("userData");
		tags = (List<InterestEntity>)savedInstanceState.getSerializable("tags");
		imageFilePath = savedInstanceState.getString("imageFilePath");
	}

	private void initView() {
		setActionBarTitle("基本资料");
		
		layoutHead = (RelativeLayout)findViewById(R.id.layout_modify_head);
		layoutHead.setOnClickListener(this);
		layoutName = (RelativeLayout)findViewById(R.id.layout_modify_name);
		layoutName.setOnClickListener(this);
		layoutBirthday = (RelativeLayout)findViewById(R.id.layout_modify_birthday);
		layoutBirthday.setOnClickListener(this);
		layoutLocation = (RelativeLayout)findViewById(R.id.layout_modify_location);
		layoutLocation.setOnClickListener(this);
		layoutIdentity = (RelativeLayout)findViewById(R.id.layout_modify_identity);
		layoutIdentity.setOnClickListener(this);
		layoutStore = (RelativeLayout)findViewById(R.id.layout_modify_store);
		layoutStore.setOnClickListener(this);
		layoutTag = (RelativeLayout)findViewById(R.id.layout_modify_tag);
		layoutTag.setOnClickListener(this);
		layoutSign = (RelativeLayout)findViewById(R.id.layout_modify_sign);
		layoutSign.setOnClickListener(this);
		
		ivHead = (ImageView)findViewById(R.id.iv_modify_head);
		tvName = (TextView)findViewById(R.id.tv_modify_name);
		tvSex = (TextView)findViewById(R.id.tv_modify_sex);
		tvBirthday = (TextView)findViewById(R.id.tv_modify_birthday);
		tvLocation = (TextView)findViewById(R.id.tv_modify_location);
		tvStore = (TextView)findViewById(R.id.tv_modify_store);
		tvSign = (TextView)findViewById(R.id.tv_modify_sign);
		parentIdentity =(RelativeLayout)findViewById(R.id.parent_modify_identity);
		parentTag =(RelativeLayout)findViewById(R.id.parent_modify_tag);
		layoutWorkingTime = findViewById(R.id.layout_modify_working_time);
		workingTime = (EditText)findViewById(R.id.tv_modify_working_time);
		layoutGoodStyle = findViewById(R.id.layout_modify_style);
		goodStyle = (EditText)findViewById(R.id.tv_modify_tyle);
		layoutWorkingTime.setOnClickListener(this);
		layoutGoodStyle.setOnClickListener(this);
		
		bindWechat = (ImageView)findViewById(R.id.wechat_bind);
		bindQQ = (ImageView)findViewById(R.id.qq_bind);
		bindWeibo = (ImageView)findViewById(R.id.weibo_bind);
		initListener(bindWechat);
		initListener(bindQQ);
		initListener(bindWeibo);
	}

	public void initValue() {
		// Called again from reSetUserInfo after every successful change, so it must be able to
		// overwrite all fields, including rows already filled.
		userData = SharePreferenceUtil.getUserData(this);
		
		// A non-empty stored account id marks the service as bound: the icon switches and the tag
		// 1 later makes onBtnClick offer to replace the binding instead of adding one.
		if (!"".equals(userData.getWeibo())) {
			bindWeibo.setImageResource(R.drawable.basicinf_4);
			bindWeibo.setTag(1);
		}
		if (!"".equals(userData.getQq())) {
			bindQQ.setImageResource(R.drawable.basicinf_3);
			bindQQ.setTag(1);
		}
		if (!"".equals(userData.getWechat())) {
			bindWechat.setImageResource(R.drawable.basicinf_2);
			bindWechat.setTag(1);
		}
		
		HttpClient.getInstance(this).loadImage(ivHead, userData.getHeadurl(), 0, 0);
		tvName.setText(userData.getNickname());
		// A sex value of 1 shows 男 and picks the male default signature; any other value is
		// treated as female.
		boolean isMan = userData.getSex() == 1 ? true : false;
		tvSex.setText(isMan ? "男" : "女");
		tvBirthday.setText(userData.getBirthday());
		// The area is stored as "code-text--code-text"; splitting "P1-Prov--C1-City" on "-" gives
		// five parts with an empty one in the middle, so index 1 and index 4 are the two names and
		// "Prov-City" is shown.
		String[] areas = userData.getArea().split("-");
		if (areas.length > 4) {
			tvLocation.setText(areas[1] + "-" + areas[4]);
		}
		
		// A sftype of "1" hides the identity, store, working-time and style rows; every other
		// value fills them from the shop fields.
		if("1".equals(userData.getSftype())){
			layoutIdentity.setVisibility(View.GONE);
			layoutStore.setVisibility(View.GONE);
			layoutWorkingTime.setVisibility(View.GONE);
			layoutGoodStyle.setVisibility(View.GONE);
		}else{
			tvStore.setText(userData.getShopname());
			initIdentity(userData.getShopjob());
			String year;
			// Only the first four characters of jobstart are treated as the start year; shorter or
			// null values are used as they are.
			if(userData.getJobstart()!=null&&userData.getJobstart().length()>=4){
				year= userData.getJobstart().substring(0, 4);
			}else{
				year= userData.getJobstart();
			}
			
			int mYear = 0;
			if (!TextUtils.isEmpty(year)) {
				mYear = Calendar.getInstance().get(Calendar.YEAR)
						- Integer.parseInt(year);
			}
			// The result is clamped to at least 1, so a start year equal to or after the current
			// year, or none at all, shows 1年, while a year three below the current one shows 3年.
			mYear = mYear<= 0 ? 1 : mYear;
			String workingYear = mYear + "年";
			workingTime.setText(workingYear);
			goodStyle.setText(userData.getStyle());
		}
		
		String sign = userData.getSignatures();
		// When no signature is stored, a default matching the sex is shown and written into the
		// in-memory userData only.
		if (TextUtils.isEmpty(sign)) {
			sign = getString(isMan ? R.string.sign_default_male : R.string.sign_default_female);
			userData.setSignatures(sign);
			tvSign.setText(sign);
		}else{
			tvSign.setText(sign);
		}
		
		// Interest names are stored joined by single "-" characters.
		initTags(userData.getTaste().split("-"));
	}
	
	private void initTags(String[] tagNames){

		initLayout(parentTag, tagNames,1);
	}
	
	private void initIdentity(String identity) {
		// Identities are stored joined by "--", the same separator modifyIdentity keeps in
		// shopjob.
		String[] idens = identity.split("--");
		initLayout(parentIdentity, idens,1);
	}
	
	
	/**
	 * Lays tags out as wrapped rows of labels inside a RelativeLayout: it first groups the names
	 * into rows by measured width, then adds one TextView per name, positioned by relative rules
	 * that refer to the generated ids; null input leaves the layout untouched.
	 */
	void initLayout(RelativeLayout layout,String[] tags,int type){
		if(tags!=null){
			layout.removeAllViews();
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();//屏幕宽度
			final float one = getResources().getDimension(R.dimen.one_dp);//1Dp值

			TextView t = new TextView(this);
			t.setTextSize(8);
			//屏幕宽度-整体padding
			width =(int) (width -190*one);
			int temp = width;
			int count = 10;//每个tag左边多少空格
			float textwidth = 0;//字宽度
			int i,j;
			List<List<String>> content = new ArrayList<List<String>>();
			List<String> strtemp = new ArrayList<String>();
			for(i=0;i<tags.length;i++){
				// Widths are measured with the throwaway TextView t at text size 8, then widened
				// by 10dp for label padding and by count pixels for the left margin set below.
				textwidth = t.getPaint().measureText(tags[i]);//获取字符串宽度
				//字宽度+lable文字左右空格+lable左右padding+lable左右margin
				textwidth += (2*5)*one;
				textwidth += count;
				//判断一行排满没有,如果排满了，则把tag加入到新的集合中
				if(temp>textwidth){
					temp =(int) (temp - textwidth);
					strtemp.add(tags[i]);
				}else{
					strtemp = new ArrayList<String>();
					strtemp.add(tags[i]);
					temp = width;	
					temp =(int) (temp - textwidth);
				}
				// The reference comparison adds each row list exactly once: when the tag joined
				// the current row the last entry is already that list, and only a freshly created
				// row list is appended.
				if(content.isEmpty() || content.get(content.size() - 1) != strtemp){
					content.add(strtemp); //存放tags
				}
			}
			
			//循环标签
			for(i=0;i<content.size();i++){
				List<String> strs = content.get(i);
				for(j=0;j<strs.size();j++){
					TextView textTemp = new TextView(this);
					textTemp.setGravity(Gravity.CENTER);
					textTemp.setEnabled(false);
					textTemp.setTextSize(10);
					t.setTextSize(8);
					textTemp.setBackgroundResource(R.drawable.label_background);
					textTemp.setSingleLine(true);
					textTemp.setText(strs.get(j));
					textTemp.setTextColor(getResources().getColor(R.color.color_count));//label颜色
					
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					//保证id不重复
					textTemp.setId((i+1)*1000+j);
					// Each label sits below the first label of the previous row (id i*1000); for
					// the first row no view has that id, so it stays at the top.
					param.addRule(RelativeLayout.BELOW, i*1000);
					// Each label sits right of its predecessor in the row; for j = 0 the
					// referenced id belongs to no view, so the row starts at the left edge.
					param.addRule(RelativeLayout.RIGHT_OF, (i+1)*1000+j-1);
					param.setMargins(count, 10, 0, 0);
					layout.addView(textTemp, param);
				}
			}
		}
	}
	
	private void showPopup() {
		// The popup and its listeners are built once and reused; each listener dismisses it and
		// clears the slide-in animation started below.
		if (pop == null) {
			pop = new PopupWindow(this);
			View view = getLayoutInflater().inflate(R.layout.popup_pick_photo, null);
			layoutPopup = (LinearLayout)view.findViewById(R.id.layout_popup);
			
			pop.setWidth(LayoutParams.FILL_PARENT);
			pop.setHeight(LayoutParams.WRAP_CONTENT);
			// A background drawable is set so that, together with outside-touchable, touching
			// outside the popup dismisses it.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setFocusable(true);
			pop.setOutsideTouchable(true);
			pop.setContentView(view);
			
			RelativeLayout layoutParent = (RelativeLayout)view.findViewById(R.id.layout_popup_parent);
			Button btTakePhoto = (Button)view.findViewById(R.id.btn_popup_take_photo);
			Button btSelectPhoto = (Button)view.findViewById(R.id.btn_popup_select_photo);
			Button btCancel = (Button)view.findViewById(R.id.btn_popup_cancel);
			
			layoutParent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					pop.dismiss();
					layoutPopup.clearAnimation();
				}
			});
			btTakePhoto.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					takePhoto();
					pop.dismiss();
					layoutPopup.clearAnimation();
				}
			});
			btSelectPhoto.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectPhoto();
					pop.dismiss();
					layoutPopup.clearAnimation();
				}
			});
			btCancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pop.dismiss();
					layoutPopup.clearAnimation();
				}
			});
		}
		
		// The slide-in animation restarts on every show, including when the popup is reused.
		layoutPopup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
		pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
	
	private String getHeadFilePath() {
		String filePath = null;
		// Returns null when external storage is not mounted, which takePhoto and selectPhoto turn
		// into a toast.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			String dir = Environment.getExternalStorageDirectory() + "/EvdeVik/head/";
			// The millisecond timestamp gives each capture its own file name, and missing parent
			// directories are created before the camera writes there.
			String name = "HEAD_" + System.currentTimeMillis() + ".jpg";
			filePath = dir + name;
			File file = new File(filePath);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
		}
		return filePath;
	}
	
	private void takePhoto() {
		imageFilePath = getHeadFilePath();
		if (!TextUtils.isEmpty(imageFilePath)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write the full image to the reserved file, which is
			// why the result handler reads imageFilePath and ignores the returned Intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageFilePath)));
			startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
		}else{
			Toast.makeText(this, "没有SD卡...", Toast.LENGTH_SHORT).show();			
		}
	}
	
	private void selectPhoto() {
		imageFilePath = getHeadFilePath();
		if (!TextUtils.isEmpty(imageFilePath)) {
			// The path is reserved here too, but the picked image comes back as a content URI in
			// the result Intent.
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
		}else{
			Toast.makeText(this, "没有SD卡...", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/** 裁剪图片 */
	private void startPhotoZoom(Uri uri) {
		// Requests a square 320 by 320 crop from the system crop action, with the bitmap returned
		// inside the result Intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CODE_CROP_PHOTO);
	}
	
	private void uploadHead(Bitmap bm) {	
		// Ignored while a loading dialog is already shown, so a second upload cannot start over a
		// running one.
		if (!isLoading()) {
			showLoading();
			// Set before onResume runs after the crop activity returns, so the loading dialog
			// survives it; the callback clears it again.
			isUpdate = true;
			if (imageFilePath != null) {
				new RegisterUploaderImageManager(this, new RegisterUploaderImageManager.OnRegisterResponseListener() {
					@Override
					public void onTypeResult(boolean isSuccess) {
						if (isSuccess) {
								// On success the local cropped file is shown immediately,
								// temporary images are deleted, and the account is refreshed from
								// the server.
								ImageLoaderUtil.loadImage(ivHead,imageFilePath,R.drawable.default_headimage,R.drawable.default_headimage);
							DataCleanManager.deleteTempImageFiles();//删除临时文件 
							reSetUserInfo();
						} else {
							showToast("上传头像失败");
						}
						isUpdate = false;
						cancelLoading();
					}
				}).uploadImage(userData.getUserid(),imageFilePath);
			}
		}
		
	}

	private void modifyStyle(UserData data) {
		// Sends the userData field, which the caller has already updated with the new working time
		// or style.
		UserManager.getInstance(this).modifyWorkingAndStyle(userData, new UserManager.OnUserManagerListener() {
			
			@Override
			public void onUserManagerResult(boolean isSuccess, String errMsg,Object data) {
				if (isSuccess) {
					reSetUserInfo();
				}else{
					showToast("修改失败");
				}
			}
		});
	}

	private void modifyName(final String name) {
		String[] areas = userData.getArea().split("-");
		// Rebuilds the "pcode-code" pair the server expects from indexes 0 and 3 of the stored
		// "code-text--code-text" area; anything shorter is sent exactly as stored.
		final String areaCode = areas.length > 4 ? areas[0] + "-" + areas[3] : userData.getArea();
		RegisterInfoManager registerInfoManager = new RegisterInfoManager(this, new RegisterInfoManager.OnRegisterResponseListener() {		
			@Override
			public void onInfoResult(boolean isSuccess) {
				if (isSuccess) {
					tvName.setText(name);
					userData.setNickname(name);
					reSetUserInfo();
				}else{
					showToast("修改昵称失败");
				}
			}
		});
		// The whole profile is resent with only the nickname changed; the display and userData
		// change only after the server confirms.
		registerInfoManager.registerInfo(name, userData.getUserid(), userData.getBirthday(), userData.getSex() + "", areaCode, "");
	}
	
	private void modifySign(final String sign) {
		UserManager.getInstance(this).modifySign(userData.getUserid(), sign,new UserManager.OnUserManagerListener() {
				@Override
				public void onUserManagerResult(boolean isSuccess, String errMsg,Object data) {
					if (isSuccess) {
						tvSign.setText(sign);
						userData.setSignatures(sign);
						reSetUserInfo();
					}else{
						showToast("修改签名失败");
					}	
				}
			});
	}
	
	private void modifyBirthday(final String birthday) {
		String location = userData.getArea();
		String[] areas = location.split("-");
		// Applies the same "code-text--code-text" to "pcode-code" conversion as modifyName, so the
		// area is resent unchanged.
		if (areas.length > 4) {
			location = areas[0] + "-" + areas[3];
		}
		RegisterInfoManager registerInfoManager = new RegisterInfoManager(this, new RegisterInfoManager.OnRegisterResponseListener() {		
			@Override
			public void onInfoResult(boolean isSuccess) {
				if (isSuccess) {
					tvBirthday.setText(birthday);
					userData.setBirthday(birthday);
					reSetUserInfo();
				}else{
					showToast("修改生日失败");
				}
			}
		});
		registerInfoManager.registerInfo(userData.getNickname(), userData.getUserid(), birthday, userData.getSex() + "", location, "");
	}
	
	private void modifyArea(final String areaText,final String areaCode) {
		RegisterInfoManager registerInfoManager = new RegisterInfoManager(this, new RegisterInfoManager.OnRegisterResponseListener() {		
			@Override
			public void onInfoResult(boolean isSuccess) {
				if (isSuccess) {
					tvLocation.setText(areaText);
					String text = "";
					String[] areaTexts = areaText.split("-");
					String[] areaCodes = areaCode.split("-");
					// Rebuilds the stored form by pairing codes and names: codes "11-1101" with
					// text "Prov-City" give "11-Prov--1101-City", the form initValue splits;
					// areaText must have at least as many parts as areaCode.
					for (int i = 0; i < areaCodes.length; i++) {
						text += areaCodes[i] + "-" + areaTexts[i] + "--";
					}
					// Removes the trailing "--" left by the last pair.
					text = text.substring(0, text.length() - 2);
					Log.e("ctz", "arearText:" + areaText + ",areaCode:" + areaCode + ",text:" + text);
					userData.setArea(text);
					reSetUserInfo();
				}else{
					showToast("修改地区失败");
				}
			}
		});
		// The picker's "pcode-code" pair is sent as the new area, with the other profile fields
		// unchanged.
		registerInfoManager.registerInfo(userData.getNickname(), userData.getUserid(), userData.getBirthday(), userData.getSex() + "", areaCode, "");
	}
	
	private void modifyTags(String tagsCode) {
		// The dialog is cancelled in the callback whether or not the request succeeded.
		loadingDialog.show();
		new RegisterInterestManager(this, new RegisterInterestManager.OnRegisterResponseListener() {
			@Override
			public void onRegisterResult(boolean isSuccess,List<InterestEntity> items) {
				if (isSuccess) {
					// Names come from the tags field chosen in the picker, not from the items the
					// callback receives.
					String[] tagNames = new String[tags.size()];
					for (int i = 0; i < tags.size(); i++) {
						tagNames[i] = tags.get(i).getTaste();
					}
					initTags(tagNames);
					reSetUserInfo();
				}
				loadingDialog.cancel();
			}
		}).registerInterest(userData.getUserid(),tagsCode);
	}
	
	private void modifyIdentity(final String identityText, final String identityData) {
		// Sends the current shop id and name with the new identity data; on success the "--"
		// separated display text is kept in shopjob and redrawn.
		new RegisterArtManager(this, new RegisterArtManager.OnRegisterResponseListener() {
			@Override
			public void onResult(boolean isSuccess) {
				if (isSuccess) {
					userData.setShopjob(identityText);
					initIdentity(identityText);
					reSetUserInfo();
				}
			}
		}).registerArt(userData.getUserid(), userData.getShopid()
			, userData.getShopname(), identityData);
	}

	private void modifyStore(final String storeId, final String storeName) {
		// The current identity is converted back into the request format through
		// RegisterActivity_4_3's helpers, so changing the store resends the identity unchanged.
		String shopjob = RegisterActivity_4_3.getRealyData(
								RegisterActivity_4_3.initTags(userData.getShopjob()));
		new RegisterArtManager(this, new RegisterArtManager.OnRegisterResponseListener() {
			@Override
			public void onResult(boolean isSuccess) {
				if (isSuccess) {
					userData.setShopid(storeId);
					userData.setShopname(storeName);
					tvStore.setText(storeName);
					reSetUserInfo();
				}
			}
		}).registerArt(userData.getUserid(), storeId, storeName, shopjob);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		// Each row either opens a dialog whose callback calls a modify method directly, or starts
		// an activity whose result comes back through onActivityResult.
		switch (v.getId()) {
		case R.id.layout_modify_head:
			showPopup();
			break;
		case R.id.layout_modify_name:
			intent = new Intent(this, ModifyNameActivity.class);
			intent.putExtra("user_name", userData.getNickname());
			intent.putExtra("flag", ModifyNameActivity.FLAG_NAME);
			startActivityForResult(intent, REQUEST_CODE_MODIFY_NAME);
			break;

		case R.id.layout_modify_birthday:
			DoubleDatePickerDialog dialog = new DoubleDatePickerDialog(
					this,new DoubleDatePickerDialog.OnDateSetListener() {
						
						@Override
						public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth) {
							// The picker month is zero-based, hence the +1; picking the first day
							// of the eighth month of 1990 sends "1990-8-1", without zero padding.
							modifyBirthday(startYear + "-" + (startMonthOfYear + 1) + "-" + startDayOfMonth);
						}
					},1990, 7, 1);
			// Fixed latest and earliest birthdays bound the picker; both limits are applied only
			// if both strings parse, otherwise the dialog opens unbounded.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			//最大生日时间
	        Date date = null;
			try {
				date = sdf.parse("2005-08-01");
				//最小生日时间
				Date date1 = sdf.parse("1950-08-01");
				dialog.setMaxDate(date.getTime());
				dialog.setMinDate(date1.getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			dialog.show();
			break;
		
		case R.id.layout_modify_location:
			CtityPickerDialog dialog1 = new CtityPickerDialog(this, new CtityPickerDialog.OnCitySetListener() {
					@Override
					public void onCitySet(String string, Cityinfo info) {
						// The code sent is "pcode-code" from the picked city, while the displayed
						// string becomes the stored names.
						modifyArea(string, info.getPcode() + "-" + info.getCode());
					}
				});
			dialog1.show();
			break;
		case R.id.layout_modify_working_time:
			intent = new Intent(this, ModifyNameActivity.class);
			// The editor receives the displayed text, such as "3年", and whatever it returns is
			// stored as jobstart.
			intent.putExtra("user_work", workingTime.getText().toString());
			intent.putExtra("flag", ModifyNameActivity.FLAG_WORKTIME);
			startActivityForResult(intent, REQUEST_CODE_MODIFY_WORKTIME);
			break;
		case R.id.layout_modify_style:
			intent = new Intent(this, ModifyNameActivity.class);
			intent.putExtra("user_style", userData.getStyle());
			intent.putExtra("flag", ModifyNameActivity.FLAG_STYLE);
			startActivityForResult(intent, REQUEST_CODE_MODIFY_STYLE);
			
			break;
		case R.id.layout_modify_identity:
			intent = new Intent(this, RegisterActivity_4_3.class);
			intent.putExtra("tags", userData.getShopjob());
			startActivityForResult(intent, REQUEST_CODE_MODIFY_IDENTITY);
			break;
		case R.id.layout_modify_store:
			intent = new Intent(this, StoreSearchActivity.class);
			startActivityForResult(intent, REQUEST_CODE_MODIFY_STORE);
			break;
		case R.id.layout_modify_tag:
			intent = new Intent(this, RegisterActivity_3.class);
			intent.putExtra("isSelectTag", true);
			// The tag picker is opened in selection mode with a limit of 12 tags.
			intent.putExtra("limit", 12);
			startActivityForResult(intent, REQUEST_CODE_MODIFY_TAG);
			break;
		case R.id.layout_modify_sign:
			intent = new Intent(this, ModifyNameActivity.class);
			intent.putExtra("user_sign", userData.getSignatures());
			intent.putExtra("flag", ModifyNameActivity.FLAG_SIGN);
			startActivityForResult(intent, REQUEST_CODE_MODIFY_SIGN);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so nothing changes when the user backs out.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_TAKE_PHOTO:
				//裁剪图片
				Intent intent = new Intent(this, ClipImageActivity.class);
				intent.putExtra("imageFilePath", imageFilePath);
				// The camera's file path is passed on to the cropper.
				startActivityForResult(intent, REQUEST_CODE_CROP_PHOTO);
				break;
			case REQUEST_CODE_SELECT_PHOTO:
				//裁剪图片
				Intent intent2 = new Intent(this, ClipImageActivity.class);
				// A gallery pick is passed on to the cropper as its content URI.
				intent2.setData(data.getData());
				startActivityForResult(intent2, REQUEST_CODE_CROP_PHOTO);
				break;
			case REQUEST_CODE_CROP_PHOTO:
				// The cropper returns the path of the cropped file under "image", which replaces
				// the reserved path before upload.
				imageFilePath = data.getStringExtra("image");
				uploadHead(null);
				break;
			case REQUEST_CODE_MODIFY_NAME:
				String name = data.getStringExtra("result");
				modifyName(name);
				break;
			case REQUEST_CODE_MODIFY_SIGN:
				String sign = data.getStringExtra("result");
				modifySign(sign);
				break;
			case REQUEST_CODE_MODIFY_TAG:
				tags = (List<InterestEntity>) data.getSerializableExtra("items");
				// An empty or missing selection leaves the current tags untouched.
				if (tags == null||tags.size()<=0) {
					return;
				}
				String tagsCode = "";
				for (InterestEntity ie : tags) {
					// Tag ids are joined with "-", and the trailing separator is cut below: ids 3,
					// 7 and 12 give "3-7-12".
					tagsCode += ie.getTid() + "-";
				}
				tagsCode = tagsCode.substring(0, tagsCode.length() - 1);
				modifyTags(tagsCode);
				break;
			case REQUEST_CODE_MODIFY_IDENTITY:
				String identityText = data.getStringExtra("identity");
				String identityData = data.getStringExtra("realydata");
				modifyIdentity(identityText, identityData);
				break;
			case REQUEST_CODE_MODIFY_STORE:
				String storeName = data.getStringExtra("shopName");
				String storeId = data.getStringExtra("shopId");
				modifyStore(storeId, storeName);
				break;
			case REQUEST_CODE_MODIFY_WORKTIME:
				String workingTime=data.getStringExtra("result");
				// Working time and style share one request that sends the whole userData.
				userData.setJobstart(workingTime);
				modifyStyle(userData);				
				break;
			case REQUEST_CODE_MODIFY_STYLE:
				String style=data.getStringExtra("result");
				userData.setStyle(style);
				modifyStyle(userData);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Returning from another screen dismisses any leftover loading dialog unless an upload or
		// binding is still running.
		if (!isUpdate) {
			cancelLoading();
		}	
		// Set only when the WeChat authorization was sent, so the account is refreshed once after
		// coming back from WeChat.
		if(isShowWX){
			isShowWX = false;
			reSetUserInfo();
		}
	}
	
	
	
	private void initBind(){
		// Binding results from both QQ and Weibo come back to this activity's onRegisterResult.
		mPhoneNumberManager = new RegisterPhoneNumberManager(this, this);
		qqLogin = new QQLogin(this, "get_simple_userinfo", new QQLogin.OnInfoResponse() {

			@Override
			public void onResponse(ThirdInfoBean bean) {
			
				if (bean != null) {
					showLoading();
					isUpdate = true;
					ThirdInfoBean thirdbean  = bean;
					// thirdbean and bean are the same object, so setting the type here makes
					// bean.getType() below return "QQ".
					thirdbean.setType("QQ");
					mPhoneNumberManager.registerPhoneNumber(getAccount().getPhoneNumber(), bean.getId(), getAccount().getPassword(), bean.getType());
				}
			}
		});

		weiboLogin = new WeiBoLogin(this, new com.evdevik.EvdeVik.thrid.WeiBoLogin.OnInfoResponse() {
			@Override
			public void onResponse(ThirdInfoBean bean) {
				if (bean != null) {
					showLoading();
					isUpdate = true;
					// The Weibo result keeps the type already set on the bean and links its id to
					// the account's phone number and password.
					mPhoneNumberManager.registerPhoneNumber(getAccount().getPhoneNumber(), bean.getId(), getAccount().getPassword(), bean.getType());
				}
			}
			
		});
		
		// The WeChat API object is created here, but the app is registered only when a binding is
		// confirmed.
		api = WXAPIFactory.createWXAPI(this, WEIXIN_APPID, false);
	}
	

	@Override
	public void onRegisterResult(boolean isSuccess,String type,String userid,String token) {
		if (isSuccess) {
			// A type of "1" reports that the number is already bound; any other successful type
			// refreshes the account to show the new binding.
			if("1".equals(type)){
				showToast("号码已被绑定");
			}else{
				showToast("绑定成功");
				reSetUserInfo();
			}
		}else{
			showToast("绑定失败");
		}
		// Both paths clear the in-flight flag and the loading dialog opened when the binding
		// started.
		isUpdate = false;
		cancelLoading();
	}
	
	
//////////////////第三方/////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onBtnClick(View v) {
		// Each bind icon asks for confirmation in a TitleDialog; the text depends on whether
		// initValue tagged the icon as already bound.
		switch (v.getId()) {
		case R.id.wechat_bind: {
			String content = "微信未绑定，是否绑定微信?";
			if (v.getTag() != null)
				content = "微信已绑定是否更换微信?";
					new TitleDialog(ModifyUserInfoActivity.this, content,
						new TitleDialog.OnCancelListener() {
							@Override
							public void onCancel(int click) {
								// Shows loading and sets isShowWX so onResume refreshes after
								// WeChat returns, logs out any valid QQ session, then sends a
								// WeChat authorization request for user-info scope.
								loadingDialog.show();
								isShowWX = true;
								if (QQLogin.mTencent.isSessionValid())
									QQLogin.mTencent.logout(ModifyUserInfoActivity.this);
								
								api.registerApp(WEIXIN_APPID);
								SendAuth.Req req1 = new SendAuth.Req();
								req1.scope = "snsapi_userinfo";
								req1.state = "wechat_sdk";
								api.sendReq(req1);// 微信客户端
							}
						}, R.id.qq_bind).show();
		}
			break;
		case R.id.weibo_bind: {
			String content = "微博未绑定，是否绑定微博?";
			if (v.getTag() != null)
				content = "微博已绑定是否更换微博?";
			new TitleDialog(ModifyUserInfoActivity.this, content,
					new TitleDialog.OnCancelListener() {
						@Override
						public void onCancel(int click) {
							if (QQLogin.mTencent.isSessionValid())
								QQLogin.mTencent.logout(ModifyUserInfoActivity.this);
							// Weibo web authorization reports through weiboLogin, whose callback
							// in initBind performs the binding.
							WeiBoLogin.mSsoHandler.authorizeWeb(weiboLogin);
						}
					}, R.id.qq_bind).show();
		}
			break;
		case R.id.qq_bind: {
			String content = "QQ未绑定，是否绑定QQ?";
			if (v.getTag() != null)
				content = "QQ已绑定是否更换QQ?";
					new TitleDialog(ModifyUserInfoActivity.this, content,
						new TitleDialog.OnCancelListener() {
							@Override
							public void onCancel(int click) {
								if (QQLogin.mTencent.isSessionValid())
									QQLogin.mTencent.logout(ModifyUserInfoActivity.this);
								// After the logout above the session is invalid, so login starts
								// with the qqLogin listener from initBind receiving the result.
								if (!QQLogin.mTencent.isSessionValid())
									QQLogin.mTencent.login(ModifyUserInfoActivity.this, "all", qqLogin);
							}
						}, R.id.qq_bind).show();
		}
			break;
		}
		// The base class handling runs after the bind cases, including for ids not handled here.
		super.onBtnClick(v);
	}
	
	/**
	 * 重新获取用户信息
	 */
	public void reSetUserInfo(){
		// Shows loading unless it is already visible, so callers in mid-operation keep their own
		// dialog; the callback always cancels it.
		if (!isLoading()) {
			showLoading();
		}
		UserManager.refreshLocalAccount(ModifyUserInfoActivity.this, new UserManager.OnRefreshComplete() {
			@Override
			public void onComplete(boolean isSuccess) {
				if (isSuccess) {
					// A successful refresh re-runs initValue, which reloads userData from
					// SharePreferenceUtil and redraws every row.
					initValue();
				}
				cancelLoading();
			}
			
		});
		
	}
}
