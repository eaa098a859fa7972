/*
 * Holds the network addresses the app calls: share pages, a record upload endpoint and a set of
 * API endpoints built from one base address. The static initializer picks that base from
 * isPublish, lets the evdevik.server system property override it, and then appends each API path.
 * All of these strings are fixed once, when the class is first loaded.
 */
package com.evdevik.EvdeVik.http;

public class Config1 {

    /**
     * Read once by the static initializer to choose the default base; changing it after the class
     * is loaded does not alter any built URL.
     */
    public static boolean isPublish = true ;

    /**
     * Share URLs end with an ampersand after the platform parameter, so callers append further
     * query parameters directly.
     */
    public static final String SHARE_CARD ="http://share.demo.example/router/share/usercard?plantform=android&";

    public static final String SHARE_THEME = "http://share.demo.example/router/share/talk?plantform=android&";

    public static final String SHARE_PERSON ="http://share.demo.example/router/share/userhome?plantform=android&";

    public static final String changjianwenti="http://share.demo.example/router/share/questions";

    public static final String yonghuxieyi="http://share.demo.example/router/share/agreement";

    public static final String jiekazhinan="http://share.demo.example/router/share/cardguide";

    /**
     * Looks up the evdevik.server property on its own with a different default, so it follows
     * neither isPublish nor IP.
     */
    public static final String SEND_MESAGE = System.getProperty("evdevik.server", "http://203.0.113.10:8080") + "/record/uploadrecord?";

    public static final String headurl="head/";

    public static final String cardurl="card/";

    public static final long distance=200;

    public static final long time=300000;

    /**
     * Not final, but reassigning it later does not update the endpoint strings already built from
     * it.
     */
    public static String IP;

    public final static String LOGIN;

    public final static String PERSON_INFO;

    public final static String MODIFY_PERSON_INFO;

    public final static String CHECK_MOBILE;

    public final static String GET_TAGS;

    public final static String GET_FANS;

    public final static String UPDATE_GPS;

    public final static String MODIFY_XINYUAN;

    public final static String MODIFY_FOLLOW;

    public final static String LAST_VIEW;

    public final static String USER_CARD;

    public final static String CARD_DETAIL;

    public final static String COLLECT_CARD;

    public final static String COLLECT_CARD_LIST;

    public final static String DEL_COLLECT_CARD;

    public final static String PUBLISH_CARD;

    public final static String SEARCH_CARD;

    public final static String SEARCH_USER;

    public final static String SEARCH_STORE;

    public final static String FING_RANGE_LIST;

    public final static String PUBLISH_ERROR;

    public final static String THEME_LIST;

    public final static String REPLY_THEME;

    public final static String COLLECT_THEME;

    public final static String DEL_COLLECT_THEME;

    public final static String COLLECT_THEME_LIST;

    public final static String THEME_INFO;

    public final static String FEED_BACK;

    public final static String UPDATE_VERSION;

    public final static String LAST_THEME;

    public final static String SHOP_CARD_LIST;

    public final static String DELETE_CARD;


    public final static String GET_YYACCOUNT;

    public final static String ADD_MSG;

    public final static String PHONE_REGISTER;
    public final static String SHARE_ACCOUNT;
    public final static String PHONE_EXIST;

    static {
        // When the system property is set, it wins over either default, so both branches can be
        // pointed at any server.
        if (isPublish) {
            IP = System.getProperty("evdevik.server", "http://apis.demo.example/server");
        }else {
            IP = System.getProperty("evdevik.server", "http://203.0.113.20:8080/server");
        }

        // Each endpoint ends with a question mark so callers can append the query string; a base S
        // yields S/api/logincheck? for LOGIN.
        LOGIN = IP+"/api/logincheck?";
        PERSON_INFO = IP+"/api/findPersonInfo?";
        MODIFY_PERSON_INFO = IP+"/api/regInfo?";
        CHECK_MOBILE = IP+"/api/checkMobile?";
        GET_TAGS = IP+"/api/findAllInterestConfigs?";
        GET_FANS = IP+"/api/getFollows?";
        UPDATE_GPS = IP + "/api/updateUserGPS?";
        MODIFY_XINYUAN = IP + "/api/updateSignatures?";
        MODIFY_FOLLOW = IP + "/api/praiseCount?";
        LAST_VIEW = IP + "/api/lastviewlist?";
        USER_CARD = IP + "/api/findNewSharelist?";
        CARD_DETAIL = IP + "/api/findNewShare?";
        COLLECT_CARD = IP + "/api/addFavoriteCard?";
        COLLECT_CARD_LIST = IP + "/api/getFavoriteCards?";
        DEL_COLLECT_CARD = IP + "/api/delFavoriteCard?";
        PUBLISH_CARD = IP + "/api/sendCard?";
        SEARCH_CARD = IP + "/api/searchShareList?";
        SEARCH_USER = IP + "/api/searchUsers?";
        SEARCH_STORE = IP + "/api/searchShops?";
        FING_RANGE_LIST = IP + "/api/findRangeList?";
        PUBLISH_ERROR = IP + "/api/createError?";
        THEME_LIST = IP + "/api/getSubjects?";
        REPLY_THEME = IP + "/api/subjectReply?";
        COLLECT_THEME = IP + "/api/addFavoriteSubject?";
        DEL_COLLECT_THEME = IP + "/api/delFavoriteSubject?";
        COLLECT_THEME_LIST = IP + "/api/getFavoriteSubjects?";
        THEME_INFO = IP + "/api/subjectDetail?";
        FEED_BACK = IP + "/api/suggestion?";
        UPDATE_VERSION = IP + "/api/checkupdate?";
        LAST_THEME = IP + "/api/getLastSubject?";
        SHOP_CARD_LIST = IP + "/api/findSharelistShop?";
        DELETE_CARD = IP + "/api/delShare?";
        GET_YYACCOUNT = IP + "/api/getYyAccounts?";
        ADD_MSG = IP + "/api/addmsgnotify?";
        PHONE_REGISTER = IP + "/api/regAccount?";
        SHARE_ACCOUNT = IP + "/api/subjectShareCount?";
        PHONE_EXIST = IP + "/api/mobileExist?";
    }






    /**
     * Declared after the static block, so by Java's textual static initialization order IP is
     * already set here; placed above the block, these would be built from a null IP and begin with
     * the text null.
     */
    public static final String GETCODE = IP+"/home/index/SendTemplateSMS";

    public static final String REGISTER = IP+"/home/index/register";

    public static final String FINDPASS = IP+"/home/index/reset_password";



}
