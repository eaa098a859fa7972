/*
 * Fetches one page of a user's photo wall from the server and returns the parsed photos through a
 * callback. getInstance keeps a single PhotoManager whose Context supplies the app version and the
 * stored account token. getPhoto builds the request, and the HTTP callback turns the JSON reply
 * into PhotoUrlBean objects plus the next paging offset.
 */
package com.evdevik.EvdeVik.model.user;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.entity.dynamic.PhotoUrlBean;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.utils.VersionObtain;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoManager {
    /**
     * Created by the first getInstance call; the Context passed on that call is kept, and Contexts
     * passed on later calls are ignored.
     */
    private static PhotoManager instance = null;
    private Context context;

    private PhotoManager(Context context) {
        this.context = context;
    }

    public static synchronized PhotoManager getInstance(Context context) {
        if (instance == null) {
            instance = new PhotoManager(context);
        }

        return instance;
    }
    /**
     * 获取照片墙列表
     *
     * @param userid
     *            用户ID
     * @param fromno
     *            跳过条数
     */
    public void getPhoto(String userid, String fromno,
                         final OnDataResponseListener listener) {
        // A TreeMap keeps the request parameters sorted by key.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("userid", userid);
        map.put("fromno", fromno);
        map.put("appversion", VersionObtain.getVersion(context));

        // The stored account's token goes into the URL query, not into the parameter map.
        String url = Constant.GET_HEADIMAGE + "token="
                + SharePreferenceUtil.getAccount(context).getToken();

        HttpClient.getInstance(context).request(url, map,
                new HttpClient.OnHttpRespListener() {

                    @Override
                    public void onHttpResp(boolean isSuccess, String msg,
                                           Object obj) {
                        if (isSuccess && obj != null) {
                            JSONObject json = (JSONObject) obj;
                            // Both default to "", so if either key is missing the listener gets a
                            // null list with fromno "", unlike the "-1" sent when the request
                            // itself fails.
                            String dataList = "";
                            String fromno = "";
                            try {
                                dataList = json.getString("datalist");
                                fromno = json.getString("fromno");
                            } catch (JSONException e) {
                                listener.onDataResponse(null, fromno);
                                return;
                            }
                            List<PhotoUrlBean> beans = JSON.parseArray(
                                    dataList, PhotoUrlBean.class);
                            if (beans != null) {
                                listener.onDataResponse(beans, fromno);
                            }else {
                                listener.onDataResponse(null, fromno);
                            }
                        } else {
                            // A fromno of "-1" marks a failed request or an empty response, for
                            // example when isSuccess is false or obj is null.
                            listener.onDataResponse(null,"-1");
                        }
                    }
                });
    }



    public interface OnDataResponseListener {
        void onDataResponse(List<PhotoUrlBean> list, String fromno);
    }


}
