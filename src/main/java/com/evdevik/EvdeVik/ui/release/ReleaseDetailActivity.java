/*
 * Compose-and-post screen with three modes chosen by the "state" extra: 1 posts a dynamic tagged
 * with interests, 2 posts a show card and 3 an ask card, both tied to a store picked in
 * StoreSearchActivity. onCreate builds the views, the photo popup and grid, then refills them from
 * a JSON draft kept through SharePreferenceUtil. Leaving by the action-bar back button or the Back
 * key writes the draft. Posting validates, calls ReleaseManager, and in its callback uploads the
 * chosen photos with FileUploader before closing. tempSelectBitmap is shared with the grid adapter
 * and kept across recreation through the saved instance state.
 */
package com.evdevik.EvdeVik.ui.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.GridSendPhotoAdapter;
import com.evdevik.EvdeVik.entity.login.InterestEntity;
import com.evdevik.EvdeVik.entity.release.ReleaseData;
import com.evdevik.EvdeVik.model.ReleaseManager;
import com.evdevik.EvdeVik.model.user.UserManager;
import com.evdevik.EvdeVik.net.fileloader.FileUploader;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.activity.main.MainActivity;
import com.evdevik.EvdeVik.ui.album.PictureActivity;
import com.evdevik.EvdeVik.ui.login.RegisterActivity_3;
import com.evdevik.EvdeVik.ui.store.StoreSearchActivity;
import com.evdevik.EvdeVik.util.BitmapUtil;
import com.evdevik.EvdeVik.entity.dynamic.PhotoUrlBean;
import com.evdevik.EvdeVik.util.ImageItem;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.widget.NoScrollGridView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReleaseDetailActivity extends ActionBarActivity implements TextWatcher, ReleaseManager.OnReleaseManagerResultListener {
	
	/**
	 * Request codes tell onActivityResult which child screen returned; the show-card and ask-card
	 * codes are handled by the same branch.
	 */
	private static final int REQUEST_CODE_TAG_DYNAMIC = 10;
	private static final int REQUEST_CODE_TAG_SHOW_CARD = 11;
	private static final int REQUEST_CODE_TAG_ASK_CARD = 12;
	private static final int REQUEST_CODE_TAKE_PHOTO = 13;
	private static final int REQUEST_CODE_SELECT_PHOTO = 14;
	private RelativeLayout layoutAddTag;
	private ImageView ivLocation;
	private TextView tvAddTag;
	private EditText etContent;
	private TextView tvContentLength;
	private NoScrollGridView gvPhoto;
	private LinearLayout layoutTag;
	
	private PopupWindow pop;
	private LinearLayout layout_popup;
	private TextView tvTakePhoto;

    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
	
	/**
	 * 发布动态还是门店卡
	 */
	private int state;
	
	/**
	 * 已选择的标签列表
	 */
	private List<InterestEntity> items;
	
	private HashMap<String, String> map = new HashMap<String, String>();
	/**
	 * This same list instance is handed to GridSendPhotoAdapter, so any add must be followed by
	 * adapter.notifyDataSetChanged() and the field must never be reassigned.
	 */
	public List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();// 选择的图片的临时列表

	/**
	 * Set in takePhoto before the camera opens and saved in the instance state, so the camera
	 * result can still locate its file if this activity is recreated while the camera is in front.
	 */
	private String imageFilePath; // 拍照图片的路径
	private String storeName;
	private String storeId;
	
	private GridSendPhotoAdapter adapter;
	
	/**
	 * True when a "modify_source" object arrived with the intent or the saved state.
	 */
	private boolean isModify;
	private Serializable srcData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        Log.e("ctz", "onCreate");
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_release_detail);
		
		Intent intent = getIntent();
		// Missing extra gives 0, which matches none of the mode branches, so the views keep their
		// layout defaults and checkDetail checks only the content length.
		state = intent.getIntExtra("state", 0);
		srcData = intent.getSerializableExtra("modify_source");
		isModify = srcData != null;
		
		// Order matters: initView finds gvPhoto and the text views that buildViewAboutPhoto and
		// initData then use.
		initView();
		buildViewAboutPhoto();
		initData();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putInt("state", state);
		outState.putSerializable("modify_source", srcData);
		// The cast holds because the field is always an ArrayList, which is Serializable.
		outState.putSerializable("tempSelectBitmap", (Serializable) tempSelectBitmap);
		Log.v("xiongyun", "onSaveInstanceState tempSelectBitmap size = " + tempSelectBitmap.size());
		outState.putString("storeName", storeName);
		outState.putString("storeId", storeId);
		outState.putString("imageFilePath", imageFilePath);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		state = savedInstanceState.getInt("state", 0);
		srcData = savedInstanceState.getSerializable("modify_source");
		// This runs after onCreate, so the restored store name, id and photo path override what
		// initData read from the draft, and addAll keeps the list instance the adapter already
		// holds.
		tempSelectBitmap.addAll((List<ImageItem>) savedInstanceState.getSerializable("tempSelectBitmap"));
		Log.v("xiongyun", "onRestoreInstanceState tempSelectBitmap size = " + tempSelectBitmap.size());
		storeName = savedInstanceState.getString("storeName");
		storeId = savedInstanceState.getString("storeId");
		imageFilePath = savedInstanceState.getString("imageFilePath");
		
		isModify = srcData != null;
	}
	
	private void initView() {
		setActionBarRightText(getResources().getString(R.string.release));

		layoutAddTag = (RelativeLayout) findViewById(R.id.layout_add_tag);
		initListener(layoutAddTag);
		ivLocation = (ImageView) findViewById(R.id.iv_location);
		tvAddTag = (TextView) findViewById(R.id.tv_add_tag);
		etContent = (EditText) findViewById(R.id.et_release_content);
		etContent.addTextChangedListener(this);
		tvContentLength = (TextView) findViewById(R.id.tv_release_content_length);
        // onTextChanged keeps this counter at the trimmed length of the content.
        tvContentLength.setText("0/500");
		tvTakePhoto = (TextView) findViewById(R.id.tv_release_photo);
		gvPhoto = (NoScrollGridView) findViewById(R.id.gv_release);
		layoutTag = (LinearLayout) findViewById(R.id.layout_tag);

		// Each mode sets its own title, tag prompt, content hint and photo prompt; the location
		// icon is hidden in modes 1 and 3.
		switch (state){
		case 1:
			setActionBarTitle(getResources().getString(R.string.release_title_dynamic));
			ivLocation.setVisibility(View.GONE);
			tvAddTag.setText(R.string.tip_release_tag_dynamic);
			etContent.setHint(R.string.hint_release_content_dynamic);
			tvTakePhoto.setText(R.string.tip_release_photo_dynamic);
			break;
		case 2:
			setActionBarTitle(getResources().getString(R.string.release_title_show_card));
			// The text here still comes from the layout, so the prompt is set only when that text
			// is blank; initData may replace it with a saved store name.
			if("".equals(tvAddTag.getText().toString().trim())){
				tvAddTag.setText(R.string.tip_release_tag_show_card);	
			}
			etContent.setHint(R.string.hint_release_content_show_card);
            // Rendered through Html.fromHtml so the colored bold part of the prompt shows as
            // styled text.
            String text = "上传门店照片，会员卡交易成功率会提升<font font-size=38px color=#fd5c5f><b>8倍</b></font>以上呢！";
			tvTakePhoto.setText(Html.fromHtml(text));
			break;
		case 3:
			setActionBarTitle(getResources().getString(R.string.release_title_ask_card));
			ivLocation.setVisibility(View.GONE);
			tvAddTag.setText(R.string.tip_release_tag_ask_card);
			etContent.setHint(R.string.hint_release_content_ask_card);
			tvTakePhoto.setText(R.string.tip_release_photo_ask_card);
			break;
		}
	}
	
	private void buildViewAboutPhoto() {
		// The popup gets a background drawable and is focusable and outside-touchable so touches
		// outside it or the Back key dismiss it.
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.popup_pick_photo, null);
		
		layout_popup = (LinearLayout)view.findViewById(R.id.layout_popup);
		
		pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		
		RelativeLayout layoutParent = (RelativeLayout) view.findViewById(R.id.layout_popup_parent);
		Button btTakePhoto = (Button) view.findViewById(R.id.btn_popup_take_photo);
	    Button btSelectPhoto = (Button) view.findViewById(R.id.btn_popup_select_photo);
	    Button btCancel = (Button) view.findViewById(R.id.btn_popup_cancel);
	    
	    // Every popup handler both dismisses the window and clears the slide-in animation that
	    // onItemClick started on layout_popup.
	    layoutParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				layout_popup.clearAnimation();
			}
		});
	    btTakePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto();
				pop.dismiss();
				layout_popup.clearAnimation();
			}
		});
	    btSelectPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPhoto();
				pop.dismiss();
				layout_popup.clearAnimation();
			}
		});
	    btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				layout_popup.clearAnimation();
			}
		});

        gvPhoto.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridSendPhotoAdapter(this, tempSelectBitmap);
        gvPhoto.setAdapter(adapter);
        gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size lies past the last photo and is treated as the
                // add cell: with 2 photos, positions 0 and 1 open PictureActivity and position 2
                // opens the picker popup.
                if (position == tempSelectBitmap.size()) {
                    layout_popup.startAnimation(AnimationUtils.loadAnimation(ReleaseDetailActivity.this, R.anim.activity_translate_in));  
                    pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                } else {
                    Intent intent = new Intent(ReleaseDetailActivity.this, PictureActivity.class);
                    intent.putExtra("url", tempSelectBitmap.get(position).getImagePath());
                    startActivity(intent);
                }
            }
        });
	}

	@Override
	public void onBtnClick(View view) {
		switch(view.getId()){
		case R.id.layout_add_tag:
			// Mode 1 opens the interest picker with the current tags and a limit of 3; modes 2 and
			// 3 open store search. Both return through onActivityResult.
			if(state == 1){
				Intent intent = new Intent(this, RegisterActivity_3.class);
				intent.putExtra("isSelectInterest", true);
				intent.putExtra("items", (Serializable) items);
				intent.putExtra("limit", 3);
				startActivityForResult(intent, REQUEST_CODE_TAG_DYNAMIC);
			} else if(state == 2){
				Intent intent = new Intent(this, StoreSearchActivity.class);
				intent.putExtra("state", state);
				startActivityForResult(intent, REQUEST_CODE_TAG_SHOW_CARD);
			} else if(state == 3){
				Intent intent = new Intent(this, StoreSearchActivity.class);
				intent.putExtra("state", state);
				startActivityForResult(intent, REQUEST_CODE_TAG_ASK_CARD);
			}
			break;
		case R.id.action_bar_back:
            // Draft is written before finish so the text and tags survive leaving the screen.
            savedata();
			finish();
			break;
		case R.id.action_bar_righttext:
			release();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back writes the draft, then the super call keeps the default handling, so the screen
	    // still closes.
	    if (event.getAction() == KeyEvent.ACTION_DOWN) {
	        switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	        	savedata();
	            break;
	        }

	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	private void initData() {

        String jsonStr;
        // Mode 1 reads the dynamic draft slot; every other mode reads the card slot.
        if(state == 1){
            jsonStr = SharePreferenceUtil.getReleaseDyData(this);
        }else{
            jsonStr = SharePreferenceUtil.getReleaseCardData(this);
        }

        ReleaseData data = JSON.parseObject(jsonStr, ReleaseData.class);
        Log.v("xiongyun", "json str = " + jsonStr);


        if(data!=null){
            etContent.setText(data.getContent());
            storeName = data.getShopName();
            storeId = data.getShopid();

            String tasteid = data.getTasteid();
            String tasecontent = data.getTasteContent();

            // Tag ids and names are stored joined by "-" and split back by index: "3-7" with
            // "Food-Music" gives (3, Food) and (7, Music). Empty id segments are skipped, so an
            // empty tasteid adds no entity, and an id without a matching name leaves its taste
            // unset.
            String id[] = tasteid.split("-");
            String content[] = tasecontent.split("-");

            items = new ArrayList<InterestEntity>();
            Log.v("xiongyun", "items size = " + items.size());
            for(int i=0; i<id.length; i++){
                InterestEntity entity = new InterestEntity();
                boolean isRealyData = false;
                Log.v("xiongyun", "id i = " + id[i]);
                if(!"".equals(id[i])){
                    entity.setTid(Integer.parseInt(id[i]));
                    isRealyData = true;
                }
                if(content.length > i){
                    entity.setTaste(content[i]);
                }
                if(isRealyData){
                    items.add(entity);
                }
            }
            // Mode 1 renders the tag chips; the other modes show the saved store name in the tag
            // row when it is not empty.
            if(state == 1){
                initInterestEntity();
            }else{
                if(!"".equals(storeName)){
                    tvAddTag.setText(storeName);
                }

            }
        }
	}
	
	/**
	 * Inverse of initData: tag ids and names are joined with "-" and stored as JSON, but only
	 * modes 1 and 2 write a draft.
	 */
	private void savedata() {
        ReleaseData data = new ReleaseData();
        data.setTag(state);
        data.setShopid(storeId);
        data.setShopName(storeName);
        String tasteid = "";
        String tastecontent = "";
        if(items!=null && items.size()>0){
            for (int i =0; i<items.size(); i++){
                tasteid += items.get(i).getTid() + "-";
                tastecontent += items.get(i).getTaste() + "-";
            }
            // Cuts the trailing separator: (3, Food) and (7, Music) build "3-7-", which becomes
            // "3-7". The size check above guarantees the string is not empty here.
            tasteid = tasteid.substring(0, tasteid.length()-1);
            tastecontent = tastecontent.substring(0, tastecontent.length()-1);
        }
        data.setTasteid(tasteid);
        data.setTasteContent(tastecontent);
        data.setContent(etContent.getText().toString());
        String json = JSON.toJSONString(data);
        Log.v("xiongyun", "json = " + json);
        if (state == 1){
            SharePreferenceUtil.saveReleaseDyData(this, json);
        } else if (state ==2){
            SharePreferenceUtil.saveReleaseCardData(this, json);
        }
	}
	
	/**
	 * The loading dialog shown here is dismissed in onReleaseManagerResultListener or in the
	 * upload callbacks.
	 */
	private void release() {
		if(checkDetail()){
			loadingDialog.show();
			
			String userid = getAccount().getUserId();
			
			ReleaseManager manager = ReleaseManager.getInstance(this);
			switch (state) {
			case 1:
				String tasteid = "";
				// checkDetail has already required at least one tag in mode 1, so the substring
				// below never runs on an empty string.
				for(int i =0; i<items.size(); i++ ){
					tasteid += items.get(i).getTid() + "-";
				}
				tasteid = tasteid.substring(0, tasteid.length()-1);
				manager.releaseDynamic(userid, tasteid, etContent.getText().toString().trim(), this);
				break;
			case 2:
			case 3:
				// Modes 2 and 3 share releaseCard and pass the mode as its first argument.
				manager.releaseCard(state, userid, "" + storeId, etContent.getText().toString().trim(), this);
				break;
			}
		}
	}
	
	/**
	 * Checks run in order and later ones overwrite earlier ones: in mode 1 a missing photo
	 * replaces a missing-tag message. The content rule (at least 10 characters after trimming)
	 * applies only when nothing else failed. For example, mode 1 with tags, one photo and "hello"
	 * fails on content. Mode 3 checks content only.
	 */
	private boolean checkDetail() {
		String errMsg = null;
		
		switch (state) {
		case 1:
			if(items==null || items.size() == 0){
				errMsg = getResources().getString(R.string.error_msg_release_tag_null_dynamic);
			}
			if(tempSelectBitmap.size() == 0){
				errMsg = getResources().getString(R.string.error_msg_release_image_null_dynamic);
			}
			break;
		case 2:
			if(storeId == null){
				errMsg = getResources().getString(R.string.error_msg_release_tag_null_card);
			}
			break;
		}
		
		if(errMsg == null && etContent.getText().toString().trim().length() < 10){
			errMsg = getResources().getString(R.string.error_msg_release_content);
		}
		
		if(errMsg != null){
			Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
		}
		
		return errMsg == null;
	}
	
	/**
	 * Rebuilds the tag chips from items, or shows the add-tag prompt again when there are none.
	 */
	private void initInterestEntity(){
		Log.v("xiongyun", "items " + items.size());
		if(items == null || items.size() == 0){
			layoutTag.setVisibility(View.GONE);
			tvAddTag.setText(R.string.tip_release_tag_dynamic);
			tvAddTag.setVisibility(View.VISIBLE);
			return;
		}
		layoutTag.setVisibility(View.VISIBLE);
		layoutTag.removeAllViews();
		tvAddTag.setVisibility(View.GONE);
		final int[] bgResId = { R.drawable.store_chs_hot_search_1, R.drawable.store_chs_hot_search_2, R.drawable.store_chs_hot_search_5, R.drawable.store_chs_hot_search_3 };
		// Reset so repeated calls do not pile up names; each name is then appended with a trailing
		// comma.
		sb.setLength(0);
		for (int i = 0; i < items.size(); i++) {
			TextView textView = new TextView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 8, 0);
			textView.setPadding(4, 1, 4, 1);
			textView.setLayoutParams(lp);
			textView.setText(items.get(i).getTaste());
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(12);

			// i % 3 cycles through the first three drawables only: tags 0, 1 and 2 get indices 0,
			// 1 and 2, and a fourth tag reuses index 0.
			textView.setBackgroundResource(bgResId[i % 3]);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(4, 2, 4, 2);

			layoutTag.addView(textView);
			sb.append(items.get(i).getTaste()).append(",");
		}
	}
	
	StringBuffer sb = new StringBuffer();

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed child screens change nothing.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case REQUEST_CODE_TAG_DYNAMIC:
				// The picker returns the full selection, which replaces the old list.
				items = (List<InterestEntity>) data.getSerializableExtra("items");
				initInterestEntity();
				break;
			case REQUEST_CODE_TAG_SHOW_CARD:
			case REQUEST_CODE_TAG_ASK_CARD:
				storeName = data.getStringExtra("shopName");
				storeId = data.getStringExtra("shopId");
				tvAddTag.setText(storeName);
				break;
			case REQUEST_CODE_TAKE_PHOTO: // 拍照获取图片
				// Photos are added only while fewer than 9 are held; at 9 the captured image is
				// dropped. A null from compressImageFile adds nothing, but the grid is still
				// refreshed.
				if (tempSelectBitmap.size() < 9) {
						ImageItem photo = BitmapUtil.compressImageFile(imageFilePath);
						if (photo != null) {
							tempSelectBitmap.add(photo);
						}
						adapter.notifyDataSetChanged();
				}
				break;
			case REQUEST_CODE_SELECT_PHOTO: // 选择图片
				if (tempSelectBitmap.size() < 9) {
					// A non-empty authority marks a content Uri, which is queried for its file
					// path column. The path overwrites imageFilePath, and the cursor is closed on
					// both the found and not-found branches.
					Uri uri = data.getData();  
		            if (!TextUtils.isEmpty(uri.getAuthority())) {  
		                // 查询选择图片  
		                Cursor cursor = getContentResolver().query(uri,  
		                        new String[] { MediaStore.Images.Media.DATA }, null, null, null);  
		                // 光标移动至开头 获取图片路径  
		                if (cursor != null && cursor.moveToFirst()) {
		                    imageFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)); 
		                    if(cursor != null && !cursor.isClosed()){
		                    	cursor.close();
		                    }
							ImageItem picked = BitmapUtil.compressImageFile(imageFilePath);
							if (picked != null) {
								tempSelectBitmap.add(picked);
							}
							adapter.notifyDataSetChanged();
		                } else{
		                    if (cursor != null) {
		                    	cursor.close();
		                    }
		                    Toast.makeText(this, "获取图片失败...", Toast.LENGTH_SHORT).show();
		                }
					}
				}
				break;
			}
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	private void takePhoto() {
		// The file name uses the current time in milliseconds so each shot gets its own file.
		if (android.os.Environment.getExternalStorageState() .equals(android.os.Environment.MEDIA_MOUNTED)) {
			String picPath = android.os.Environment.getExternalStorageDirectory() + "/EvdeVik/pictures/";
			String picName = "IMG_" + System.currentTimeMillis() + ".jpg";
			imageFilePath = picPath + picName;
			File imageFile = new File(imageFilePath);
			if (!imageFile.getParentFile().exists()) {
				if (!imageFile.getParentFile().mkdirs()) {
					Toast.makeText(this, "创建文件夹失败...", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera writes to this file, so the result branch reads
			// imageFilePath instead of the returned intent's data.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
			startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
		} else {
			Toast.makeText(this, "没有SD卡...", Toast.LENGTH_SHORT).show();
		}
	}

	// 从相册选择图片
	private void selectPhoto() {
		// Opens the system picker over external images; the chosen Uri comes back under
		// REQUEST_CODE_SELECT_PHOTO.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
	}
	
	
    private void gotoMainActivity(int flag) {
		// Passes the posted kind to MainActivity through its static setter, then closes this
		// screen.
		MainActivity.setFlag(flag);
		finish();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Trimmed length, so leading and trailing spaces don't count: "  hi  " shows 2/500.
		int number = etContent.getText().toString().trim().length();
		tvContentLength.setText(number + "/500");
	}
	
	/**
	 * flag 1 (dynamic) uploads with type 2, and flags 2 and 3 (show and ask card) upload with type
	 * 1. The draft of flags 1 and 2 is reset to "{}" before the success check, so it is cleared
	 * on failure as well.
	 */
	@Override
	public void onReleaseManagerResultListener(boolean isSuccess,
			String errMsg, int flag, Object object) {
		
		// msg stays null and type stays 0 for a flag outside 1 to 3.
		String msg = null;
		int type=0;
		
		switch (flag) {
		case 1:
			msg = getResources().getString(isSuccess ? R.string.result_msg_release_dynamic_success : R.string.result_msg_release_dynamic_failed);
			type = 2;
            SharePreferenceUtil.saveReleaseDyData(ReleaseDetailActivity.this, "{}");
			break;
		case 2:
			msg = getResources().getString(isSuccess ? R.string.result_msg_release_show_card_success : R.string.result_msg_release_show_card_failed);
			type = 1;
            SharePreferenceUtil.saveReleaseCardData(ReleaseDetailActivity.this, "{}");
			break;
		case 3:
			msg = getResources().getString(isSuccess ? R.string.result_msg_release_ask_card_success : R.string.result_msg_release_ask_card_failed);
			type = 1;
			break;
		}
		// On success the local account is refreshed without waiting, and photos, if any, are
		// uploaded before the screen closes.
		if(isSuccess){
			UserManager.refreshLocalAccount(this, new UserManager.OnRefreshComplete() {
				
				@Override
				public void onComplete(boolean isSuccess) {
				}
			});
			
			if (tempSelectBitmap.size() != 0) {
				// The ImageItem entries are copied into a list typed for FileUploader, with the
				// result object passed to it as a String.
				final List<PhotoUrlBean> paths = new ArrayList<>();
				for(ImageItem ii : tempSelectBitmap){
					paths.add(ii);
				}

				FileUploader.uploadShareImg(ReleaseDetailActivity.this, type, getAccount().getUserId(),
						(String)object, paths, new FileUploader.OnUploadResultListener() {

					@Override
					public void onUploadProcess(int process) {

					}
					
					@Override
					public void onUploadCompleted(String remotePath) {

					}
					
					@Override
					public void onUploadOk() {
						// runOnUiThread makes the toast, the dialog dismissal and finish run on
						// the main thread whichever thread the uploader calls back on. Both
						// success and error close the screen.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast("上传完成");
								loadingDialog.dismiss();
    							finish();
							}
						});
					}
					
					@Override
					public void onError(int errCode, String errorMsg) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast("上传失败");
								loadingDialog.dismiss();
								finish();
							}
						});
					}
				});
			} else {
				// With no photos to upload the post is complete, so the screen closes right away
				// and shows the result message.
				gotoMainActivity(flag);
	    		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}
		}else{
			if (msg != null)
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			// On failure the screen stays open with its content intact so the user can try again.
			loadingDialog.dismiss();
		}
		
	}
}
