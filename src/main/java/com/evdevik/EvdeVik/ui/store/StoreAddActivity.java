/*
 * Runs the screen for adding a store. The user fills in a form, picks a city in a dialog and up to
 * three industries in RegisterActivity_3, and adds up to 9 photos from the camera or gallery;
 * tempSelectBitmap backs the photo grid. On send, releaseStore validates the form and runs a city
 * POI search on the detail address. It takes the first hit's detail location as the coordinates
 * and submits the entity through StoreAddManager. After the server returns a shop id, upLoadImage
 * sets a result holding shopId and shopName, uploads the photo paths and finishes.
 */
package com.evdevik.EvdeVik.ui.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.GridSendPhotoAdapter;
import com.evdevik.EvdeVik.dialog.Cityinfo;
import com.evdevik.EvdeVik.dialog.CtityPickerDialog;
import com.evdevik.EvdeVik.dialog.PromptDialog;
import com.evdevik.EvdeVik.dialog.TitleDialog;
import com.evdevik.EvdeVik.dialog.TitleDialog.OnCancelListener;
import com.evdevik.EvdeVik.entity.dynamic.PhotoUrlBean;
import com.evdevik.EvdeVik.entity.login.InterestEntity;
import com.evdevik.EvdeVik.entity.store.StoreDetailEntity;
import com.evdevik.EvdeVik.map.LocationManager;
import com.evdevik.EvdeVik.model.store.StoreAddManager;
import com.evdevik.EvdeVik.net.fileloader.FileUploader;
import com.evdevik.EvdeVik.net.fileloader.FileUploader.OnUploadResultListener;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.album.PictureActivity;
import com.evdevik.EvdeVik.ui.login.RegisterActivity_3;
import com.evdevik.EvdeVik.util.BitmapUtil;
import com.evdevik.EvdeVik.util.CheckText;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.widget.NoScrollGridView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Its own onClick handles only tv_sendTo, which starts releaseStore; the other rows are handled in
 * onBtnClick.
 */
public class StoreAddActivity extends ActionBarActivity implements OnClickListener{
	
	/**
	 * The popup's inner layout; it is animated in when the popup is shown, and every dismiss path
	 * clears that animation.
	 */
	private LinearLayout layout_popup;
	private PopupWindow pop;	
	/**
	 * The three request codes select the branches of onActivityResult.
	 */
	private static final int REQUEST_CODE_TAKE_PHOTO 	= 13;
	private static final int REQUEST_CODE_SELECT_PHOTO 	= 14;
	private static final int REQUEST_CODE_TAG_DYNAMIC = 10;
	/**
	 * The same list instance is given to GridSendPhotoAdapter, so each add must be followed by
	 * notifyDataSetChanged; onActivityResult stops adding at 9 entries.
	 */
	public List<PhotoUrlBean> tempSelectBitmap = new ArrayList<PhotoUrlBean>();
	private GridSendPhotoAdapter adapter;
	private BaseActivity context;
	private NoScrollGridView gridView;
	private EditText storeName,storeAddrDetail,storeOtherName,storePhone,storePrice;
	private TextView tvSendTo,storeAddr,storeIndustry,tvRightText;
	private RelativeLayout mBack;
	/**
	 * Built only after the server accepts the store, and passed to setResult in upLoadImage.
	 */
	private Intent resultIntent;
	/**
	 * Null until the city picker reports a choice; submission is refused while it is null.
	 */
	private Cityinfo city;
	
	private View submitBtn,openWrap,industryWrap,storeNameWrap,storeAddrWrap;
	private InputMethodManager mInputMethodManager;
	/**
	 * Industries returned by RegisterActivity_3; their tids form shoptype and their tastes form
	 * the label text.
	 */
	private List<InterestEntity> items = new ArrayList<InterestEntity>();
	private LocationManager locationManager;
	private StoreAddManager storeAddManager;
	private CtityPickerDialog dialog;
	
	
	/**
	 * Set by takePhoto before the camera starts and read back under REQUEST_CODE_TAKE_PHOTO; a
	 * gallery pick overwrites it with the picked file's path.
	 */
	private String imageFilePath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_add);
		
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		storeAddManager = StoreAddManager.getInstance(this);
		locationManager = LocationManager.getInstance(this);
		// Kept as BaseActivity for the anonymous listeners, such as the TitleDialog below.
		context = this;
		initView();
		buildViewAboutPhoto();
		
		// Shows the guide image when the stored flag for index 4 reads true, then saves true for
		// that index.
		if (SharePreferenceUtil.getGuideIndex(this, 4)){
			new PromptDialog(this, R.drawable.guide_5).show();
			SharePreferenceUtil.saveGuideIndex(this, 4, true);
		}
	}
	
	private void initView() {
		setActionBarTitle("添加门店");
		mBack = (RelativeLayout) findViewById(R.id.action_bar_back);
		// The callback finishes the activity without checking the click value it receives.
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new TitleDialog(context, "还未发布，确认放弃？ ", "放弃发布","继续发布", new OnCancelListener() {
					@Override
					public void onCancel(int click) {
						StoreAddActivity.this.finish();
					}
				}, R.id.action_bar_back).show();
			}
		});
		gridView = (NoScrollGridView) findViewById(R.id.store_photo_grid);
		tvRightText = (TextView)findViewById(R.id.action_bar_righttext);
		tvRightText.setVisibility(View.GONE);
		openWrap = findViewById(R.id.store_wrap_open);
		industryWrap = findViewById(R.id.industry_wrap);
		
		storeName = (EditText) findViewById(R.id.store_name);
		storeNameWrap = findViewById(R.id.store_name_wrap);
		storeAddr = (TextView) findViewById(R.id.store_addr);
		tvSendTo = (TextView) findViewById(R.id.tv_sendTo);
		tvSendTo.setOnClickListener(this);
		storeName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Only warns: the text is not cut, so at 20 or more characters every further edit
				// shows the toast again.
				if (s.length() >= 20) {
					showToast("输入的店铺名称不能超过20字符");
				}
			}
		});
		storeAddrWrap = findViewById(R.id.store_addr_wrap);
		storeIndustry = (TextView) findViewById(R.id.store_industry);
		storeAddrDetail = (EditText) findViewById(R.id.store_addr_detail);
		
		storeOtherName = (EditText) findViewById(R.id.store_other_text);
		storePhone = (EditText) findViewById(R.id.store_phone);
		storePrice = (EditText) findViewById(R.id.store_price);
		View storePriceUnit = findViewById(R.id.store_price_Unit);
		// The unit label is visible only while the price field has text.
		setNumberTextViewChange(storePrice,storePriceUnit);
		initListener(openWrap);
		initListener(storeAddrWrap);
		initListener(industryWrap);
		initListener(storeAddr);
		// A transparent selector, so tapped grid cells show no highlight.
		gridView.setSelector(new ColorDrawable(0));
		adapter = new GridSendPhotoAdapter(this, tempSelectBitmap);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hintKbTwo();
				// The position one past the last photo is the add cell. With 3 photos, position 3
				// opens the pick popup, and positions 0 to 2 open PictureActivity with that
				// photo's url.
				if (position == tempSelectBitmap.size()) {
					layout_popup.startAnimation(AnimationUtils.loadAnimation(StoreAddActivity.this, R.anim.activity_translate_in));
					pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				} else {
					Intent intent = new Intent(StoreAddActivity.this, PictureActivity.class);
					intent.putExtra("url", tempSelectBitmap.get(position).getPhotourl());
					startActivity(intent);
				}
			}
		});
		
		// The picker's callback stores the chosen Cityinfo in city, which releaseStore reads for
		// the names and codes.
		dialog = new CtityPickerDialog(this, new CtityPickerDialog.OnCitySetListener() {
			@Override
			public void onCitySet(String cityName, Cityinfo info) {
				storeAddr.setText(cityName);
				city = info;
				storeAddr.setTextColor(Color.BLACK);
			}
		});
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the unit's space in the layout, so the row does not shift
	 * as the field empties or fills.
	 */
	private void setNumberTextViewChange(final EditText edit,final View view){
		edit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				if("".equals(edit.getText().toString())){
					view.setVisibility(View.INVISIBLE);
				}else
					view.setVisibility(View.VISIBLE);
			}
		});
	}
	
	//隐藏软键盘
	private void hintKbTwo() {
		// Does nothing unless the IME is active and a focused view has a window token.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	/**
	 * Builds the photo source popup once; the grid's add cell shows it.
	 */
	private void buildViewAboutPhoto() {
		pop = new PopupWindow(this);
		View view = this.getLayoutInflater().inflate(R.layout.popup_pick_photo, null);
		layout_popup = (LinearLayout) view.findViewById(R.id.layout_popup);
		pop.setWidth(RelativeLayout.LayoutParams.FILL_PARENT);
		pop.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
		// A background drawable plus outside touch lets a tap outside the popup dismiss it;
		// focusable lets it take the back key.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
        RelativeLayout layoutParent = (RelativeLayout) view.findViewById(R.id.layout_popup_parent);
        Button btTakePhoto = (Button) view.findViewById(R.id.btn_popup_take_photo);
        Button btSelectPhoto = (Button) view.findViewById(R.id.btn_popup_select_photo);
        Button btCancel = (Button) view.findViewById(R.id.btn_popup_cancel);
        // A tap on the dimmed parent area closes the popup just as Cancel does.
        layoutParent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				layout_popup.clearAnimation();
			}
		});
        
        btTakePhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pick intent is started first, then the popup is closed; both photo buttons
				// do this.
				takePhoto();
				pop.dismiss();
				layout_popup.clearAnimation();
			}
		});
        
        btSelectPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPhoto();
				pop.dismiss();
				layout_popup.clearAnimation();
			}
		});
        
        btCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				layout_popup.clearAnimation();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored and leave all state unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_TAKE_PHOTO:
				// At 9 photos a new shot is dropped with no message; otherwise the file written to
				// imageFilePath is compressed and appended.
				if (tempSelectBitmap.size() < 9) {
					PhotoUrlBean photo = BitmapUtil.compressImageFile(imageFilePath);
					tempSelectBitmap.add(photo);
					adapter.notifyDataSetChanged();
				}
				break;
			case REQUEST_CODE_SELECT_PHOTO:
				if (tempSelectBitmap.size() < 9) {
					Uri uri = data.getData();
					// A uri with an empty authority is skipped silently. Otherwise the DATA column
					// gives the file path, and the cursor is closed on both branches.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
						if (cursor != null && cursor.moveToFirst()) {
							imageFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
							cursor.close();
							PhotoUrlBean path = BitmapUtil.compressImageFile(imageFilePath);
							tempSelectBitmap.add(path);
							adapter.notifyDataSetChanged();
						} else {
							if (cursor != null) {
								cursor.close();
							}
							Toast.makeText(this, "获取图片失败...", Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			case REQUEST_CODE_TAG_DYNAMIC:
				// The returned list replaces the old one; a null extra leaves it empty.
				items.clear();
				if (data.getSerializableExtra("items") != null) {
					items.addAll((List<InterestEntity>) data.getSerializableExtra("items"));
				}
				StringBuilder builder = new StringBuilder();
				// Joins tastes with "-" only between entries: "a", "b" gives "a-b", and an empty
				// list gives an empty label.
				for (int i = 0; i < items.size(); i++) {
					builder.append(items.get(i).getTaste());
					if (i != items.size() - 1) {
						builder.append("-");
					}
				}
				storeIndustry.setText(builder);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Checks run in this order, and the first failure shows its toast and stops. The name must
	 * have at least 2 characters and no special characters. At least one industry must be picked,
	 * a city must be chosen, and the detail address must have at least 2 characters. The phone
	 * must be empty or at least 2 characters. The price must be empty or a number other than zero.
	 */
	private void releaseStore() {
		String name = storeName.getText().toString();
		String addrDetail = storeAddrDetail.getText().toString();
		if(!"".equals(name) && (name).length() >= 2){
			if(!CheckText.isContainsSpecialEm(name) && !CheckText.isContainsSpecialWord(name)){
				if(!(items.size() == 0)){
					if(city == null){
						showToast("请选择城市");
					}else if(addrDetail.length() < 2){
						showToast("请输入2-20位门店详细地址");
					}else{
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						final double[] address = new double[2];
						// The POI detail lookup below supplies the latitude and longitude that are
						// sent.
						locationManager.getGeoPointBystr(city.getCity_name(), storeAddrDetail.getText().toString(), address);
						String alias = storeOtherName.getText().toString();
						String phone = storePhone.getText().toString();
						String money = storePrice.getText().toString();
						if ("".equals(phone) || phone.length() >= 2) {
							final StoreDetailEntity entity = new StoreDetailEntity();
							entity.setShopname(name);
							entity.setCitycode(city.getCode());
							entity.setProvincecode(city.getPcode());
							entity.setShopaddress(addrDetail);
							entity.setAlias(alias);
							entity.setTelphone(phone);
							// Tids are joined the same way as the label: tids 3 and 7 give
							// shoptype "3-7".
							StringBuilder builder = new StringBuilder();
							for (int i = 0; i < items.size(); i++) {
								builder.append(items.get(i).getTid());
								if (i != items.size() - 1) {
									builder.append("-");
								}
							}
							entity.setShoptype(builder.toString());
							// An empty price is stored as empty. "abc" fails parsing, and "0" or
							// "0.00" parse to 0.0; both stop before any search. "12.5" is stored
							// as the original string, not the parsed double.
							if(!"".equals(money)){
								double price;
								try {
									price = Double.parseDouble(money);
								} catch (NumberFormatException e) {
									showToast("请输入正确的平均消费");
									return;
								}
								if(0.0 == price){
									showToast("平均消费不能为0元");
									return;
								}else{
									entity.setPrice(money);
								}
							}else
								entity.setPrice(money);
							
							// The loading dialog stays up through the search, the server call and
							// the upload, and each failing step dismisses it.
							final PoiSearch search = PoiSearch.newInstance();
							loadingDialog.show();
							search.searchInCity((new PoiCitySearchOption()).city(city.getCity_name()).keyword(addrDetail).pageNum(0));
							OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
								@Override
								public void onGetPoiResult(PoiResult poiResult) {
									// On search error the search object is destroyed here, since
									// no detail request will follow.
									if (poiResult == null || poiResult.error != SearchResult.ERRORNO.NO_ERROR){
										showToast("请输入正确的地址");
										loadingDialog.dismiss();
										search.destroy();
									}else {
										// Only the first POI is used; its uid starts the detail
										// lookup, and the loop breaks at once.
										for(PoiInfo poi : poiResult.getAllPoi()){
											String uid = poi.uid;
											search.searchPoiDetail((new PoiDetailSearchOption()).poiUid(uid));
											break;
										}
									}
								}
								@Override
								public void onGetPoiDetailResult(PoiDetailResult result) {
									// Destroyed first, so the search object is freed whichever
									// branch runs.
									search.destroy();
									if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getLocation() == null) {
										showToast("请输入正确的地址");
										loadingDialog.dismiss();
									}else{
										double dlatitude = result.getLocation().latitude;
										double dlongitude = result.getLocation().longitude;
										// Coordinates are stored as decimal strings built by
										// concatenation.
										entity.setLatitude(dlatitude+"");
										entity.setLongitude(dlongitude+"");
										storeAddManager.updateStore(entity, new StoreAddManager.OnResponseListener() {
											@Override
											public void onResponse(boolean isSeccess, String shopid) {
												if (isSeccess) {
													resultIntent = new Intent();
													resultIntent.putExtra("shopId", shopid);
													resultIntent.putExtra("shopName", entity.getShopname());
													upLoadImage(shopid);
												} else {
													showToast("门店添加失败");
													loadingDialog.dismiss();
												}
											}
										});
									}
								}
							};
							search.setOnGetPoiSearchResultListener(poiListener);
						} else {
							showToast("请填写2-20位电话号码");
						}
					}
				}else{
					showToast("请选择门店行业");
				}
			}else{
				showToast("请输入正确的门店名称");
			}
		}else{
			showToast("门店名不得小于2个字符");
		}
	}
	
	@Override
	public void onBtnClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// No break: a tap on the address row hides the keyboard and falls into the store_addr
		// case, so both ids open the city picker.
		case R.id.store_addr_wrap:
			hintKbTwo();
		case R.id.store_addr:
			hintKbTwo();
			mInputMethodManager.hideSoftInputFromWindow(storeAddr.getWindowToken(), 0);
			// Guards against showing the picker twice on repeated taps.
			if (!dialog.isShowing()) {
				dialog.show();
			}
			break;
		case R.id.industry_wrap:
			intent = new Intent();
			intent = new Intent(this, RegisterActivity_3.class);
			intent.putExtra("isSelectIndustry", true);
			intent.putExtra("items", (Serializable) items);
			// The current items are sent so RegisterActivity_3 can preselect them, with at most 3
			// allowed.
			intent.putExtra("limit", 3);
			startActivityForResult(intent, REQUEST_CODE_TAG_DYNAMIC);
			break;
		default:
			break;
		}
		// Runs after the switch for every id, so the base class also handles each click.
		super.onBtnClick(v);
	}
	
	//上传店铺图片
	private void upLoadImage(String shopid){
		List<String> paths = new ArrayList<String>();
		for(PhotoUrlBean photo : tempSelectBitmap){
			paths.add(photo.getPhotourl());
		}
		// RESULT_OK is set before the upload, so the caller gets shopId and shopName even if the
		// upload later fails.
		StoreAddActivity.this.setResult(RESULT_OK, resultIntent);
		// With no photos the activity finishes at once and no upload is made.
		if(paths.size() <= 0){
			loadingDialog.dismiss();
			finish();
			return;
		}
		FileUploader.uploadShopImgs(this, "0", shopid, paths, new OnUploadResultListener() {
			@Override
			public void onUploadProcess(int uploadSize) {}
			@Override
			public void onUploadCompleted(String remoteUrl) {}
			@Override
			public void onError(int errCode, String errorMsg) {
				// Upload callbacks go through runOnUiThread before they touch the toast and the
				// dialog. On error the activity stays open.
				StoreAddActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("图片上传失败");
						loadingDialog.dismiss();
					}
				});
			}
			@Override
			public void onUploadOk() {
				StoreAddActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("发布成功");
						loadingDialog.dismiss();
						finish();
					}
				});
			}
		});
	}
	
	// 拍照
	private void takePhoto() {
		// The camera is started only if external storage is mounted.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// The target looks like <external>/EvdeVik/pictures/IMG_<millis>.jpg, so each shot
			// gets a new name.
			String path = Environment.getExternalStorageDirectory() + "/EvdeVik/pictures/";
			String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
			imageFilePath = path + fileName;
			File filePic = new File(imageFilePath);
			// The folder is created if missing, and a failed mkdirs stops before the camera
			// starts.
			if (!filePic.getParentFile().exists() && !filePic.getParentFile().mkdirs()) {
				Toast.makeText(this, "创建文件夹失败...", Toast.LENGTH_SHORT).show();
				return;
			} else {
				Intent imageCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera is told to write the full image to this file, which onActivityResult
				// reads back through imageFilePath.
				imageCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(filePic));
				startActivityForResult(imageCapture, REQUEST_CODE_TAKE_PHOTO);
			}
		} else {
			Toast.makeText(this, "没有SD卡...", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the photo list as Serializable under "tempSelectBitmap", the key
		// onRestoreInstanceState reads.
		outState.putSerializable("tempSelectBitmap", (Serializable) tempSelectBitmap);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Replaces the field with the restored list object.
		tempSelectBitmap =  (List<PhotoUrlBean>) savedInstanceState.getSerializable("tempSelectBitmap");
	}
	
	// 选择照片
	private void selectPhoto() {
		// Opens the system picker on external images; the result comes back under
		// REQUEST_CODE_SELECT_PHOTO.
		Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(picture, REQUEST_CODE_SELECT_PHOTO);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sendTo:
			releaseStore();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key shows the same discard confirmation as the action bar button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new TitleDialog(this, "还未发布，确认放弃？  ", "放弃发布","继续发布", new OnCancelListener() {
				@Override
				public void onCancel(int click) {
					StoreAddActivity.this.finish();
				}
			}, R.id.action_bar_back).show();
		}
		// Returns false for every key, and super.onKeyUp is never called.
		return false;
	}
	
	/**
	 * Uses the same search and submit flow as releaseStore, with looser checks. Any non-empty
	 * detail address passes, the phone has no length rule, and the price is stored as typed. The
	 * name failure shows a different toast.
	 */
	private void checkMessage(){
		String name = storeName.getText().toString();
		String addrDetail = storeAddrDetail.getText().toString();
		if(!"".equals(name) && (name).length() >= 2){
			if(!CheckText.isContainsSpecialEm(name) && !CheckText.isContainsSpecialWord(name)){
				if(!(items.size() == 0)){
					if(city == null){
						showToast("请选择城市");
					}else{
						if(!"".equals(addrDetail)){
							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							final double[] address = new double[2];
							locationManager.getGeoPointBystr(city.getCity_name(), storeAddrDetail.getText().toString(), address);
							String alias = storeOtherName.getText().toString();
							String phone = storePhone.getText().toString();
							String money = storePrice.getText().toString();
							final StoreDetailEntity entity = new StoreDetailEntity();
							
							entity.setShopname(name);
							entity.setCitycode(city.getCode());
							entity.setProvincecode(city.getPcode());
							entity.setShopaddress(addrDetail);
							entity.setAlias(alias);
							entity.setTelphone(phone);
							StringBuilder builder = new StringBuilder();
							for (int i = 0; i < items.size(); i++) {
								builder.append(items.get(i).getTid());
								if (i != items.size() - 1) {
									builder.append("-");
								}
							}
							entity.setShoptype(builder.toString());
							entity.setPrice(money);
							
							final PoiSearch search = PoiSearch.newInstance();
							loadingDialog.show();
							search.searchInCity((new PoiCitySearchOption()).city(city.getCity_name()).keyword(addrDetail).pageNum(0));
							OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
								@Override
								public void onGetPoiResult(PoiResult poiResult) {
									if (poiResult == null || poiResult.error != SearchResult.ERRORNO.NO_ERROR){
										showToast("请输入正确的地址");
										loadingDialog.dismiss();
									}else {
										for(PoiInfo poi : poiResult.getAllPoi()){
											String uid = poi.uid;
											search.searchPoiDetail((new PoiDetailSearchOption()).poiUid(uid));
											break;
										}
									}
								}
								@Override
								public void onGetPoiDetailResult(PoiDetailResult result) {
									// Only a null result is rejected here; a result with an error
									// code goes on to read its location.
									if (result == null) {
										showToast("请输入正确的地址");
										loadingDialog.dismiss();
									}else{
										double dlatitude = result.getLocation().latitude;
										double dlongitude = result.getLocation().longitude;
										entity.setLatitude(dlatitude+"");
										entity.setLongitude(dlongitude+"");
										storeAddManager.updateStore(entity, new StoreAddManager.OnResponseListener() {
											@Override
											public void onResponse(boolean isSeccess, String shopid) {
												if (isSeccess) {
													resultIntent = new Intent();
													resultIntent.putExtra("shopId", shopid);
													resultIntent.putExtra("shopName", entity.getShopname());
													upLoadImage(shopid);
												} else {
													showToast("门店添加失败");
													loadingDialog.dismiss();
												}
											}
										});
									}
								}
							};
							search.setOnGetPoiSearchResultListener(poiListener);
						}else{
							showToast("请输入门店详细地址");
						}
					}
				}else{
					showToast("请选择门店行业");
				}
			}else{
				showToast("请输入正确的用户名");
			}
		}else{
			showToast("门店名不得小于2个字符");
		}
	}
}
