/*
 * Builds every server endpoint URL once, when the class is first used, from Config1.IP, the fixed
 * /app/ segment and a lowercase path name. All the constants are static strings shared across the
 * app. Callers append their query parameters directly after the trailing question mark, with the
 * first one needing no leading ampersand.
 */
package com.evdevik.EvdeVik.constant;

import com.evdevik.EvdeVik.http.Config1;

/**
 * 接口地址：与 Config1 同一个服务地址（Config1.IP，可由系统属性 evdevik.server 指定），
 * 每个地址以 "?" 结尾，调用方在后面拼 sign=、token= 或上传参数。
 */
public class Constant {

    /** false：没有短信通道，验证码直接提示出来 */
    public static final boolean isReallyPath = false;

    /**
     * For "login" this returns Config1.IP followed by "/app/login?". Config1.IP is read only while
     * the class initialises, so each constant keeps the address in force at that moment. Later
     * changes to it do not reach these strings.
     */
    private static String url(String name) {
        return Config1.IP + "/app/" + name + "?";
    }

    /**
     * Constants are sorted by name in character-code order, capitals before lowercase. The path
     * string, not the constant's name, is what gets sent. Renaming a constant leaves requests
     * unchanged, while editing its string changes them.
     */
    public static final String ADD_INTEREST_TAGS = url("add_interest_tags");
    public static final String ADD_SHOP = url("add_shop");
    public static final String ADD_STORE_IDENTITY = url("add_store_identity");
    public static final String BASIC_DATA = url("basic_data");
    public static final String CHECK_PHONENUM = url("check_phonenum");
    public static final String COMMINFO = url("comminfo");
    public static final String COUNT_ACTION = url("count_action");
    /**
     * The name is mixed case, but the path is all lowercase like the others; it follows
     * COUNT_ACTION because capitals sort first.
     */
    public static final String Check_for_updates = url("check_for_updates");
    public static final String DELETE_EXPOSURE_INFO = url("delete_exposure_info");
    public static final String DELETE_INFO = url("delete_info");
    public static final String DELETE_INFO_PHOTO = url("delete_info_photo");
    public static final String DELETE_PROJECT = url("delete_project");
    public static final String DELETE_PROJECT_IMAGE = url("delete_project_image");
    public static final String DELETE_SHARED_IMAGE = url("delete_shared_image");
    public static final String DEL_SHARED_INFO = url("del_shared_info");
    public static final String EXPOSURE_LIST = url("exposure_list");
    public static final String EXPOSURE_LIST_DETAIL = url("exposure_list_detail");
    public static final String FIND_PROJECT_DETAIL = url("find_project_detail");
    public static final String FIND_PROJECT_LIST = url("find_project_list");
    public static final String FIND_USER_INFO = url("find_user_info");
    public static final String FRIEND_CRAFTSMAN_CONCERN = url("friend_craftsman_concern");
    public static final String GET_HEADIMAGE = url("get_headimage");
    public static final String GET_REG_CODE = url("get_reg_code");
    public static final String IDENTITY_INFORMATION = url("identity_information");
    public static final String IMAGE_UPLOAD = url("image_upload");
    public static final String INTEREST_CIRCLE_RELEASE = url("interest_circle_release");
    public static final String INTEREST_TAGS = url("interest_tags");
    /**
     * The path is used verbatim, so keep its spelling exactly as written.
     */
    public static final String LARELY_VISIT_LIST = url("larely_visit_list");
    public static final String LOGIN = url("login");
    public static final String MODIFY_INFO = url("modify_info");
    public static final String MODIFY_SIGN = url("modify_sign");
    public static final String PUSHMESSAGES = url("pushmessages");
    /**
     * The camel-case name maps to an all-lowercase path.
     */
    public static final String PrivateMessageAccepted = url("privatemessageaccepted");
    public static final String QUERY_BRANCHSHOP_LIST = url("query_branchshop_list");
    public static final String QUERY_CARD_DETAILS = url("query_card_details");
    public static final String QUERY_DYNAMIC_LIST_BY_TAG = url("query_dynamic_list_by_tag");
    public static final String QUERY_INFO_LIST_BY_USER = url("query_info_list_by_user");
    public static final String QUERY_NEW_CARD_DETAILS = url("query_new_card_details");
    public static final String QUERY_NEW_CARD_INFOR_LIST = url("query_new_card_infor_list");
    public static final String QUERY_PRAISE_BROWSE_USER_LIST = url("query_praise_browse_user_list");
    public static final String QUERY_SHARE_LIST_SHOP = url("query_share_list_shop");
    public static final String QUERY_STORE_FINE = url("query_store_fine");
    public static final String QUERY_STORE_FUZZY = url("query_store_fuzzy");
    public static final String QUERY_STORE_INFO = url("query_store_info");
    public static final String QUERY_STORE_LIST = url("query_store_list");
    public static final String QUERY_USER_INFO = url("query_user_info");
    public static final String QUERY_VISITOR_HEAD_LIST = url("query_visitor_head_list");
    public static final String REG = url("reg");
    public static final String RELEASE_CARD = url("release_card");
    public static final String RELEASE_PROJECT = url("release_project");
    public static final String REPORT = url("report");
    public static final String RETRIEVE_PASSWORD = url("retrieve_password");
    public static final String SEARCH_INFO = url("search_info");
    public static final String SEND_EXPOSURE = url("send_exposure");
    public static final String SEND_MESSAGE_GO = url("send_message_go");
    public static final String SHARE_AND_FOR_CARD = url("share_and_for_card");
    public static final String SYSTEM_MESSAGE = url("system_message");
    public static final String SYSTEM_MESSAGE_LIST = url("system_message_list");
    public static final String UPDATE_CARD = url("update_card");
    public static final String UPDATE_EXPOSURE = url("update_exposure");
    public static final String UPDATE_LOCATION = url("update_location");
    public static final String UPDATE_PROJECT = url("update_project");
    public static final String UPDATE_USER_STYLE = url("update_user_style");
    public static final String UPLOAD_IMG_INFO = url("upload_img_info");
    public static final String UPLOAD_IMG_SHARE = url("upload_img_share");
    public static final String UPLOAD_IMG_SHOP = url("upload_img_shop");
    /**
     * Any new endpoint should also go through url() so it shares the same address and the trailing
     * question mark.
     */
    public static final String UPLOAD_IMG_VOICE = url("upload_img_voice");
}
