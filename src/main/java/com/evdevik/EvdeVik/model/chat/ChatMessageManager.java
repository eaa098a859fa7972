/*
 * Keeps one shared manager that fetches chat data from the server through HttpClient, stores
 * received messages in the local message database and reports results through callback interfaces.
 * requestUserItems loads the users who have messages and hands them to requestAllUserMessage,
 * which calls requestUserMessage for each one. Fetched user messages, system messages and locally
 * created messages all pass through saveNewMessage, which normalizes each item, stores it and
 * records the stored id. The registered listener lists, limitId and the sound pool are state
 * shared across these calls. Sending text, images and voice uses signed requests, and each result
 * is read from the ckresult field.
 */
package com.evdevik.EvdeVik.model.chat;

import android.content.Context;
import android.media.SoundPool;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.db.DatabaseManager;
import com.evdevik.EvdeVik.db.IDatabaseManager;
import com.evdevik.EvdeVik.db.UserDBManager;
import com.evdevik.EvdeVik.entity.chat.MessageItem;
import com.evdevik.EvdeVik.entity.chat.UserItem;
import com.evdevik.EvdeVik.entity.login.AccountEntity;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.util.DateUtils;
import com.evdevik.EvdeVik.util.MD5;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.util.SoundUtil;
import com.evdevik.EvdeVik.utils.VersionObtain;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageManager {
	private static ChatMessageManager instance = null;
	private Context mContext;

	/**
	 * Told by requestUserItems with the whole user list and true, or with null and false when the
	 * request fails.
	 */
	private List<OnChatMessageResponse> listeners = new ArrayList<OnChatMessageResponse>();
	/**
	 * Each listener is told once per user after that user's message request has called back.
	 */
	private List<OnAllChatMessageRespone> allListener = new ArrayList<OnAllChatMessageRespone>();
	private OnChatMessageItemResponse mListener;
	private SoundPool soundPool;
	private int newMessageCount = 0;
	/**
	 * Id of the user that requestAllUserMessage skips. It is compared with UserItem.getUserid() by
	 * equals.
	 */
	private String limitId = "";

	public void setLimitId(String userid) {
		limitId = userid;
	}

	public int getNewMessageCount() {
		return newMessageCount;
	}

	public void subMessageCount(int num) {
		newMessageCount -= num;
	}

	// 构造函数
	private ChatMessageManager(Context context) {
		mContext = context;
		soundPool = new SoundPool(5, 1, 5);
		// The notification sound is loaded once when the instance is built, so playSound only has
		// to play it.
		soundPool.load(context, R.raw.muz, 1);

	}

	public void playSound() {
		// Sound plays only when the stored message-sound preference is exactly 1. Any other value
		// keeps it silent.
		if (SharePreferenceUtil.getMessageSound(mContext) == 1) {
			soundPool.play(1, 1, 1, 0, 0, 1);
		}
	}

	public void setOnListener(OnChatMessageItemResponse listener) {
		mListener = listener;
	}

	// 取得本类实例 在第一次调用时new
	public static ChatMessageManager getInstance(Context context) {
		// The context from the first call is kept for the instance's lifetime. Contexts passed on
		// later calls are ignored.
		if (instance == null) {
			instance = new ChatMessageManager(context);
		}
		return instance;
	}

	// 重置本类的静态实例对象
	public static void reset() {
		// The pool is released before the instance is dropped, so the next getInstance builds a
		// new pool and takes the new caller's context.
		if (instance != null) {
			instance.soundPool.release();
		}
		instance = null;
	}

	public interface OnAllChatMessageRespone {
		public void onDataChange(UserItem item);
	}

	public void addChatUserItemsResponseListener(
			OnChatMessageResponse listener) {
		listeners.add(listener);
	}

	// 获取最新的用户数据
	public interface OnChatMessageResponse {
		public void onUserDataResponse(List<UserItem> userItems, boolean result);
	}

	public void addAllChatMessageResponseListener(
			OnAllChatMessageRespone listener) {
		allListener.add(listener);
	}

	public void removeAllChatMessageResponseListener(
			OnAllChatMessageRespone listener) {
		allListener.remove(listener);
	}

	// 请求消息用户列表
	public void requestUserItems() {
		Map<String, String> map = new HashMap<String, String>();
		AccountEntity account = SharePreferenceUtil.getAccount(mContext);
		// The server is asked for the message user list starting at fromno "0". The token goes in
		// the URL, not the map.
		map.put("userid", account.getUserId());
		map.put("fromno", "0");
		String url = Constant.PUSHMESSAGES + "token=" + account.getToken();

		HttpClient.getInstance(mContext).request(url, map,
				new HttpClient.OnHttpRespListener() {

					@Override
					public void onHttpResp(boolean result, String message,
							Object obj) {
						if (result && obj != null) {
							// 解析信息列表
							if (obj != null) {
								String infolist = "";
								try {
									infolist = ((JSONObject) obj)
											.getString("datalist");
								} catch (JSONException e) {
								}
								// If parsing the datalist text yields null, no listener is called.
								// If it yields a list, per-user message requests are started
								// before the list listeners are told.
								List<UserItem> userModels = JSON.parseArray(
										infolist, UserItem.class);
								if (userModels != null) {
									requestAllUserMessage(userModels);
									for (OnChatMessageResponse listener : listeners) {
										listener.onUserDataResponse(userModels, true);
									}

								}
							}
						} else {
							// On failure every list listener receives null and false.
							for (OnChatMessageResponse listener : listeners) {
								listener.onUserDataResponse(null, false);

							}
						}
					}
				});
	}

	/**
	 * Builds a one-item text message (msgtype 1) and stores it like a received one. selfid is only
	 * passed back to the listener as fromno.
	 */
	public void requestSelfMessage(String content, String nativelink,
			String selfid, OnChatMessageItemResponse listener) {
		List<MessageItem> list = new ArrayList<MessageItem>();
		MessageItem item = new MessageItem();
		list.add(item);
		item.setMsgtype(1);
		item.setContent(content);
		item.setNativelink(nativelink);
		saveNewMessage(list, selfid, listener);
	}

	// 定义请求系统消息的接口方法
	public interface OnSystemItemResponse {
		public void onResponse(UserItem item);
	}

	// 请求系统消息
	public void requsetSystemItem(final OnSystemItemResponse listener) {
		Map<String, String> map = new HashMap<String, String>();
		AccountEntity account = SharePreferenceUtil.getAccount(mContext);
		map.put("userid", account.getUserId());
		map.put("appversion", VersionObtain.getVersion(mContext));
		String url = Constant.SYSTEM_MESSAGE + "token=" + account.getToken();
		HttpClient.getInstance(mContext).request(url, map,
				new HttpClient.OnHttpRespListener() {

					@Override
					public void onHttpResp(boolean result, String message,
							Object obj) {
						if (result && obj != null) {
							if (obj != null) {
								UserItem userModels = JSON.parseObject(
										obj.toString(), UserItem.class);
								listener.onResponse(userModels);
							} else {

								listener.onResponse(null);
							}

						} else {

							listener.onResponse(null);
						}
					}
				});
	}

	// 请求系统消息
	public void requestSystemMessage(String fromno,
			final OnChatMessageItemResponse listener) {
		Map<String, String> map = new HashMap<String, String>();
		AccountEntity account = SharePreferenceUtil.getAccount(mContext);
		map.put("userid", account.getUserId());
		// Asks for system messages of type "1" from the given fromno offset.
		map.put("type", "1");
		map.put("fromno", fromno);
		map.put("appversion", VersionObtain.getVersion(mContext));
		String url = Constant.SYSTEM_MESSAGE_LIST + "token="
				+ account.getToken();
		HttpClient.getInstance(mContext).request(url, map,
				new HttpClient.OnHttpRespListener() {

					@Override
					public void onHttpResp(boolean result, String message,
							Object obj) {
						if (result && obj != null) {
							if (obj != null) {
								String infolist = "";
								// Starts at "-1" and stays "-1" if activeList or fromno is
								// missing. The listener therefore receives the server's fromno
								// rather than the one sent.
								String fromno = "-1";
								try {
									infolist = ((JSONObject) obj)
											.getString("activeList");
									fromno = ((JSONObject) obj)
											.getString("fromno");
								} catch (JSONException e) {
								}
								List<MessageItem> msgModels = JSON.parseArray(
										infolist, MessageItem.class);
								if (msgModels != null) {
									for (int i = 0; i < msgModels.size(); i++) {
										MessageItem item1 = msgModels.get(i);

										// Activity fields are copied onto the chat fields so
										// system messages are stored under user id 0 as text
										// (msgtype 1), with activeDate as the creation time and
										// activeTag as the link.
										item1.setUserid(0);
										item1.setContent(item1.getActiveMsg());
										item1.setCreatetime(item1
												.getActiveDate());
										item1.setMsgtype(1);
										item1.setNativelink(item1.getActiveTag());
									}
									saveNewMessage(msgModels, fromno, listener);

								} else {

									listener.onMessageDataResponse(null, "-1");
								}
							}

						} else {
							listener.onMessageDataResponse(null, "-1");
						}
					}
				});

	}

	// 请求所有消息并更新UI
	public void requestAllUserMessage(List<UserItem> userItem) {

		// The sound plays once per batch, whatever the number of users, and not at all for an
		// empty list.
		if (userItem.size() > 0) {
			playSound();
		}
		for (final UserItem item : userItem) {
			if (!item.getUserid().equals(limitId)) {
				// Each user's messages are fetched from fromno "-1". The callback ignores the
				// items, so the user is added and the listeners are told even when the request
				// failed and items is null.
				requestUserMessage(item.getUserid() + "", "-1",
						new OnChatMessageItemResponse() {

							@Override
							public void onMessageDataResponse(
									List<MessageItem> items, String fromno) {
								// the database of the user logged in now, not of the one this manager was made for
								DatabaseManager.<UserDBManager>getInterface(mContext, 4).addUser(item);
								for (OnAllChatMessageRespone listener : allListener) {
									listener.onDataChange(item);
								}
							}
						});
			}

		}

	}

	// 下载消息后保存到本地
	private void saveNewMessage(List<MessageItem> items, String fromno,
			OnChatMessageItemResponse listener) {
		if (items != null) {
			for (MessageItem item : items) {
				// Each item is marked as incoming (isCome 1) with readstate "3". Its createtime is
				// turned into text and converted to a long before saving.
				item.setIsCome(1);
				String createtime = item.getCreatetime() + "";
				item.setCreatetime(DateUtils.StringToLong(createtime));
				item.setReadstate("3");
				// The message is saved under the item's own userid, and the id the database
				// returns becomes the item's msgid.
				int id = DatabaseManager.<IDatabaseManager.IMsgDBManager>getInterface(mContext, 3).saveMessage(item.getUserid(), item);

				item.setMsgid(id);
			}
		}
		// Called even when items is null, so callers always get exactly one callback from this
		// method.
		listener.onMessageDataResponse(items, fromno);
	}

	// 请求每一个用户的信息
	public void requestUserMessage(final String userId, final String fromno,
			final OnChatMessageItemResponse listener) {
		Map<String, String> map = new HashMap<String, String>();
		AccountEntity account = SharePreferenceUtil.getAccount(mContext);
		// userid is the conversation partner and touserid is the logged-in account, so this
		// fetches messages sent from userId to the current user.
		map.put("userid", userId);
		map.put("touserid", account.getUserId());
		map.put("fromno", fromno);
		map.put("appversion", VersionObtain.getVersion(mContext));
		String url = Constant.PrivateMessageAccepted + "token="
				+ account.getToken();
		HttpClient.getInstance(mContext).request(url, map,
				new HttpClient.OnHttpRespListener() {

					@Override
					public void onHttpResp(boolean result, String message,
							Object obj) {
						if (result && obj != null) {
							if (obj != null) {
								String infolist = "";
								String fromno = "-1";
								try {
									infolist = ((JSONObject) obj)
											.getString("infolist");
									fromno = ((JSONObject) obj)
											.getString("fromno");
								} catch (JSONException e) {
								}
								List<MessageItem> msgModels = JSON.parseArray(
										infolist, MessageItem.class);
								if (msgModels != null) {
									for (MessageItem item : msgModels) {
										if (userId != null
												&& !"".equals(userId)) {
											// The requested userId overrides whatever userid the
											// server sent, so every message is stored under that
											// conversation. userId must be numeric here or
											// parseInt throws.
											item.setUserid(Integer
													.parseInt(userId));
										}
									}
									saveNewMessage(msgModels, fromno, listener);

								} else {

									listener.onMessageDataResponse(null, "-1");
								}
							}

						} else {
							listener.onMessageDataResponse(null, "-1");
						}
					}
				});

	}

	// 获取用户更新最新数据的接口
	public interface OnChatMessageItemResponse {
		public void onMessageDataResponse(List<MessageItem> items, String fromno);
	}

	public interface OnChatSendResponse {
		public void onMessageDataResponse(boolean result);
	}

	public interface OnImageSendResponse {
		public void onMessageDataResponse(boolean result);
	}

	// 给对方发送文本消息
	public void sendTextMessage(String toUserId, String content,
			final OnChatSendResponse listener) {
		String url = Constant.SEND_MESSAGE_GO + "sign=";
        
		// TreeMap keeps keys in natural String order (content, msgType, touserid, userid), so the
		// map given to MD5.md5 always has the same order for the same values.
		TreeMap<String,String> md5 = new TreeMap<String, String>();
		String contentutf_8 = "";
		try {
			// Content is URL-decoded first, and the decoded text is used both in the signature and
			// in the sent parameters.
			contentutf_8 = URLDecoder.decode(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AccountEntity account = SharePreferenceUtil.getAccount(mContext);
		md5.put("touserid", toUserId);
		md5.put("userid", account.getUserId());
		md5.put("msgType", "1");//文字消息
		md5.put("content", contentutf_8);
		String sign = MD5.md5(md5);
		
		TreeMap<String,String> param = new TreeMap<String, String>();
		param.put("touserid", toUserId);
		param.put("userid", account.getUserId());
		param.put("msgType", "1");//文字消息
		param.put("content", contentutf_8);
		// The signature travels in the URL, while the same four fields go in the request map.
		url = url + sign;
		HttpClient.getInstance(mContext).request(url, param,
				new HttpClient.OnHttpRespListener() {

					@Override
					public void onHttpResp(boolean result, String message,
							Object obj) {
						if (result) {
							// Success only when ckresult is "0". A missing ckresult gives false,
							// and a successful response that is not a JSONObject produces no
							// callback at all.
							if (obj != null && obj instanceof JSONObject) {
								try {
									String s = ((JSONObject) obj).getString("ckresult");
									if(s.equals("0"))
										listener.onMessageDataResponse(true);
									else
										listener.onMessageDataResponse(false);
									
								} catch (JSONException e) {
									listener.onMessageDataResponse(false);
									e.printStackTrace();
								}
							}

						} else {
							listener.onMessageDataResponse(false);
						}
					}
				});
	}

	// 上传图片
	public void uploadImage(String userid, String fileurl,
			final OnImageSendResponse listener) {
		final File file = new File(fileurl);
		String imgurl = Constant.UPLOAD_IMG_INFO + "userid=";
		TreeMap<String,String> md5 = new TreeMap<String, String>();
		md5.put("userid", SharePreferenceUtil.getAccount(mContext).getUserId());
		md5.put("touserid", userid);
		md5.put("appversion", VersionObtain.getVersion(mContext));
		// Signs userid, touserid and appversion, then appends the same three values and the sign
		// to the URL as query parameters.
		String sign = MD5.md5(md5);
		final String requestUrl = imgurl + SharePreferenceUtil.getAccount(mContext).getUserId()
				+ "&touserid=" + userid + "&appversion="
				+ VersionObtain.getVersion(mContext) + "&sign=" + sign;

		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {

				// The upload runs in AsyncTask's background thread. The third argument is 0 here
				// and 1 in uploadFile.
				return HttpClient.getInstance(mContext).httpImage(file,
						requestUrl,0);
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// onPostExecute runs on the UI thread. A null result or unparsable JSON reports
				// false, and only ckresult "0" reports true.
				if (result != null) {
					try {
						JSONObject j1 = new JSONObject(result.toString());
						String s = j1.getString("ckresult");
						if("0".equals(s)){
							listener.onMessageDataResponse(true);
						}else{
							listener.onMessageDataResponse(false);
						}
					} catch (JSONException e) {
						listener.onMessageDataResponse(false);
					}

				} else {

					listener.onMessageDataResponse(false);

				}
			}
		}.execute("");
	}

	// 上传语音
	public void uploadFile(String userid, String time, String fileurl,
			final OnImageSendResponse listener) {
		// The voice file's location comes from SoundUtil for the given fileurl.
		final File file = new File(SoundUtil.getInstance()
				.getFilePath(mContext, fileurl).toString());
		String imgurl = Constant.UPLOAD_IMG_VOICE + "userid=";
		TreeMap<String,String> md5 = new TreeMap<String, String>();
		md5.put("appversion", VersionObtain.getVersion(mContext));
		// time is included both in the signature and in the URL, unlike in uploadImage.
		md5.put("time", time);
		md5.put("touserid", userid);
		md5.put("userid", SharePreferenceUtil.getAccount(mContext).getUserId());
		String sign = MD5.md5(md5);
		final String requestUrl = imgurl + SharePreferenceUtil.getAccount(mContext).getUserId()
				+ "&touserid=" + userid + "&time=" + time + "&appversion="
				+ VersionObtain.getVersion(mContext) + "&sign=" + sign;

		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {

				return HttpClient.getInstance(mContext).httpImage(file,
						requestUrl,1);
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (result != null) {
					try {
						JSONObject j1 = new JSONObject(result.toString());
						String s = j1.getString("ckresult");
						if("0".equals(s)){
							listener.onMessageDataResponse(true);
						}else{
							listener.onMessageDataResponse(false);
						}
						
					} catch (JSONException e) {
						listener.onMessageDataResponse(false);
					}

				} else {

					listener.onMessageDataResponse(false);

				}
			}
		}.execute("");
	}

}
