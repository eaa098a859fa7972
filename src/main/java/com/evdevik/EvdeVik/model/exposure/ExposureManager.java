/*
 * Wraps the post endpoints for listing, fetching, creating and updating posts, plus a keyword
 * search, all sent through the shared HttpClient. Each public method builds a parameter map and
 * appends either a token or an MD5 sign to the endpoint URL. It then passes an anonymous
 * OnHttpRespListener to HttpClient.request. The reply is parsed with fastjson into ExposureData
 * for list-style calls or ExposureBean for single posts. On success the caller's listener gets the
 * data and a null message; otherwise it gets null data and the HTTP layer's message. A single
 * instance keeps the Context used for every request.
 */
package com.evdevik.EvdeVik.model.exposure;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.entity.exposure.ExposureBean;
import com.evdevik.EvdeVik.entity.exposure.ExposureData;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.util.MD5;
import com.evdevik.EvdeVik.utils.VersionObtain;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ExposureManager {
    /**
     * 附近的人
     */
    public static final String NEARBY_PEOPLE = "1";
    /**
     * 自己发布的
     */
    public static final String OUER_SELF = "2";
    /**
     * 为他人点赞的
     */
    public static final String PRAISED_OTHERS = "3";

    private Context context;
    /**
     * Created lazily by getInstance, so the Context from the first call is kept and the Context
     * passed to any later call is ignored.
     */
    private static ExposureManager instance = null;

    /**
     * synchronized so that two threads calling at once cannot each build an instance.
     */
    public static synchronized ExposureManager getInstance(Context context) {
        if (instance == null) {
            instance = new ExposureManager(context);
        }
        return instance;
    }

    private ExposureManager(Context context) {
        this.context = context;
    }

    /**
     * 根据用户id 获取用户发出的同行帖
     *
     * @param useid    用户id
     * @param fromno   起始id(用于分页,如:获取id大于fromno的10条)
     * @param sharetype 获取何种类型的爆料
     *   "1"--获取附近的人;"2"--获取某个人自己发出的爆料信息;"3"--获取点赞人的爆
     * @param listener
     */
    public void getExposureList(String useid, String token, String fromno, String sharetype,
                                final OnExposureManagerResultListener listener) {
        // userid, fromno and sharetype go in the request parameters while the token goes in the
        // URL query; read calls use a token, and write calls below use a sign instead.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", useid);
        params.put("fromno", fromno);
        params.put("sharetype", sharetype);
        String url = Constant.EXPOSURE_LIST+"token="+token;
        HttpClient
                .getInstance(context)
                .request(url,
                        params,
                        new HttpClient.OnHttpRespListener() {

                            @Override
                            public void onHttpResp(boolean isSuccess, String msg,
                                                   Object obj) {
                                // Parsing happens only when the call succeeded and a body came
                                // back; any other outcome gives the listener null data and msg.
                                if (isSuccess && obj != null) {
                                    if (obj != null) {
                                        // fastjson maps the reply's fields onto ExposureData, and
                                        // a null parse result is reported as a failure carrying
                                        // msg.
                                        ExposureData data = JSON.parseObject(obj.toString(), ExposureData.class);
                                        if (data == null) {
                                            listener.onExposureManagerResult(null, msg);
                                        } else {
                                            listener.onExposureManagerResult(data, null);
                                        }
                                    }
                                } else {
                                    listener.onExposureManagerResult(null, msg);
                                }
                            }
                        });
    }

    /**
     * 根据用户expid id 获取用户发出的同行帖详情
     *
     * @param expid    同行帖版id
     * @param useid    用户版id
     */
    public void getExposureDetail(String useid, String token, String expid,
                                  final OnExposureResultListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", useid);
        params.put("expid", expid);
        String url = Constant.EXPOSURE_LIST_DETAIL+"token="+token;
        HttpClient.getInstance(context).request(
                url,
                params, new HttpClient.OnHttpRespListener() {
                    @Override
                    public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                        // Same flow as getExposureList, but the reply is a single post and is
                        // parsed into ExposureBean.
                        if (isSuccess && obj != null) {
                            if (obj != null) {
                                ExposureBean bean = JSON.parseObject(obj.toString(), ExposureBean.class);
                                if (bean == null) {
                                    listener.onExposureResult(null, msg);
                                } else {
                                    listener.onExposureResult(bean, null);
                                }
                            }
                        } else {
                            listener.onExposureResult(null, msg);
                        }

                    }
                });
    }

    /**
     * 发布同行帖详情
     *
     * @param bean     同行帖信息
     * @param useid    用户id
     */
    public void sendExposureDetail(ExposureBean bean, String useid,
                                   final OnExposureResultListener listener) {
        // A TreeMap keeps its keys sorted (exposurecontent, exposuretype, userid) whatever the
        // insertion order, so the same values always give the same map for signing; the same map
        // is also sent as the request body.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("userid", useid);
        params.put("exposurecontent", bean.getContent());
        params.put("exposuretype", bean.getExpotype());
        // Write calls authenticate with a sign derived from the request parameters rather than
        // with a token.
        String sign = MD5.md5(params);
        String url = Constant.SEND_EXPOSURE+"sign="+sign;
        HttpClient.getInstance(context).request(url,
                params, new HttpClient.OnHttpRespListener() {
                    @Override
                    public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                        if (isSuccess && obj != null) {
                            if (obj != null) {
                                try {
                                    // org.json reads ckresult first, and only "0" counts as
                                    // accepted; a missing ckresult throws JSONException, which is
                                    // caught below and reported like a rejection.
                                    String ckresult = new JSONObject(obj.toString()).getString("ckresult");
                                    if ("0".equals(ckresult)) {
                                        // The bean passed on is parsed from the reply and shadows
                                        // the method's bean parameter, so the caller receives the
                                        // server's copy, not its own object.
                                        ExposureBean bean = JSON.parseObject(obj.toString(), ExposureBean.class);
                                        listener.onExposureResult(bean, null);
                                    } else {
                                        listener.onExposureResult(null, msg);
                                    }
                                } catch (JSONException e11) {
                                    listener.onExposureResult(null, msg);
                                }
                            }
                        } else {
                            listener.onExposureResult(null, msg);
                        }
                    }
                });
    }

    /**
     * 更新同行帖
     *
     * @param bean     同行帖信息
     * @param useid    用户id
     */
    public void updateExposureDetail(ExposureBean bean, String useid,
                                     final OnExposureResultListener listener) {
        // Same flow as sendExposureDetail with expid added, so the sign covers four sorted keys:
        // expid, exposurecontent, exposuretype, userid.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("userid", useid);
        params.put("expid", bean.getExpid());
        params.put("exposurecontent", bean.getContent());
        params.put("exposuretype", bean.getExpotype());
        String sign = MD5.md5(params);
        String url = Constant.UPDATE_EXPOSURE+"sign="+sign;
        HttpClient.getInstance(context).request(url,
                params, new HttpClient.OnHttpRespListener() {
                    @Override
                    public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                        if (isSuccess && obj != null) {
                            if (obj != null) {
                                try {
                                    // ckresult "0" yields the updated bean; any other value such
                                    // as "1", or a missing field, yields a null bean with msg.
                                    String ckresult = new JSONObject(obj.toString()).getString("ckresult");
                                    if ("0".equals(ckresult)) {
                                        ExposureBean bean = JSON.parseObject(obj.toString(), ExposureBean.class);
                                        listener.onExposureResult(bean, null);
                                    } else {
                                        listener.onExposureResult(null, msg);
                                    }
                                } catch (JSONException e11) {
                                    listener.onExposureResult(null, msg);
                                }
                            }
                        } else {
                            listener.onExposureResult(null, msg);
                        }
                    }
                });
    }

    /**
     * Keyword search that reuses the list callback: key, fromno, the installed app version and a
     * fixed type value of "6" go to SEARCH_INFO, with the token in the URL.
     */
    public void getLightInfoList(String userid, String key, String fromno, String token,
                                 final OnExposureManagerResultListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", userid);
        params.put("fromno", fromno);
        params.put("appversion", VersionObtain.getVersion(context));
        params.put("type", "6");
        params.put("key", key);
        String url = Constant.SEARCH_INFO + "token=" + token;
        HttpClient.getInstance(context).request(url, params, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                // Parsed into ExposureData exactly as in getExposureList, so callers can share one
                // result handler for both.
                if (isSuccess && obj != null) {
                    if (obj != null) {
                        ExposureData data = JSON.parseObject(obj.toString(), ExposureData.class);
                        if (data == null) {
                            listener.onExposureManagerResult(null, msg);
                        } else {
                            listener.onExposureManagerResult(data, null);
                        }
                    }
                } else {
                    listener.onExposureManagerResult(null, msg);
                }
            }
        });
    }

    /**
     * Callback for list and search calls; result is non-null only on success, and then msg is
     * null.
     */
    public interface OnExposureManagerResultListener {
        public void onExposureManagerResult(ExposureData result, String msg);
    }

    /**
     * Callback for single-post calls; a non-null result comes with a null msg, and failures pass
     * null with the HTTP layer's message.
     */
    public interface OnExposureResultListener {
        public void onExposureResult(ExposureBean result, String msg);
    }
}
