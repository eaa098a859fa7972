/*
 * Wraps the card-related server calls: listing cards, searching them, loading one card's details,
 * publishing and editing a card, and counting a card view. Each request method builds a parameter
 * map from its arguments, the saved account and the app version, appends a token or signature to a
 * URL constant, and sends it through HttpClient. The asynchronous reply is parsed with fastjson
 * and handed to one of the nested listener interfaces. All methods share one process-wide instance
 * and the Context it was created with. That Context is used for preferences, location, HTTP and
 * starting the detail screen.
 */
package com.evdevik.EvdeVik.model.card;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.entity.card.CardBean;
import com.evdevik.EvdeVik.entity.card.CardData;
import com.evdevik.EvdeVik.entity.login.LocationEntity;
import com.evdevik.EvdeVik.map.LocationManager;
import com.evdevik.EvdeVik.model.BaseManager;
import com.evdevik.EvdeVik.model.count.CountActionManager;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.ui.detail.NearbyDetailActivity;
import com.evdevik.EvdeVik.util.MD5;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.utils.VersionObtain;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CardManager extends BaseManager {
	
	/**
	 * Values for the sharetype request parameter: 1 shares, 2 asks for cards, 3 all. They match
	 * the shareType argument of the list query.
	 */
	public static final int SHARE_TYPE_SHARE_CARD = 1;
	public static final int SHARE_TYPE_ASK_CARD = 2;
	public static final int SHARE_TYPE_ALL_CARD = 3;
	/**
	 * Values for the type request parameter of the list query: 1 nearby cards, 2 cards the user
	 * praised, 3 the user's own cards.
	 */
	public static final int TYPE_NEARBY = 1;
	public static final int TYPE_MY_PRAISE = 2;
	public static final int TYPE_SELF = 3;

	/**
	 * Lazily created singleton; the Context passed on the first getInstance call is kept for the
	 * life of the process.
	 */
	private static CardManager instance = null;
	private Context context;

	/**
	 * Synchronized so two threads calling at once cannot create two managers; later calls ignore
	 * their context argument.
	 */
	public static synchronized CardManager getInstance(Context context) {
		if (instance == null) {
			instance = new CardManager(context);
		}
		return instance;
	}

	private CardManager(Context context) {
		this.context = context;
	}
	/**
	 * 获取根据卡片获取用户信息列表
	 * 
	 * @param shopId
	 * @param fromNo
	 * @param listener
	 */
	public void getUserByCard(String shopId, String fromNo,
			final OnCardManagerResultListener listener) {
		
		
		// The user id and token are read from the saved account rather than passed in, so an
		// account must be stored before this is called.
		TreeMap<String, String> param = new TreeMap<String, String>();
		param.put("userid", SharePreferenceUtil.getAccount(context).getUserId());
		param.put("shopid", shopId);
		// Share type is fixed to 1 here, whatever card is queried.
		param.put("sharetype", "1");
		param.put("fromno", fromNo);
		param.put("appversion", VersionObtain.getVersion(context));

		StringBuilder url = new StringBuilder(Constant.QUERY_SHARE_LIST_SHOP);
		// The token travels in the URL query text while the other values go in the parameter map.
		url.append("token=")
				.append(SharePreferenceUtil.getAccount(context).getToken());

		HttpClient.getInstance(context).request(url.toString(), param,
				new HttpClient.OnHttpRespListener() {
					@Override
					public void onHttpResp(boolean isSucess, String errorMsg,
							Object obj) {
						// The listener gets (data, null) on success and (null, message) otherwise;
						// a successful reply that parses to null is also reported as a failure.
						if (isSucess && obj != null) {
							if (obj != null) {
								CardData data = JSON.parseObject(
										obj.toString(), CardData.class);
								if (data != null) {
									// Logs each parsed result under the tag "httpclient".
									Log.d("httpclient", data.toString());
								}
								if (data == null) {
									listener.onCardManagerResult(null, errorMsg);
								} else {
									listener.onCardManagerResult(data, null);
								}
							}
						} else {
							listener.onCardManagerResult(null, errorMsg);
						}
					}
				});

	}
	/**
	 * 查询卡片列表
	 * 
	 * @param userId
	 *            用户id
	 * @param token
	 *            用户token
	 * @param fromNo
	 *            起始页码
	 * @param shareType
	 *            1分享 2求卡 3所有
	 * @param type
	 *            1： 附近卡片 2 我的点赞卡片 3 我的卡片
	 * @param listener
	 */
	public void getCardInfoOld(String userId, String token, String fromNo,
			int shareType, int type, final OnCardManagerResultListener listener) {
		// Same request as getCardInfoList on the same endpoint, but without the longitude and
		// latitude parameters.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userId);
		map.put("fromno", fromNo);
		map.put("appversion", VersionObtain.getVersion(context));
		map.put("sharetype", shareType + "");
		map.put("type", type + "");

		StringBuilder url = new StringBuilder(
				Constant.QUERY_NEW_CARD_INFOR_LIST);
		url.append("token=").append(token);
		HttpClient.getInstance(context).request(url.toString(), map, new HttpClient.OnHttpRespListener() {
					@Override
					public void onHttpResp(boolean isSuccess, String msg, Object obj) {
						// Result contract is the same as getUserByCard: exactly one of data or
						// error is non-null.
						if (isSuccess && obj != null) {
							if (obj != null) {
								CardData data = JSON.parseObject(obj.toString(), CardData.class);
								if (data == null) {
									listener.onCardManagerResult(null, msg);
								} else {
									listener.onCardManagerResult(data, null);
								}
							}
						} else {
							listener.onCardManagerResult(null, msg);
						}
					}
				});
	}
	/**
	 * 查询卡片列表
	 * 
	 * @param userId
	 *            用户id
	 * @param token
	 *            用户token
	 * @param fromNo
	 *            起始页码
	 * @param shareType
	 *            1分享 2求卡 3所有
	 * @param type
	 *            1： 附近卡片 2 我的点赞卡片 3 我的卡片
	 * @param listener
	 */
	public void getCardInfoList(String userId, String token, String fromNo,
			int shareType, int type, final OnCardManagerResultListener listener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userId);
		map.put("fromno", fromNo);
		map.put("appversion", VersionObtain.getVersion(context));
		map.put("sharetype", shareType + "");
		map.put("type", type + "");
		
		
		// When no location is known, both coordinates are sent as 0; double-to-string conversion
		// makes them "0.0", not "0".
		LocationManager locationManager = LocationManager.getInstance(context);
		LocationEntity loc = locationManager.getLocation();

		double longitude = 0;
		double latitude = 0;
		if (loc != null) {
			longitude = loc.getLongitude();
			latitude = loc.getLatitude();
		}
		map.put("longitude", longitude + "");
		map.put("latitude", latitude + "");
		
		StringBuilder url = new StringBuilder(
				Constant.QUERY_NEW_CARD_INFOR_LIST);
		url.append("token=").append(token);
		HttpClient.getInstance(context).request(url.toString(), map, new HttpClient.OnHttpRespListener() {
					@Override
					public void onHttpResp(boolean isSuccess, String msg, Object obj) {
						// The error passed on failure is the message from HttpClient, which may
						// itself be null.
						if (isSuccess && obj != null) {
							if (obj != null) {
								CardData data = JSON.parseObject(obj.toString(), CardData.class);
								if (data == null) {
									listener.onCardManagerResult(null, msg);
								} else {
									listener.onCardManagerResult(data, null);
								}
							}
						} else {
							listener.onCardManagerResult(null, msg);
						}
					}
				});
	}

	/**
	 * 修改名片
	 * 
	 * @param bean
	 * @param listener
	 */
	public void updateCard(CardBean bean, final OnReleaseResultListener listener) {
		// TreeMap keeps the keys sorted, so the map handed to MD5.md5 has the same key order on
		// every call.
		TreeMap<String, String> map = new TreeMap<String, String>();

		map.put("userid", SharePreferenceUtil.getAccount(context).getUserId());
		map.put("shareid", bean.getShareid());
		map.put("sharetype", "1");

		// The signature is computed while the map holds only userid, shareid and sharetype. Moving
		// this call below the puts that follow would sign every field and change the value sent.
		String sign = MD5.md5(map);

		map.put("discount", bean.getDiscount());
		map.put("money", bean.getMoney());
		map.put("shopid", bean.getShopid());
		map.put("minsale", bean.getMinsale());
		map.put("usearea", bean.getUsearea());
		map.put("transaction", bean.getTransaction() + "");
		map.put("transactiontype", bean.getTransactiontype() + "");
		map.put("transactiontime", bean.getTransactiontime());
		map.put("brokerage", bean.getBrokerage());
		map.put("cardtype", "1");
		map.put("cardcontent", bean.getCardcontent());
		// Both content and cardcontent carry the same bean text.
		map.put("content", bean.getCardcontent());

		StringBuilder url = new StringBuilder(Constant.UPDATE_CARD);
		// Card edits are authenticated with the sign value in the URL, not with a token.
		url.append("sign=").append(sign);

		HttpClient.getInstance(context).request(url.toString(), map,
				new HttpClient.OnHttpRespListener() {

					@Override
					public void onHttpResp(boolean isSuccess, String msg,
							Object obj) {
						// Success needs ckresult to be "0". Any other value, a missing ckresult
						// (getString throws) or a reply that is not JSON all yield null, so the
						// listener cannot tell these cases apart.
						if (isSuccess && null != obj) {
							if (null != obj) {

								try {
									JSONObject json = new JSONObject(
											obj.toString());
									String ckresult = json
											.getString("ckresult");
									if ("0".equals(ckresult)) {
										// The reply is parsed a second time, as a CardBean, only
										// after the ckresult check; this local bean shadows the
										// method argument.
										CardBean bean = JSON.parseObject(obj.toString(), CardBean.class);
										listener.onReleaseResult(bean);
									} else {
										listener.onReleaseResult(null);
									}

								} catch (JSONException e) {
									listener.onReleaseResult(null);
								}
							}
						} else {
							listener.onReleaseResult(null);
						}
					}
				});

	}

	/**
	 * 发布名片
	 * 
	 * @param bean
	 * @param listener
	 */
	public void releaseCard(CardBean bean,
			final OnReleaseResultListener listener) {
		// Unlike updateCard, every field is put into the map before signing, so the signature
		// covers all twelve values.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("userid", SharePreferenceUtil.getAccount(context).getUserId());
		map.put("shopid", bean.getShopid());
		map.put("discount", bean.getDiscount());
		map.put("money", bean.getMoney());
		map.put("minsale", bean.getMinsale());
		map.put("usearea", bean.getUsearea());
		map.put("transaction", bean.getTransaction()+"");
		map.put("transactiontype", bean.getTransactiontype()+"");
		map.put("transactiontime", bean.getTransactiontime());
		map.put("brokerage", bean.getBrokerage());
		map.put("cardtype", "1");
		map.put("cardcontent", bean.getCardcontent());

		// The sign is computed from the sorted map just built; adding a parameter after this line
		// leaves it out of the signature.
		String sign = MD5.md5(map);
		StringBuilder url = new StringBuilder(Constant.RELEASE_CARD);
		url.append("sign=").append(sign);

		HttpClient.getInstance(context).request(url.toString(), map,
				new HttpClient.OnHttpRespListener() {

					@Override
					public void onHttpResp(boolean isSuccess, String msg,
							Object obj) {
						if (isSuccess && null != obj) {
							if (null != obj) {

								try {
									JSONObject json = new JSONObject(
											obj.toString());
									String ckresult = json
											.getString("ckresult");
									// Same reply handling as updateCard: a CardBean only when
									// ckresult is "0", null in every other case.
									if ("0".equals(ckresult)) {
										CardBean bean = JSON.parseObject(obj.toString(), CardBean.class);
										listener.onReleaseResult(bean);
									} else {
										listener.onReleaseResult(null);
									}

								} catch (JSONException e) {
									listener.onReleaseResult(null);
								}
							}
						} else {
							listener.onReleaseResult(null);
						}
					}
				});

	}
	/**
	 * 搜索查询
	 * 
	 * @param userid
	 * @param searchText
	 * @param fromNo
	 * @param token
	 * @param listener
	 */
	public void getCardInfoList(String userid, String searchText,
			String fromNo, String token,
			final OnCardManagerResultListener listener) {
		// Search overload of getCardInfoList: the arity and parameter order (userid, searchText,
		// fromNo, token) pick this one instead of the list query.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userid);
		map.put("fromno", fromNo);
		map.put("appversion", VersionObtain.getVersion(context));
		// Type is fixed to 5 for searches, and no sharetype or location is sent; the text goes in
		// the key parameter.
		map.put("type", 5+"");
		map.put("key", searchText);

		StringBuilder url = new StringBuilder(Constant.SEARCH_INFO);
		url.append("token=").append(token);

		HttpClient.getInstance(context).request(url.toString(), map,
				new HttpClient.OnHttpRespListener() {

					@Override
					public void onHttpResp(boolean isSuccess, String msg,
							Object obj) {
						if (isSuccess && obj != null) {
							if (obj != null) {
								CardData data = JSON.parseObject(
										obj.toString(), CardData.class);
								if (data == null) {
									listener.onCardManagerResult(null, msg);
								} else {
									listener.onCardManagerResult(data, null);
								}
							}
						} else {
							listener.onCardManagerResult(null, msg);
						}
					}
				});

	}
	/**
	 * 获取卡片详情信息
	 * 
	 * @param cardId
	 *            卡片id
	 * @param listener
	 */
	public void getCardInfo(String cardId,
			final OnCardBeanResultListener listener) {
		Map<String, String> map = new HashMap<String, String>();
		// User id and token come from the saved account, as in getUserByCard.
		map.put("userid", SharePreferenceUtil.getAccount(context).getUserId());
		map.put("shareid", cardId);
		map.put("sharetype", "1");
		map.put("appversion", VersionObtain.getVersion(context));

		StringBuilder url = new StringBuilder(Constant.QUERY_NEW_CARD_DETAILS);
		url.append("token=").append(
				SharePreferenceUtil.getAccount(context).getToken());

		HttpClient.getInstance(context).request(url.toString(), map, new HttpClient.OnHttpRespListener() {
					@Override
					public void onHttpResp(boolean isSuccess, String msg, Object obj) {
						// Reports (bean, null) on success and (null, message) on failure or a null
						// parse.
						if (isSuccess && obj != null) {
							if (obj != null) {
								CardBean bean = JSON.parseObject(obj.toString(), CardBean.class);
								if (bean == null) {
									listener.onCardBeanResult(null, msg);
								} else {
									listener.onCardBeanResult(bean, null);
								}
							}
						} else {
							listener.onCardBeanResult(null, msg);
						}
					}
				});
	}

	/**
	 * Receives the parsed card after a publish or edit, or null on any kind of failure.
	 */
	public interface OnReleaseResultListener {
		public void onReleaseResult(CardBean bean);
	}

	/**
	 * Receives the result of the list, search and shop queries; exactly one of data or error is
	 * non-null.
	 */
	public interface OnCardManagerResultListener {
		public void onCardManagerResult(CardData data, String error);
	}

	/**
	 * Receives a single card's details; exactly one of bean or error is non-null.
	 */
	public interface OnCardBeanResultListener {
		public void onCardBeanResult(CardBean bean, String error);
	}

	/**
	 * 统计卡片的浏览次数，同时跳转到详情
	 * 
	 * @param bean
	 * @param listener
	 */
	public void countBrowse(final CardBean bean,
			final OnBrowseResponse listener) {
		// The count request is sent first; the detail screen opens only after it succeeds.
		CountActionManager.getInstance(context).countAction(
				CountActionManager.COUNT_TYPE_BROWSE,
				CountActionManager.ACTION_TYPE_BROWSE_DETAIL,
				SharePreferenceUtil.getAccount(context).getUserId(),
				bean.getShareid(),
				bean.getSharetype().equals("") ? 1 : Integer.parseInt(bean
						.getSharetype()),
				new CountActionManager.OnCountActionResultListener() {
					@Override
					public void onCountActionResult(boolean isSucces,
							String errorMsg, Object obj) {
						// On success the reply object is cast to String and stored as the bean's
						// view count.
						if (isSucces) {
							String count = (String) obj;
							bean.setViewcount(count);
							// The listener hears true before the detail activity is started, and
							// false with no navigation when counting fails.
							listener.onResult(true);
							// 跳转到卡片详情
							Intent intent = new Intent(context,
									NearbyDetailActivity.class);
							// The detail screen receives only the share id under the "shareId"
							// extra, not the bean.
							intent.putExtra("shareId", bean.getShareid());
							context.startActivity(intent);
						} else {
							listener.onResult(false);
						}

					}
				});
	}
}
