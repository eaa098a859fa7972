/*
 * Lets the user write a post with text, photos and interest tags, then publish it either as a new
 * post or as an edit of a DynamicBean passed in the intent. onCreate reads the mode and builds the
 * views and the photo-source popup. It then fills the form from the draft JSON in preferences for
 * a new post, or from the passed bean for an edit. Tags come back from a picker screen and photos
 * from the camera or gallery, all through onActivityResult, into the fields items and
 * tempSelectBitmap; the grid adapter shares that photo list. Publishing validates the form and
 * sends the text and tag ids, then uploads photos against the returned id, and the page closes
 * when the upload reports back.
 */
package com.evdevik.EvdeVik.ui.dynamic;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import com.evdevik.EvdeVik.dialog.TitleDialog;
import com.evdevik.EvdeVik.entity.dynamic.DynamicBean;
import com.evdevik.EvdeVik.entity.dynamic.PhotoUrlBean;
import com.evdevik.EvdeVik.entity.login.InterestEntity;
import com.evdevik.EvdeVik.model.ReleaseManager;
import com.evdevik.EvdeVik.model.dynamic.DynamicManager;
import com.evdevik.EvdeVik.model.user.UserManager;
import com.evdevik.EvdeVik.net.fileloader.FileUploader;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.activity.main.MainActivity;
import com.evdevik.EvdeVik.ui.album.PictureActivity;
import com.evdevik.EvdeVik.ui.login.RegisterActivity_3;
import com.evdevik.EvdeVik.ui.store.StoreSearchActivity;
import com.evdevik.EvdeVik.util.BitmapUtil;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.widget.NoScrollGridView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements TextWatcher for the character counter, the release manager listener for the new-post
 * result, and OnClickListener for the send button.
 */
public class ReleaseDynamicActivity extends ActionBarActivity implements TextWatcher,
		ReleaseManager.OnReleaseManagerResultListener,View.OnClickListener{

	/**
	 * Holds this activity; gotoMainActivity finishes the screen through it.
	 */
	private BaseActivity context;
    // views
    private RelativeLayout layoutAddTag;
    private TextView tvRightTextBar;
    private ImageView ivLocation;
    private TextView tvAddTag;
    private EditText etContent;
    private TextView tvCounter;
    private TextView tvReadMe;
    private NoScrollGridView gvPhoto;
    private LinearLayout layoutTag;
    private PopupWindow pop;
    private TextView tvTakePhoto;
	private TextView tvSendTo;
	private LinearLayout layout_popup;
	private RelativeLayout mBack;
	// flags
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;

	private final static int REQUEST_CODE_TAG_DYNAMIC = 10; // 点亮标签
	private final static int REQUEST_CODE_TAG_SHOW_CARD = 11; // 选择店铺
    private final static int REQUEST_CODE_TAG_ASK_CARD = 12; // 选择位置标签
	private final static int REQUEST_CODE_TAKE_PHOTO = 13; // 拍照
	private final static int REQUEST_CODE_SELECT_PHOTO = 14; // 选择照片

	// data
	private HashMap<String,String> map = new HashMap<String, String>();
	/**
	 * Read from the intent extra with default 0; onBtnClick only reacts to 1, 2 or 3, so with 0
	 * the add-tag row does nothing.
	 */
	private int state; // 进入发布页面的类型(动态 /体验卡/ 位置卡)
    private String storeName;
	private String storeId;
    /**
     * Bean passed under "modify_source" when editing; null for a new post until release creates
     * one, which happens after isModify is already fixed.
     */
    private DynamicBean srcData;
	/**
	 * Target file of the camera capture, kept as a field and saved in the instance state because
	 * compressImageFile reads it back in onActivityResult; the gallery branch overwrites it too.
	 */
	private String imageFilePath;
	/**
	 * The same list instance the grid adapter was built with, so adding to it and then calling
	 * notifyDataSetChanged is how the grid updates; in the edit flow, entries with an empty photo
	 * id count as not yet uploaded.
	 */
	public List<PhotoUrlBean> tempSelectBitmap = new ArrayList<PhotoUrlBean>();

	private GridSendPhotoAdapter adapter;
	/**
	 * Selected interest tags, null until loaded or picked; their tids are joined into the tag id
	 * string on release.
	 */
	private List<InterestEntity> items;

    /**
     * True when editing: initData then reads srcData instead of the draft, and release calls
     * updateDynamicBean instead of releaseDynamic.
     */
    private boolean isModify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_detail);
		context = this;
		Intent intent = getIntent();
		state = intent.getIntExtra("state", 0);
        srcData = (DynamicBean) intent.getSerializableExtra("modify_source");
        isModify = (srcData != null);
		initView();
		buildViewAboutPhoto();
		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("state",state);
        outState.putSerializable("modify_source", srcData);
		outState.putSerializable("tempSelectBitmap", (Serializable) tempSelectBitmap);
        outState.putString("storeName", storeName);
		outState.putString("storeId", storeId);
		outState.putString("imageFilePath", imageFilePath);
		outState.putSerializable("items",(Serializable)items);
		outState.putSerializable("content",etContent.getText().toString());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		state = savedInstanceState.getInt("state",0);
        srcData = (DynamicBean) savedInstanceState.getSerializable("modify_source");
		tempSelectBitmap.clear();
		tempSelectBitmap.addAll((List<PhotoUrlBean>) savedInstanceState.getSerializable("tempSelectBitmap"));
		storeName = savedInstanceState.getString("storeName");
		storeId = savedInstanceState.getString("storeId");
		imageFilePath = savedInstanceState.getString("imageFilePath");
		// Setting the text fires onTextChanged, which refreshes the counter.
		etContent.setText(savedInstanceState.getString("content"));
		items = (List<InterestEntity>) savedInstanceState.getSerializable("items");
        isModify = (srcData != null);
		initInterestEntity();
	}

	/**
	 * Finds the views, wires the back confirmation, the counter watcher and the send button, and
	 * applies the dynamic-post title, hint and tip texts.
	 */
	private void initView() {
		setActionBarRightText(getResources().getString(R.string.release));

		mBack = (RelativeLayout) findViewById(R.id.action_bar_back);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Leaving asks for confirmation first; only the dialog's listener finishes the
                // activity.
                new TitleDialog(ReleaseDynamicActivity.this.context, "还未发布，确认放弃？ ",
                        "放弃发布", "继续发布",
                        new TitleDialog.OnCancelListener() {
                            @Override
                            public void onCancel(int click) {
                             ReleaseDynamicActivity.this.finish();
                            }
                        }, R.id.action_bar_back).show();
            }
		});

		layoutAddTag = (RelativeLayout) findViewById(R.id.layout_add_tag);
		initListener(layoutAddTag);
		tvRightTextBar = (TextView) findViewById(R.id.action_bar_righttext);
        // The action bar's text button stays hidden; publishing goes through tvSendTo instead.
        tvRightTextBar.setVisibility(View.GONE);
		ivLocation = (ImageView) findViewById(R.id.iv_location);
		tvAddTag = (TextView) findViewById(R.id.tv_add_tag);
		etContent = (EditText) findViewById(R.id.et_release_content);
		tvCounter = (TextView) findViewById(R.id.tv_counter);
		etContent.addTextChangedListener(this);
		tvReadMe = (TextView) findViewById(R.id.iv_read_me);
		tvSendTo = (TextView) findViewById(R.id.tv_sendTo);
		tvSendTo.setOnClickListener(this);
		gvPhoto = (NoScrollGridView) findViewById(R.id.gv_release);
		layoutTag = (LinearLayout) findViewById(R.id.layout_tag);

		setActionBarTitle(getResources().getString(
				R.string.release_title_dynamic));
		ivLocation.setVisibility(View.GONE);
		tvAddTag.setText(R.string.tip_release_tag_dynamic);
		etContent.setHint(R.string.hint_release_content_dynamic);
		String text = "星后大数据：上传个人真实照片，关注度会提升<font font-size=38px color=#f04b36><b>12倍</b></font>哦~";
		tvReadMe.setText(Html.fromHtml(text));
	}

	/**
	 * Builds the bottom photo-source popup once and binds the photo grid; the popup is shown only
	 * from a grid click.
	 */
	private void buildViewAboutPhoto() {
		pop = new PopupWindow(this);

		View view = getLayoutInflater().inflate(R.layout.popup_pick_photo, null);
		layout_popup = (LinearLayout) view.findViewById(R.id.layout_popup);
		pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// A background drawable is set, together with the focusable and outside-touchable flags,
		// so that touching outside the popup can close it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		RelativeLayout layoutParent = (RelativeLayout) view
				.findViewById(R.id.layout_popup_parent);
		Button btTakePhoto = (Button) view
				.findViewById(R.id.btn_popup_take_photo);
		Button btSelectPhoto = (Button) view
				.findViewById(R.id.btn_popup_select_photo);
		Button btCancel = (Button) view.findViewById(R.id.btn_popup_cancel);
		// Every exit from the popup dismisses it and clears the slide-in animation started when it
		// was shown.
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

		// A transparent selector hides the grid's press highlight.
		gvPhoto.setSelector(new ColorDrawable(0));
		adapter = new GridSendPhotoAdapter(this, tempSelectBitmap);
		gvPhoto.setAdapter(adapter);
		gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cell at the index equal to the photo count, right after the last photo,
				// opens the source popup; e.g. with 3 photos a click at position 3 slides the
				// popup up, while positions 0-2 open that picture in PictureActivity.
				if (position == tempSelectBitmap.size()) {
					layout_popup.startAnimation(AnimationUtils.loadAnimation(
							ReleaseDynamicActivity.this,
							R.anim.activity_translate_in));
					pop.showAtLocation(ReleaseDynamicActivity.this.getWindow().getDecorView(),
							Gravity.BOTTOM, 0, 0);
				} else {

					Intent intent = new Intent(ReleaseDynamicActivity.this,PictureActivity.class);
					intent.putExtra("url", tempSelectBitmap.get(position).getPhotourl());
					startActivity(intent);
				}
			}
		});
	}


    /**
     * Handles the add-tag row by state: 1 opens the interest picker with the current tags and a
     * limit of 3; 2 and 3 open the store search under different request codes, which
     * onActivityResult treats alike.
     */
    @Override
    public void onBtnClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.layout_add_tag: //点亮标签
                if(state==1){
                    intent = new Intent(ReleaseDynamicActivity.this,RegisterActivity_3.class);
                    intent.putExtra("isSelectInterest", true);
                    intent.putExtra("items", (Serializable) items);
                    intent.putExtra("limit",3);
                    startActivityForResult(intent,REQUEST_CODE_TAG_DYNAMIC);
                }else if(state==2){
                    intent = new Intent(ReleaseDynamicActivity.this,StoreSearchActivity.class);
                    intent.putExtra("state",state);
                    startActivityForResult(intent,REQUEST_CODE_TAG_SHOW_CARD);
                }else if(state==3){
                    intent = new Intent(ReleaseDynamicActivity.this,StoreSearchActivity.class);
                    intent.putExtra("state",state);
                    startActivityForResult(intent,REQUEST_CODE_TAG_ASK_CARD);
                }
                break;
            default:
                break;
        }
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
            new TitleDialog(ReleaseDynamicActivity.this, "确定清除聊天信息", "放弃发布",
                    "继续发布",
                    new TitleDialog.OnCancelListener() {
                        @Override
                        public void onCancel(int click) {
                            ReleaseDynamicActivity.this.finish();
                        }
                    },
                    R.id.action_bar_back
            ).show();
        }
        return false;
    }

	/**
	 * Loads the form from the draft JSON (new post) or from the source bean (edit), then draws the
	 * tags and appends any stored photos.
	 */
	private void initData() {
        DynamicBean data;
        if (!isModify){
            String jsonStr = SharePreferenceUtil.getReleaseDyData(this);
            data = JSON.parseObject(jsonStr,DynamicBean.class);
        }else {
            data = srcData;
        }

		if (data != null){
			etContent.setText(data.getContent());
			String tasecontent = data.getTastelist();
			// Tag ids and names are stored as parallel '-'-joined strings matched by index; e.g.
			// ids "3--7" and names "a--b" split to [3,"",7] and [a,"",b], giving tags 3=a and 7=b,
			// while the empty slot is dropped.
			String id[] = data.getTastelistno().split("-");
			String content[] = tasecontent.split("-");
			items = new ArrayList<InterestEntity>();
			for (int i = 0; i < id.length; i++) {
				InterestEntity entity = new InterestEntity();
				boolean isRealyData = false;
				if (!"".equals(id[i])){
					entity.setTid(Integer.parseInt(id[i]));
					isRealyData = true;
				}
				// A shorter name list leaves the later tags without a name instead of reading past
				// the array.
				if (content.length > i)
					entity.setTaste(content[i]);

				if (isRealyData)
					items.add(entity);
			}
		}
		initInterestEntity();
		// Photos are appended, not replaced, so a second load into the same list would duplicate
		// them; restore clears the list before re-adding.
		if(data!=null&&data.getPhotourllist()!=null){
			tempSelectBitmap.addAll(data.getPhotourllist());
		}
	}

    /**
     * Writes the current text and tags as the new-post draft JSON in the same '-'-joined form that
     * initData parses; nothing is written when editing.
     */
    private void savedata() {
           if (!isModify){
               DynamicBean data = new DynamicBean();
               String tasteid = "";
               String tastecontent="";
               if(items!=null&&items.size()>0){
                   for(int i=0;i<items.size();i++){
                       tasteid += items.get(i).getTid()+"-";
                       tastecontent += items.get(i).getTaste()+"-";
                   }
                   tasteid = tasteid.substring(0, tasteid.length()-1);
                   tastecontent = tastecontent.substring(0, tastecontent.length()-1);
               }
               data.setTastelist(tastecontent);
               data.setTastelistno(tasteid);
               data.setContent(etContent.getText().toString());
               String json = JSON.toJSONString(data);
               SharePreferenceUtil.saveReleaseDyData(this, json);
           }
    }



    /**
     * Validates the form and builds the '-'-joined tag id string. It then either updates the
     * existing bean and syncs its photos, or submits a new post whose result arrives in
     * onReleaseManagerResultListener.
     */
    private void release() {
		if (checkDetail()) {
			if (tempSelectBitmap.size() == 0){
				showToast("发布美记需要添加图片哦");
				return;
			}
			loadingDialog.show();
			String userid = getAccount().getUserId();
			ReleaseManager manager = ReleaseManager.getInstance(this);
			String tasteid = "";
			for (int i = 0; i < items.size(); i++) {
				tasteid += items.get(i).getTid() + "-";
			}
			// checkDetail has already ensured that items is non-empty, so a trailing '-' is always
			// there to cut; tids 3 and 7 give "3-7-" and then "3-7".
			tasteid = tasteid.substring(0, tasteid.length() - 1);
            // A new post gets a fresh bean here; isModify was set earlier, so this does not switch
            // to the edit path.
            if (srcData == null)
                srcData = new DynamicBean();
            srcData.setTastelistno(tasteid);
            srcData.setContent(etContent.getText().toString().trim());
            if (isModify) {
                DynamicManager.getInstance(this).updateDynamicBean(srcData, new DynamicManager.OnReleaseResultListener() {
                    @Override
                    public void onReleaseResult(DynamicBean bean) {
                        if (bean != null){
                            // After a successful update, photos removed in the grid are deleted on
                            // the server, and only photos whose id is empty are uploaded.
                            FileUploader.deleteShareImage(getBaseContext(), adapter.getRemoveItems(),0);
                            List<PhotoUrlBean> updataBean = new ArrayList<PhotoUrlBean>();
                            for(PhotoUrlBean photo:tempSelectBitmap){
                                if("".equals(photo.getPhotoid())){
                                    updataBean.add(photo);
                                }
                            }
                            FileUploader.uploadShareImg(getBaseContext(), 2, getAccount().getUserId()+"", srcData.getShareid() + "", updataBean, new FileUploader.OnUploadResultListener() {
                                @Override
                                public void onUploadProcess(int process) {

                                }

                                @Override
                                public void onUploadCompleted(String url) {

                                }

                                @Override
                                public void onError(int errCode, String errorMsg) {
                                    finishAfterUploadError("图片上传失败");
                                }

                                @Override
                                public void onUploadOk() {
                                    // The finishing UI work is posted with runOnUiThread so that
                                    // it runs on the main thread, whatever thread reports the
                                    // upload.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("发布成功");
                                            loadingDialog.dismiss();
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    });
                                }
                            });
                        }else {
                            showToast("修改失败");
                        }
                        // This runs as soon as the update result arrives, before the photo upload
                        // finishes. onUploadOk or onError later closes the page.
                        cancelLoading();
                    }
                });
            }else{
                // Passes this activity as the listener; the outcome comes back through
                // onReleaseManagerResultListener.
                manager.releaseDynamic(userid, tasteid, etContent.getText().toString().trim(), this);
            }
        }
	}

	/**
	 * Each failing check overwrites errMsg, so only the last failing rule is shown: missing tags
	 * outrank short text, which outranks missing photos; e.g. no photos and 5 characters shows the
	 * short-content message.
	 */
	private boolean checkDetail() {
		String errMsg = null;

		if (tempSelectBitmap.size() == 0) {
			errMsg = getResources().getString(
					R.string.error_msg_release_image_null_dynamic);
		}

		// Length is counted after trimming, so leading and trailing spaces do not count toward the
		// 10.
		if (etContent.getText().toString().trim().length() < 10 ) {     //至少10个字才能发布
			errMsg = getResources().getString(
					R.string.error_msg_release_content);
		}

		if (items == null || items.size() == 0) {
			errMsg = getResources()
					.getString(R.string.error_msg_release_tag_null_dynamic);
		}
		if (errMsg != null) {
			showToast(errMsg);
			return false;
		}
		return true;
	}

	// 初始化标签
	private void initInterestEntity() {
		if (items == null || items.size() == 0) {
			layoutTag.setVisibility(View.GONE);
			tvAddTag.setText(R.string.tip_release_tag_dynamic);
			tvAddTag.setVisibility(View.VISIBLE);
		} else {
			layoutTag.setVisibility(View.VISIBLE);
			layoutTag.removeAllViews();
			tvAddTag.setVisibility(View.GONE);

			int[] bgResId = { R.drawable.lablegreen_bg,
					R.drawable.lablered_bg, R.drawable.lableyellow_bg };
			// sb is reset and refilled with the tag names, each followed by a comma, e.g. "a,b,".
			sb.setLength(0);
			for (int i = 0; i < items.size(); i++) {
				TextView textView = new TextView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, 8, 0);
				textView.setPadding(10, 2, 10, 2);
				textView.setLayoutParams(lp);
				textView.setText(items.get(i).getTaste());
				textView.setTextColor(Color.WHITE);
				textView.setTextSize(12);
				textView.setBackgroundResource(bgResId[i % 3]);
				textView.setGravity(Gravity.CENTER);
				layoutTag.addView(textView);
				sb.append(items.get(i).getTaste()).append(",");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_TAG_DYNAMIC:    // 点亮三大标签
				items = (List<InterestEntity>) data.getSerializableExtra("items");
				initInterestEntity();
				break;
			case REQUEST_CODE_TAG_SHOW_CARD:   //秀体验卡  选择店铺
			case REQUEST_CODE_TAG_ASK_CARD:    //求体验卡
				// A chosen store only sets these fields and the label text; release does not send
				// them.
				storeName = data.getStringExtra("shopName");
				storeId=data.getStringExtra("shopId");
				tvAddTag.setText(storeName);
				break;
			case REQUEST_CODE_TAKE_PHOTO: // 拍照
				Log.v("devuser", "REQUEST_CODE_TAKE_PHOTO result");
				// New photos are accepted only while fewer than nine are held, so a result
				// arriving with nine already present is dropped without a message; a null from
				// compressImageFile adds nothing, but the grid is still refreshed.
				if (tempSelectBitmap.size() < 9) {
					PhotoUrlBean photo = BitmapUtil.compressImageFile(imageFilePath);
					if(photo!=null){
						tempSelectBitmap.add(photo);
					}
					adapter.notifyDataSetChanged();
				}
				break;
			case REQUEST_CODE_SELECT_PHOTO: // 选择照片
				if (tempSelectBitmap.size() < 9) {
					Uri uri = data.getData();
					// A URI without an authority is ignored without any message.
					String authority = uri.getAuthority();
					if (!TextUtils.isEmpty(authority)) {
						// Resolves the gallery URI to a file path through the media DATA column,
						// then compresses that file the same way as a camera shot.
						Cursor cursor = getContentResolver().query(
								uri,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						if (cursor != null && cursor.moveToFirst()) {
							imageFilePath = cursor.getString(cursor
									.getColumnIndex(MediaStore.Images.Media.DATA));
							cursor.close();
							PhotoUrlBean picked = BitmapUtil.compressImageFile(imageFilePath);
							if (picked != null) {
								tempSelectBitmap.add(picked);
							}
							adapter.notifyDataSetChanged();
						} else {
							// The cursor is closed on both branches.
							if (cursor != null) {
								cursor.close();
							}
							Toast.makeText(this, "获取图片失败...", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
				break;
			default:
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

	/** 进入拍照页面 */
	private void takePhoto() {
		if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			String path = Environment.getExternalStorageDirectory()
					+ "/EvdeVik/pictures/";
			// The file name uses the current time in milliseconds, so each capture gets a new file
			// under EvdeVik/pictures.
			String name = "IMG_" + System.currentTimeMillis() + ".jpg";
			imageFilePath = path + name;
			File imageFile = new File(imageFilePath);
			File parentFile = imageFile.getParentFile();
			if (!parentFile.exists()) {
				if (!parentFile.mkdirs()) {
					Toast.makeText(this, "创建文件夹失败...", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
			startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
		} else {
			Toast.makeText(this, "没有SD卡...", Toast.LENGTH_SHORT).show();
		}

	}

	/** 进入选择照片页面 */
	private void selectPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
	}

	/**
	 * Stores the flag on MainActivity through its static setter and closes this screen; it is used
	 * when a new post has no photos to upload.
	 */
	private void gotoMainActivity(int flag) {
		MainActivity.setFlag(flag);
		context.finish();
	}

	/**
	 * Comma-joined tag names, rebuilt by initInterestEntity.
	 */
	StringBuffer sb = new StringBuffer();

    @Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		tvCounter.setText(etContent.getText().length() + "/500");
		if (etContent.getText().toString().trim().length() >= 500) {
			showToast("最多可输入500个汉字");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_sendTo:
			release();
			break;

		default:
			break;
		}

	}

	@Override
	public void onReleaseManagerResultListener(boolean isSuccess,
			String errMsg, int flag, Object object) {
		String msg = null;
		int type = 0;
		switch (flag) {
		case 1: // 发记
			msg = getResources()
					.getString(
							isSuccess ? R.string.result_msg_release_dynamic_success
									: R.string.result_msg_release_dynamic_failed);
			type = 2;
			SharePreferenceUtil.saveReleaseDyData(ReleaseDynamicActivity.this,"{}");
			break;
		case 2: // 秀体验卡
			msg = getResources()
					.getString(
							isSuccess ? R.string.result_msg_release_show_card_success
									: R.string.result_msg_release_show_card_failed);
			type = 1;
			SharePreferenceUtil.saveReleaseCardData(ReleaseDynamicActivity.this,"{}");
			break;
		default:
			break;
		}
		if (isSuccess) {
			// The refresh's completion callback is empty, so nothing here waits for it.
			UserManager.refreshLocalAccount(ReleaseDynamicActivity.this,
					new UserManager.OnRefreshComplete() {
						@Override
						public void onComplete(boolean isSuccess) {

						}
					});
			// With photos, the page closes only once the upload reports onUploadOk or onError, using the
			// returned object as the upload target id. Without photos it goes to the main screen
			// right away.
			if (tempSelectBitmap.size() != 0) {
                FileUploader.uploadShareImg(ReleaseDynamicActivity.this, type,
                        getAccount().getUserId(), (String) object,
                        tempSelectBitmap,new FileUploader.OnUploadResultListener() {
                    @Override
                    public void onUploadProcess(int process) {

                    }

                    @Override
                    public void onUploadCompleted(String url) {

                    }

                    @Override
                    public void onError(int errCode, String errorMsg) {
                        finishAfterUploadError("图片上传失败");
                    }

                    @Override
                    public void onUploadOk() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("发布成功");
                                cancelLoading();
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }
                });

			} else {
				gotoMainActivity(flag);
				Toast.makeText(ReleaseDynamicActivity.this, msg,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// An unknown flag leaves msg null, so on failure only the loading dialog is closed.
			if (msg != null) {
				Toast.makeText(ReleaseDynamicActivity.this, msg,
						Toast.LENGTH_SHORT).show();
			}
			loadingDialog.dismiss();
		}
	}

}
