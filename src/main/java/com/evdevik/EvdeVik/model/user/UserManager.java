/*
 * Wraps the app's user-related server calls in one process-wide instance: profile lookups, head
 * images, visitor lists, friend, nearby, search and recent-visit lists, editing a user's style and
 * signature, and counting a profile view before opening that profile. Each method builds a
 * parameter map and appends either the stored account's token or an MD5 sign to an endpoint URL.
 * It sends the request through the shared HttpClient and turns the asynchronous JSON reply into a
 * callback on a listener, several of which are declared at the end. List methods share one paging
 * scheme: the caller passes fromno and gets the server's next fromno back with the parsed UserData
 * list. Most calls read the logged-in account from shared preferences each time, so an account
 * must already be stored.
 */
package com.evdevik.EvdeVik.model.user;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.entity.dynamic.PhotoUrlBean;
import com.evdevik.EvdeVik.entity.login.AccountEntity;
import com.evdevik.EvdeVik.entity.login.LocationEntity;
import com.evdevik.EvdeVik.entity.user.UserData;
import com.evdevik.EvdeVik.entity.user.VisitorData;
import com.evdevik.EvdeVik.map.LocationManager;
import com.evdevik.EvdeVik.model.BaseManager;
import com.evdevik.EvdeVik.model.count.CountActionManager;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.ui.user.UserDetailActivity;
import com.evdevik.EvdeVik.util.MD5;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.utils.VersionObtain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户业务逻辑，包括好友（手艺人和哈哈人）的操作
 */
public class UserManager extends BaseManager {
	/**
	 * Context captured by the first getInstance call and used afterwards for preferences, version
	 * lookup, HttpClient and starting activities.
	 */
	private Context context;
	private static UserManager instance = null;

	public static final int USER_VISIT_ME = 1;
	public static final int USER_VISIT_OTHER = 2;
	public static final int USER_FOLLOW_NORMAL = 3;
	public static final int USER_FOLLOW_ARTS = 4;
	public static final int USER_FANS = 5;

	private UserManager(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Lazily creates the single instance under the class lock. The context given on the first call
	 * stays in the static instance, and contexts passed on later calls are ignored.
	 */
	public static synchronized UserManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new UserManager(ctx);
		}
		return instance;
	}

	/**
	 * 获取头像
	 */
	public void getHeadImage(String userid, String fromno,
			final OnImageListener listener) {

		// Token-authorised request. On success, the datalist string is parsed into PhotoUrlBean
		// objects. A failed reply, or a reply without datalist, leads to no callback at all.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("userid", userid);
		map.put("fromno", fromno);
		map.put("appversion", VersionObtain.getVersion(context));
		String url = Constant.GET_HEADIMAGE + "token="
				+ SharePreferenceUtil.getAccount(context).getToken();
		HttpClient.getInstance(context).request(url, map,
				new HttpClient.OnHttpRespListener() {
					@Override
					public void onHttpResp(boolean isSuccess, String msg,
							Object obj) {
						if (isSuccess) {
							try {
								// org.json's getString throws JSONException when the key is
								// absent, which lands in the empty catch below.
								String dataList = ((JSONObject) obj).getString("datalist");
								List<PhotoUrlBean> beans = JSON.parseArray(
										dataList, PhotoUrlBean.class);
								listener.onDataResult(true, beans);
							} catch (JSONException e) {
							}
						}
					}
				});

	}

	/**
	 * 按店铺和类型获取用户列表
	 */
	public void getUserByType(String shopid, String sftype, String type,
			String fromno, final OnDataResponseListener listener) {
		// The current user's id always comes from preferences here. Shop, type and paging values
		// come from the caller.
		TreeMap<String, String> param = new TreeMap<String, String>();
		param.put("userid", SharePreferenceUtil.getAccount(context).getUserId());
		param.put("shopid", shopid);
		param.put("sftype", sftype);
		param.put("type", type);
		param.put("fromno", fromno);
		param.put("appversion", VersionObtain.getVersion(context));
		String url = Constant.FRIEND_CRAFTSMAN_CONCERN + "token="
				+ SharePreferenceUtil.getAccount(context).getToken();
		HttpClient.getInstance(context).request(url, param,
				new HttpClient.OnHttpRespListener() {
					@Override
					public void onHttpResp(boolean isSuccess, String msg,
							Object obj) {
						// A reply counts only when it is flagged successful and is a JSONObject.
						// Anything else reports (null, null), which callers can tell apart from
						// the parse-failure pair (null, "data parse error").
						if (isSuccess && obj != null
								&& obj instanceof JSONObject) {
							if (obj != null) {
								try {
									String lastfromno = "-1";
									String dataList = ((JSONObject) obj)
											.getString("datalist");
									List<UserData> beans = JSON.parseArray(
											dataList, UserData.class);
									// fromno is read after the list, so a reply that has datalist
									// but no fromno still ends in the catch and is reported as a
									// parse error.
									lastfromno = ((JSONObject) obj)
											.getString("fromno");
									if (dataList == null) {
										listener.onResponesResult(null,
												"data parse error");
									} else {
										// The list goes out with the server's fromno, which the
										// caller passes back unchanged to fetch the next page.
										listener.onResponesResult(beans,
												lastfromno);
									}
								} catch (JSONException e) {
									listener.onResponesResult(null,
											"data parse error");
									e.printStackTrace();
								}
							}
						} else {
							listener.onResponesResult(null, null);
						}
					}
				});

	}

	public void getUserInfo(String userid, final OnUserManagerListener listener) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("userid", userid);
		// The sorted map goes to MD5.md5 and the result is sent as the sign query value. The same
		// map is also passed as the request parameters, so sign and parameters come from the same
		// keys.
		String sign = MD5.md5(map);

		String url = Constant.FIND_USER_INFO + "sign=" + sign;
		HttpClient.getInstance(context).request(url, map,
				new HttpClient.OnHttpRespListener() {
					@Override
					public void onHttpResp(boolean isSuccess, String msg,
							Object obj) {
						if (isSuccess && obj != null) {
							// The whole reply, not a nested datalist, is mapped onto UserData. The
							// raw JSON text is kept on the object via setDataString so
							// refreshLocalAccount can store it verbatim.
							UserData data = JSON.parseObject(obj.toString(),
									UserData.class);
							if (data != null) {
								data.setDataString(obj.toString());
								listener.onUserManagerResult(true, null, data);
							} else {
								listener.onUserManagerResult(false, msg, null);
							}
						} else {
							listener.onUserManagerResult(false, msg, null);
						}
					}
				});
	}

	/**
	 * Sends both the requesting id and the target id (as toUserid) to a different endpoint than
	 * the single-id overload. refreshLocalAccount calls it with the current user's id twice.
	 */
	public void getUserInfo(String userid, String destUserid,
			final OnUserManagerListener listener) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("userid", userid);
		map.put("toUserid", destUserid);
		String sign = MD5.md5(map);

		String url = Constant.QUERY_USER_INFO + "sign=" + sign;
		HttpClient.getInstance(context).request(url, map,
				new HttpClient.OnHttpRespListener() {
					@Override
					public void onHttpResp(boolean isSuccess, String msg,
							Object obj) {
						if (isSuccess && obj != null) {
							UserData data = JSON.parseObject(obj.toString(),
									UserData.class);
							if (data != null) {
								data.setDataString(obj.toString());
								listener.onUserManagerResult(true, null, data);
							} else {
								listener.onUserManagerResult(false, msg, null);
							}
						} else {
							listener.onUserManagerResult(false, msg, null);
						}
					}
				});
	}

	/**
	 * 获取访客头像列表
	 * fromno 参数不使用，固定传 -1
	 */
	public void getVisitorHeadList(String userid, String fromno, String token,
			final OnUserManagerListener listener) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("userid", userid);
		map.put("fromno", "-1");
		map.put("appversion", VersionObtain.getVersion(context));
		// The token is supplied by the caller rather than read from the stored account.
		String url = Constant.QUERY_VISITOR_HEAD_LIST + "token=" + token;
		HttpClient.getInstance(context).request(url, map,
				new HttpClient.OnHttpRespListener() {
					@Override
					public void onHttpResp(boolean isSuccess, String msg,
							Object obj) {
						if (isSuccess && obj != null) {
							VisitorData data = JSON.parseObject(obj.toString(),
									VisitorData.class);
							// Success needs both a parsed VisitorData and a non-null datalist. The
							// listener receives that list itself, not the VisitorData wrapper.
							if (data != null && data.getDatalist() != null) {
								listener.onUserManagerResult(true, null,
										data.getDatalist());
							} else {
								listener.onUserManagerResult(false, msg, null);
							}
						} else {
							listener.onUserManagerResult(false, msg, null);
						}
					}
				});
	}

	/**
	 * 附近的朋友，按当前位置查询
	 */
	public void getNearFriend(String fromno, String type,
			final OnDataResponseListener listener) {
		TreeMap<String, String> param = new TreeMap<String, String>();
		AccountEntity entity = SharePreferenceUtil.getAccount(context);
		param.put("userid", SharePreferenceUtil.getAccount(context).getUserId());
		// Uses the same endpoint as getUserByType and getFriend, with shop fixed to "-1" and type
		// to "1". The caller's type goes into sftype, and coordinates are added.
		param.put("shopid", "-1");
		param.put("sftype", type);
		param.put("type", "1");
		param.put("fromno", fromno);
		LocationManager locationManager = LocationManager.getInstance(context);
		LocationEntity location = locationManager.getLocation();
		// Without a known location both coordinates fall back to zero, so the request carries
		// longitude "0.0" and latitude "0.0" (double concatenated with "").
		double lngo = 0.0d, lati = 0.0d;
		if (location != null) {
			lngo = location.getLongitude();
			lati = location.getLatitude();
		}
		param.put("longitude", lngo + "");
		param.put("latitude", lati + "");
		param.put("appversion", VersionObtain.getVersion(context));
		String url = Constant.FRIEND_CRAFTSMAN_CONCERN + "token="
				+ entity.getToken();
		HttpClient.getInstance(context).request(url, param,
				new HttpClient.OnHttpRespListener() {
					@Override
					public void onHttpResp(boolean isSuccess, String msg,
							Object obj) {
						if (isSuccess && obj != null
								&& obj instanceof JSONObject) {
							if (obj != null) {
								try {
									String lastfromno = "-1";
									String dataList = ((JSONObject) obj)
											.getString("datalist");
									List<UserData> beans = JSON.parseArray(
											dataList, UserData.class);
									lastfromno = ((JSONObject) obj)
											.getString("fromno");
									if (dataList == null) {
										listener.onResponesResult(null,
												"data parse error");
									} else {
										listener.onResponesResult(beans,
												lastfromno);
									}
								} catch (JSONException e) {
									listener.onResponesResult(null,
											"data parse error");
									e.printStackTrace();
								}
							}
						} else {
							listener.onResponesResult(null, null);
						}

					}
				});

	}

	/**
	 * 通过关键字搜索用户
	 */
	public void getFriendBySearch(String type, String key, String fromno,
			final OnDataResponseListener listener) {
		AccountEntity entity = SharePreferenceUtil.getAccount(context);
		// Unlike the other methods, a HashMap is used here, so parameter iteration order is
		// unspecified. The reply is handled exactly as in the other list calls.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", entity.getUserId());
		map.put("fromno", fromno);
		map.put("appversion", VersionObtain.getVersion(context));
		map.put("type", type);
		map.put("key", key);
		String url = Constant.SEARCH_INFO + "token=" + entity.getToken();
		HttpClient.getInstance(context).request(url, map,
				new HttpClient.OnHttpRespListener() {
					@Override
					public void onHttpResp(boolean isSuccess, String msg,
							Object obj) {
						if (isSuccess && obj != null
								&& obj instanceof JSONObject) {
							if (obj != null) {
								try {
									String lastfromno = "-1";
									String dataList = ((JSONObject) obj)
											.getString("datalist");
									List<UserData> beans = JSON.parseArray(
											dataList, UserData.class);
									lastfromno = ((JSONObject) obj)
											.getString("fromno");
									if (dataList == null) {
										listener.onResponesResult(null,
												"data parse error");
									} else {
										listener.onResponesResult(beans,
												lastfromno);
									}
								} catch (JSONException e) {
									listener.onResponesResult(null,
											"data parse error");
									e.printStackTrace();
								}
							}
						} else {
							listener.onResponesResult(null, null);
						}
					}
				});
	}

	/**
	 * 获取指定用户的好友列表
	 */
	public void getFriend(String userid, String fromno, String type,
			final OnDataResponseListener listener) {
		TreeMap<String, String> param = new TreeMap<String, String>();
		AccountEntity entity = SharePreferenceUtil.getAccount(context);
		// userid is the caller's argument, so this lists another user's friends while
		// authenticating with the logged-in user's token.
		param.put("userid", userid);
		param.put("shopid", "-1");
		param.put("sftype", type);
		param.put("type", "1");
		param.put("fromno", fromno);
		param.put("appversion", VersionObtain.getVersion(context));
		String url = Constant.FRIEND_CRAFTSMAN_CONCERN + "token="
				+ entity.getToken();
		HttpClient.getInstance(context).request(url, param,
				new HttpClient.OnHttpRespListener() {
					@Override
					public void onHttpResp(boolean isSuccess, String msg,
							Object obj) {
						if (isSuccess && obj != null
								&& obj instanceof JSONObject) {
							if (obj != null) {
								try {
									String lastfromno = "-1";
									String dataList = ((JSONObject) obj)
											.getString("datalist");
									List<UserData> beans = JSON.parseArray(
											dataList, UserData.class);
									lastfromno = ((JSONObject) obj)
											.getString("fromno");
									if (dataList == null) {
										listener.onResponesResult(null,
												"data parse error");
									} else {
										listener.onResponesResult(beans,
												lastfromno);
									}
								} catch (JSONException e) {
									listener.onResponesResult(null,
											"data parse error");
									e.printStackTrace();
								}
							}
						} else {
							listener.onResponesResult(null, null);
						}
					}
				});

	}

	/**
	 * 最近访问
	 */
	public void getVisitFriend(String userid, String fromno, String type,
			final OnDataResponseListener listener) {
		TreeMap<String, String> param = new TreeMap<String, String>();
		AccountEntity entity = SharePreferenceUtil.getAccount(context);
		param.put("userid", userid);
		param.put("type", type);
		param.put("fromno", fromno);
		param.put("appversion", VersionObtain.getVersion(context));
		String url = Constant.LARELY_VISIT_LIST + "token=" + entity.getToken();
		// Prints the request parameters to standard output before sending.
		System.out.println("userid=" + userid + "type" + type + "fromno"
				+ fromno + "appversion"
				+ VersionObtain.getVersion(context));
		HttpClient.getInstance(context).request(url, param,
				new HttpClient.OnHttpRespListener() {
					@Override
					public void onHttpResp(boolean isSuccess, String msg,
							Object obj) {
						if (isSuccess && obj != null
								&& obj instanceof JSONObject) {
							if (obj != null) {
								try {
									String lastfromno = "-1";
									String dataList = ((JSONObject) obj)
											.getString("datalist");
									List<UserData> beans = JSON.parseArray(
											dataList, UserData.class);
									// Inner guard for optional fields. If fromno is missing,
									// lastfromno stays "-1" and viewcount is not applied, yet the
									// list is still delivered. If viewcount is missing, fromno has
									// already been read.
									try {
										lastfromno = ((JSONObject) obj)
												.getString("fromno");
										String count = ((JSONObject) obj)
												.getString("viewcount");
										// The single viewcount from the reply is copied onto every
										// entry. For example, viewcount "12" with three users
										// gives each UserData a viewcount of "12".
										for (UserData data : beans) {
											data.setViewcount(count);
										}
									} catch (Exception e) {
									}
									if (dataList == null) {
										listener.onResponesResult(null,
												"data parse error");
									} else {
										listener.onResponesResult(beans,
												lastfromno);
									}
								} catch (JSONException e) {
									listener.onResponesResult(null,
											"data parse error");
									e.printStackTrace();
								}
							}
						} else {
							listener.onResponesResult(null, null);
						}
					}
				});

	}

	/**
	 * 修改用户信息
	 */
	public void modifyWorkingAndStyle(UserData data,
			final OnUserManagerListener listener) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("userid", data.getUserid());
		// Only style, jobstart and jobtime are sent from the passed UserData, together with its
		// userid. Other fields on the object are not sent.
		map.put("style", data.getStyle());
		map.put("jobstart", data.getJobstart());
		map.put("jobtime", data.getJobtime());
		String sign = MD5.md5(map);

		String url = Constant.UPDATE_USER_STYLE + "sign=" + sign;
		HttpClient.getInstance(context).request(url, map,
				new HttpClient.OnHttpRespListener() {
					@Override
					public void onHttpResp(boolean isSuccess, String msg,
							Object obj) {
						JSONObject jobj = (JSONObject) obj;
						boolean result = false;
						try {
							// Success needs the server's errcode to be the string "0". For
							// example, isSuccess true with errcode "0" reports true, while errcode
							// "1", a missing errcode or a null reply reports false.
							result = jobj != null
									&& "0".equals(jobj.getString("errcode"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// msg is passed through in both outcomes, and no data object is returned.
						listener.onUserManagerResult(isSuccess && result, msg,
								null);
					}
				});
	}

	/**
	 * Same errcode "0" rule as modifyWorkingAndStyle, applied to the signatures text.
	 */
	public void modifySign(String userid, String signatures,
			final OnUserManagerListener listener) {

		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("userid", userid);
		map.put("signatures", signatures);
		String sign = MD5.md5(map);

		String url = Constant.MODIFY_SIGN + "sign=" + sign;
		HttpClient.getInstance(context).request(url, map,
				new HttpClient.OnHttpRespListener() {
					@Override
					public void onHttpResp(boolean isSuccess, String msg,
							Object obj) {
						JSONObject jobj = (JSONObject) obj;
						boolean result = false;
						try {
							result = jobj != null
									&& "0".equals(jobj.getString("errcode"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onUserManagerResult(isSuccess && result, msg,
								null);
					}
				});
	}

	/**
	 * 从后台获取信息，更新本地的用户信息
	 */
	public static void refreshLocalAccount(final Context context,
			final OnRefreshComplete listener) {
		// Fetches the logged-in user's own profile by passing the stored id as both requester and
		// target.
		getInstance(context).getUserInfo(
				SharePreferenceUtil.getAccount(context).getUserId(),
				SharePreferenceUtil.getAccount(context).getUserId(),
				new OnUserManagerListener() {
					@Override
					public void onUserManagerResult(boolean isSuccess,
							String errMsg, Object data) {
						if (isSuccess) {
							UserData user = (UserData) data;
							// On success the head URL and the full raw profile JSON are written to
							// preferences. On failure the stored values are left as they were.
							SharePreferenceUtil.setHeadUrl(context,
									user.getHeadurl());
							SharePreferenceUtil.setUserInfo(context,
									user.getDataString());
						}
						// The listener is optional, and when given it hears the outcome either
						// way.
						if (listener != null) {
							listener.onComplete(isSuccess);
						}
					}
				});
	}

	/**
	 * 获取点赞或浏览的用户列表
	 */

	public void searchShopVisit(String shareid, String sharetype, String type,
			String fromno, String showtype,
			final OnDataResponseListener listener) {
		TreeMap<String, String> param = new TreeMap<String, String>();
		param.put("userid", SharePreferenceUtil.getAccount(context).getUserId());
		param.put("shareid", shareid);
		param.put("sharetype", sharetype);
		param.put("type", type);
		param.put("fromno", fromno);
		param.put("appversion", VersionObtain.getVersion(context));
		param.put("showtype", showtype);
		String url = Constant.QUERY_PRAISE_BROWSE_USER_LIST + "token="
				+ SharePreferenceUtil.getAccount(context).getToken();
		HttpClient.getInstance(context).request(url, param,
				new HttpClient.OnHttpRespListener() {
					@Override
					public void onHttpResp(boolean isSuccess, String msg,
							Object obj) {
						if (isSuccess && obj != null
								&& obj instanceof JSONObject) {
							if (obj != null) {
								try {
									String dataList = ((JSONObject) obj)
											.getString("datalist");
									// The reply's fromno is never read here, so every successful
									// page reports "-1" as the next fromno.
									String lastfromno = "-1";
									List<UserData> beans = JSON.parseArray(
											dataList, UserData.class);
									if (dataList == null) {
										listener.onResponesResult(null,
												"data parse error");
									} else {
										listener.onResponesResult(beans,
												lastfromno);
									}
								} catch (JSONException e) {
									listener.onResponesResult(null,
											"data parse error");
									e.printStackTrace();
								}
							}
						} else {
							listener.onResponesResult(null, null);
						}
					}
				});

	}

	/**
	 * 建立一个统计浏览的量的接口，然后再跳转到目标用户界面
	 * */
	public void countBrowse(final String userid,
			final OnBrowseResponse listener) {
		// Records a browse-detail count from the current user to the target user first. The
		// profile screen opens only after that count succeeds.
		CountActionManager.getInstance(context).countAction(
				CountActionManager.COUNT_TYPE_BROWSE,
				CountActionManager.ACTION_TYPE_BROWSE_DETAIL,
				SharePreferenceUtil.getAccount(context).getUserId(), userid,
				CountActionManager.TARGET_TYPE_VISIT_OR_SHIELD,
				new CountActionManager.OnCountActionResultListener() {

					@Override
					public void onCountActionResult(boolean isSucces,
							String errorMsg, Object object) {
						if (isSucces) {
							// The target id travels to UserDetailActivity as the "user_id" extra,
							// and the listener is told true after the activity is started.
							Intent intent = new Intent(context,
									UserDetailActivity.class);
							intent.putExtra("user_id", userid);
							context.startActivity(intent);
							listener.onResult(true);
						} else {
							listener.onResult(false);
						}
					}
				});

	}

	// get user info from network
	public interface OnUserManagerListener {
		/**
		 * 
		 * @param isSuccess
		 * @param errMsg
		 * @param data
		 *            null or the result data
		 */
		public void onUserManagerResult(boolean isSuccess, String errMsg,
				Object data);
	}

	// get user headimage list from network
	public interface OnImageListener {
		/**
		 * Only the success path of getHeadImage calls this, always with true and the parsed beans.
		 */
		public void onDataResult(boolean isSuccess, List<PhotoUrlBean> beans);
	}

	// get user info complete, and refresh local info
	public interface OnRefreshComplete {
		/**
		 * Receives refreshLocalAccount's outcome after any preference update has already happened.
		 */
		public void onComplete(boolean isSuccess);
	}

	/**
	 * 用户列表回调
	 * */
	public interface OnDataResponseListener {
		/**
		 * Three shapes reach this callback: a list with the next fromno on success, null with
		 * "data parse error" when the reply could not be read, and null with null when the request
		 * itself failed.
		 */
		public void onResponesResult(List<UserData> beans, String lastfromno);
	}
}
