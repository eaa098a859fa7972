/*
 * Runs the form for publishing a new discount card or editing an existing one. The form's state
 * lives in a CardBean, and the chosen photos live in tempSelectBitmap, which the photo grid's
 * adapter displays. onCreate must wire the views in initView before initData fills them from the
 * intent (edit), from the saved draft (new) or, after recreation, from the restored bean; the time
 * popup is built after that because it reads allowTime. Store, discount and range come back from
 * other activities through onActivityResult, while trading hours come from a popup that edits
 * allowTime in place. Submitting copies the text fields into the bean, validates them in order,
 * sends the card through CardManager and then uploads the photos through FileUploader, clearing
 * the draft and finishing only once the upload reports success.
 */
package com.evdevik.EvdeVik.ui.card;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.GridSendPhotoAdapter;
import com.evdevik.EvdeVik.dialog.PromptDialog;
import com.evdevik.EvdeVik.dialog.TitleDialog;
import com.evdevik.EvdeVik.dialog.TitleDialog.OnCancelListener;
import com.evdevik.EvdeVik.entity.card.CardBean;
import com.evdevik.EvdeVik.entity.dynamic.PhotoUrlBean;
import com.evdevik.EvdeVik.entity.login.InterestEntity;
import com.evdevik.EvdeVik.model.card.CardManager;
import com.evdevik.EvdeVik.model.card.CardManager.OnReleaseResultListener;
import com.evdevik.EvdeVik.model.user.UserManager;
import com.evdevik.EvdeVik.model.user.UserManager.OnRefreshComplete;
import com.evdevik.EvdeVik.net.fileloader.FileUploader;
import com.evdevik.EvdeVik.net.fileloader.FileUploader.OnUploadResultListener;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.album.PictureActivity;
import com.evdevik.EvdeVik.ui.login.RegisterActivity_3;
import com.evdevik.EvdeVik.ui.store.StoreSearchActivity;
import com.evdevik.EvdeVik.util.BitmapUtil;
import com.evdevik.EvdeVik.util.CommonUtil;
import com.evdevik.EvdeVik.util.GalleryPhoto;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.widget.NoScrollGridView;
import com.evdevik.EvdeVik.widget.UnlimitedRadioGroup;
import com.evdevik.EvdeVik.widget.UnlimitedRadioGroup.OnCheckedChangeListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReleaseCardActivity extends ActionBarActivity {

	/**
	 * Upload type handed to FileUploader when deleting and uploading this screen's photos in the
	 * edit path; the new-card path passes the literal 1 instead.
	 */
	private static final int RELEASE_CARD_TYPE = 1;
	/**
	 * Request codes that onActivityResult switches on to tell apart the discount, range, store,
	 * camera and gallery results, so they must stay distinct.
	 */
	private static final int REQUEST_CODE_TAG_DISCOUNT = 10;
	private static final int REQUEST_CODE_TAG_RANGE = 11;
	private static final int REQUEST_CODE_TAG_ASK_CARD = 12;
	private static final int REQUEST_CODE_TAKE_PHOTO = 13;
	private static final int REQUEST_CODE_SELECT_PHOTO = 14;
	private RelativeLayout mBack;
	private BaseActivity context;
	private View cardStoreWrap;
	private TextView cardStoreName;
	private View cardDiscountWrap;
	private TextView cardDiscount;
	private EditText cardBalance;
	private EditText cardConsumption;
	private EditText cardProcedures;
	private EditText cardDetailed;
	private TextView tvCounter;
	private View cardUseRangeWrap;
	private TextView cardUseRang;
	private UnlimitedRadioGroup groupSex;
	private UnlimitedRadioGroup groupPay;
	private ToggleButton proceduresType;
	private View cardPeriodTimeWrap;
	private TextView cardPeriodTime;

	private PopupWindow pop_time; // 选择交易时段的弹出菜单
	private RelativeLayout layout_popup_time;
	private PopupWindow pop; // 添加照片的弹出菜单
	private LinearLayout layout_popup;
	private Button cardSubmit;
	/**
	 * Photos shown in the grid: the bean's existing ones plus new ones compressed from the camera
	 * or gallery. This same list instance is given to the adapter, so each change is followed by
	 * notifyDataSetChanged. New photos are only accepted while fewer than 9 are held.
	 */
	public List<PhotoUrlBean> tempSelectBitmap = new ArrayList<PhotoUrlBean>();
	private GridSendPhotoAdapter adapter;
	private NoScrollGridView gridView;
	/**
	 * Path the camera is told to write to. It is kept in the saved state so onActivityResult can
	 * still find the file if the activity is rebuilt while the camera is open.
	 */
	private String imageFilePath = "";
	/**
	 * Working copy of the card. Edit-field text reaches it only through savedata and the submit
	 * click, while the pickers and radio groups write to it directly.
	 */
	private CardBean bean;
	/**
	 * Trading hours as a map from day-group index (0, 1 or 2, one per left button) to the list of
	 * chosen slot indexes (0 to 2, one per right button). initData rebuilds it from the bean's
	 * transaction time, and the popup changes it in place.
	 */
	private Map<Integer, List<Integer>> allowTime;
	/**
	 * Day group currently shown in the time popup, so a slot toggle knows which list in allowTime
	 * to change.
	 */
	private int indexBtnDate = 0;
	/**
	 * Range entries chosen for the card; their tids become the usearea string on submit.
	 */
	private List<InterestEntity> items;
	private boolean isEditCard = false;
	/**
	 * Set only by onRestoreInstanceState; it makes initData keep the restored bean and photos
	 * instead of loading the intent or draft again.
	 */
	private boolean isRestoring = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_card);
		bean = new CardBean();
		// Chooses between editing a card passed in the intent and creating a new one from the
		// draft; initData and checkAndSubmit both branch on it.
		isEditCard = getIntent().getBooleanExtra("isEdit", false);
		context = this;
		// initView must run first because initData writes into its views and its adapter, and
		// buildViewAboutTime needs the allowTime that initData computes.
		initView();
		initData();
		buildViewAboutPhoto();
		buildViewAboutTime();
		// Shows the guide image when the stored guide flag for index 5 reads true, then writes
		// that flag.
		if (SharePreferenceUtil.getGuideIndex(this, 5)) {
			new PromptDialog(this, R.drawable.guide_6).show();
			SharePreferenceUtil.saveGuideIndex(this, 5, true);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copies the typed text into the bean first, so values entered but not yet submitted are
		// saved with it.
		savedata();
		// 销毁时保存变量数据
		outState.putSerializable("bean", bean);
		outState.putSerializable("tempSelectBitmap",
				(java.io.Serializable) tempSelectBitmap);
		outState.putSerializable("imageFilePath", imageFilePath);
		outState.putInt("indexBtnDate", indexBtnDate);
		outState.putBoolean("isEditCard", isEditCard);
		// Cast to Serializable because putSerializable takes that type; the cast only succeeds if
		// the runtime map and list objects implement it.
		outState.putSerializable("allowTime", (java.io.Serializable) allowTime);
		outState.putSerializable("items", (java.io.Serializable) items);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		bean = (CardBean) savedInstanceState.getSerializable("bean");
		// Refills the existing list rather than replacing the field, since the adapter was built
		// on this very list instance.
		tempSelectBitmap.clear();
		tempSelectBitmap.addAll((List<PhotoUrlBean>) savedInstanceState
				.getSerializable("tempSelectBitmap"));
		imageFilePath = savedInstanceState.getString("imageFilePath");
		indexBtnDate = savedInstanceState.getInt("indexBtnDate");
		isEditCard = savedInstanceState.getBoolean("isEditCard");
		allowTime = (Map<Integer, List<Integer>>) savedInstanceState
				.getSerializable("allowTime");
		items = (List<InterestEntity>) savedInstanceState
				.getSerializable("items");
		// Must be set before initData, so that it keeps the restored bean and does not append the
		// bean's photos a second time.
		isRestoring = true;
		initData();
		// Rebuilds the time popup so its button handlers hold the allowTime map that initData has
		// just created, not the one from before.
		buildViewAboutTime();
	}

	private void initView() {
		setActionBarTitle("发布折扣卡");
		mBack = (RelativeLayout) findViewById(R.id.action_bar_back);
		// The toolbar arrow asks for confirmation; the form is only closed when the dialog calls
		// onCancel, which finishes the activity.
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new TitleDialog(context, "还未发布，确认放弃？ ", "放弃发布", "继续发布",
						new OnCancelListener() {
							@Override
							public void onCancel(int click) {
								finish();
							}
						}, R.id.action_bar_back).show();
			}
		});
		cardStoreWrap = findViewById(R.id.card_store_wrap);
		cardStoreName = (TextView) findViewById(R.id.card_store_name);

		cardDiscountWrap = findViewById(R.id.card_discount_wrap);
		cardDiscount = (TextView) findViewById(R.id.card_discount);

		cardBalance = (EditText) findViewById(R.id.card_balance);
		View balanceUnit = findViewById(R.id.card_balance_Unit);
		// Each numeric field shows its unit label only while it holds text.
		setNumberTextViewChange(cardBalance, balanceUnit);
		cardConsumption = (EditText) findViewById(R.id.card_minimum_consumption);
		View consumption = findViewById(R.id.card_consumption_Unit);
		setNumberTextViewChange(cardConsumption, consumption);
		setNumberTextViewChange(cardConsumption, consumption);

		cardUseRangeWrap = findViewById(R.id.card_use_range_wrap);
		cardUseRang = (TextView) findViewById(R.id.card_use_range);

		cardProcedures = (EditText) findViewById(R.id.card_procedures);
		View cardProceUnit = findViewById(R.id.card_procedures_Unit);
		setNumberTextViewChange(cardProcedures, cardProceUnit);

		cardDetailed = (EditText) findViewById(R.id.card_detail);
		tvCounter = (TextView) findViewById(R.id.tv_counter);

		cardPeriodTimeWrap = findViewById(R.id.card_period_time_wrap);
		cardPeriodTime = (TextView) findViewById(R.id.card_period_time);

		groupSex = (UnlimitedRadioGroup) findViewById(R.id.radioGroup_sex);
		groupPay = (UnlimitedRadioGroup) findViewById(R.id.radioGroup_pay);

		cardSubmit = (Button) findViewById(R.id.submit_btn);

		proceduresType = (ToggleButton) findViewById(R.id.card_procedures_type);

		// Maps the audience choice onto the transaction code: unlimited 0, female 1, male 2. The
		// switch in initData reverses this mapping, so both must change together.
		groupSex.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(UnlimitedRadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_btn_unlimited:// 不限
					bean.setTransaction(0);
					break;
				case R.id.radio_btn_man:// 男
					bean.setTransaction(2);
					break;
				case R.id.radio_btn_famle:// 女
					bean.setTransaction(1);
					break;
				default:
					break;
				}
			}
		});

		// Maps the payment choice onto transactiontype: cash 0, Alipay 1, WeChat 2, matching the
		// reverse switch in initData.
		groupPay.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(UnlimitedRadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_btn_cash:// 现金
					bean.setTransactiontype(0);
					break;
				case R.id.radio_btn_alipay:// 支付宝
					bean.setTransactiontype(1);
					break;
				case R.id.radio_btn_wechat:// 微信
					bean.setTransactiontype(2);
					break;
				default:
					break;
				}

			}
		});

		cardDetailed.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The counter shows the raw length. The warning uses the trimmed text and fires on
				// every change while it holds 500 or more characters; this watcher only warns and
				// does not cut the text.
				tvCounter.setText(cardDetailed.getText().length() + "/500");
				if (cardDetailed.getText().toString().trim().length() >= 500) {
					showToast("最多只能输入500个汉字");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The ids of these views are the cases handled in onBtnClick.
		initListener(cardStoreWrap);
		initListener(cardDiscountWrap);
		initListener(cardUseRangeWrap);
		initListener(cardPeriodTimeWrap);
		initListener(cardSubmit);

		gridView = (NoScrollGridView) findViewById(R.id.release_card_grid);

		adapter = new GridSendPhotoAdapter(this, tempSelectBitmap);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position equal to the photo count is the cell after the last photo, and it
				// opens the add-photo popup. Any other cell opens that photo's url in
				// PictureActivity.
				if (position == tempSelectBitmap.size()) {
					layout_popup
							.startAnimation(AnimationUtils.loadAnimation(
									ReleaseCardActivity.this,
									R.anim.activity_translate_in));
					pop.showAtLocation(getWindow().getDecorView(),
							Gravity.BOTTOM, 0, 0);
				} else {
					Intent intent = new Intent(ReleaseCardActivity.this,
							PictureActivity.class);
					intent.putExtra("url",
							tempSelectBitmap.get(position).getPhotourl());
					startActivity(intent);
				}
			}
		});
	}

	private void setNumberTextViewChange(final EditText edit, final View view) {
		edit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// Runs after each edit. An empty field hides the unit with INVISIBLE, so the label
				// keeps its space in the layout.
				if ("".equals(edit.getText().toString())) {
					view.setVisibility(View.INVISIBLE);
				} else {
					view.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void initData() {
		CardBean data = null;
		// Edit mode takes its data from the intent and new-card mode from the saved draft, neither
		// on restore. Otherwise bean is left as it already is.
		if (isEditCard) {
			if (!isRestoring)
				data = (CardBean) getIntent().getSerializableExtra("data");
		} else if (!isRestoring) {
			data = JSON.parseObject(SharePreferenceUtil.getReleaseCardData(this), CardBean.class);
		}
		// When no intent data or draft was loaded, the bean already present (fresh or restored) is
		// kept.
		if (data != null)
			bean = data;
		cardStoreName.setText(bean.getShopname());
		// An empty discount is shown as is; any other value gets the suffix, so "8.5" shows as
		// "8.5折".
		cardDiscount
				.setText("".equals(bean.getDiscount()) ? bean.getDiscount()
						: bean.getDiscount() + "折");
		cardBalance.setText(CommonUtil.paseDoubleToInt(bean.getMoney()));
		cardConsumption.setText(CommonUtil.paseDoubleToInt(bean.getMinsale()));
		// Range entries are parsed from usearea only when the bean has none yet. Entries are
		// separated by "--" and each must be "id-name", so "3-Food--7-Drinks" yields (3, Food) and
		// (7, Drinks). A part that does not split into exactly two pieces, such as "3-a-b", is
		// dropped.
		if (bean.getRangeItems() == null) {
			List<InterestEntity> items = new ArrayList<InterestEntity>();
			String[] id_content = bean.getUsearea().split("--");
			for (String s : id_content) {
				String[] id = s.split("-");
				if (id.length == 2) {
					InterestEntity entity = new InterestEntity();
					entity.setTid(Integer.parseInt(id[0]));
					entity.setTaste(id[1]);
					items.add(entity);
				}
			}
			bean.setRangeItems(items);
		}
		// Joins the names with "-" and removes the trailing dash, so Food and Drinks give
		// "Food-Drinks"; an empty list leaves an empty label.
		String range = "";
		for (InterestEntity entity : bean.getRangeItems()) {
			range += entity.getTaste() + "-";
		}
		if (range.length() > 0) {
			range = range.substring(0, range.length() - 1);
		}
		cardUseRang.setText(range);
		// items now shares the bean's list, which checkAndSubmit reads to build usearea.
		items = bean.getRangeItems();
		// A stored code outside 0 to 2 leaves its radio group unchecked; the same holds for the
		// payment switch below.
		switch (bean.getTransaction()) {
		case 0:
			groupSex.check(R.id.radio_btn_unlimited);
			break;
		case 1:
			groupSex.check(R.id.radio_btn_famle);
			break;
		case 2:
			groupSex.check(R.id.radio_btn_man);
			break;
		default:
			break;
		}
		switch (bean.getTransactiontype()) {
		case 0:
			groupPay.check(R.id.radio_btn_cash);
			break;
		case 1:
			groupPay.check(R.id.radio_btn_alipay);
			break;
		case 2:
			groupPay.check(R.id.radio_btn_wechat);
			break;
		default:
			break;
		}
		// Rebuilt from the bean's time string on every call, which is why the popup is rebuilt
		// afterwards. Element 0 of getTimeForList is the label shown in the form.
		allowTime = CommonUtil.getListFromTime(bean.getTransactiontime());
		cardPeriodTime.setText(CommonUtil.getTimeForList(this, allowTime)[0]);
		// The fee's sign is kept in the toggle, not the field. For example, "-5.0" truncates to
		// -5, checks the toggle and shows 5. A positive value unchecks the toggle, and zero leaves
		// it as it was. checkAndSubmit puts the minus back.
		if (!"".equals(bean.getBrokerage())) {
			int brokerage = (int) Double.parseDouble(bean.getBrokerage());
			if (brokerage > 0) {
				proceduresType.setChecked(false);
			} else if (brokerage < 0) {
				proceduresType.setChecked(true);
			}
			cardProcedures.setText(Math.abs(brokerage) + "");
		}
		// An edited card's text comes from content, a draft's from cardcontent; savedata and the
		// submit click both write cardcontent.
		if (isEditCard) {
			cardDetailed.setText(bean.getContent());
		} else {
			cardDetailed.setText(bean.getCardcontent());
		}
		// Skipped on restore because tempSelectBitmap was already refilled from the bundle.
		if (!isRestoring && bean.getPhotourllist() != null) {
			tempSelectBitmap.addAll(bean.getPhotourllist());
		}
		adapter.notifyDataSetChanged();
	}

	private void savedata() {
		// Only the typed fields are copied here, since the pickers and radio groups already wrote
		// their values to the bean.
		bean.setMoney(cardBalance.getText().toString());
		bean.setMinsale(cardConsumption.getText().toString());
		bean.setBrokerage(cardProcedures.getText().toString());
		bean.setCardcontent(cardDetailed.getText().toString());
		bean.setDistance("");
	}

	/**
	 * 交易时段选择
	 */
	private void buildViewAboutTime() {
		// Builds a new trading-hours popup on each call; its button handlers hold the allowTime
		// map in effect at this moment.
		pop_time = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.popup_pick_time, null);
		layout_popup_time = (RelativeLayout) view
				.findViewById(R.id.layout_popup);
		pop_time.setWidth(LayoutParams.MATCH_PARENT);
		pop_time.setHeight(LayoutParams.WRAP_CONTENT);
		// With a background, focus and outside touch enabled, a tap outside the popup or the back
		// key closes it.
		pop_time.setBackgroundDrawable(new BitmapDrawable());
		pop_time.setFocusable(true);
		pop_time.setOutsideTouchable(true);
		pop_time.setContentView(view);
		View view_parent = view.findViewById(R.id.layout_popup_parent);
		Button cancel = (Button) layout_popup_time.findViewById(R.id.cancel);
		Button submit = (Button) layout_popup_time.findViewById(R.id.submit);

		Button btnLeft1 = (Button) layout_popup_time.findViewById(R.id.btn_left_1);
		Button btnLeft2 = (Button) layout_popup_time.findViewById(R.id.btn_left_2);
		Button btnLeft3 = (Button) layout_popup_time.findViewById(R.id.btn_left_3);
		
		
		Button btnRight1 = (Button) layout_popup_time.findViewById(R.id.btn_right_1);
		Button btnRight2 = (Button) layout_popup_time.findViewById(R.id.btn_right_2);
		Button btnRight3 = (Button) layout_popup_time.findViewById(R.id.btn_right_3);
		List<Button> btnLefts = new ArrayList<Button>();
		List<Button> btnRights = new ArrayList<Button>();
		btnLefts.add(btnLeft1);
		btnLefts.add(btnLeft2);
		btnLefts.add(btnLeft3);
		
		btnRights.add(btnRight1);
		btnRights.add(btnRight2);
		btnRights.add(btnRight3);
		// Left buttons pick the day group and right buttons the slots within it. Both lists must
		// hold exactly three buttons in slot order, because indexes 0 to 2 address them.
		initButtonChange(btnLefts, btnRights, allowTime);
		// Cancel only closes the popup. Slot toggles have already changed allowTime in place, but
		// the bean's transaction time and the form label stay as they were.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop_time.dismiss();
				layout_popup_time.clearAnimation();
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop_time.dismiss();
				layout_popup_time.clearAnimation();
				// Element 1 is the encoded string stored on the bean, and element 0 is the label
				// shown in the form.
				String[] timeInfo = CommonUtil.getTimeForList(
						ReleaseCardActivity.this, allowTime);
				bean.setTransactiontime(timeInfo[1]);
				cardPeriodTime.setText(timeInfo[0]);
			}
		});
		// A tap on the popup's outer layout closes it the same way cancel does.
		view_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop_time.dismiss();
				layout_popup_time.clearAnimation();
			}
		});
	}
	
	private void initButtonChange(final List<Button> btns,
			final List<Button> btnRight,final Map<Integer,List<Integer>> result) {
		
		// Precondition: result has lists for keys 0, 1 and 2, and btnRight holds three buttons.
		final Button btnR1 = btnRight.get(0);
		final Button btnR2 = btnRight.get(1);
		final Button btnR3 = btnRight.get(2);
		
		// At start, only the first slot is marked from data, and only from day group 0's list;
		// every other slot starts unmarked.
		if (result.get(0).size() > 0) {
			btnR1.setTextColor(Color.RED);
		}
		
		for (int i = 0; i < btnRight.size(); i++) {
			final Button btn = btnRight.get(i);
			final int index = i;
			// The tag holds each slot's selected state as a Boolean. onClick casts it, so it must
			// be set before any click can arrive.
			btn.setTag(i == 0 && result.get(0).size() > 0);
			btn.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View view) {
					// Toggles this slot in the list of the day group currently shown: an
					// unselected slot is added and a selected one removed. Tags and list must
					// agree, or a slot could be added twice.
					List<Integer> list = result.get(indexBtnDate);
					boolean select = (Boolean) view.getTag();
					if (!select) {
						btn.setTag(true);
						btn.setTextColor(Color.RED);
						list.add(new Integer(index));
					} else {
						btn.setTag(false);
						// Finds the position first because List.remove with an int argument
						// removes by position, not by value. For list [2, 0] and slot 0, indexOf
						// gives 1, and remove(1) leaves [2].
						int position = list.indexOf(new Integer(index));
						if (position != -1)
							list.remove(position);
						btn.setTextColor(getResources().getColor(
								R.color.text_qi_ba));
					}
				}
			});
		}
		
		for (Button button:btns) {
			button.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View view) {
					// Resets every day button and clears every slot's colour and tag, then marks
					// the chosen day's slots from its stored list.
					for (Button btn : btns) {
						btn.setBackgroundColor(getResources().getColor(
								R.color.albumback));
					}
					for (Button btn : btnRight) {
						btn.setTextColor(getResources().getColor(
								R.color.text_qi_ba));
						btn.setTag(false);
					}
					view.setBackgroundColor(getResources().getColor(
							R.color.white));
					// For example, with allowTime {0: [], 1: [0, 2], 2: []}, tapping the second
					// day button sets indexBtnDate to 1 and marks the first and third slots red.
					switch (view.getId()) {
					case R.id.btn_left_1:
						indexBtnDate = 0;
						List<Integer> list = result.get(indexBtnDate);
						for (int index : list) {
							btnRight.get(index).setTextColor(Color.RED);
							btnRight.get(index).setTag(true);
						}
						// Day group 0 offers a single slot labelled as unlimited, so the other two
						// slot buttons are hidden but keep their space.
						btnR1.setText("不限");
						btnR2.setVisibility(View.INVISIBLE);
						btnR3.setVisibility(View.INVISIBLE);
						break;
						
					case R.id.btn_left_2:
						indexBtnDate = 1;
						List<Integer> list1 = result.get(indexBtnDate);
						for (int index : list1) {
							btnRight.get(index).setTextColor(Color.RED);
							btnRight.get(index).setTag(true);
						}
						btnR1.setText("10：00--13：00");
						btnR2.setText("13：00--18：00");
						btnR3.setText("18：00--21：00");
						btnR2.setVisibility(View.VISIBLE);
						btnR3.setVisibility(View.VISIBLE);
						break;
					case R.id.btn_left_3:
						indexBtnDate = 2;
						List<Integer> list2 = result.get(indexBtnDate);
						for (int index : list2) {
							btnRight.get(index).setTextColor(Color.RED);
							btnRight.get(index).setTag(true);
						}
						btnR1.setText("10：00--13：00");
						btnR2.setText("13：00--18：00");
						btnR3.setText("18：00--21：00");
						btnR2.setVisibility(View.VISIBLE);
						btnR3.setVisibility(View.VISIBLE);
						break;
						default:
							break;
					}
					
				}
			});
		}
	}

	/**
	 * 照片选择
	 */
	private void buildViewAboutPhoto() {
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.popup_pick_photo, null);
		layout_popup = (LinearLayout) view.findViewById(R.id.layout_popup);

		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout layoutParent = (RelativeLayout) view
				.findViewById(R.id.layout_popup_parent);
		Button btTakePhoto = (Button) view.findViewById(R.id.btn_popup_take_photo);
		Button btSelectPhoto = (Button) view
				.findViewById(R.id.btn_popup_select_photo);
		Button btCancel = (Button) view.findViewById(R.id.btn_popup_cancel);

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
				// takePhoto returns the target path, which is stored now because the result only
				// arrives later in onActivityResult.
				imageFilePath = GalleryPhoto.takePhoto(ReleaseCardActivity.this,
						REQUEST_CODE_TAKE_PHOTO);
				pop.dismiss();
				layout_popup.clearAnimation();
			}
		});

		btSelectPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GalleryPhoto.selectPhoto(ReleaseCardActivity.this,
						REQUEST_CODE_SELECT_PHOTO);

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
	}

	/**
	 * Validates in a fixed order and stops at the first failure with a toast: store, discount,
	 * balance, minimum spend (at least 1), range, trading hours, fee, then description (at least
	 * 10 characters).
	 */
	private void checkAndSubmit() {
		if (bean.getShopname() == null || "".equals(bean.getShopname())) {
			showToast("请选择门店");
		} else if (bean.getDiscount() == null
				|| "".equals(bean.getDiscount())) {
			showToast("请选择折扣");
		} else if (bean.getMoney() == null || "".equals(bean.getMoney())) {
			showToast("请填写余额");
		} else if (bean.getMinsale() == null
				|| "".equals(bean.getMinsale())) {
			showToast("请填写最低消费");
		} else if (Integer.parseInt(bean.getMinsale()) < 1) {
			showToast("最低消费不能低于1元");
		} else if (bean.getRangeItems() == null || bean.getRangeItems().size() == 0) {
			showToast("请选择使用范围");
		} else {
			// Sends usearea as the range tids joined by "-", so tids 3 and 7 give "3-7". items is
			// the same list the range check above found non-empty, so there is always a trailing
			// dash to cut.
			String tasteid = "";
			for (int i = 0; i < items.size(); i++) {
				tasteid += (items.get(i).getTid() + "-");
			}
			tasteid = tasteid.substring(0, tasteid.length() - 1);
			bean.setUsearea(tasteid);

			if (bean.getTransactiontime() == null
					|| "".equals(bean.getTransactiontime())) {
				showToast("请选择交易时段");
			} else if (bean.getBrokerage() == null
					|| "".equals(bean.getBrokerage())) {
				showToast("请填写手续费");
			} else {
				// 选中时手续费为负数
				if (proceduresType.isChecked()) {
					// The minus goes onto the bean only. Each submit click reloads the fee from
					// the field, so a later failed check does not leave a doubled minus on the
					// next try.
					bean.setBrokerage("-" + bean.getBrokerage());
				}
				if (bean.getCardcontent() == null || "".equals(bean.getCardcontent())) {
					showToast("请输入介绍文字");
				} else if (bean.getCardcontent() != null
						&& bean.getCardcontent().length() < 10) {
					showToast("介绍文字不能少于10个字");
				} else if (!isLoading()) {
					showLoading();
					if(isEditCard){//编辑
						// Edit path: after the update succeeds, photos the adapter reports as
						// removed are deleted. Only photos whose photoid is empty are uploaded,
						// against the card's share id.
						CardManager.getInstance(this).updateCard(bean,
								new OnReleaseResultListener() {
									@Override
									public void onReleaseResult(CardBean obj) {
										if (obj != null) {
											// The account refresh's result is ignored; it does not
											// hold up the photo work.
											UserManager.refreshLocalAccount(
													ReleaseCardActivity.this,
													new OnRefreshComplete() {
														@Override
														public void onComplete(
																boolean isSucess) {
															
														}
													});
											// 删除图片
											FileUploader
													.deleteShareImage(ReleaseCardActivity.this,
															adapter.getRemoveItems(),RELEASE_CARD_TYPE);
											List<PhotoUrlBean> updataBean = new ArrayList<PhotoUrlBean>();
											for (PhotoUrlBean photo : tempSelectBitmap) {
												if ("".equals(photo.getPhotoid())) {
													updataBean.add(photo);
												}
											}
											FileUploader.uploadShareImg(
													ReleaseCardActivity.this,RELEASE_CARD_TYPE,
													getAccount().getUserId(),
													bean.getShareid(),
													updataBean,
													new OnUploadResultListener() {
														@Override
														public void onUploadProcess(
																int uploadSize) {

														}

														@Override
														public void onUploadOk() {
															// runOnUiThread keeps the view work on the UI thread
															// whichever thread delivers the callback. Success
															// clears the saved draft with "{}", reports
															// RESULT_OK and closes.
															runOnUiThread(new Runnable() {

																@Override
																public void run() {
																	showToast("发布成功");
																	cancelLoading();
																	SharePreferenceUtil
																			.saveReleaseCardData(
																					ReleaseCardActivity.this,
																					"{}"); // 清除数据
																	setResult(RESULT_OK);
																	finish();
																}
															});

														}

														@Override
														public void onUploadCompleted(
																String url) {
														
															
														}

														@Override
														public void onError(
																int errorCode,
																String message) {
															finishAfterUploadError("图片上传失败");
														}
													});

										} else {
											// A null result leaves the form open with its data, so
											// the user can submit again.
											showToast("发布失败");
											cancelLoading();
										}
									}

								});
					}else{
						// 发布折扣卡
						CardManager.getInstance(this).releaseCard(bean,
								new OnReleaseResultListener() {
									@Override
									public void onReleaseResult(CardBean obj) {
										// New-card path: every photo in tempSelectBitmap is
										// uploaded against the card id returned by the release
										// call.
										if (obj != null) {
											UserManager.refreshLocalAccount(
													ReleaseCardActivity.this,
													new OnRefreshComplete() {
														@Override
														public void onComplete(
																boolean isSucess) {
														
														}
													});
											FileUploader.uploadShareImg(
													ReleaseCardActivity.this,1,
													getAccount().getUserId(),
													obj.getCardid(),
													tempSelectBitmap,
													new OnUploadResultListener() {
														@Override
														public void onUploadProcess(
																int uploadSize) {

														}

														@Override
														public void onUploadOk() {
															runOnUiThread(new Runnable() {

																@Override
																public void run() {
																	showToast("发布成功");
																	loadingDialog
																			.dismiss();
																	setResult(RESULT_OK);
																	SharePreferenceUtil
																			.saveReleaseCardData(
																					ReleaseCardActivity.this,
																					"{}");
																	finish();
																}
															});

														}

														@Override
														public void onUploadCompleted(
																String url) {
															
															
														}

														@Override
														public void onError(
																int errorCode,
																String message) {
															finishAfterUploadError("图片上传失败");
														}
													});

										} else {
											showToast("发布失败");
											cancelLoading();
										}
									}

								});
					}
				}
			}
		}
	}

	/**
	 * 自动隐藏软键盘
	 */
	private void hintKbTwo() {
		// Hides the keyboard only when the input method is active and a focused view with a window
		// token exists.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back opens the same confirmation as the toolbar arrow; the method returns false for
		// every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new TitleDialog(this, "还未发布，确认放弃？  ", "放弃发布", "继续发布",
					new OnCancelListener() {
						@Override
						public void onCancel(int click) {
							finish();

						}
					}, R.id.action_bar_back).show();
		}
		return false;
	}

	@Override
	public void onBtnClick(View view) {
		switch (view.getId()) {
		// Store, discount and range are chosen in other activities, whose results come back
		// through onActivityResult under these request codes.
		case R.id.card_store_wrap:
			Intent intent = new Intent(this, StoreSearchActivity.class);
			startActivityForResult(intent, REQUEST_CODE_TAG_ASK_CARD);
			break;
		case R.id.card_discount_wrap:
			intent = new Intent(this, DiscountActivity.class);
			intent.putExtra("discount", bean.getDiscount());
			startActivityForResult(intent, REQUEST_CODE_TAG_DISCOUNT);
			break;
		case R.id.card_use_range_wrap:
			intent = new Intent(this, RegisterActivity_3.class);
			intent.putExtra("items", (Serializable) bean.getRangeItems());
			intent.putExtra("isSelectRange", true);
			startActivityForResult(intent, REQUEST_CODE_TAG_RANGE);
			break;
		case R.id.card_period_time_wrap:
			// Closes the keyboard before sliding the popup in from the bottom of the window.
			hintKbTwo();
			layout_popup_time.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.activity_translate_in));
			pop_time.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,
					0, 0);
			break;
		case R.id.submit_btn:
			// The text fields are copied into the bean right before validation because their
			// watchers never write to it.
			bean.setShopname(cardStoreName.getText().toString());
			bean.setMoney(cardBalance.getText().toString());
			bean.setMinsale(cardConsumption.getText().toString());
			bean.setBrokerage(cardProcedures.getText().toString());
			bean.setCardcontent(cardDetailed.getText().toString());
			checkAndSubmit();
			break;
		default:
			break;
		}

		// The base class's handler runs after this for every id.
		super.onBtnClick(view);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result other than RESULT_OK is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_TAG_DISCOUNT:
				if (data != null) {
					bean.setDiscount(data.getStringExtra("discount"));
					cardDiscount.setText(bean.getDiscount() + "折");
				}
				break;
			case REQUEST_CODE_TAG_RANGE:
				// Keeps items and the bean's range list as one list so submit reads the same
				// entries; the label is built the same way as in initData.
				items = (List<InterestEntity>) data
						.getSerializableExtra("items");
				bean.setRangeItems(items);
				if (bean.getRangeItems() != null) {
					String range = "";
					for (InterestEntity entity : bean.getRangeItems()) {
						range += entity.getTaste() + "-";
					}
					if (range.length() > 0) {
						range = range.substring(0, range.length() - 1);
					}
					cardUseRang.setText(range);
				}
				break;
			case REQUEST_CODE_TAG_ASK_CARD:
				// Both name and id are stored, but checkAndSubmit only checks the name.
				bean.setShopname(data.getStringExtra("shopName"));
				bean.setShopid(data.getStringExtra("shopId"));
				cardStoreName.setText(bean.getShopname());
				break;
			case REQUEST_CODE_TAKE_PHOTO:
				// Photos beyond 9 are not added, and a file that compressImageFile turns into null
				// adds nothing.
				if (tempSelectBitmap.size() < 9) {
					PhotoUrlBean photo = BitmapUtil
							.compressImageFile(imageFilePath);
					if (photo != null)
						tempSelectBitmap.add(photo);
					adapter.notifyDataSetChanged();
				}
				break;
			case REQUEST_CODE_SELECT_PHOTO:
				if (tempSelectBitmap.size() < 9) {
					Uri uri = data.getData();
					// A gallery uri without an authority is ignored with no message. Otherwise its
					// file path is read from the MediaStore DATA column and compressed like a
					// camera photo.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						// 查询选择图片
						Cursor cursor = getContentResolver().query(uri,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						if (null != cursor && cursor.moveToFirst()) {
							imageFilePath = cursor.getString(cursor
									.getColumnIndex(MediaStore.Images.Media.DATA));
							// The cursor is closed on both branches once it has been read.
							cursor.close();
							PhotoUrlBean photo = BitmapUtil
									.compressImageFile(imageFilePath);
							if (photo != null)
								tempSelectBitmap.add(photo);
							adapter.notifyDataSetChanged();

						} else {
							if (cursor != null)
								cursor.close();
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

}
