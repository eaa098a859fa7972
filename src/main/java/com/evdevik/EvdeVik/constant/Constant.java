package com.evdevik.EvdeVik.constant;

import com.evdevik.EvdeVik.http.Config1;

/**
 * 接口地址：与 Config1 同一个服务地址（Config1.IP，可由系统属性 evdevik.server 指定），
 * 每个地址以 "?" 结尾，调用方在后面拼 sign=、token= 或上传参数。
 */
public class Constant {

    /** false：没有短信通道，验证码直接提示出来 */
    public static final boolean isReallyPath = false;

    private static String u(String name) {
        return Config1.IP + "/app/" + name + "?";
    }

    public static final String ADD_INTEREST_TAGS = u("add_interest_tags");
    public static final String ADD_SHOP = u("add_shop");
    public static final String ADD_STORE_IDENTITY = u("add_store_identity");
    public static final String BASIC_DATA = u("basic_data");
    public static final String CHECK_PHONENUM = u("check_phonenum");
    public static final String COMMINFO = u("comminfo");
    public static final String COUNT_ACTION = u("count_action");
    public static final String Check_for_updates = u("check_for_updates");
    public static final String DELETE_EXPOSURE_INFO = u("delete_exposure_info");
    public static final String DELETE_INFO = u("delete_info");
    public static final String DELETE_INFO_PHOTO = u("delete_info_photo");
    public static final String DELETE_PROJECT = u("delete_project");
    public static final String DELETE_PROJECT_IMAGE = u("delete_project_image");
    public static final String DELETE_SHARED_IMAGE = u("delete_shared_image");
    public static final String DEL_SHARED_INFO = u("del_shared_info");
    public static final String EXPOSURE_LIST = u("exposure_list");
    public static final String EXPOSURE_LIST_DETAIL = u("exposure_list_detail");
    public static final String FIND_PROJECT_DETAIL = u("find_project_detail");
    public static final String FIND_PROJECT_LIST = u("find_project_list");
    public static final String FIND_USER_INFO = u("find_user_info");
    public static final String FRIEND_CRAFTSMAN_CONCERN = u("friend_craftsman_concern");
    public static final String GET_HEADIMAGE = u("get_headimage");
    public static final String GET_REG_CODE = u("get_reg_code");
    public static final String IDENTITY_INFORMATION = u("identity_information");
    public static final String IMAGE_UPLOAD = u("image_upload");
    public static final String INTEREST_CIRCLE_RELEASE = u("interest_circle_release");
    public static final String INTEREST_TAGS = u("interest_tags");
    public static final String LARELY_VISIT_LIST = u("larely_visit_list");
    public static final String LOGIN = u("login");
    public static final String MODIFY_INFO = u("modify_info");
    public static final String MODIFY_SIGN = u("modify_sign");
    public static final String PUSHMESSAGES = u("pushmessages");
    public static final String PrivateMessageAccepted = u("privatemessageaccepted");
    public static final String QUERY_BRANCHSHOP_LIST = u("query_branchshop_list");
    public static final String QUERY_CARD_DETAILS = u("query_card_details");
    public static final String QUERY_DYNAMIC_LIST_BY_TAG = u("query_dynamic_list_by_tag");
    public static final String QUERY_INFO_LIST_BY_USER = u("query_info_list_by_user");
    public static final String QUERY_NEW_CARD_DETAILS = u("query_new_card_details");
    public static final String QUERY_NEW_CARD_INFOR_LIST = u("query_new_card_infor_list");
    public static final String QUERY_PRAISE_BROWSE_USER_LIST = u("query_praise_browse_user_list");
    public static final String QUERY_SHARE_LIST_SHOP = u("query_share_list_shop");
    public static final String QUERY_STORE_FINE = u("query_store_fine");
    public static final String QUERY_STORE_FUZZY = u("query_store_fuzzy");
    public static final String QUERY_STORE_INFO = u("query_store_info");
    public static final String QUERY_STORE_LIST = u("query_store_list");
    public static final String QUERY_USER_INFO = u("query_user_info");
    public static final String QUERY_VISITOR_HEAD_LIST = u("query_visitor_head_list");
    public static final String REG = u("reg");
    public static final String RELEASE_CARD = u("release_card");
    public static final String RELEASE_PROJECT = u("release_project");
    public static final String REPORT = u("report");
    public static final String RETRIEVE_PASSWORD = u("retrieve_password");
    public static final String SEARCH_INFO = u("search_info");
    public static final String SEND_EXPOSURE = u("send_exposure");
    public static final String SEND_MESSAGE_GO = u("send_message_go");
    public static final String SHARE_AND_FOR_CARD = u("share_and_for_card");
    public static final String SYSTEM_MESSAGE = u("system_message");
    public static final String SYSTEM_MESSAGE_LIST = u("system_message_list");
    public static final String UPDATE_CARD = u("update_card");
    public static final String UPDATE_EXPOSURE = u("update_exposure");
    public static final String UPDATE_LOCATION = u("update_location");
    public static final String UPDATE_PROJECT = u("update_project");
    public static final String UPDATE_USER_STYLE = u("update_user_style");
    public static final String UPLOAD_IMG_INFO = u("upload_img_info");
    public static final String UPLOAD_IMG_SHARE = u("upload_img_share");
    public static final String UPLOAD_IMG_SHOP = u("upload_img_shop");
    public static final String UPLOAD_IMG_VOICE = u("upload_img_voice");
}
