/*
 * Wraps each server call of the app in a method that builds the request parameters, signs them and
 * posts them through HttpEngine, then hands the reply back to the caller's ResultCallBack. Every
 * method follows one path: fill a TreeMap, add a timestamp from VersionObtain.getDate, compute a
 * sign with MD5.md5 over the map as it stands, put the sign in, then doPost to a URL from Config1.
 * The only shared state is the single instance and the Context it keeps, which is passed to
 * HttpEngine.getInstance on each call. The sign must be computed after every other entry is in and
 * before "sign" itself is added. getUserTags is the only method that posts without a timestamp or
 * sign.
 */
package com.evdevik.EvdeVik.http;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.evdevik.EvdeVik.bean.CardInfoBean;
import com.evdevik.EvdeVik.util.MD5;
import com.evdevik.EvdeVik.utils.VersionObtain;

import java.util.TreeMap;

/**
 * Singleton: the constructor is private, so getInstance is the only way to get an object. Every
 * request method returns nothing and reports only through the callback it is given.
 */
public class UserManager {
    /**
     * Created lazily on the first getInstance call and kept afterwards, since nothing here resets
     * it.
     */
    private static UserManager instance = null;
    /**
     * Set once from the first caller's Context. Later getInstance calls with a different Context
     * do not replace it, so every request uses the first one.
     */
    private Context context;

    private UserManager(Context context) {
        this.context = context;
    }

    /**
     * Synchronized on the class, so two threads calling at once cannot both see null and build two
     * instances. A null context on the first call is stored as is, and it only reaches HttpEngine
     * when a request is made.
     */
    public synchronized static UserManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserManager(context);
        }
        return instance;
    }

    /**
     * Logs in with either a third-party account (secondaccount plus type) or a mobile and
     * password. Every argument goes into the signed map whether or not it is empty.
     */
    public void login(String secondaccount, String type, String nickname, String headurl, String sex, String mobile, String pwd, final ResultCallBack resultCallBack) {
        // A TreeMap keeps its keys in ascending order regardless of the order of the put calls, so
        // the map the sign is computed over has the same layout every time for the same keys. Null
        // values are accepted, but a null key would throw.
        TreeMap<String, String> param = new TreeMap<String, String>();
        param.put("secondaccount", secondaccount);
        param.put("type", type);
        param.put("nickname", nickname);
        param.put("headurl", headurl);
        param.put("sex", sex);
        param.put("mobile", mobile);
        // TextUtils.isEmpty is true for both null and "", so a missing password is sent as an
        // empty "pwd" and is not hashed. Only a non-empty password goes through MD5.getPassword.
        if (!TextUtils.isEmpty(pwd)) {
            param.put("pwd", MD5.getPassword(pwd));
        } else {
            param.put("pwd", "");
        }
        // The timestamp is put before the sign is computed so that the sign covers it. The "" +
        // turns whatever getDate returns into text.
        param.put("timestamp", "" + VersionObtain.getDate());
        // Signs the map as it is at this point, with "sign" not yet present. Anything put after
        // this line would go out without being covered by the sign.
        String sign = MD5.md5(param);
        // The sign becomes an ordinary entry of the posted map. Because a TreeMap sorts it among
        // the other keys, its place in the map depends on key order, not on being added last.
        param.put("sign", sign);
        String url = Config1.LOGIN;
        // The anonymous callback only forwards both outcomes unchanged. resultCallBack must not be
        // null, or the forward throws a NullPointerException when the reply arrives.
        HttpEngine.getInstance(context).doPost(url, param, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    /**
     * The second argument is sent under the key "toUserid", not "fromno". The request therefore
     * carries both the caller (userid) and the user being looked up.
     */
    public void getUserInfo(String userid, String fromno, final ResultCallBack resultCallBack) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", userid);
        map.put("toUserid", fromno);
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.PERSON_INFO;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    /**
     * Changes one profile field: colum is used as the map key itself, so any field name is signed
     * and sent. A null colum makes the TreeMap put throw before any request is made.
     */
    public void modifyUserInfo(String userid, String colum, String columvalues, final ResultCallBack resultCallBack) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", userid);
        // A colum equal to "userid" overwrites the user id just put. One equal to "timestamp" or
        // "sign" is overwritten by the lines below, since a map holds one value per key.
        map.put(colum, columvalues);
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.MODIFY_PERSON_INFO;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    /**
     * Same signing path as login, with only userid and mobile as payload, posted to CHECK_MOBILE.
     */
    public void getMobileCode(String userid, String mobile, final ResultCallBack resultCallBack) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", userid);
        map.put("mobile", mobile);
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.CHECK_MOBILE;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    /**
     * The map stays empty: no timestamp and no sign are added, so this request is posted without
     * the signing the other methods perform.
     */
    public void getUserTags(final ResultCallBack resultCallBack) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        String url = Config1.GET_TAGS;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    /**
     * 获取粉丝相关列表
     *
     * @param userid
     * @param pageno
     * @param pagesize
     */
    public void getFans(String userid, int pageno, int pagesize, int type, final ResultCallBack resultCallBack) {
        // pageno, pagesize and type are ints turned into decimal text. For example, pageno 1 and
        // pagesize 20 become "1" and "20". No range check is made here, so 0 or negative values
        // are sent as they are.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", userid);
        map.put("pageno", "" + pageno);
        map.put("pagesize", "" + pagesize);
        map.put("type", "" + type);
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.GET_FANS;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    /**
     * 更新用户GPS信息
     *
     * @param userid
     * @param lat
     * @param lng
     */
    public void updateUserGPS(String userid, String lat, String lng, String citycode, String adcode, final ResultCallBack resultCallBack) {
        // Coordinates arrive as strings and are sent exactly as passed, with no parsing or range
        // check. citycode and adcode are put even when null or empty.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", userid);
        map.put("lat", lat);
        map.put("lng", lng);
        map.put("citycode", citycode);
        map.put("adcode", adcode);
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.UPDATE_GPS;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    /**
     * The text goes out under the key "signatures" to MODIFY_XINYUAN, signed together with userid
     * and the timestamp.
     */
    public void modifySignatures(String userid, String signatures, final ResultCallBack resultCallBack) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", userid);
        map.put("signatures", signatures);
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.MODIFY_XINYUAN;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    /**
     * shareid is sent as "toUserid", and "sharetype" is always the fixed text "4", whatever the
     * caller passes. type is forwarded unchanged.
     */
    public void modifyFllow(String userid, String shareid, String type, final ResultCallBack resultCallBack) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", userid);
        map.put("toUserid", shareid);
        map.put("sharetype", "4");
        map.put("type", type);
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.MODIFY_FOLLOW;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }


    /**
     * Only userid and the timestamp are signed and sent.
     */
    public void getLastView(String userid, final ResultCallBack resultCallBack) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", userid);
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.LAST_VIEW;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    /**
     * 获得用户的全部卡券
     *
     * @param userid
     * @param pageno
     * @param pagesize
     * @param tag
     * @param resultCallBack
     */
    public void getUserCard(String userid, int pageno, int pagesize, String tag, final ResultCallBack resultCallBack) {
        // tag is put even when null or empty, unlike the optional filters in searchCard, so it is
        // always part of the map being signed.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", userid);
        map.put("pageno", "" + pageno);
        map.put("pagesize", "" + pagesize);
        map.put("tag", tag);
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.USER_CARD;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    /**
     * 获得卡券详情
     *
     * @param userid
     * @param shareid
     * @param resultCallBack
     */
    public void getCardDetail(String userid, String shareid, final ResultCallBack resultCallBack) {
        // "" + shareid turns a null id into the four-letter text "null" instead of leaving the
        // entry null.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", userid);
        map.put("shareid", "" + shareid);
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.CARD_DETAIL;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    /**
     * 收藏卡券接口
     *
     * @param userid
     * @param shareid
     * @param resultCallBack
     */
    public void collectCard(String userid, String shareid, final ResultCallBack resultCallBack) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", userid);
        // The card id goes out under "cardid", whereas getCardDetail and deleteCard send the same
        // kind of id as "shareid".
        map.put("cardid", "" + shareid);
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.COLLECT_CARD;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    /**
     * 取消收藏卡券接口
     *
     * @param userid
     * @param shareid
     * @param resultCallBack
     */
    public void delCollectCard(String userid, String shareid, final ResultCallBack resultCallBack) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", userid);
        // Same payload as collectCard but posted to DEL_COLLECT_CARD, so only the URL tells the
        // two requests apart.
        map.put("cardid", "" + shareid);
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.DEL_COLLECT_CARD;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    /**
     * @param userid
     * @param pageno
     * @param pagesize
     * @param resultCallBack
     */
    public void getCollectCard(String userid, int pageno, int pagesize, final ResultCallBack resultCallBack) {
        // Paging values become text. For example, pageno 2 and pagesize 10 give "2" and "10".
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", userid);
        map.put("pageno", "" + pageno);
        map.put("pagesize", "" + pagesize);
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.COLLECT_CARD_LIST;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    public void publishCard(CardInfoBean cardInfoBean, final ResultCallBack resultCallBack) {
        // Every field is read from cardInfoBean, so a null bean throws before anything is sent.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", cardInfoBean.getUserid());
        // shopid is always put, even when empty. Shop name and address are added only when it is
        // empty, so a request that names a shop id carries no name or address.
        map.put("shopid", cardInfoBean.getShopid());
        if (TextUtils.isEmpty(cardInfoBean.getShopid())) {
            map.put("shopname", cardInfoBean.getShopname());
            map.put("shopaddress", cardInfoBean.getShopaddress());
        }
        // Bean getters map onto server keys with different names: getContent goes to "cardcontent"
        // and getPhotourl goes to "urls".
        map.put("cardcontent", cardInfoBean.getContent());
        map.put("usearea", cardInfoBean.getUsearea());
        map.put("discount", cardInfoBean.getDiscount());
        map.put("money", cardInfoBean.getMoney());
        map.put("minsale", cardInfoBean.getMinsale());
        map.put("transactiontype", cardInfoBean.getTransactiontype());
        map.put("urls", cardInfoBean.getPhotourl());
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.PUBLISH_CARD;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    /**
     * 获取筛选卡券列表
     *
     * @param userid         用户ID
     * @param pageno         页码
     * @param pagesize       每页条目
     * @param minsale        最低折扣
     * @param maxsale        最高折扣
     * @param lat            纬度
     * @param lng            经度
     * @param resultCallBack 回调
     */
    public void searchCard(String userid, String userarea, int pageno, int pagesize, String minsale, String maxsale, String lat, String lng, String nickname, final ResultCallBack resultCallBack) {
        // Latitude and longitude are always sent, even if empty. Each later filter is added only
        // when non-empty, so a blank filter leaves its key out of both the request and the signed
        // map. For example, minsale "" and maxsale "8" yield only "maxdiscount"="8".
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", userid);
        map.put("pageno", "" + pageno);
        map.put("pagesize", "" + pagesize);
        map.put("latitude", lat);
        map.put("longitude", lng);
        // nickname goes out as "name", userarea as "usearea", and the sale bounds as "mindiscount"
        // and "maxdiscount".
        if (!TextUtils.isEmpty(nickname)) {
            map.put("name", nickname);
        }
        if (!TextUtils.isEmpty(userarea)) {
            map.put("usearea", userarea);
        }
        if (!TextUtils.isEmpty(minsale)) {
            map.put("mindiscount", minsale);
        }
        if (!TextUtils.isEmpty(maxsale)) {
            map.put("maxdiscount", maxsale);
        }
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.SEARCH_CARD;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    /**
     * 获取筛选用户列表
     *
     * @param userid   用户ID
     * @param pageno   页码
     * @param pagesize 每页条目
     * @param hascard  为空或"2"时不按此项筛选
     * @param sex      为空或"2"时不按此项筛选
     * @param lat      纬度
     * @param lng      经度
     * @param nickname 昵称搜索
     */
    public void searchUser(String userid, String sex, int pageno, int pagesize, String lat, String lng, String hascard, String nickname, String minageyear, String maxageyear, final ResultCallBack resultCallBack) {
        // Unlike searchCard, the coordinates use the keys "lat" and "lng" here.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", userid);
        map.put("pageno", "" + pageno);
        map.put("pagesize", "" + pagesize);
        map.put("lat", lat);
        map.put("lng", lng);
        // isEmpty is checked first, so a null sex never reaches equals. The same order protects
        // hascard below.
        if (!TextUtils.isEmpty(sex) && !sex.equals("2")) {
            map.put("sex", sex);
        }
        if (!TextUtils.isEmpty(hascard) && !hascard.equals("2")) {
            map.put("hascard", hascard);
        }
        if (!TextUtils.isEmpty(nickname)) {
            map.put("nickname", nickname);
        }
        // The age bounds are sent as given, with no check that minageyear is below maxageyear.
        if (!TextUtils.isEmpty(minageyear)) {
            map.put("minageyear", minageyear);
        }
        if (!TextUtils.isEmpty(maxageyear)) {
            map.put("maxageyear", maxageyear);
        }
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.SEARCH_USER;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    /**
     * 门店搜索
     *
     * @param userid         用户ID
     * @param pageno         页码
     * @param pagesize       每页条目
     * @param lat            纬度
     * @param lng            经度
     * @param findkey        搜索关键字
     * @param resultCallBack 回调
     */
    public void searchShop(String userid, int pageno, int pagesize, String lat, String lng, String findkey, final ResultCallBack resultCallBack) {
        // findkey is put even when empty or null, so an empty keyword is still sent and signed.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", userid);
        map.put("pageno", "" + pageno);
        map.put("pagesize", "" + pagesize);
        map.put("latitude", lat);
        map.put("longitude", lng);
        map.put("findkey", findkey);
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.SEARCH_STORE;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    /**
     * 查看指定范围的列表
     *
     * @param userid   用户ID
     * @param pageno   页码
     * @param pagesize 每页条目
     * @param lat      纬度
     * @param lng      经度
     * @param distance 距离
     * @param type     类型
     */
    public void findRangeList(String userid, int pageno, int pagesize, String lat, String lng, double distance, int type, final ResultCallBack resultCallBack) {
        // distance is a double, so its text always has a decimal part: 2 becomes "2.0" and 1.5
        // stays "1.5". type is an int and is sent as plain digits.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", userid);
        map.put("pageno", "" + pageno);
        map.put("pagesize", "" + pagesize);
        map.put("latitude", lat);
        map.put("longitude", lng);
        map.put("distance", distance + "");
        map.put("type", type + "");
        // The value is written before the "" here, but string concatenation gives the same text as
        // the other methods.
        map.put("timestamp", VersionObtain.getDate() + "");
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.FING_RANGE_LIST;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    /**
     * 发布举报
     *
     * @param userid         用户ID
     * @param toid           被举报对象ID
     * @param type           类型
     * @param reason         原因
     * @param content        描述内容
     * @param resultCallBack 回调
     */
    public void publishError(String userid, String toid, String type, String reason, String content, final ResultCallBack resultCallBack) {
        // All five fields are put unconditionally, so an empty reason or content is still sent and
        // signed.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", userid);
        map.put("toid", toid);
        map.put("type", type);
        map.put("reason", reason);
        map.put("content", content);
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.PUBLISH_ERROR;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }


    /**
     * The page number is sent under the key "fromno", not "pageno" as in the other paged requests.
     */
    public void getThemeList(String userid, int pageno, int pagesize, final ResultCallBack resultCallBack) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", userid);
        map.put("fromno", "" + pageno);
        map.put("pagesize", "" + pagesize);
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.THEME_LIST;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    /**
     * 回复专题
     *
     * @param userid         用户ID
     * @param subjectid      专题ID
     * @param description    回复内容
     * @param resultCallBack 回调
     */
    public void replyTheme(String userid, String subjectid, String description, final ResultCallBack resultCallBack) {
        // description is forwarded unchanged; its length or emptiness is not checked here.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", userid);
        map.put("subjectid", subjectid);
        map.put("description", description);
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.REPLY_THEME;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    /**
     * 专题收藏
     *
     * @param userid
     * @param themeid
     * @param resultCallBack 回调
     */
    public void collectTheme(String userid, String themeid, final ResultCallBack resultCallBack) {
        // themeid is sent as "subjectid", the same key that replyTheme and delCollectTheme use.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", userid);
        map.put("subjectid", themeid);
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.COLLECT_THEME;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    /**
     * 取消收藏专题
     *
     * @param userid
     * @param shareid
     * @param resultCallBack
     */
    public void delCollectTheme(String userid, String shareid, final ResultCallBack resultCallBack) {
        // Differs from collectTheme only in the URL and in "" + shareid, which turns null into
        // "null".
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", userid);
        map.put("subjectid", "" + shareid);
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.DEL_COLLECT_THEME;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    /**
     * @param userid         用户ID
     * @param pageno         页码
     * @param pagesize       每页条目
     * @param resultCallBack 回调
     */
    public void getCollectTheme(String userid, int pageno, int pagesize, final ResultCallBack resultCallBack) {
        // Same paging layout as getCollectCard, posted to COLLECT_THEME_LIST.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", userid);
        map.put("pageno", "" + pageno);
        map.put("pagesize", "" + pagesize);
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.COLLECT_THEME_LIST;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    /**
     * 用户反馈意见
     *
     * @param userid
     * @param content
     * @param resultCallBack
     */
    public void feedBack(String userid, String content, final ResultCallBack resultCallBack) {
        // content is sent as is, with the user id, under the signed map.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", userid);
        map.put("content", content);
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.FEED_BACK;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    public void updateVersion(String userid, final ResultCallBack resultCallBack) {
        // The map carries only timestamp and sign, so the request body depends on nothing but the
        // clock value.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.UPDATE_VERSION;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    /**
     * 最新专题
     *
     * @param userid
     * @param resultCallBack
     */
    public void getLastTheme(String userid, final ResultCallBack resultCallBack) {
        // Only userid and the timestamp are signed and sent to LAST_THEME.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", userid);
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.LAST_THEME;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    /**
     * 查看该商铺的所有卡列表
     *
     * @param shopid
     * @param pageno
     * @param pagesize
     * @param resultCallBack
     */
    public void getShopCardList(String userid, String shopid, int pageno, int pagesize, final ResultCallBack resultCallBack) {
        // shopid is put even when empty, and the paging ints become text as in the other list
        // requests.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", userid);
        map.put("shopid", shopid);
        map.put("pageno", "" + pageno);
        map.put("pagesize", "" + pagesize);
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.SHOP_CARD_LIST;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    /**
     * 删除卡片
     *
     * @param shareid
     * @param resultCallBack
     */
    public void deleteCard(String userid, String shareid, final ResultCallBack resultCallBack) {
        // Same keys as getCardDetail, posted to DELETE_CARD instead.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", userid);
        map.put("shareid", "" + shareid);
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.DELETE_CARD;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    public void getYYAccount(final ResultCallBack resultCallBack) {
        // As in updateVersion, only timestamp and sign are posted.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.GET_YYACCOUNT;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    public void sendYY(String uid, String mjuid, String nickname, String mjnickname, String yyid, final ResultCallBack resultCallBack) {
        // Uses "uid" rather than "userid" for the sender. "" + turns a null nickname, mjnickname
        // or yyid into the text "null", while a null uid or mjuid stays null.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("uid", uid);
        map.put("mjuid", mjuid);
        map.put("nickname", "" + nickname);
        map.put("mjnickname", "" + mjnickname);
        map.put("yyid", "" + yyid);
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.ADD_MSG;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    public void sendMessage(String uid, String touid, String text, final ResultCallBack resultCallBack) {
        // uid and touid are put as given, while text is converted with "" + so that a null message
        // becomes "null".
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("uid", uid);
        map.put("touid", touid);
        map.put("text", "" + text);
        // createtime is the same fixed text on every call and does not change per call, unlike
        // timestamp.
        map.put("createtime", "12");
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.SEND_MESAGE;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    public void getThemeInfo(String userid, String id, final ResultCallBack resultCallBack) {
        // The theme is identified by the plain key "id", unlike the "subjectid" key used by the
        // reply and collect requests.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", userid);
        map.put("id", id);
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.THEME_INFO;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    public void PhoneRegister(String mobile, String pwd, final ResultCallBack resultCallBack) {
        // Unlike login, pwd is hashed with no emptiness check, so whatever MD5.getPassword does
        // with null or "" decides what is sent.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("mobile", mobile);
        map.put("pwd", MD5.getPassword(pwd));
        // type is the fixed text "MOBILE", whereas login takes type from the caller.
        map.put("type", "MOBILE");
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.PHONE_REGISTER;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    public void PhoneExist(String mobile, final ResultCallBack resultCallBack) {
        // Only mobile and the timestamp are signed; no user id is included.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("mobile", mobile);
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.PHONE_EXIST;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    public void modifyUserPass(String mobile, String pass, final ResultCallBack resultCallBack) {
        // Posts to the same MODIFY_PERSON_INFO URL as modifyUserInfo, but identifies the account
        // by "mobile" instead of "userid".
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("mobile", mobile);
        // The new password is hashed the same way as in login and PhoneRegister before it goes
        // into the signed map.
        map.put("pwd", MD5.getPassword(pass));
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.MODIFY_PERSON_INFO;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }

    public void sendSubjectShareAccount(String id, final ResultCallBack resultCallBack) {
        // Sends just the id and the timestamp, signed, to SHARE_ACCOUNT.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("id", id);
        map.put("timestamp", "" + VersionObtain.getDate());
        String sign = MD5.md5(map);
        map.put("sign", sign);
        String url = Config1.SHARE_ACCOUNT;
        HttpEngine.getInstance(context).doPost(url, map, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                resultCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String result) {
                resultCallBack.onFailure(result);
            }
        });
    }
}
