/*
 * Binds a list of chat messages to list rows for a chat detail screen. getItemViewType maps each
 * message's direction (getIsCome) and msgtype to one of six row layouts. getView inflates that
 * layout once and keeps a typed holder as the view tag, then the handle methods fill the holder
 * from the current message on every bind. Click listeners are attached once, when the holder is
 * filled, and read their message back from the view tag, which handleBaseMessage and
 * handleImageMessage set again on each bind. Retrying a message or downloading audio updates the
 * message object and the message database, then redraws the list with notifyDataSetChanged.
 */
package com.evdevik.EvdeVik.adapter.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.App;
import com.evdevik.EvdeVik.db.DatabaseManager;
import com.evdevik.EvdeVik.db.IDatabaseManager;
import com.evdevik.EvdeVik.entity.chat.MessageItem;
import com.evdevik.EvdeVik.entity.dynamic.PhotoUrlBean;
import com.evdevik.EvdeVik.model.chat.ChatMessageManager;
import com.evdevik.EvdeVik.model.count.CountActionManager;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.ui.album.GalleryActivity;
import com.evdevik.EvdeVik.ui.album.PictureActivity;
import com.evdevik.EvdeVik.ui.chat.ChatDetailActivity;
import com.evdevik.EvdeVik.ui.user.UserDetailActivity;
import com.evdevik.EvdeVik.util.DownLoadUtil;
import com.evdevik.EvdeVik.util.ImageLoad;
import com.evdevik.EvdeVik.util.ImageUtil;
import com.evdevik.EvdeVik.util.SoundUtil;
import com.evdevik.EvdeVik.util.TimeUtil;
import com.evdevik.EvdeVik.widget.GifTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 即时聊天列表
 * 
 */
public class ChatListAdapter extends BaseAdapter{

	// 自己发送的文本、语音、图片
	public static final int MESSAGE_TYPE_MINE_TETX = 0;
	public static final int MESSAGE_TYPE_MINE_IMAGE = 1;
	public static final int MESSAGE_TYPE_MINE_AUDIO = 2;

	// 别人发送的文本、语音、图片
	public static final int MESSAGE_TYPE_OTHER_TEXT = 3;
	public static final int MESSAGE_TYPE_OTHER_IMAGE = 4;
	public static final int MESSAGE_TYPE_OTHER_AUDIO = 5;
	public static final int MESSAGE_TYPE_TIME_TITLE = 7;
	public static final int MESSAGE_TYPE_HISTORY_DIVIDER = 8;

	/**
	 * The value -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so the list does not recycle a row
	 * with this type.
	 */
	public static final int MESSAGE_TYPE_INVALID = -1;

	private static final int VIEW_TYPE_COUNT = 9;
	

	/**
	 * Matches a bracketed run with no whitespace, shortest first, e.g. "[smile]" inside
	 * "hi[smile]ok"; each match is looked up in the app's face map.
	 */
	public static final Pattern EMOTION_URL = Pattern
			.compile("\\[(\\S+?)\\]");
	/**
	 * The list is stored by reference in the constructor and in setmMsgList, so every add, remove
	 * and clear here also changes the caller's list object.
	 */
	private List<MessageItem> mMsgList;
	private LayoutInflater mInflater;
	private ChatDetailActivity mContext;
	
	private ChatMessageManager mMM;	
	private IDatabaseManager.IMsgDBManager msgDBManager;
	
	private long mPreDate;
	private SoundUtil mSoundUtil;
	

	
	

	/**
	 * The activity is kept as the concrete type because row listeners call its showPopup,
	 * loadingDialog and getAccount. The sound, chat-message and message-database helpers are
	 * fetched once here.
	 */
	public ChatListAdapter(ChatDetailActivity context,
			List<MessageItem> msgList) {

		this.mContext = context;
		this.mMsgList = msgList;
		mInflater = LayoutInflater.from(context);
		mSoundUtil=SoundUtil.getInstance();
		mMM=ChatMessageManager.getInstance(mContext);
		msgDBManager = (IDatabaseManager.IMsgDBManager) DatabaseManager.getInterface(context, 3);
	}

	/**
	 * Trims only when more than 20 items exist: 25 items become 15, while 20 are left untouched.
	 * At least 11 items therefore remain after a trim.
	 */
	public void removeHeadMsg() {
		if ((mMsgList.size() - 10) > 10) {
			for (int i = 0; i < 10; i++) {
				mMsgList.remove(0);
			}
			notifyDataSetChanged();
		}
	}

	public void setmMsgList(List<MessageItem> msgList) {
		this.mMsgList = msgList;
		this.notifyDataSetChanged();
	}

	/**
	 * Appends without notifying, so the caller has to call notifyDataSetChanged afterwards. When
	 * the backing list is null, the new items are dropped.
	 */
	public void addMsg(List<MessageItem> msgList) {
		if (mMsgList != null) {
			mMsgList.addAll(msgList);
		}
	}

	public void clear() {
		mMsgList.clear();
		notifyDataSetChanged();
	}

	public void upDateMsg(MessageItem msg) {
		mMsgList.add(msg);
		notifyDataSetChanged();
	}
	
	public void removeMsg(MessageItem msg) {
		mMsgList.remove(msg);
		notifyDataSetChanged();
	}

	/**
	 * Items are appended in order, and the list is redrawn even when the argument is null or
	 * empty.
	 */
	public void upDateMsgByList(List<MessageItem> list) {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				mMsgList.add(list.get(i));
			}
		}
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return mMsgList.size();
	}

	@Override
	public Object getItem(int index) {
		return mMsgList.get(index);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever removeHeadMsg removes items from the head.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MessageHolderBase holder ;
		// The list only hands back a convertView inflated for the same view type, so the tag cast
		// in the else branch matches the holder class chosen in this switch.
		final int type = getItemViewType(position);
		if (convertView == null && mInflater != null) {
			holder = new MessageHolderBase();
			switch (type) {
			case MESSAGE_TYPE_MINE_TETX: {
				convertView = mInflater.inflate(
						R.layout.chat_mine_text_message_item, parent, false);
				holder =new TextMessageHolder();
				convertView.setTag(holder);
				fillTextMessageHolder((TextMessageHolder)holder, convertView);
			}
				break;

			case MESSAGE_TYPE_MINE_IMAGE: {
				convertView = mInflater.inflate(
						R.layout.chat_mine_image_message_item, parent, false);
				holder =new ImageMessageHolder();
				convertView.setTag(holder);
				fillImageMessageHolder((ImageMessageHolder)holder, convertView);
			}
				break;

			case MESSAGE_TYPE_MINE_AUDIO: {
				convertView = mInflater.inflate(
						R.layout.chat_mine_audio_message_item, parent, false);
				holder =new AudioMessageHolder();
				convertView.setTag(holder);
				fillAudioMessageHolder((AudioMessageHolder)holder, convertView);
			}
				break;

			case MESSAGE_TYPE_OTHER_TEXT: {
				convertView = mInflater.inflate(
						R.layout.chat_other_text_message_item, parent, false);
				holder =new TextMessageHolder();
				convertView.setTag(holder);
				fillTextMessageHolder((TextMessageHolder)holder, convertView);
			}
				break;

			case MESSAGE_TYPE_OTHER_IMAGE: {
				convertView = mInflater.inflate(
						R.layout.chat_other_image_message_item, parent, false);
				holder =new ImageMessageHolder();
				convertView.setTag(holder);
				fillImageMessageHolder((ImageMessageHolder)holder, convertView);
			}
				break;

			case MESSAGE_TYPE_OTHER_AUDIO: {
				convertView = mInflater.inflate(
						R.layout.chat_other_audio_message_item, parent, false);
				holder =new AudioMessageHolder();
				convertView.setTag(holder);
				fillAudioMessageHolder((AudioMessageHolder)holder, convertView);
			}
				break;
			}
		} else {
			holder =(MessageHolderBase) convertView.getTag();
		}


			final MessageItem mItem = mMsgList.get(position);
			// Compares with the row above. A gap under 60 seconds hides the time, e.g. createtime
			// 100000 and 130000 ms differ by 30000 and hide it. The flag is stored on the item and
			// set again from the current previous row on each bind.
			if(position>0){
				MessageItem lastItem=mMsgList.get(position-1);
				//大于1分钟才显示
				long time1=mItem.getCreatetime();
				long time2=lastItem.getCreatetime();
				if(time1-time2<60*1000){
					mItem.setShowTime(false);
				} else {
					mItem.setShowTime(true);
				}
			}
			// Dispatch reads msgtype directly; 1, 2 and 3 are the same codes getItemViewType used
			// to pick the text, image and audio layouts, so each holder cast agrees with the
			// inflated row.
			if (mItem != null) {

				int msgType = mItem.getMsgtype();

				if (msgType == 1) {
					handleTextMessage((TextMessageHolder)holder, mItem, parent);
				} else if (msgType == 2) {
					handleImageMessage((ImageMessageHolder)holder, mItem, parent);
				} else if (msgType == 3) {
					handleAudioMessage((AudioMessageHolder)holder, mItem, parent);
				}
			}
				
		return convertView;
	}
	
	private void handleTextMessage(final TextMessageHolder holder,
			final MessageItem mItem, View parent) {
		handleBaseMessage(holder, mItem);
		// The content gets a trailing space, and known face tokens in it are replaced with a
		// file-name stem by convertNormalStringToSpannableString before insertGif receives the
		// text.
		holder.msg.insertGif(convertNormalStringToSpannableString(mItem
				.getContent()+" "));
		holder.msg.setNativeLink(mItem.getNativelink());
		//注册长按事件
		holder.msg.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View view) {
				mContext.showPopup(mItem);
				
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	private void handleImageMessage(ImageMessageHolder holder,
			final MessageItem mItem, View parent) {
		handleBaseMessage(holder, mItem);
		// Incoming images load from the content URL. Our own images decode the local thumbnail
		// path, and a decode failure clears the image.
		if (mItem.getSimphotourl()!=null) {
			if (mItem.getIsCome() == 1) {
				HttpClient.getInstance(mContext).loadImage(holder.ivphoto,
						mItem.getContent(), 0, 0);
			} else {
				try {
					Bitmap bmp = ImageLoad 
							.loadNativeSimple(mContext,
									mItem.getSimphotourl());
					holder.ivphoto.setImageBitmap(bmp);
				} catch (Exception e) {
					holder.ivphoto.setImageDrawable(null);
				}
			}
			holder.ivphoto.setTag(mItem);
			holder.flPickLayout.setVisibility(View.VISIBLE);
			holder.ivphoto.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View view) {
					mContext.showPopup(mItem);
					return false;
				}
			});

		} else {
			holder.flPickLayout.setVisibility(View.GONE);
		}

		// Image rows hide rlMessage and show the picture only through flPickLayout, which is
		// hidden when the message has no thumbnail path.
		holder.rlMessage.setVisibility(View.GONE);

	}

	private void handleAudioMessage( final AudioMessageHolder holder,
			final MessageItem mItem, View parent) {
		handleBaseMessage(holder, mItem);
		// The duration label is formatted from the same getTime value that drives the bubble
		// padding below.
		holder.voiceTime.setText(TimeUtil.getVoiceRecorderTime(mItem.getTime()));

		int padding;
		// The padding is 7 dp per unit, capped at 80 dp, e.g. time
		// 5 gives 35 dp.
		if (mItem.getTime() * 7 > 80) {
			padding = 80;
		} else {
			padding = mItem.getTime() * 7;
		}
		padding = ImageUtil.dip2px(mContext, padding);

		// Own audio (getIsCome 0) puts the duration padding on the left and a fixed 20 dp on the
		// right; incoming audio mirrors this.
		if (mItem.getIsCome() == 0) {
			// 自己发送的语音
			holder.msg.setPadding(padding, 0,
					ImageUtil.dip2px(mContext, 20), 0);
			holder.ivTip.setVisibility(View.INVISIBLE);
		} else {
			// 别人发送的语音
			if (!mItem.getReadstate().equals("4")) {
				holder.ivTip.setVisibility(View.VISIBLE);
			} else {
				holder.ivTip.setVisibility(View.GONE);
			}
			holder.msg.setPadding(ImageUtil.dip2px(mContext, 20),
					0, padding, 0);

		}

		holder.msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The left compound drawable of the bubble is cast to AnimationDrawable and handed
				// to playRecorder together with the source.
				AnimationDrawable drawable= (AnimationDrawable)holder.msg.getCompoundDrawables()[0];
				if (mItem.getMsgtype() == 3 && mItem.getIsCome() == 0)//发出的消息
				{//语音播放
					// Own audio plays from the content path with no read-state change.
					mSoundUtil.playRecorder(mContext, mItem.getContent(),drawable);
				}else { //接收的消息
					// Incoming audio plays only after its download finished (receive state 2). The
					// read state is written to the database, then to the item, and playback uses
					// the local nativelink rather than the content URL.
					if (mItem.getReceiveState() == 2) {
						msgDBManager.update(mItem.getMsgid(), "4");
						mItem.setReadstate("4");
						holder.ivTip.setVisibility(View.GONE);
						mSoundUtil.playRecorder(mContext, mItem.getNativelink(),drawable);
					}
				}
			}
		});
		//注册长按事件
		holder.msg.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View view) {
				mContext.showPopup(mItem);
				
				return false;
			}
		});
	}

	private  void handleBaseMessage(final MessageHolderBase holder,
			final MessageItem mItem) {
		
		// The text is always set; visibility follows the isShowTime flag that getView recalculates
		// for every row after the first.
		holder.time.setText(TimeUtil.getChatTime(mItem.getCreatetime()));
		
		if (mItem.isShowTime()) {
			holder.time.setVisibility(View.VISIBLE);
		} else {
			holder.time.setVisibility(View.GONE);
		}

		// The default head is set first, so a recycled row does not keep the previous sender's
		// background, and a null headurl leaves only the default.
		holder.head.setBackgroundResource(R.drawable.default_headimage);
		holder.head.setTag(mItem);
		if (mItem.getHeadurl()!=null) {
			HttpClient.getInstance(mContext).loadImage(holder.head,
					mItem.getHeadurl(), R.drawable.default_headimage,
					R.drawable.default_headimage);
		}
		if (holder.chatFail!= null) {
			holder.chatFail.setTag(mItem);
		}
		// Outgoing rows use sendState and incoming rows use receiveState; each state shows either
		// the progress bar or the failure icon, never both.
		if (mItem.getIsCome() == 0) {// 发出的消息
			if (mItem.getSendState() == 0) {// 发送中
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.chatFail.setVisibility(View.GONE);
			} else if (mItem.getSendState() == 1) {// 发送成功
				holder.progressBar.setVisibility(View.GONE);
				holder.chatFail.setVisibility(View.GONE);
			} else if (mItem.getSendState() == -1) {// 发送失败
				holder.progressBar.setVisibility(View.GONE);
				holder.chatFail.setVisibility(View.VISIBLE);
			}
		} else {// 接收的消息
			if (mItem.getReceiveState() == 1) {// 接收中
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.chatFail.setVisibility(View.GONE);
			} else if (mItem.getReceiveState() == 2) {// 接收成功
				holder.progressBar.setVisibility(View.GONE);
				holder.chatFail.setVisibility(View.GONE);
			} else if (mItem.getReceiveState() == -1) {// 接收失败
				holder.progressBar.setVisibility(View.GONE);
				holder.chatFail.setVisibility(View.VISIBLE);
			} else {
				holder.progressBar.setVisibility(View.GONE);
			}
		}
	}

	private void fillBaseMessageholder(MessageHolderBase holder, View convertView) {
		holder.head = (ImageView) convertView.findViewById(R.id.icon);
		// Attached once per inflated row; the message comes from the tag, so after recycling the
		// click follows the row's current message. Own messages open the logged-in account's
		// profile, others the sender's, both through countBrowse.
		holder.head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//点击自己的头像时打开自己的资料
				final MessageItem item = (MessageItem) v.getTag();
				if(item.getIsCome()==0){
					countBrowse(mContext.getAccount().getUserId()+"");
				}else{
					countBrowse(item.getUserid() + "");
				}

			}
		});
		holder.time = (TextView) convertView.findViewById(R.id.datetime);
		holder.rlMessage = (RelativeLayout) convertView
				.findViewById(R.id.relativeLayout1);
		holder.progressBar = (ProgressBar) convertView
				.findViewById(R.id.progressBar1);
		holder.flPickLayout = (RelativeLayout) convertView
				.findViewById(R.id.message_layout);
		
		holder.chatFail = (ImageView) convertView
				.findViewById(R.id.chat_fail);
		
		
		if (holder.chatFail!= null) {
			// Retry handler: send state is reset to 0 and the message is resent by msgtype. Each
			// callback writes 1 or -1 to both the database and the item, then redraws.
			holder.chatFail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final MessageItem mItem = (MessageItem) v.getTag();
					mItem.setSendState(0);
					if (mItem.getMsgtype()==1) {
						 mMM.sendTextMessage(mItem.getUserid()+"",
								mItem.getContent(), new ChatMessageManager.OnChatSendResponse() {
									
									@Override
									public void onMessageDataResponse(boolean isSuccess) {
										if(isSuccess){
											msgDBManager.update(mItem.getMsgid(), 1);
											mItem.setSendState(1);
										}else{
											msgDBManager.update(mItem.getMsgid(), -1);
											mItem.setSendState(-1);
										}
										
										notifyDataSetChanged();
									}
								});
					} else if (mItem.getMsgtype()==2) {
						
						 mMM.uploadImage( mItem.getUserid()+"",
								 mItem.getSimphotourl(), new ChatMessageManager.OnImageSendResponse() {
									
									@Override
									public void onMessageDataResponse(boolean isSuccess) {
										if(isSuccess){
											msgDBManager.update(mItem.getMsgid(), 1);
											mItem.setSendState(1);
										}else{
											msgDBManager.update(mItem.getMsgid(), -1);
											mItem.setSendState(-1);
										}
										
										
										notifyDataSetChanged();
									}
								});
					} else if (mItem.getMsgtype()==3){
						if(mItem.getIsCome()==0){
							mMM.uploadFile(mItem.getUserid()+"",mItem.getTime()+"",
									mItem.getContent(), new ChatMessageManager.OnImageSendResponse() {
										@Override
										public void onMessageDataResponse(boolean isSuccess) {
											if(isSuccess){
												msgDBManager.update(mItem.getMsgid(), 1);
												mItem.setSendState(1);
											}else{
												msgDBManager.update(mItem.getMsgid(), -1);
												mItem.setSendState(-1);
											}


											notifyDataSetChanged();
										}
									});
						}else if(mItem.getIsCome()==1){
							// Inside this audio branch msgtype is 3, so the first argument is
							// always 1. The listener copies the download state and local path onto
							// the item before redrawing.
							DownLoadUtil.getInstance(mContext).downLoadFile(mItem.getMsgtype()==2?0:1, mItem.getContent(), new DownLoadUtil.DownLoadStateListener() {
								@Override
								public void downLoadStateChage(int state, String url) {

									mItem.setReceiveState(state);
									mItem.setNativelink(url);
									notifyDataSetChanged();

								}
							});
						}

					}
					// Redraws at once so an outgoing row switches from the failure icon to the
					// progress bar before any callback returns.
					notifyDataSetChanged();
				}
			});
		}

	}

	private void fillTextMessageHolder(TextMessageHolder holder, View convertView) {
		fillBaseMessageholder(holder, convertView);
		holder.msg = (GifTextView) convertView.findViewById(R.id.textView2);
	}

	private void fillImageMessageHolder(ImageMessageHolder holder, View convertView) {
		fillBaseMessageholder(holder, convertView);
		holder.ivphoto = (ImageView) convertView
				.findViewById(R.id.iv_chart_item_photo);
		// Lets the image view resize its bounds to keep the picture's aspect ratio.
		holder.ivphoto.setAdjustViewBounds(true);
		holder.ivphoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final MessageItem item = (MessageItem) v.getTag();
				Intent intent;
				// Own images open PictureActivity with photourl. Incoming images open
				// GalleryActivity with a one-item list at position 0, sent as a Serializable
				// extra.
				if(item.getIsCome()==0){
					intent=new Intent(mContext,PictureActivity.class);
					intent.putExtra("url",item.getPhotourl());
				}else{
					intent=new Intent(mContext,GalleryActivity.class);
					intent.putExtra("from", 2);
					intent.putExtra("position",0);
					List<PhotoUrlBean> mItems=new ArrayList<PhotoUrlBean>();
					PhotoUrlBean bean=new PhotoUrlBean();
					bean.setPhotourl(item.getSimphotourl());
					bean.setPhotourl(item.getContent());

					mItems.add(bean);
					intent.putExtra("data",(Serializable) mItems);
				}
				mContext.startActivity(intent);

			}
		});

	}
	
	private void fillAudioMessageHolder(AudioMessageHolder holder, View convertView) {
		fillBaseMessageholder(holder, convertView);
		holder.voiceTime = (TextView) convertView
				.findViewById(R.id.tv_voice_time);
		holder.ivphoto = (ImageView) convertView
				.findViewById(R.id.iv_chart_item_photo);
		holder.msg = (TextView) convertView.findViewById(R.id.textView2);
		holder.ivTip = (ImageView) convertView.findViewById(R.id.audio_tip);
		
	}

	/*
	 * 处理连续表情的问题
	 */
	private String convertNormalStringToSpannableString(String message) {

		// A message that both starts with "[" and ends with "]" gets a trailing space before
		// matching. Replacements are made on the original string, and String.replace swaps every
		// occurrence of a token on its first match; tokens absent from the face map stay as
		// written.
		String hackTxt;
		if (message.startsWith("[") && message.endsWith("]")) {
			hackTxt = message + " ";
		} else {
			hackTxt = message;
		}

		Matcher localMatcher = EMOTION_URL.matcher(hackTxt);
		while (localMatcher.find()) {
			String str2 = localMatcher.group(0);
			if (App.getInstance().getFaceMap()
					.containsKey(str2)) {
				String fileName = mContext.getResources().getString(
						App.getInstance().getFaceMap().get(str2));
				message = message.replace(str2, options(fileName));
			}
		}
		return message;
	}
	
	private CharSequence options(String word) {
		// Cuts the directory and the last four characters, e.g. "faces/f001.gif" gives "f001". A
		// name with no slash gives -1 here, so the cut starts at index 0.
		int i = word.lastIndexOf("/");
		return word.subSequence(i + 1, word.length() - 4);

	}

	@Override
	public int getItemViewType(int position) {
		// Starts at -1 and stays -1 for a position past the end, a null item or a msgtype outside
		// 1 to 3. An exception is logged and also yields -1. getIsCome 1 selects the other-side
		// layouts; any other value selects the own-side layouts.
		int rawType=-1;
		try{
			if(position<mMsgList.size()){
				MessageItem item=mMsgList.get(position);

				if(item!=null){
					int comMeg=item.getIsCome();
					int type=item.getMsgtype();
					if(comMeg==1){
						switch (type){
							case 1:
								rawType=MESSAGE_TYPE_OTHER_TEXT;
								break;
							case 2:
								rawType=MESSAGE_TYPE_OTHER_IMAGE;
								break;
							case 3:
								rawType=MESSAGE_TYPE_OTHER_AUDIO;
								break;

						}
					}else{
						switch (type){
							case 1:
								rawType=MESSAGE_TYPE_MINE_TETX;
								break;
							case 2:
								rawType=MESSAGE_TYPE_MINE_IMAGE;
								break;
							case 3:
								rawType=MESSAGE_TYPE_MINE_AUDIO;
								break;
						}
					}
				}

			}
		}catch (Exception e){
			Log.e("fff",e.getMessage());

		}

		return rawType;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}
	
	//记录浏览量，成功后打开用户详情
	private void countBrowse(final String userid){
		// The dialog stays up while the browse is recorded. On failure it is only dismissed and no
		// screen opens.
		mContext.loadingDialog.show();
		CountActionManager.getInstance(mContext).countAction(CountActionManager.COUNT_TYPE_BROWSE,CountActionManager.ACTION_TYPE_BROWSE_DETAIL, mContext.getAccount().getUserId(), userid,CountActionManager.TARGET_TYPE_VISIT_OR_SHIELD, new CountActionManager.OnCountActionResultListener() {

			@Override
			public void onCountActionResult(boolean isSucces, String errorMsg, Object object) {
				mContext.loadingDialog.dismiss();
				if(isSucces){
					Intent intent=new Intent(mContext, UserDetailActivity.class);
					intent.putExtra("user_id", userid);
					mContext.startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Shared by all three row holders and filled once by fillBaseMessageholder. chatFail can be
	 * null when a layout has no such view, which the null checks in this adapter test for.
	 */
	private static class MessageHolderBase {
		ImageView head;
		TextView time;
		RelativeLayout rlMessage;
		ProgressBar progressBar;
		RelativeLayout flPickLayout;
		ImageView chatFail;
		ImageView imageView;
	}

	private static class TextMessageHolder extends MessageHolderBase {
		GifTextView  msg;
	}

	/**
	 * Audio rows use msg as the clickable bubble whose left drawable animates, voiceTime for the
	 * duration label and ivTip for the unread marker.
	 */
	private static class AudioMessageHolder extends MessageHolderBase {
		TextView msg;
		TextView voiceTime;
		ImageView ivphoto;
		ImageView ivTip;
	}

	private static class ImageMessageHolder extends MessageHolderBase{
		ImageView ivphoto;
	}

	static class ViewHolder {
		ImageView head;
		TextView time;
		TextView msg;
		RelativeLayout rlMessage;
		ProgressBar progressBar;
		TextView voiceTime;
		ImageView imageView;
		FrameLayout flPickLayout;
		ImageView ivphoto;
	}
}
