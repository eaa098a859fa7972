/*
 * Asks the server whether a newer app version exists. checkUpdate sends userid, a fixed uasystem
 * of "1" and the version, adds the stored account token to the query, and passes the reply's
 * ckresult and updateurl strings to the listener.
 */
package com.evdevik.EvdeVik.model;

import android.content.Context;

import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统管理Model
 * */
public class SystemUpdateManager {

    /**
     * Lazily created and not synchronized; the constructor is public, so other instances can also
     * be built directly.
     */
    private static SystemUpdateManager instance;
    private Context mContext;
    private OnMassageResponseListener mListener;

    public SystemUpdateManager(Context mContext) {
        this.mContext = mContext;
    }

    public static SystemUpdateManager getInstance(Context context){
        if(instance == null)
            instance = new SystemUpdateManager(context);
        return instance;
    }

    /**
     * 检测版本更新
     * */
    public void checkUpdate(String version, String userid,final OnMassageResponseListener listener){
        TreeMap<String, String> param = new TreeMap<String, String>();
        param.put("userid",userid);
        param.put("uasystem", "1");
        param.put("version", version);
        // Unlike signed requests, this query carries the account token read through
        // SharePreferenceUtil.
        String query = new StringBuilder(Constant.Check_for_updates)
                .append("token=")
                .append(SharePreferenceUtil.getAccount(mContext).getToken())
                .toString();
        HttpClient.getInstance(mContext).request(query,param,new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if(isSuccess){
                    // A successful reply whose payload is null or not a JSONObject triggers no
                    // callback at all; otherwise the payload is re-parsed from its text.
                    if(obj != null && obj instanceof JSONObject){
                        try {
                            JSONObject json = new JSONObject(obj.toString());
                            String ckresult = json.getString("ckresult");
                            // A missing ckresult or updateurl key throws JSONException, reported
                            // as failure with ckResult "-1" and an empty fileUrl.
                            String fileurl = json.getString("updateurl");
                            listener.onResponseResult(true,ckresult,fileurl);
                        } catch (JSONException e) {
                            listener.onResponseResult(false,"-1","");
                        }
                    }
                }else {
                    listener.onResponseResult(false,"-1","");
                }
            }
        });
    }

    /**
     * 版本更新回调接口
     * */
    public interface OnMassageResponseListener{
        /**
         * @param isSuccess 是否成功
         * @param ckResult 版本更新结果，失败时为 -1
         * @param fileUrl 不为空时有效
         * */
        public void onResponseResult(boolean isSuccess, String ckResult, String fileUrl);
    }

}
