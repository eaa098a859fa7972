/*
 * Runs a one-to-one chat screen: it loads stored messages for one partner page by page from a
 * local message database, polls for new ones on a background thread while resumed, and sends text,
 * emoji, photos and recorded voice clips. Each outgoing message is first shown in the list and
 * saved locally with send state 0, then handed to ChatMessageManager, whose callback writes 1 or
 * -1 to both the item and the database row. Incoming batches go through disposeNewMessage, which
 * advances the fromno cursor that the next poll sends. Voice recording is driven by press and
 * release on one button, with a handler polling amplitude and a scheduled executor counting
 * seconds up to a limit.
 */
package com.evdevik.EvdeVik.ui.chat;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.App;
import com.evdevik.EvdeVik.adapter.chat.ChatListAdapter;
import com.evdevik.EvdeVik.adapter.chat.FaceAdapter;
import com.evdevik.EvdeVik.adapter.chat.FacePageAdeapter;
import com.evdevik.EvdeVik.db.DatabaseManager;
import com.evdevik.EvdeVik.db.IDatabaseManager;
import com.evdevik.EvdeVik.dialog.CustomPopupMenu;
import com.evdevik.EvdeVik.dialog.TitleDialog;
import com.evdevik.EvdeVik.entity.chat.MessageItem;
import com.evdevik.EvdeVik.entity.chat.UserItem;
import com.evdevik.EvdeVik.entity.dynamic.PhotoUrlBean;
import com.evdevik.EvdeVik.model.chat.ChatMessageManager;
import com.evdevik.EvdeVik.model.chat.ComminfoManager;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.util.BitmapUtil;
import com.evdevik.EvdeVik.util.DownLoadUtil;
import com.evdevik.EvdeVik.util.GalleryPhoto;
import com.evdevik.EvdeVik.util.ImageUtil;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.util.SoundUtil;
import com.evdevik.EvdeVik.util.TimeUtil;
import com.evdevik.EvdeVik.widget.CirclePageIndicator;
import com.evdevik.EvdeVik.widget.MsgListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class ChatDetailActivity extends ActionBarActivity implements
		MsgListView.IXListViewListener {
	/**
	 * Tags for the voice toggle button: A means the text field is showing, B means the
	 * hold-to-talk button is showing; onBtnClick passes the current tag to onStateChange.
	 */
	private static final int BUTTON_STATE_A = 1;
	private static final int BUTTON_STATE_B = 2;
	/**
	 * Index of the emoji page now shown, kept current by the indicator's page listener and used to
	 * turn a grid cell position into a flat face-map index.
	 */
	private int mCurrentPage = 0;
	/**
	 * Keys of the app's face map in keySet order; an emoji click looks up its key by the same flat
	 * index it uses on the map's values.
	 */
	private List<String> mKeyList;
	private static final int CAMERA_WITH_DATA = 10;
	private ViewPager mFaceViewPager;
	private View faceView;
	private MsgListView mPullToRefreshListView;
	private EditText mMessageInput;
	private String userid = "";
	private String nickName = "";
	/**
	 * Cursor sent with each message request; starts at "-1", is replaced by the value returned
	 * with each non-empty batch, and is kept across instance state.
	 */
	private String fromno = "-1";
	private ChatListAdapter mChatListAdpater;
	private List<MessageItem> mMsgList;
	private Button sendBtn, faceBtn, voiceBtn, voiceSendBtn, btnImage;
	private View bottomBtn;
	private Button btnCamera;
	private View chatInputTrayView, chatSystemTrayView;
	private InputMethodManager mInputMethodManager;
	private Button btnUserTips, btnFeedback;
	private static final int REQUEST_CODE_TAKE_PHOTO = 1;
	private static final int REQUEST_CODE_SELECT_PHOTO = 2;
	private static final int REQUEST_CODE_CROP_PHOTO = 3;
	private static final int REQUEST_CODE_MODIFY_NAME = 4;
	private static final int REQUEST_CODE_MODIFY_SIGN = 5;
	private static final int REQUEST_CODE_MODIFY_TAG = 6;
	private PopupWindow popTips;
	/**
	 * Target file for the camera capture or the path of the picked image; saved in
	 * onSaveInstanceState because the camera result can arrive after the activity was recreated.
	 */
	private String imageFilePath;
	private String headurl = "";
	private int sex = 0;
	public static final int FROM_CARD_DETAIL = 1;
	/**
	 * Page number passed to the database's getMessage; rises by one after each page is loaded.
	 */
	private int numo = 1;
	/**
	 * Set from the "flag" extra; when true the screen shows the system tray instead of the input
	 * tray and polls system messages instead of user messages.
	 */
	private boolean isSystemChat = false;
	private UserItem userItem;
	private IDatabaseManager.IMsgDBManager msgDBManager;
	private IDatabaseManager.IUserDBManager userDBManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		// The database is reset and reopened for the signed-in account, with a missing or empty
		// user id mapped to "0" so parseInt does not throw; the two managers fetched next depend
		// on this init.
		DatabaseManager.reset();
		DatabaseManager.init(
				this,
				Integer.parseInt(getAccount().getUserId() == null
						|| "".equals(getAccount().getUserId()) ? "0"
						: getAccount().getUserId()));
		msgDBManager = (IDatabaseManager.IMsgDBManager) DatabaseManager
				.getInterface(this, 3);
		userDBManager = (IDatabaseManager.IUserDBManager) DatabaseManager
				.getInterface(this, 4);

		mInputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mSoundUtil = SoundUtil.getInstance();
		mMM = ChatMessageManager.getInstance(this);

		Log.v("xiongyun", "chat detail activity = " + mMM);

		// userId must be a numeric string: it is parsed with Integer.parseInt here and again on
		// every send and load.
		userid = getIntent().getStringExtra("userId");
		nickName = getIntent().getStringExtra("nickName");
		headurl = getIntent().getStringExtra("headurl");
		sex = getIntent().getIntExtra("sex", 0);
		isSystemChat = getIntent().getBooleanExtra("flag", false);
		userItem = (UserItem) getIntent().getSerializableExtra("user");

		// When no UserItem extra is passed, one is built from the separate extras so
		// userDBManager.addUser has a record to store when a message is sent; an empty "age" extra
		// becomes 0.
		if (userItem == null) {
			userItem = new UserItem();
			userItem.setUserid(Integer.parseInt(userid));
			userItem.setNickname(nickName);
			userItem.setSimphotourl(headurl);
			userItem.setSex(sex);
			userItem.setCountprivate(0);
			userItem.setAge(Integer.parseInt("".equals(getIntent()
					.getStringExtra("age")) ? "0" : getIntent().getStringExtra(
					"age")));
			userItem.setHoroscope(getIntent().getStringExtra("horoscope"));
		}

		// initView's getMessage has already moved numo to 2; setting it back to 1 makes the first
		// pull-to-refresh request page 1 again.
		initView();
		numo = 1;
		sendDefaultMessage();
	}

	/**
	 * Asks ComminfoManager, with the card id and tag extras, whether the preset greeting should go
	 * out; when the callback says yes, message1 and message2 are sent as two text messages in that
	 * order.
	 */
	private void sendDefaultMessage() {
		int tag = getIntent().getIntExtra("tag", -1);
		final String sendMessage1 = getIntent().getStringExtra("message1");
		final String sendMessage2 = getIntent().getStringExtra("message2");
		String cardid = getIntent().getStringExtra("cardid");
		ComminfoManager.getInstance(this).getComminfo(cardid, tag,
				new ComminfoManager.OnResponseListener() {
					@Override
					public void onResponse(boolean needSend) {
						if (needSend) {
							sendMessage(sendMessage1);
							sendMessage(sendMessage2);
						}
					}
				});
	}

	private PopupWindow pop;
	Button btCopy = null;
	Button btDelete = null;
	private LinearLayout layoutPopup;

	/**
	 * Builds the bottom popup once and reuses it; the copy and delete listeners are bound again on
	 * each call because they close over the message passed in. Delete removes the item from the
	 * adapter and then from the database by its message id.
	 */
	public void showPopup(final MessageItem item) {
		if (pop == null) {
			pop = new PopupWindow(this);

			View view = getLayoutInflater().inflate(R.layout.popup_copy, null);

			layoutPopup = (LinearLayout) view.findViewById(R.id.layout_popup);

			pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setFocusable(true);
			pop.setOutsideTouchable(true);
			pop.setContentView(view);

			RelativeLayout layoutParent = (RelativeLayout) view
					.findViewById(R.id.layout_popup_parent);
			btCopy = (Button) view.findViewById(R.id.btn_copy);
			btDelete = (Button) view.findViewById(R.id.btn_delete);
			layoutParent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
					layoutPopup.clearAnimation();
				}
			});
		}

		btCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				layoutPopup.clearAnimation();
				copy(item.getContent());
			}
		});

		btDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mChatListAdpater.removeMsg(item);
				msgDBManager.deleteMessage(item.getMsgid());
				pop.dismiss();
				layoutPopup.clearAnimation();
			}
		});

		// 没有复制选项暂时做此处理
		if (item.getMsgtype() != 2 && item.getMsgtype() != 3) {
			btCopy.setVisibility(View.GONE);
		} else {
			btCopy.setVisibility(View.GONE);
		}

		// 显示动画
		layoutPopup.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.activity_translate_in));

		// Anchored to the decor view with bottom gravity so the popup rises over the whole window.
		pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@SuppressWarnings("deprecation")
	public void copy(String content) {
		ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
	}

	@SuppressWarnings("deprecation")
	public String paste() {
		ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		return cmb.getText().toString().trim();
	}

	/**
	 * Builds the 120 by 160 dp help popup once. Each tip sends its string plus a link tag through
	 * requestSelfMessage, and the returned messages enter the list through disposeNewMessage just
	 * like a poll result.
	 */
	public void showPopupTips() {
		if (popTips == null) {
			popTips = new PopupWindow(this);

			View view = getLayoutInflater().inflate(R.layout.popup_tips, null);

			popTips.setWidth(ImageUtil.dip2px(this, 120));
			popTips.setHeight(ImageUtil.dip2px(this, 160));
			popTips.setBackgroundDrawable(new BitmapDrawable());
			popTips.setFocusable(true);
			popTips.setOutsideTouchable(true);
			popTips.setContentView(view);

			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String content = "";

					switch (view.getId()) {
					case R.id.tips_transaction:
						content = getResources().getString(
								R.string.tips_transaction);
						break;
					case R.id.tips_chat:
						content = getResources().getString(R.string.tips_chat);
						break;
					case R.id.tips_manage:
						content = getResources()
								.getString(R.string.tips_manage);
						break;
					case R.id.tips_help:
						content = getResources().getString(R.string.tips_help);
						break;
					default:
						break;
					}

					// A click on a view other than the four tips leaves content empty, so only the
					// link line is sent.
					content += "\n\n<link>查看详情信息>>></link>";

					mMM.requestSelfMessage(content, "common_problem", fromno,
							new ChatMessageManager.OnChatMessageItemResponse() {
								@Override
								public void onMessageDataResponse(
										List<MessageItem> msgItem, String fromno) {
									disposeNewMessage(msgItem, fromno);
								}
							});
					popTips.dismiss();
				}
			};

			View tipsTransaction = view.findViewById(R.id.tips_transaction);
			view.findViewById(R.id.tips_chat).setOnClickListener(listener);
			view.findViewById(R.id.tips_manage).setOnClickListener(listener);
			view.findViewById(R.id.tips_help).setOnClickListener(listener);
			tipsTransaction.setOnClickListener(listener);

			RelativeLayout layoutParent = (RelativeLayout) view
					.findViewById(R.id.layout_popup_parent);
			layoutParent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popTips.dismiss();
				}
			});
		}
		// The x offset centres the 120 dp popup over the button: half the button width minus 60
		// dp, e.g. a 100 px button at density 2 gives 50 - 120 = -70 px. The y offset lifts it by
		// its own 160 dp plus the button height so it opens above the button.
		popTips.showAsDropDown(btnUserTips, btnUserTips.getWidth() / 2
				- ImageUtil.dip2px(this, 60),
				-ImageUtil.dip2px(this, 160) - btnUserTips.getHeight());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("imageFilePath", imageFilePath);
		outState.putString("userid", userid);
		outState.putString("nickName", nickName);
		outState.putString("headurl", headurl);
		outState.putString("fromno", fromno);
		outState.putInt("sex", sex);

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		imageFilePath = savedInstanceState.getString("imageFilePath");
		userid = savedInstanceState.getString("userid");
		nickName = savedInstanceState.getString("nickName");
		headurl = savedInstanceState.getString("headurl");
		fromno = savedInstanceState.getString("fromno");
		// sex falls back to its current value when the key is missing.
		sex = savedInstanceState.getInt("sex", sex);
	}

	/**
	 * Wires views and listeners, loads the first stored page, then builds the emoji pages;
	 * mKeyList is filled before initFacePage so the grids' click handler can look keys up.
	 */
	private void initView() {
		setActionBarTitle(nickName);
		setActionBarRightBtn(R.drawable.more_black);

		mFaceViewPager = (ViewPager) findViewById(R.id.chat_view_pager);
		mPullToRefreshListView = (MsgListView) findViewById(R.id.chat_list);
		sendBtn = (Button) findViewById(R.id.chat_send_btn);

		mMessageInput = (EditText) findViewById(R.id.chat_input_text);
		faceBtn = (Button) findViewById(R.id.chat_face);
		voiceBtn = (Button) findViewById(R.id.chat_voice);
		voiceSendBtn = (Button) findViewById(R.id.chat_voice_send);
		bottomBtn = findViewById(R.id.chat_add_content);

		btnImage = (Button) findViewById(R.id.btn_image_photo);
		btnCamera = (Button) findViewById(R.id.btn_image_camera);

		mInputMethodManager.hideSoftInputFromWindow(
				mMessageInput.getWindowToken(), 0);
		mMsgList = new ArrayList<MessageItem>();
		mChatListAdpater = new ChatListAdapter(this, mMsgList);
		faceView = findViewById(R.id.chat_expression);

		mPullToRefreshListView.setAdapter(mChatListAdpater);
		mPullToRefreshListView.setPullLoadEnable(false);
		mPullToRefreshListView.setXListViewListener(this);

		chatSystemTrayView = findViewById(R.id.chat_system_tray);
		chatInputTrayView = findViewById(R.id.chat_input_tray);

		// System chats get a fixed tray of buttons instead of the text input.
		if (isSystemChat) {
			chatSystemTrayView.setVisibility(View.VISIBLE);
			chatInputTrayView.setVisibility(View.GONE);
		} else {
			chatSystemTrayView.setVisibility(View.GONE);
			chatInputTrayView.setVisibility(View.VISIBLE);
		}

		btnUserTips = (Button) findViewById(R.id.btn_user_tips);
		btnFeedback = (Button) findViewById(R.id.btn_feedback);

		initListener(btnUserTips);
		initListener(btnFeedback);

		mMessageInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// The send button's tag doubles as its mode: 1 when the trimmed input is empty
				// (acts as the add-tray button), 2 when there is text (sends it); onStateChange
				// reads it.
				String input = mMessageInput.getText().toString().trim();
				if (input == null || "".equals(input)) {
					sendBtn.setBackgroundResource(R.drawable.chat_add_btn_selector);
					sendBtn.setTag(1);
				} else {
					sendBtn.setBackgroundResource(R.drawable.chat_send_btn_selector);
					sendBtn.setTag(2);
				}
			}

		});

		// Tapping or focusing the field brings up the keyboard and hides both the attachment tray
		// and the emoji panel so only one input surface is shown.
		mMessageInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mInputMethodManager.showSoftInput(mMessageInput, 0);
				bottomBtn.setVisibility(View.GONE);
				faceView.setVisibility(View.GONE);
			}
		});
		mMessageInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				mInputMethodManager.showSoftInput(mMessageInput, 0);
				bottomBtn.setVisibility(View.GONE);
				faceView.setVisibility(View.GONE);
			}
		});
		mInputMethodManager.hideSoftInputFromWindow(
				mMessageInput.getWindowToken(), 0);
		// Up to 5 streams at once; the one sample loaded here is what disposeNewMessage plays for
		// incoming batches.
		soundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
		soundPool.load(this, R.raw.muz, 1);

		initListener(btnCamera);
		initListener(btnImage);
		initListener(sendBtn);
		initListener(faceBtn);
		initListener(voiceBtn);
		initListener(voiceSendBtn);

		// All four buttons start with tag 1; onBtnClick casts the tag to Integer, so each needs
		// one before its first click.
		sendBtn.setTag(1);
		faceBtn.setTag(1);
		voiceBtn.setTag(1);
		voiceSendBtn.setTag(1);
		// Loads the first stored page when the adapter is empty, then scrolls to the last row.
		if (mChatListAdpater.getCount() == 0) {
			getMessage();
		}
		mPullToRefreshListView.setSelection(mChatListAdpater.getCount() - 1);
		Set<String> keySet = App.getInstance().getFaceMap()
				.keySet();
		mKeyList = new ArrayList<String>();
		mKeyList.addAll(keySet);
		// Keeps all six emoji pages built by initFacePage alive instead of recreating them on
		// swipe.
		mFaceViewPager.setOffscreenPageLimit(6);

		// Set again in onPause and cleared to an empty string in onDestroy.
		mMM.setLimitId(userid);

		initFacePage();

		initRecorderView();
		mTvVoicePreeListener();
	}

	/**
	 * Current polling thread; volatile so a loop started earlier sees the reference change and
	 * leaves its loop.
	 */
	private volatile Thread msgLooper;
	private boolean isLooper = true;

	@Override
	protected void onResume() {
		super.onResume();
		// A new thread on each resume; an older one exits once it finds it is no longer msgLooper,
		// at the latest after its current sleep.
		isLooper = true;
		msgLooper = new Thread(new MessageLooper());
		msgLooper.start();
	}

	private ChatMessageManager mMM;

	@Override
	protected void onPause() {
		super.onPause();
		// Polling stops at the next loop check. If a recording is running (flag 2) it is stopped
		// and the recording popup hidden so it does not keep recording after the screen is left.
		isLooper = false;
		mMM.setLimitId(userid);
		if (flag == 2) {
			flag = 1;
			try {
				stopRecord();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			voiceSendBtn.setBackgroundResource(R.drawable.chat_input_bg);
			mChatPopWindow.setVisibility(View.GONE);
		}
		SoundUtil.getInstance().stopRecorder();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the conversation list and the unread count fetch this partner's messages again
		mMM.setLimitId("");
		// Frees the SoundPool created in initView.
		soundPool.release();
	}

	/**
	 * Handles the three stateful buttons using the tag value passed by onBtnClick. The voice
	 * toggle flips between text and hold-to-talk modes; leaving voice mode restores the send
	 * button's mode from the current untrimmed input.
	 */
	public void onStateChange(View view, int state) {
		switch (view.getId()) {
		case R.id.chat_voice:
			if (state == BUTTON_STATE_A) {
				view.setTag(BUTTON_STATE_B);
				view.setBackgroundResource(R.drawable.chat_keyboard_btn_selector);
				mMessageInput.setVisibility(View.GONE);
				voiceSendBtn.setVisibility(View.VISIBLE);
				sendBtn.setBackgroundResource(R.drawable.chat_add_btn_selector);
				sendBtn.setTag(1);
				mInputMethodManager.hideSoftInputFromWindow(
						mMessageInput.getWindowToken(), 0);
			} else {
				view.setTag(BUTTON_STATE_A);
				view.setBackgroundResource(R.drawable.chat_voice_btn_selector);
				mMessageInput.setVisibility(View.VISIBLE);
				voiceSendBtn.setVisibility(View.GONE);
				String input = mMessageInput.getText().toString();
				mMessageInput.requestFocus();
				if (input == null || "".equals(input)) {
					sendBtn.setBackgroundResource(R.drawable.chat_add_btn_selector);
					sendBtn.setTag(1);
				} else {
					sendBtn.setBackgroundResource(R.drawable.chat_send_btn_selector);
					sendBtn.setTag(2);
				}
			}
			break;
		case R.id.chat_face:
			showfaceView();
			break;
		case R.id.chat_send_btn:
			// Tag 1 means the input was empty, so the attachment tray is toggled instead of
			// sending.
			if (state == 1) {
				showImageBtn();
			} else {
				sendTextMessage();
			}
			break;
		}
	}

	@Override
	public void onBtnClick(View view) {
		super.onBtnClick(view);
		switch (view.getId()) {
		case R.id.btn_user_tips:
			showPopupTips();
			break;
		case R.id.btn_feedback:
			new TitleDialog(ChatDetailActivity.this, "敬请期待", "确认", null,
					new TitleDialog.OnCancelListener() {
						@Override
						public void onCancel(int click) {

						}
					}, 1).show();
			break;
		case R.id.chat_voice:
		case R.id.chat_face:
		case R.id.chat_send_btn:
			onStateChange(view, (Integer) view.getTag());
			break;
		case R.id.btn_image_photo:
			selectPhoto();
			break;
		case R.id.btn_image_camera:
			takePhoto();
			break;
		case R.id.action_bar_rightBtn:

			CustomPopupMenu popup = new CustomPopupMenu(this, view);
			popup.inflate(R.layout.popup_menu_delete);
			popup.initListener(R.id.delete);
			popup.setOnMenuItemClickListener(new CustomPopupMenu.OnMenuItemClickListener() {

				@Override
				public void onMenuItemClick(View view) {
					switch (view.getId()) {
					case R.id.delete:
						new TitleDialog(ChatDetailActivity.this, "确定清除聊天记录",
								new TitleDialog.OnCancelListener() {
									@Override
									public void onCancel(int click) {
										// Button index 0 counts as confirmation; history is
										// deleted only when userid is set, from the database first
										// and then from the adapter.
										if (click == 0
												&& !(userid == null || ""
														.equals(userid))) {
											msgDBManager
													.deleteUserMessage(Integer
															.parseInt(userid));
											mChatListAdpater.clear();
										}
									}
								}, 0).show();
						break;
					}
				}
			});
			popup.show();
			break;
		}
	}

	private SoundPool soundPool;

	/**
	 * Optimistic send: the item is shown at once with sendState 0, saved to get its database id,
	 * and the partner stored with addUser; the callback then writes 1 (sent) or -1 (failed) to
	 * both the row and the item and refreshes the list. The id is set before sending because the
	 * callback updates by that id.
	 */
	public void sendMessage(final String content) {
		final MessageItem item = new MessageItem();
		item.setIsCome(0);
		item.setCreatetime(System.currentTimeMillis());
		item.setReadstate("0");
		item.setContent(content);
		item.setMsgtype(1);
		item.setUserid(Integer.parseInt(userid));
		item.setSendState(0);
		item.setHeadurl(getAccount().getHeadurl());
		mChatListAdpater.upDateMsg(item);
		int id = msgDBManager.saveMessage(Integer.parseInt(userid), item);
		item.setMsgid(id);
		userDBManager.addUser(userItem);
		mMM.sendTextMessage(userid, content, new ChatMessageManager.OnChatSendResponse() {
			@Override
			public void onMessageDataResponse(boolean isSuccess) {
				if (isSuccess) {
					msgDBManager.update(item.getMsgid(), 1);
					item.setSendState(1);
				} else {
					msgDBManager.update(item.getMsgid(), -1);
					item.setSendState(-1);
				}
				mChatListAdpater.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Clears the field before sending; the text is not trimmed, and empty input is held back only
	 * by the send button's tag.
	 */
	public void sendTextMessage() {
		String input = mMessageInput.getText().toString();
		mMessageInput.setText("");
		sendMessage(input);
	}

	/**
	 * Same optimistic flow as sendMessage with msgtype 2; the local file path is stored as both
	 * photourl and simphotourl and handed to uploadImage.
	 */
	public void sendImageMessage(String url) {
		final MessageItem item = new MessageItem();
		item.setIsCome(0);
		item.setCreatetime(System.currentTimeMillis());
		item.setReadstate("0");
		item.setStatus(1);
		item.setMsgtype(2);
		item.setUserid(Integer.parseInt(userid));
		item.setPhotourl(url);
		item.setSimphotourl(url);
		item.setSendState(0);
		mChatListAdpater.upDateMsg(item);
		item.setHeadurl(getAccount().getHeadurl());
		int id = msgDBManager.saveMessage(Integer.parseInt(userid), item);
		item.setMsgid(id);
		userDBManager.addUser(userItem);
		mMM.uploadImage(userid, url, new ChatMessageManager.OnImageSendResponse() {
			@Override
			public void onMessageDataResponse(boolean isSuccess) {
				if (isSuccess) {
					msgDBManager.update(item.getMsgid(), 1);
					item.setSendState(1);
				} else {
					msgDBManager.update(item.getMsgid(), -1);
					item.setSendState(-1);
				}
				mChatListAdpater.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Toggles the attachment tray; opening it closes the emoji panel and the keyboard.
	 */
	private void showImageBtn() {
		if (bottomBtn.getVisibility() == View.VISIBLE) {
			bottomBtn.setVisibility(View.GONE);
		} else {
			bottomBtn.setVisibility(View.VISIBLE);
			faceView.setVisibility(View.GONE);
			mInputMethodManager.hideSoftInputFromWindow(
					mMessageInput.getWindowToken(), 0);
		}
	}

	/**
	 * Toggles the emoji panel; closing it returns focus to the text field, opening it closes the
	 * attachment tray and the keyboard.
	 */
	private void showfaceView() {
		if (faceView.getVisibility() == View.VISIBLE) {
			faceView.setVisibility(View.GONE);
			mMessageInput.requestFocus();
		} else {
			faceView.setVisibility(View.VISIBLE);
			bottomBtn.setVisibility(View.GONE);
			mInputMethodManager.hideSoftInputFromWindow(
					mMessageInput.getWindowToken(), 0);
		}
	}

	/**
	 * An empty path from GalleryPhoto is treated as no external storage. The camera writes the
	 * full image to imageFilePath through EXTRA_OUTPUT, so the result handler reads that file, not
	 * the returned intent.
	 */
	private void takePhoto() {
		imageFilePath = GalleryPhoto.getHeadFilePath();
		if (!TextUtils.isEmpty(imageFilePath)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(imageFilePath)));
			startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
		} else {
			Toast.makeText(this, "没有SD卡...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The imageFilePath set here is replaced on return by the picked image's path from the
	 * MediaStore query.
	 */
	private void selectPhoto() {
		imageFilePath = GalleryPhoto.getHeadFilePath();
		if (!TextUtils.isEmpty(imageFilePath)) {
			Intent intent = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
		} else {
			Toast.makeText(this, "没有SD卡...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Requests a square crop at 320 by 320 px with return-data, so the result comes back as a
	 * bitmap in the extras under "data", handled under REQUEST_CODE_CROP_PHOTO.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");
		// aspectX,aspectY是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX, outputY是裁剪图片宽高 我们默认需要320
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, REQUEST_CODE_CROP_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for all request codes.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
		case REQUEST_CODE_TAKE_PHOTO: {

			// A null result from compressImageFile skips sending.
			PhotoUrlBean photo = BitmapUtil.compressImageFile(imageFilePath);
			if (photo != null) {
				sendImageMessage(photo.getPhotourl());
			}
			break;
		}
		case REQUEST_CODE_SELECT_PHOTO: {

			Uri uri = data.getData();
			// Only URIs with an authority are resolved; the DATA column gives the file path, and a
			// null or empty cursor shows a toast instead.
			if (!TextUtils.isEmpty(uri.getAuthority())) {
				Cursor cursor = getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);
				if (cursor == null || !cursor.moveToFirst()) {
					Toast.makeText(this, "获取图片失败...", Toast.LENGTH_SHORT).show();
				} else {
					imageFilePath = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					PhotoUrlBean photo = BitmapUtil
							.compressImageFile(imageFilePath);
					if (photo != null) {
						sendImageMessage(photo.getPhotourl());
					}
				}
				if (cursor != null) {
					cursor.close();
				}
			}

			break;
		}
		case REQUEST_CODE_CROP_PHOTO: {
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				// The cropped bitmap is written to imageFilePath and that path is sent.
				BitmapUtil.saveBitmap(imageFilePath, photo);
				sendImageMessage(imageFilePath);
			}
			break;
		}
		}
	}

	/**
	 * One poll: system chats and user chats use different requests, both carrying the current
	 * fromno cursor.
	 */
	private void requestMesssageList() {
		ChatMessageManager.OnChatMessageItemResponse listener = new ChatMessageManager.OnChatMessageItemResponse() {
			@Override
			public void onMessageDataResponse(List<MessageItem> msgItem,
					String fromno) {
				disposeNewMessage(msgItem, fromno);
			}
		};
		if (isSystemChat) {
			mMM.requestSystemMessage(fromno, listener);
		} else {
			mMM.requestUserMessage(userid, fromno, listener);
		}
	}

	/**
	 * Null or empty batches change nothing, so fromno advances only when messages arrive. The
	 * sound plays only if the message-sound preference equals 1.
	 */
	private void disposeNewMessage(List<MessageItem> msgItem, String fromno) {
		if (msgItem != null && msgItem.size() > 0) {
			this.fromno = fromno;
			viewMessage(msgItem);
			mChatListAdpater.addMsg(msgItem);
			if (msgItem.size() > 0
					&& SharePreferenceUtil.getMessageSound(this) == 1) {
				soundPool.play(1, 1, 1, 0, 0, 1);
			}
			mChatListAdpater.notifyDataSetChanged();
		}
	}

	/**
	 * Outgoing rows get the account's avatar, incoming ones the partner's headurl. Incoming
	 * non-text items get their content as nativelink; voice items with readstate "3" are
	 * downloaded and refresh the list when the download reports back, other voice items just get
	 * their stored download state. Then every message with this partner is set to state 2 in the
	 * database.
	 */
	private void viewMessage(List<MessageItem> items) {
		for (final MessageItem item : items) {
			if (item.getIsCome() == 0) {
				item.setHeadurl(getAccount().getHeadurl());
			} else {
				item.setHeadurl(headurl);
				if (!(item.getMsgtype() == 1)) {
					item.setNativelink(item.getContent());
				}
				if (item.getReadstate().equals("3")
						&& item.getMsgtype() == 3) {
					DownLoadUtil.getInstance(this).downLoadFile(
							item.getMsgtype() == 2 ? 0 : 1, item.getContent(),
							new DownLoadUtil.DownLoadStateListener() {
								@Override
								public void downLoadStateChage(int state,
										String url) {
									item.setReceiveState(state);
									item.setNativelink(url);
									mChatListAdpater.notifyDataSetInvalidated();
									mChatListAdpater.notifyDataSetChanged();
								}
							});
				} else if (item.getMsgtype() == 3) {
					item.setReceiveState(DownLoadUtil.getInstance(this)
							.downState(item.getMsgtype() == 2 ? 0 : 1,
									item.getContent()));
				}
			}
		}

		msgDBManager.updateAll(Integer.parseInt(userid), 2);
	}

	/**
	 * Loads page numo of stored messages and hands them to the adapter. The selection is the new
	 * count minus the old count minus one: with 20 rows before and 40 after, it lands on row 19.
	 */
	private void getMessage() {
		List<MessageItem> items = msgDBManager.getMessage(
				Integer.parseInt(userid), numo);
		viewMessage(items);
		int position = mChatListAdpater.getCount();

		mChatListAdpater.setmMsgList(items);
		mPullToRefreshListView.setSelection(mChatListAdpater.getCount()
				- position - 1);
		mChatListAdpater.notifyDataSetChanged();
		mChatListAdpater.notifyDataSetInvalidated();
		numo++;
	}

	@Override
	public void onRefresh() {
		getMessage();
		mPullToRefreshListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Six grid pages, one FaceAdapter each by page index; the indicator's listener keeps
	 * mCurrentPage current for the click handler's index. The panel starts hidden.
	 */
	private void initFacePage() {
		List<View> lv = new ArrayList<View>();
		for (int i = 0; i < 6; i++) {
			lv.add(getGridView(i));
		}
		FacePageAdeapter adapter = new FacePageAdeapter(lv, mFaceViewPager);
		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setPageColor(this.getResources().getColor(R.color.albumback));
		indicator.setFillColor(Color.GRAY);
		indicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		faceView.setVisibility(View.GONE);
		indicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					public void onPageScrollStateChanged(int arg0) {

					}

					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					public void onPageSelected(int arg0) {
						mCurrentPage = arg0;
					}
				});

	}

	private GridView getGridView(int i) {
		GridView gv = new GridView(this);
		// Seven columns per page; vertical spacing is 15 times the one_dp dimension.
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing((int) (15 * getResources().getDimension(
				R.dimen.one_dp)));
		gv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, i));
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				if (position == App.NUM) {// 如果点击了最后一个回退按钮,则调用删除键事件
					// Backspace: when the character before the cursor is ']' and a '[' precedes
					// it, the whole token goes. E.g. "hi[smile]" with the cursor at 9: text2 is
					// "]", start is 2, and delete(2, 9) leaves "hi". Otherwise one character is
					// removed; at position 0 nothing happens.
					int selection = mMessageInput.getSelectionStart();
					String text = mMessageInput.getText().toString();
					if (selection > 0) {
						String text2 = text.substring(selection - 1, selection);
						int start = text.lastIndexOf("[", selection - 1);
						if ("]".equals(text2) && start >= 0) {
							int end = selection;
							mMessageInput.getText().delete(start, end);
							return;
						}
						mMessageInput.getText()
								.delete(selection - 1, selection);
					}
				} else {
					// Flat index into the face map: page times App.NUM plus the
					// cell position. mKeyList and the map's values must keep the same order for
					// one index to pick a matching key and image, so the map must not change
					// between building the two.
					int count = mCurrentPage * App.NUM + position;
					// 如果点击了表情
					if (count < Integer.valueOf(App
							.getInstance().getFaceMap().values().toArray().length)) {
						// The map's value is a drawable resource id, decoded and scaled to 25 by
						// 25 dp. E.g. a 100 by 80 px source at density 2 (50 px target) gives
						// widthScale 0.5 and heightScale 0.625.
						Bitmap bitmap = BitmapFactory.decodeResource(
								getResources(), (Integer) App
										.getInstance().getFaceMap().values()
										.toArray()[count]);
						if (bitmap != null) {
							int rawHeigh = bitmap.getHeight();
							int rawWidth = bitmap.getWidth();
							int newHeight = ImageUtil.dip2px(
									ChatDetailActivity.this, 25);
							int newWidth = ImageUtil.dip2px(
									ChatDetailActivity.this, 25);
							// 计算缩放因子
							float heightScale = ((float) newHeight) / rawHeigh;
							float widthScale = ((float) newWidth) / rawWidth;
							// 新建立矩阵
							Matrix matrix = new Matrix();
							matrix.postScale(widthScale, heightScale);
							Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
									rawWidth, rawHeigh, matrix, true);

							// The span covers the key from its '[' to its ']' so the text keeps
							// the key while the field shows the image; this path appends at the
							// end of the field rather than at the cursor.
							ImageSpan imageSpan = new ImageSpan(
									ChatDetailActivity.this, newBitmap);
							String emojiStr = mKeyList.get(count);
							SpannableString spannableString = new SpannableString(
									emojiStr);
							spannableString.setSpan(imageSpan,
									emojiStr.indexOf('['),
									emojiStr.indexOf(']') + 1,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mMessageInput.append(spannableString);
						} else {
							// Without a bitmap the key text is inserted at the cursor and the
							// cursor moved past it.
							String ori = mMessageInput.getText().toString();
							int index = mMessageInput.getSelectionStart();
							StringBuilder stringBuilder = new StringBuilder(ori);
							stringBuilder.insert(index, mKeyList.get(count));
							mMessageInput.setText(stringBuilder.toString());
							mMessageInput.setSelection(index
									+ mKeyList.get(count).length());
						}

					}
				}
			}
		});
		return gv;
	}

	/**
	 * Consuming ACTION_MOVE keeps the grid from scrolling; returning false for other actions lets
	 * taps reach the item click listener.
	 */
	private View.OnTouchListener forbidenScroll() {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	private SoundUtil mSoundUtil;
	/**
	 * Recording state: 1 when idle, 2 while the voice button is held and recording.
	 */
	private int flag = 1;

	/**
	 * Hold-to-talk: a press with flag 1 starts a recording and shows the popup, a release with
	 * flag 2 ends it through endVoice. The listener returns false in every case.
	 */
	private void mTvVoicePreeListener() {

		voiceSendBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!Environment.getExternalStorageDirectory().exists()) {
					Toast.makeText(ChatDetailActivity.this, "No SDCard",
							Toast.LENGTH_LONG).show();
					return false;
				}
				int[] location = new int[2];
				voiceSendBtn.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标

				int[] del_location = new int[2];
				mLLDelete.getLocationInWindow(del_location);

				int del_y = del_location[1];
				int del_x = del_location[0];
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& flag == 1) {
					if (!Environment.getExternalStorageDirectory().exists()) {
						Toast.makeText(ChatDetailActivity.this, "No SDCard",
								Toast.LENGTH_LONG).show();
						return false;
					}
					// Greys the button while it is held; endVoice restores the background.
					voiceSendBtn.setBackgroundColor(0xe7e7e7e7);
					mChatPopWindow.setVisibility(View.VISIBLE);

					// 初始化加载层显示
					mLlVoiceLoading.setVisibility(View.VISIBLE);
					mLlVoiceRcding.setVisibility(View.GONE);
					mLlVoiceShort.setVisibility(View.GONE);

					// 延时300ms后显示录音层
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// Skipped while the too-short hint from the previous press is still on
							// screen.
							if (!isShosrt) {
								mLlVoiceLoading.setVisibility(View.GONE);
								mLlVoiceRcding.setVisibility(View.VISIBLE);
							}
						}
					}, 300);

					// 设置删除按钮是不可见
					mLLDelete.setVisibility(View.GONE);

					startRecord();

					flag = 2;
				} else if (event.getAction() == MotionEvent.ACTION_UP
						&& flag == 2) {
					endVoice();

				}
				return false;
			}
		});
	}

	/**
	 * Wall-clock start and end of the current recording in milliseconds.
	 */
	private long mStartRecorderTime;
	private long mEndRecorderTime;

	/**
	 * Stops recording and measures length in whole seconds by integer division: 2600 ms gives 2,
	 * 900 ms gives 0. Under one second, or when stopping threw, nothing is sent; a too-short clip
	 * shows a hint for 500 ms and its file is deleted.
	 */
	private void endVoice() {

		isCancelVoice = false;
		voiceSendBtn.setBackgroundResource(R.drawable.chat_input_bg);
		mLlVoiceRcding.setVisibility(View.GONE);

		try {
			stopRecord();
		} catch (IllegalStateException e1) {
			Toast.makeText(ChatDetailActivity.this, "麦克风不可用",
					Toast.LENGTH_SHORT).show();
			isCancelVoice = true;
		}

		mEndRecorderTime = System.currentTimeMillis();

		flag = 1;
		int mVoiceTime = (int) ((mEndRecorderTime - mStartRecorderTime) / 1000);

		if (mVoiceTime < 1) {
			isShosrt = true;
			isCancelVoice = true;
			mLlVoiceLoading.setVisibility(View.GONE);
			mLlVoiceRcding.setVisibility(View.GONE);
			mLlVoiceShort.setVisibility(View.VISIBLE);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mLlVoiceShort.setVisibility(View.GONE);
					mChatPopWindow.setVisibility(View.GONE);
					isShosrt = false;
				}
			}, 500);
			File file = new File(mSoundUtil.getFilePath(ChatDetailActivity.this,
					mRecordTime).toString());
			if (file.exists()) {
				file.delete();
			}
		}

		if (!isCancelVoice) {
			showVoice(mVoiceTime);
		}
	}

	/**
	 * Called from the executor's thread by VoiceRcdTimeTask, so the label is set on the UI thread.
	 */
	public void updateTimes(final int time) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mTvVoiceRecorderTime.setText(TimeUtil.getVoiceRecorderTime(time));
			}
		});
	}

	/**
	 * Recording popup with its loading, recording and too-short layers, toggled by the touch
	 * listener and endVoice.
	 */
	private View mChatPopWindow;
	private LinearLayout mLlVoiceRcding;
	private LinearLayout mLlVoiceLoading;
	private LinearLayout mLlVoiceShort;
	private ImageView volume;
	private TextView mTvVoiceRecorderTime;

	private void initRecorderView() {

		mIvDelete = (ImageView) findViewById(R.id.img1);
		mLLDelete = (LinearLayout) findViewById(R.id.del_re);
		mIvBigDeleteIcon = (ImageView) findViewById(R.id.sc_img1);
		mChatPopWindow = findViewById(R.id.rcChat_popup);
		mLlVoiceRcding = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
		mLlVoiceLoading = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
		mLlVoiceShort = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
		volume = (ImageView) findViewById(R.id.volume);
		mTvVoiceRecorderTime = (TextView) findViewById(R.id.tv_voice_rcd_time);
	}

	/**
	 * Set in endVoice when stopping fails or the clip is too short; showVoice runs only when it is
	 * false.
	 */
	private boolean isCancelVoice;

	/**
	 * Polls until isLooper is cleared or another thread becomes msgLooper, sleeping 10 s after
	 * each request. An interrupt only ends the current sleep early; the loop goes on.
	 */
	class MessageLooper implements Runnable {
		@Override
		public void run() {
			while (isLooper && msgLooper == Thread.currentThread()) {
				try {
					requestMesssageList();
					Thread.sleep(LOOP_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static final int LOOP_TIME = 10000;

	/**
	 * Created with the activity on the main thread, so tasks posted here run on the UI thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Sends a recorded clip with the same optimistic flow as sendMessage, msgtype 3. The file name
	 * in mRecordTime becomes the content, and the length in seconds goes with the upload as a
	 * string.
	 */
	protected void showVoice(int mVoiceTime) {
		if (mRecordTime != null && !"".equals(mRecordTime)) {
			final MessageItem item = new MessageItem();
			item.setIsCome(0);
			item.setCreatetime(System.currentTimeMillis());
			item.setReadstate("0");
			item.setStatus(1);
			item.setMsgtype(3);
			item.setUserid(Integer.parseInt(userid));
			item.setSendState(0);
			item.setHeadurl(getAccount().getHeadurl());
			item.setContent(mRecordTime);
			item.setTime(mVoiceTime);
			mChatListAdpater.upDateMsg(item);
			mPullToRefreshListView.setSelection(mChatListAdpater.getCount() - 1);
			int id = msgDBManager.saveMessage(Integer.parseInt(userid), item);
			item.setMsgid(id);
			userDBManager.addUser(userItem);
			mMM.uploadFile(userid, mVoiceTime + "", mRecordTime,
					new ChatMessageManager.OnImageSendResponse() {
						@Override
						public void onMessageDataResponse(boolean isSuccess) {
							if (isSuccess) {
								msgDBManager.update(item.getMsgid(), 1);
								item.setSendState(1);
							} else {
								msgDBManager.update(item.getMsgid(), -1);
								item.setSendState(-1);
							}
							mChatListAdpater.notifyDataSetChanged();
						}
					});
		}
	}

	/**
	 * True while the too-short hint is showing; blocks the delayed switch to the recording layer.
	 */
	private boolean isShosrt = false;

	/**
	 * Counter start value, tick period and first-tick delay in ms for the seconds executor.
	 */
	private int mRcdStartTime = 0;
	private int mRcdVoiceDelayTime = 1000;
	private int mRcdVoiceStartDelayTime = 300;

	/**
	 * Stops recording when run; stopRecord removes it from the handler.
	 */
	private Runnable mSleepTask = new Runnable() {

		@Override
		public void run() {
			stopRecord();
		}
	};

	/**
	 * Samples the amplitude, updates the volume icon and reposts itself every 300 ms until
	 * stopRecord removes it.
	 */
	private Runnable mPollTask = new Runnable() {
		@Override
		public void run() {
			double amp = mSoundUtil.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};

	private static final int POLL_INTERVAL = 300;

	private ScheduledExecutorService mExecutor;

	/**
	 * Cancels both handler tasks, resets the icon, and shuts down the timer executor, nulling it
	 * so the next startRecord creates a fresh one. Callers catch the IllegalStateException this
	 * can pass on.
	 */
	private void stopRecord() throws IllegalStateException {
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		volume.setImageResource(R.drawable.record_1);

		if (mExecutor != null && !mExecutor.isShutdown()) {
			mExecutor.shutdown();
			mExecutor = null;
		}

		if (mSoundUtil != null) {
			mSoundUtil.stopRecord();
		}
	}

	/**
	 * Starts a new file, the amplitude poll and the seconds counter: the counter begins from
	 * mRcdStartTime (0), first ticks after 300 ms and then every 1000 ms. The executor is created
	 * only if none exists.
	 */
	private void startRecord() {
		mStartRecorderTime = System.currentTimeMillis();
		if (mSoundUtil != null) {
			mRecordTime = mSoundUtil.getRecordFileName(this);
			mSoundUtil.startRecord(this, mRecordTime);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
			mVoiceRcdTimeTask = new VoiceRcdTimeTask(mRcdStartTime);
			if (mExecutor == null) {
				mExecutor = Executors.newSingleThreadScheduledExecutor();
				mExecutor.scheduleAtFixedRate(mVoiceRcdTimeTask,
						mRcdVoiceStartDelayTime, mRcdVoiceDelayTime,
						TimeUnit.MILLISECONDS);
			}
		}
	}

	private VoiceRcdTimeTask mVoiceRcdTimeTask;

	private ImageView mIvDelete;
	private LinearLayout mLLDelete;
	private ImageView mIvBigDeleteIcon;

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Limit in counter ticks: VoiceRcdTimeTask ends the recording once its count passes 60, that
	 * is on tick 61.
	 */
	private static final int MAX_TIME = 60;

	/**
	 * 更新话筒状态
	 * 
	 */
	private void updateDisplay(double signalEMA) {

		// The amplitude is truncated to int: 0 to 3 picks record_1, 4 to 7 record_2, anything else
		// (8 and above, or negative) record_3. E.g. 5.8 becomes 5 and shows record_2.
		switch ((int) signalEMA) {
		case 0:
		case 1:
		case 2:
		case 3:
			volume.setImageResource(R.drawable.record_1);
			break;

		case 4:
		case 5:
		case 6:
		case 7:
			volume.setImageResource(R.drawable.record_2);
			break;

		case 8:
		case 9:
		case 10:
		case 11:
			volume.setImageResource(R.drawable.record_3);
			break;

		default:
			volume.setImageResource(R.drawable.record_3);
			break;
		}
	}

	/**
	 * Seconds counter run on the executor thread; it updates the label each tick and, past
	 * MAX_TIME, posts endVoice to the main handler, whose stopRecord shuts the executor down.
	 */
	private class VoiceRcdTimeTask implements Runnable {

		int time = 0;

		public VoiceRcdTimeTask(int startTime) {
			time = startTime;
		}

		@Override
		public void run() {

			time++;

			updateTimes(time);
			if (time > MAX_TIME) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						endVoice();
					}
				});
			}
		}
	}

	/**
	 * File name returned by getRecordFileName for the current clip; used to delete a too-short
	 * clip and sent as the voice message's content.
	 */
	private String mRecordTime;
}
