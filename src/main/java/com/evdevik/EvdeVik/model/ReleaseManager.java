/*
 * Sends publish, delete and edit requests for two kinds of target, chosen by TARGET_TYPE_DYNAMIC
 * or TARGET_TYPE_CARD, through one lazily created shared instance. Each request method fills a
 * TreeMap of parameters and derives a sign from it with MD5.md5. It appends that sign to an
 * endpoint constant to build the query, then passes the query and the map to HttpClient.request.
 * The HTTP callback becomes one call on OnReleaseManagerResultListener with success, a message, a
 * FLAG_ constant naming the operation, and an id or null. Batch photo deletion chains single
 * deletions, tracking progress in the shared deletePhotoIndex field.
 */
package com.evdevik.EvdeVik.model;

import android.content.Context;

import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.util.MD5;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布 | 删除 | 编辑 管理类
 * */
public class ReleaseManager {

    // 发布动态
    public static final int FLAG_RELEASE_DYNAMIC = 0x1;
    // 发布星卡
    public static final int FLAG_RELEASE_CARD = 0x2;
    // 删除动态
    public static final int FLAG_DELETE_DYNAMIC = 0x03;
    // 删除星卡
    public static final int FLAG_DELETE_CARD = 0x04;
    // 编辑动态
    public static final int FLAG_MODIFY_DYNAMIC = 0x05;
    // 编辑星卡
    public static final int FLAG_MODIFY_CARD = 0x06;
    // 删除动态照片
    public static final int FLAG_DELETE_DYNAMIC_PHOTO = 0x07;
    // 删除星卡照片
    public static final int FLAG_DELETE_CARD_PHOTO = 0x08;
    // 批量删除动态照片
    public static final int FLAG_DELETE_DYNAMIC_PHOTOS = 0x09;
    // 批量删除星卡照片
    public static final int FLAG_DELETE_CARD_PHOTOS = 10;

    // 目标类型：动态
    public static final int TARGET_TYPE_DYNAMIC = 0x0;
    // 目标类型：星卡
    public static final int TARGET_TYPE_CARD = 0x1;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ReleaseManager instance = null;

    private Context context;
    private HttpClient httpClient;
    /**
     * Position in the photo id list of the batch being deleted by deleteInfoPictures; it lives on
     * the shared instance and returns to 0 when a batch finishes or fails, so two batches running
     * at once would advance the same counter.
     */
    private int deletePhotoIndex;

    /**
     * Synchronized so two threads cannot both see null and build two instances. The Context from
     * the first call is the one kept; contexts passed later are ignored.
     */
    public static synchronized ReleaseManager getInstance(Context context){
        if(instance == null)
            instance = new ReleaseManager(context);
        return instance;
    }

    private ReleaseManager(Context context){
        this.context = context;

        httpClient = HttpClient.getInstance(context);
    }

    //发布动态

    /**
     * 发布动态信息
     * @param userid 用户ID
     * @param tastecontent 动态内容
     * */
    public void releaseDynamic(String userid, String tasteid, String tastecontent, final OnReleaseManagerResultListener listener){
        // TreeMap keeps its keys sorted, so the map handed to MD5.md5 iterates in the same order
        // whatever order the puts happen in.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", userid);
        map.put("tasteid", tasteid);
        map.put("tastecontent", tastecontent);

        String sign = MD5.md5(map);
        // The query is the endpoint constant followed by sign= and the sign; the parameters
        // themselves travel separately in map.
        String query = new StringBuilder(Constant.INTEREST_CIRCLE_RELEASE).append("sign=").append(sign).toString();
        httpClient.request(query, map, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                // Success needs both a successful response and a non-null payload; the payload is
                // cast to JSONObject and its tasteshareid goes to the listener as the result
                // object.
                if(isSuccess){
                    if(obj != null){
                        JSONObject object = (JSONObject) obj;
                        try {
                            String tasteshareid = object.getString("tasteshareid");
                            listener.onReleaseManagerResultListener(true, msg, FLAG_RELEASE_DYNAMIC, tasteshareid);
                        } catch (JSONException e) {
                            // A payload without a tasteshareid key makes getString throw
                            // JSONException, which is reported as failure with a parse-error
                            // message instead of the server message.
                            listener.onReleaseManagerResultListener(false, "数据解析错误", FLAG_RELEASE_DYNAMIC, null);
                        }
                    }else
                        listener.onReleaseManagerResultListener(false, msg, FLAG_RELEASE_DYNAMIC, null);
                }else
                    listener.onReleaseManagerResultListener(false, msg, FLAG_RELEASE_DYNAMIC, null);
            }
        });
    }

    //发布星卡

    /**
     * 发布晒卡信息
     * @param flag 发布类型
     * @param userid 用户ID
     * @param shopid 商铺ID
     * @param cardcontent 星卡内容
     * */
    public void releaseCard(final int flag, String userid, String shopid, String cardcontent, final OnReleaseManagerResultListener listener){
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", userid);
        map.put("shopid", shopid);
        // cardtype is "1" only when flag equals FLAG_RELEASE_CARD; any other flag sends "2". The
        // flag is passed back unchanged to the listener, so the caller can tell which call
        // answered.
        map.put("cardtype", flag == FLAG_RELEASE_CARD ? "1" : "2");
        map.put("cardcontent", cardcontent);

        String sign = MD5.md5(map);
        String query = new StringBuilder(Constant.SHARE_AND_FOR_CARD).append("sign=").append(sign).toString();
        httpClient.request(query, map, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if(isSuccess){
                    if(obj != null){
                        JSONObject object = (JSONObject) obj;
                        try {
                            String cardid = object.getString("cardid");
                            listener.onReleaseManagerResultListener(true, msg, flag, cardid);
                        } catch (JSONException e) {
                            listener.onReleaseManagerResultListener(false, "数据解析错误", flag, null);
                        }
                    }else
                        listener.onReleaseManagerResultListener(false, msg, flag, null);
                }else
                    listener.onReleaseManagerResultListener(false, msg, flag, null);
            }
        });
    }

    /**
     * 删除动态 | 星卡
     * @param userId 用户ID（多个用户ID用"-"分割）
     * @param targetId 目标(动态或星卡)ID
     * @param targetType 目标类型（动态或星卡）0，动态 1，晒卡
     * */
    public void deleteInfo(String userId, String targetId, int targetType, final OnReleaseManagerResultListener listener){

        // Only TARGET_TYPE_DYNAMIC selects FLAG_DELETE_DYNAMIC; every other targetType reports
        // FLAG_DELETE_CARD, while the raw targetType is still sent as sharetype, e.g.
        // TARGET_TYPE_CARD as "1".
        final int flag = targetType == TARGET_TYPE_DYNAMIC ? FLAG_DELETE_DYNAMIC : FLAG_DELETE_CARD;

        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid" , userId);
        map.put("shareid" , targetId);
        map.put("sharetype" , Integer.toString(targetType));

        String sign = MD5.md5(map);
        final String query = new StringBuilder(Constant.DELETE_INFO).append("sign=").append(sign).toString();

        httpClient.request(query, map, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                // Here success is decided by the payload's errcode, and the listener gets fixed
                // messages instead of the server's msg.
                if(isSuccess && obj != null){
                    String errcode = null;
                    try{
                        JSONObject jobj = (JSONObject) obj;
                        errcode = jobj.getString("errcode");
                    }catch(Exception e){}

                    // Any cast or JSON error leaves errcode null, and "0".equals(null) is false,
                    // so an unreadable payload falls through to the failure callback.
                    if("0".equals(errcode)){
                        listener.onReleaseManagerResultListener(true, "删除成功", flag, null);
                        return;
                    }
                }
                // Reached for a failed request, a null payload, or any errcode other than "0".
                listener.onReleaseManagerResultListener(false, "删除失败", flag, null);
            }
        });
    }

    /**
     * 删除动态 | 星卡
     * @param userIds 用户ID列表
     * @param targetId 目标(动态或星卡)ID
     * @param targetType 目标类型（动态或星卡）0，动态 1，晒卡
     * */
    public void deleteInfo(List<String> userIds, String targetId, int targetType, final OnReleaseManagerResultListener listener){
        // Puts "-" between ids and none after the last: ["7", "9", "12"] gives "7-9-12", one id
        // gives that id alone, and an empty list gives "".
        String userid = "";
        for(int i=0; i<userIds.size(); i++){
            userid += userIds.get(i);
            if(i < userIds.size()-1)
                userid += "-";
        }
        deleteInfo(userid, targetId, targetType, listener);
    }

    /**
     * 删除动态 | 星卡 图片
     * @param userId 用户ID（多个用户ID用"-"分割）
     * @param targetId 目标(动态或星卡)ID
     * @param targetType 目标类型（动态或星卡）0，动态 1，晒卡
     * @param photoId 图片ID
     * */
    public void deleteInfoPicture(String userId, String targetId, int targetType, String photoId, final OnReleaseManagerResultListener listener){

        // Same type-to-flag rule as deleteInfo, but with the single-photo delete flags.
        final int flag = targetType == TARGET_TYPE_DYNAMIC ? FLAG_DELETE_DYNAMIC_PHOTO : FLAG_DELETE_CARD_PHOTO;

        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid" , userId);
        map.put("shareid" , targetId);
        map.put("sharetype" , Integer.toString(targetType));

        String sign = MD5.md5(map);
        final String query = new StringBuilder(Constant.DELETE_INFO_PHOTO).append("sign=").append(sign).toString();

        // photoid is put after the sign is computed, so the sign covers only userid, shareid and
        // sharetype while the request sends all four entries.
        map.put("photoid", photoId);

        httpClient.request(query, map, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if(isSuccess && obj != null){
                    String errcode = null;
                    try{
                        JSONObject jobj = (JSONObject) obj;
                        errcode = jobj.getString("errcode");
                    }catch(Exception e){}

                    if("0".equals(errcode)){
                        listener.onReleaseManagerResultListener(true, "删除成功", flag, null);
                        return;
                    }
                }
                listener.onReleaseManagerResultListener(false, "删除失败", flag, null);
            }
        });
    }

    /**
     * 删除动态 | 星卡 图片
     * @param userId 用户ID（多个用户ID用"-"分割）
     * @param targetId 目标(动态或星卡)ID
     * @param targetType 目标类型（动态或星卡）0，动态 1，晒卡
     * @param photoIds 图片ID列表
     * */
    public void deleteInfoPictures(final String userId, final String targetId, final int targetType, final List<String> photoIds, final OnReleaseManagerResultListener listener){
        // The caller's listener receives these batch flags; the flag from each single-photo delete
        // is ignored.
        final int targetFlag = targetType == TARGET_TYPE_DYNAMIC ? FLAG_DELETE_DYNAMIC_PHOTOS : FLAG_DELETE_CARD_PHOTOS;
        // Deletes the photo at deletePhotoIndex, and on success calls this method again with the
        // same arguments to move on. An empty photoIds list makes get throw
        // IndexOutOfBoundsException before any request.
        deleteInfoPicture(userId, targetId, targetType, photoIds.get(deletePhotoIndex), new OnReleaseManagerResultListener() {
            @Override
            public void onReleaseManagerResultListener(boolean isSuccess, String errMsg, int flag, Object object) {
                if(isSuccess){
                    // With three ids, deletes at indexes 0 and 1 each increment the index and
                    // recurse; at index 2, which equals size-1, the index returns to 0 and one
                    // success is reported for the whole batch.
                    if(deletePhotoIndex == photoIds.size()-1){
                        deletePhotoIndex = 0;
                        listener.onReleaseManagerResultListener(true, "删除成功", targetFlag, null);
                    }else{
                        ++deletePhotoIndex;
                        deleteInfoPictures(userId, targetId, targetType, photoIds, listener);
                    }
                }else{
                    // The first failed photo stops the batch: photos already deleted stay deleted,
                    // the index resets for the next batch, and one failure is reported.
                    deletePhotoIndex = 0;
                    listener.onReleaseManagerResultListener(false, "删除失败", targetFlag, null);
                }
            }
        });
    }

    /**
     * 编辑动态 | 星卡 信息
     * @param userId 用户ID
     * @param targetId 目标ID
     * @param targetType 目标类型
     * @param shopId 商铺ID
     * @param content 内容
     * */
    public void modifyInfo(String userId, String targetId, int targetType, String shopId, String tasteid, String content, final OnReleaseManagerResultListener listener){

        final int flag = targetType == TARGET_TYPE_DYNAMIC ? FLAG_MODIFY_DYNAMIC : FLAG_MODIFY_CARD;

        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid" , userId);
        map.put("shareid" , targetId);
        map.put("sharetype" , Integer.toString(targetType));

        String sign = MD5.md5(map);
        final String query = new StringBuilder(Constant.MODIFY_INFO).append("sign=").append(sign).toString();

        // tasteid, content and shopid are added after the sign, so they are sent but left out of
        // it; all three are put whatever the target type.
        map.put("tasteid", tasteid);
        map.put("content", content);
        map.put("shopid", shopId);

        httpClient.request(query, map, new HttpClient.OnHttpRespListener() {
            @Override
            public void onHttpResp(boolean isSuccess, String msg, Object obj) {
                if(isSuccess && obj != null){
                    String errcode = null;
                    try{
                        JSONObject jobj = (JSONObject) obj;
                        errcode = jobj.getString("errcode");
                    }catch(Exception e){}

                    if("0".equals(errcode)){
                        listener.onReleaseManagerResultListener(true, "编辑成功", flag, null);
                        return;
                    }
                }
                listener.onReleaseManagerResultListener(false, "编辑失败", flag, null);
            }
        });

    }

    /**
     * One callback for every operation here: flag names the operation, and object holds the new
     * tasteshareid or cardid after a successful release, null otherwise.
     */
    public interface OnReleaseManagerResultListener{
        public void onReleaseManagerResultListener(boolean isSuccess, String errMsg, int flag, Object object);
    }

}
