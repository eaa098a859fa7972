/*
 * Sends counting actions (praise, browse, follow, shield), fetches the users who praised or
 * browsed a record, and deletes records or exposures over HttpClient, reporting each outcome
 * through a callback. Each method builds a parameter map and posts it to a Constant endpoint. Most
 * of them sign a sorted TreeMap with MD5.md5 and append the result as "sign" to the URL, while
 * getHeadList appends a token instead. The anonymous HttpClient listener checks the response and
 * turns it into a simple success flag plus data for the caller's listener. One shared instance
 * keeps the Context given on the first getInstance call.
 */
package com.evdevik.EvdeVik.model.count;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.entity.user.SimpleUserData;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.util.MD5;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计数操作
 *
 */
public class CountActionManager {
	
	/**
	 * Sent as "counttype" by countAction to choose which counter the action applies to.
	 */
	public static final int COUNT_TYPE_PRAISE = 1;								//点赞
	public static final int COUNT_TYPE_BROWSE = 2;								//浏览
	public static final int COUNT_TYPE_FOLLOW = 3;								//关注
	public static final int COUNT_TYPE_SHIELD = 4; 								//屏蔽
	
	/**
	 * Passed to getHeadList and sent as "type" to pick the praise list or the browse list.
	 */
	public static final int HEAD_TYPE_BROWSE = 1;		//浏览
	public static final int HEAD_TYPE_PRAISE = 2;		//点赞
	
	/**
	 * Sent as "type" by countAction; each value is read together with the count type, so the same
	 * number, such as 1, means praise, list browse, follow or shield depending on countType.
	 */
	public static final int ACITON_TYPE_PRAISE = 1;		//点赞 (取消赞操作为0)
	public static final int ACTION_TYPE_BROWSE_LIST = 1;	//列表浏览
	public static final int ACTION_TYPE_BROWSE_DETAIL = 2;	//详情浏览
	public static final int ACTION_TYPE_FOLLOW = 1;		//关注
	public static final int ACTION_TYPE_CANCEL_FOLLOW = 2;//取消关注
	public static final int ACTION_TYPE_SHIELD = 1;		//屏蔽
	public static final int ACTION_TYPE_CANCEL_PRAISE = 0;	//取消赞
	public static final int ACTION_TYPE_CANCEL_SHIELD = 2;//取消屏蔽
	
	/**
	 * Sent as "sharetype"; some names carry the same number, e.g. TARGET_TYPE_FOLLOW and
	 * TARGET_TYPE_LIGHTHOUSE are both 4, and TARGET_TYPE_SHARE_CARD and TARGET_TYPE_ASK_CARD are
	 * both 1.
	 */
	public static final int TARGET_TYPE_DYNAMIC = 0;	//0-动态
	public static final int TARGET_TYPE_PHOTO = 3;		//3-相册
	public static final int TARGET_TYPE_FOLLOW = 4;		//4-灯塔(关注,访客等)
	public static final int TARGET_TYPE_LIGHTHOUSE = 4;
	public static final int TARGET_TYPE_SHARE_CARD= 1;	//1-分享名片
	public static final int TARGET_TYPE_STORE = 5;		//5-店铺
	public static final int TARGET_TYPE_ASK_CARD = 1;	//1-问题帖

	public static final int TARGET_TYPE_VISIT_OR_SHIELD = 6;	//6-访客和屏蔽用户
	public static final int TARGET_TYPE_LIGHT_HOUSE = 9;	//9-我的灯塔
	
	/**
	 * Sent as "showtype" by getHeadList.
	 */
	public static final int SHOW_TYPE_SIMPLE = 1;		//简单模式
	public static final int SHOW_TYPE_DETAIL = 0;		//详细模式
	
	/**
	 * Taken from the first getInstance call; contexts passed to later calls are ignored.
	 */
	private Context context;
	
	private static CountActionManager instance = null;
	
	/**
	 * Synchronized so two threads making the first call still end up with one instance.
	 */
	public static synchronized CountActionManager getInstance(Context context) {
		if (instance == null) {
			instance = new CountActionManager(context);
		}
		return instance;
	}
	
	private CountActionManager(Context context) {
		this.context = context;
	}
	
	
	/**
	 * 通用计数，在系统中任何需要计数或赞的地方可以统一调用这个方法
	 * @param countType 计数类型
	 * @param actionType 计数操作类型
	 * @param userid
	 * @param sharedid 被计数记录id
	 * @param targetType 被计数记录类型
	 * @param listener 计数结果回调
	 */
	public void countAction(final int countType,final int actionType,final String userid,final String sharedid,final int targetType,final OnCountActionResultListener listener){
		// A TreeMap iterates keys in sorted order (counttype, sharetype, shareid, type, userid),
		// so MD5.md5 always receives the parameters in one fixed order.
		TreeMap<String,String> data = new TreeMap<String,String>();
		
		data.put("userid", userid);
		data.put("shareid", sharedid);
		data.put("sharetype", targetType+"");
		data.put("counttype", countType+"");
		data.put("type", actionType+"");
		// The signature covers exactly the five parameters put above, and the same map is posted
		// as the body.
		String secret = MD5.md5(data);
		String url = Constant.COUNT_ACTION+"sign="+secret;
		HttpClient.getInstance(context).request(url, data, new HttpClient.OnHttpRespListener() {
			
			@Override
			public void onHttpResp(boolean isSuccess, String message, Object respData) {
				if(isSuccess&&respData!=null){
					String content = null;
					try {
						// A response counts as a success only if it carries a "content" field;
						// when that field is missing or the body is not JSON, the exception is
						// printed and content stays null.
						content = new JSONObject(respData.toString()).getString("content");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// E.g. a body {"content":"12"} gives (true, message, "12"), and a body without
					// content gives (false, message, null).
					listener.onCountActionResult(content!=null?true:false, message, content);
				}else{
					// Reached when the request failed or returned no body.
					listener.onCountActionResult(false, message, null);
				}
			}
		});
	}
	
	/**
	 * 获取点赞/浏览用户列表
	 * @param userid 用户id
	 * @param targetid 被计数记录id
	 * @param targetType 被计数记录类型
	 * @param headType 计数类型
	 * @param listener 计数结果回调
	 */
	public void getHeadList(String userid,String token,String targetid,int targetType,int headType,String fromno,String appversion,int showType,final OnCountActionResultListener listener){
		// No signing here, so an unordered HashMap is enough; the token on the URL is what the
		// request carries instead.
		Map<String,String> data = new HashMap<String,String>();
		data.put("userid", userid);
		data.put("shareid", targetid);
		data.put("sharetype", targetType+"");
		data.put("type", headType+"");
		data.put("fromno", fromno);
		data.put("appversion", appversion);
		data.put("showtype", showType+"");

		String url = Constant.QUERY_PRAISE_BROWSE_USER_LIST+"token="+token;
		HttpClient.getInstance(context).request(url, data, new HttpClient.OnHttpRespListener() {
			
			@Override
			public void onHttpResp(boolean isSuccess, String message, Object respData) {
				if(isSuccess&&respData!=null){
					// fastjson maps the body onto SimpleUserData, and only its datalist is passed
					// on, or null if parsing gave null.
					SimpleUserData userData = JSON.parseObject(respData.toString(), SimpleUserData.class);
					listener.onCountActionResult(userData!=null?true:false, message, userData!=null?userData.getDatalist():null);
				}else{
					listener.onCountActionResult(false, message, null);
				}
			}
		});
	}
	
	/**
	 * 删除信息通用接口，在系统中任何需要删除信息的地方可以统一调用这个方法
	 * @param userid 用户id
	 * @param targetid 要删除信息的id
	 * @param targetType 要删除信息的类型
	 * @param listener 删除信息结果回调
	 */
	public void deleteInfo(String userid,String targetid,String targetType,final OndelResultListener listener){
		// Signs userid, shareid and sharetype, in sorted key order.
		TreeMap<String,String> data = new TreeMap<String,String>();
		data.put("userid", userid);
		data.put("shareid", targetid);
		data.put("sharetype", targetType+"");
		String secret = MD5.md5(data);
		String url = Constant.DEL_SHARED_INFO + "sign="+secret;
		HttpClient.getInstance(context).request(url, data, new HttpClient.OnHttpRespListener() {
			@Override
			public void onHttpResp(boolean isSuccess, String message, Object respData) {
				if (isSuccess && respData != null) {
					try {
						// Only a ckresult equal to "0" reports true; any other value, a missing
						// field or a body that is not JSON reports false.
						String result = new JSONObject(respData.toString()).getString("ckresult");
						if ("0".equals(result)) {
							listener.onResult(true);
						} else {
							listener.onResult(false);
						}
					} catch (JSONException e) {
						listener.onResult(false);
					}
				} else {
					listener.onResult(false);
				}
			}
		});
	}
	
	/**
	 * 删除邂逅，在系统中任何需要删除邂逅的地方可以统一调用这个方法
	 * @param userid 用户id
	 * @param expid 要删除的邂逅的id
	 * @param listener 删除信息结果回调
	 */
	public void deleteExposureInfo(String userid,String expid,final OndelResultListener listener){
		// Signs only userid and expid.
		TreeMap<String,String> data = new TreeMap<String,String>();
		data.put("userid", userid);
		data.put("expid", expid);
		String secret = MD5.md5(data);
		String url = Constant.DELETE_EXPOSURE_INFO + "sign="+secret;
		HttpClient.getInstance(context).request(url, data, new HttpClient.OnHttpRespListener() {
			@Override
			public void onHttpResp(boolean isSuccess, String message, Object respData) {
				if (isSuccess && respData != null) {
					try {
						// Same ckresult rule as deleteInfo: "0" means deleted, anything else or a
						// parse failure means false.
						String result = new JSONObject(respData.toString()).getString("ckresult");
						if ("0".equals(result)) {
							listener.onResult(true);
						} else {
							listener.onResult(false);
						}
					} catch (JSONException e) {
						listener.onResult(false);
					}
				} else {
					listener.onResult(false);
				}
			}
		});
	}

	/**
	 * 计数结果回调接口
	 *
	 */
	public interface OnCountActionResultListener{
		/**
		 * errorMsg is the HttpClient message; respdata is the content string from countAction or
		 * the user datalist from getHeadList, and null on failure.
		 */
		public void onCountActionResult(boolean result,String errorMsg,Object respdata);
	}

	/**
	 * Carries only a success flag, with no message or data.
	 */
	public interface OndelResultListener {
		public void onResult(boolean result);
	}
}
