/*
 * Wraps the server's project endpoints for listing, viewing, publishing, editing and deleting
 * projects. Each call fills a key-sorted parameter map and adds something to the endpoint URL: the
 * stored account token for list and detail, or an MD5 signature of the parameters for release,
 * update and delete. The request goes through HttpClient.getInstance(context), and the result
 * comes back through one of three callback interfaces. For detail, release, update and delete, the
 * user id is taken from the stored account rather than from the caller. Failures are reported as a
 * null result or the string "-1".
 */
package com.evdevik.EvdeVik.model.user;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.entity.project.ProjectBean;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.util.MD5;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton. It holds the application Context of the first getInstance call for its whole lifetime.
 */
public class ProjectManager {
	private static ProjectManager instance = null;
	private Context context;

	private ProjectManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ProjectManager getInstance(Context context) {
		if (instance == null) {
			instance = new ProjectManager(context);
		}

		return instance;
	}

	/**
	 * 获取项目列表
	 * 
	 * @param userid
	 *            用户ID
	 * @param fromno
	 *            跳过条数
	 * @param sendType
	 *            发布通道
	 */
	public void getProjectList(String userid, String sendType, String fromno,
			final OnDataListResponseListener listener) {
		// Here the user id comes from the caller rather than from the stored account.
		TreeMap<String, String> map = new TreeMap<>();
		map.put("userid", userid);
		map.put("sendtype", sendType);
		map.put("fromno", fromno);
		String url = Constant.FIND_PROJECT_LIST + "token="
				+ SharePreferenceUtil.getAccount(context).getToken();
		HttpClient.getInstance(context).request(url, map,
				new HttpClient.OnHttpRespListener() {

					@Override
					public void onHttpResp(boolean isSuccess, String msg,
							Object obj) {
						// A missing datalist or fromno key makes getString throw, and that case is
						// reported as (null, "-1"), the same as a failed request. The parsed list
						// is passed on as it is, even when parseArray yields null.
						if (isSuccess) {
							try {
								String dataList = ((JSONObject) obj)
										.getString("datalist");
								String fromno = ((JSONObject) obj)
										.getString("fromno");
								List<ProjectBean> beans = JSON.parseArray(
										dataList, ProjectBean.class);
								listener.dataListResponse(beans, fromno);
							} catch (JSONException e) {

								listener.dataListResponse(null, "-1");
							}
						} else {
							listener.dataListResponse(null, "-1");
						}
					}
				});
	}

	/**
	 * 查看项目详情
	 * 
	 * @param projectid
	 *            项目ID
	 * @param sendtype
	 *            发布通道
	 */
	public void getProjectDetail(String projectid, String sendtype,
			final OnDataResponseListener listener) {
		TreeMap<String, String> map = new TreeMap<>();
		map.put("userid", SharePreferenceUtil.getAccount(context).getUserId());
		map.put("projectid", projectid);
		map.put("sendtype", sendtype);

		String url = Constant.FIND_PROJECT_DETAIL + "token="
				+ SharePreferenceUtil.getAccount(context).getToken();
		HttpClient.getInstance(context).request(url, map,
				new HttpClient.OnHttpRespListener() {

					@Override
					public void onHttpResp(boolean isSuccess, String msg,
							Object obj) {
						if (isSuccess) {
							try {
								// The whole response object is parsed as one ProjectBean. The
								// broad catch also turns a null obj or a fastjson parse error into
								// a null result.
								ProjectBean bean = JSON.parseObject(
										obj.toString(), ProjectBean.class);
								listener.dataResponse(bean);
							} catch (Exception e) {
								listener.dataResponse(null);
							}
						} else {
							listener.dataResponse(null);
						}
					}
				});

	}

	/**
	 * 发布项目
	 * 
	 * @param bean
	 * @param sendtype
	 *            发布通道
	 */
	public void releaseProject(ProjectBean bean, int sendtype,
			final OnDataResponseListener listener) {
		TreeMap<String, String> map = new TreeMap<>();
		map.put("userid", SharePreferenceUtil.getAccount(context).getUserId());
		map.put("projectmain", bean.getProjectmain());
		map.put("projecttime", bean.getProjecttime());
		map.put("projectmoney", bean.getProjectmoney());
		map.put("discount", bean.getDiscount());
		map.put("dismoney", bean.getDismoney());
		// sendtype is an int and is turned into its decimal string, so 2 becomes "2".
		map.put("sendtype", sendtype + "");
		map.put("content", bean.getContent());

		// The signature covers the map as it stands at this point, so every parameter must be put
		// before this line. A TreeMap iterates in key order, so the order of the put calls above
		// does not change what md5 sees.
		String sign = MD5.md5(map);
		String url = Constant.RELEASE_PROJECT + "sign=" + sign;
		HttpClient.getInstance(context).request(url, map,
				new HttpClient.OnHttpRespListener() {

					@Override
					public void onHttpResp(boolean isSuccess, String msg,
							Object obj) {
						if (isSuccess && obj != null) {
							ProjectBean data = JSON.parseObject(obj.toString(),
									ProjectBean.class);
							if (data != null) {
								listener.dataResponse(data);
							} else {
								listener.dataResponse(null);
							}

						} else {
							listener.dataResponse(null);
						}
					}
				});
	}

	/**
	 * 修改项目
	 * 
	 * @param bean
	 * @param sendtype
	 *            发布通道
	 * @param listener2
	 */
	public void updateProject(ProjectBean bean, int sendtype,
			OnOperationResposeListener listener2) {
		TreeMap<String, String> map = new TreeMap<>();
		map.put("userid", SharePreferenceUtil.getAccount(context).getUserId());
		map.put("projectid", bean.getProjectid() + "");
		map.put("projectmain", bean.getProjectmain());
		map.put("projecttime", bean.getProjecttime());
		map.put("projectmoney", bean.getProjectmoney());
		map.put("discount", bean.getDiscount());
		map.put("sendtype", sendtype + "");
		map.put("content", bean.getContent());

		String sign = MD5.md5(map);
		String url = Constant.UPDATE_PROJECT + "sign=" + sign;
		// Copied into a final local so the anonymous callback below can capture it.
		final OnOperationResposeListener listener = listener2;
		HttpClient.getInstance(context).request(url, map,
				new HttpClient.OnHttpRespListener() {

					@Override
					public void onHttpResp(boolean isSuccess, String msg,
							Object obj) {
						if (isSuccess && obj != null) {
							try {
								JSONObject json = new JSONObject(obj.toString());
								if (json != null) {
									// The server's ckresult value is passed on unchanged; "-1"
									// stands for a failed request or a reply without ckresult.
									listener.response(json
											.getString("ckresult"));
								} else {
									listener.response("-1");
								}
							} catch (JSONException e) {
								listener.response("-1");
							}
						} else {
							listener.response("-1");
						}
					}
				});
	}

	/**
	 * 删除项目
	 * 
	 * @param bean
	 *            包含projectid
	 * @param listener
	 */
	public void deleteProject(ProjectBean bean, int sendtype,
			final OnOperationResposeListener listener) {
		TreeMap<String, String> map = new TreeMap<>();
		map.put("userid", SharePreferenceUtil.getAccount(context).getUserId());
		// Only the user, the project id and the channel are signed and sent; no other field of the
		// bean is read.
		map.put("projectid", bean.getProjectid() + "");
		map.put("sendtype", sendtype + "");
		String sign = MD5.md5(map);
		String url = Constant.DELETE_PROJECT + "sign=" + sign;
		HttpClient.getInstance(context).request(url, map,
				new HttpClient.OnHttpRespListener() {
					@Override
					public void onHttpResp(boolean isSuccess, String msg,
							Object obj) {

						if (isSuccess && obj != null) {
							try {
								JSONObject json = new JSONObject(obj.toString());
								if (json != null) {
									listener.response(json
											.getString("ckresult"));
								} else {
									listener.response("-1");
								}
							} catch (JSONException e) {
								listener.response("-1");
							}
						} else {
							listener.response("-1");
						}
					}
				});
	}

	/**
	 * Receives a page of projects and the fromno offset for the next page, or null and "-1" on
	 * failure.
	 */
	public interface OnDataListResponseListener {
		void dataListResponse(List<ProjectBean> data, String fromno);
	}

	public interface OnDataResponseListener {
		void dataResponse(ProjectBean data);
	}

	/**
	 * Receives the ckresult string from update or delete, or "-1" when the request or its parsing
	 * failed.
	 */
	public interface OnOperationResposeListener {
		void response(String data);
	}
}
