// Stand-in for the maker's HTTP module (com.tencent.RxRetrofitHttp), which is not served:
// the path of every endpoint the app calls, relative to the base URL set with EasyHttp.setBaseUrl.
// The backend stand-in (stubs/server) serves the same paths.
package com.tencent.RxRetrofitHttp.api;

/**
 * Holds only path constants: each starts with a slash and is appended as is to the base URL by
 * EasyHttp.post, so a base URL set with a trailing slash gives a doubled slash, as a base ending
 * in "/" plus "/api/APP_LOGIN" yields "//api/APP_LOGIN". Being compile-time String constants, they
 * are inlined into the classes that use them, so a changed path also needs those classes rebuilt.
 */
public class BaseNetWorkAllApi {
    public static final String APP_LOGIN = "/api/APP_LOGIN";
    public static final String APPLY_GROUP_INFO_MODIFY = "/api/APPLY_GROUP_INFO_MODIFY";
    public static final String APP_AUTH_LIST = "/api/APP_AUTH_LIST";
    public static final String APP_CIRCLE_NOTICE_READ = "/api/APP_CIRCLE_NOTICE_READ";
    public static final String APP_DESTINY_POOL_CATCH = "/api/APP_DESTINY_POOL_CATCH";
    public static final String APP_DESTINY_POOL_MSG = "/api/APP_DESTINY_POOL_MSG";
    public static final String APP_GET_CIRCLE_BROWSER = "/api/APP_GET_CIRCLE_BROWSER";
    public static final String APP_GET_CIRCLE_TAB = "/api/APP_GET_CIRCLE_TAB";
    public static final String APP_ISBLACK = "/api/APP_ISBLACK";
    public static final String APP_REPORT_CALL_DURATION = "/api/APP_REPORT_CALL_DURATION";
    public static final String APP_SIGN_RECORD = "/api/APP_SIGN_RECORD";
    public static final String APP_UNLOCK_WCHAT_STATUS = "/api/APP_UNLOCK_WCHAT_STATUS";
    /**
     * OssUploader.send posts every upload here, whichever listener its caller passed.
     */
    public static final String APP_UPLOAD = "/api/APP_UPLOAD";
    public static final String APP_UPPIC_NEW = "/api/APP_UPPIC_NEW";
    public static final String APP_USERCHATSTATUS = "/api/APP_USERCHATSTATUS";
    public static final String APP_VIP_LIST = "/api/APP_VIP_LIST";
    public static final String APP_YOUTH_MODE_STATUS = "/api/APP_YOUTH_MODE_STATUS";
    public static final String APP_appguanzhuandfensi = "/api/APP_appguanzhuandfensi";
    public static final String APP_appversion = "/api/APP_appversion";
    public static final String APP_beckoningGift = "/api/APP_beckoningGift";
    public static final String APP_carAuth = "/api/APP_carAuth";
    public static final String APP_changeAlertStatus = "/api/APP_changeAlertStatus";
    public static final String APP_delxxpic = "/api/APP_delxxpic";
    public static final String APP_eduAuth = "/api/APP_eduAuth";
    public static final String APP_feeDeduction = "/api/APP_feeDeduction";
    public static final String APP_getMessage = "/api/APP_getMessage";
    public static final String APP_getNianShouRu = "/api/APP_getNianShouRu";
    public static final String APP_getShengao = "/api/APP_getShengao";
    public static final String APP_getTizhong = "/api/APP_getTizhong";
    public static final String APP_getUserSig = "/api/APP_getUserSig";
    public static final String APP_getZhiYe = "/api/APP_getZhiYe";
    public static final String APP_houseAuth = "/api/APP_houseAuth";
    public static final String APP_lookTinfo = "/api/APP_lookTinfo";
    public static final String APP_openVip = "/api/APP_openVip";
    public static final String APP_qiandao = "/api/APP_qiandao";
    public static final String APP_realNameAuth = "/api/APP_realNameAuth";
    public static final String APP_saveaddress = "/api/APP_saveaddress";
    public static final String APP_upbirthday = "/api/APP_upbirthday";
    public static final String APP_updateWeiZhi = "/api/APP_updateWeiZhi";
    public static final String APP_upnianshouru = "/api/APP_upnianshouru";
    public static final String APP_upsex = "/api/APP_upsex";
    public static final String APP_upshengao = "/api/APP_upshengao";
    public static final String APP_uptizhong = "/api/APP_uptizhong";
    public static final String APP_upxingxiang = "/api/APP_upxingxiang";
    public static final String APP_upzhiye = "/api/APP_upzhiye";
    public static final String APP_whetherToMatchInTheVideo = "/api/APP_whetherToMatchInTheVideo";
    public static final String CIRCLE_STATISTICS = "/api/CIRCLE_STATISTICS";
    public static final String GROUP_STATISTICS = "/api/GROUP_STATISTICS";
    // the groups (viewmodel.GroupViewModel)
    public static final String GROUP_INFO = "/api/GROUP_INFO";
    public static final String GROUP_PREVIEW = "/api/GROUP_PREVIEW";
    public static final String GROUP_FREE_JOIN = "/api/GROUP_FREE_JOIN";
    public static final String GROUP_PAY_JOIN = "/api/GROUP_PAY_JOIN";
    public static final String GROUP_QUIT = "/api/GROUP_QUIT";
    public static final String GROUP_APPLY_LIST = "/api/GROUP_APPLY_LIST";
    public static final String GROUP_AUDIT = "/api/GROUP_AUDIT";
    public static final String GROUP_APPLY_COUNT = "/api/GROUP_APPLY_COUNT";
    public static final String isHAVEBALANCE = "/api/isHAVEBALANCE";
    // the circles (viewmodel.CircleViewModel, CircleStatsViewModel, ChatViewModel)
    public static final String APP_MY_CIRCLE_LIST = "/api/APP_MY_CIRCLE_LIST";
    public static final String APP_CIRCLE_DETAIL = "/api/APP_CIRCLE_DETAIL";
    public static final String APP_CIRCLE_NOTICE_SAVE = "/api/APP_CIRCLE_NOTICE_SAVE";
    public static final String APP_CIRCLE_WECHAT_PAY = "/api/APP_CIRCLE_WECHAT_PAY";
    public static final String APP_CIRCLE_DYNAMIC_PAY = "/api/APP_CIRCLE_DYNAMIC_PAY";
    public static final String APP_CIRCLE_DYNAMIC_LIST = "/api/APP_CIRCLE_DYNAMIC_LIST";
    public static final String APP_CIRCLE_DYNAMIC_LAUD = "/api/APP_CIRCLE_DYNAMIC_LAUD";
    public static final String APP_CIRCLE_DYNAMIC_UNLAUD = "/api/APP_CIRCLE_DYNAMIC_UNLAUD";
    public static final String APP_CIRCLE_DYNAMIC_TOP = "/api/APP_CIRCLE_DYNAMIC_TOP";
    public static final String APP_CIRCLE_DYNAMIC_ESSENCE = "/api/APP_CIRCLE_DYNAMIC_ESSENCE";
    public static final String APP_CIRCLE_DYNAMIC_DELETE = "/api/APP_CIRCLE_DYNAMIC_DELETE";
    public static final String APP_CIRCLE_DYNAMIC_TAB = "/api/APP_CIRCLE_DYNAMIC_TAB";
    public static final String APP_CIRCLE_RELEASE_DYNAMIC = "/api/APP_CIRCLE_RELEASE_DYNAMIC";
    public static final String APP_CIRCLE_UPDATE = "/api/APP_CIRCLE_UPDATE";
    public static final String APP_CIRCLE_PROFILE_SAVE = "/api/APP_CIRCLE_PROFILE_SAVE";
    public static final String APP_CIRCLE_GUARD_MODIFY = "/api/APP_CIRCLE_GUARD_MODIFY";
    public static final String APP_CIRCLE_VERIFY_CODE = "/api/APP_CIRCLE_VERIFY_CODE";
    public static final String APP_CIRCLE_QUIT = "/api/APP_CIRCLE_QUIT";
    public static final String APP_CIRCLE_ORDER_LIST = "/api/APP_CIRCLE_ORDER_LIST";
    public static final String APP_CIRCLE_SIGN_IN_INFO = "/api/APP_CIRCLE_SIGN_IN_INFO";
    public static final String APP_CIRCLE_ONLINE_USERS = "/api/APP_CIRCLE_ONLINE_USERS";
    public static final String APP_upnick = "/api/APP_upnick";
    public static final String APP_upmysign = "/api/APP_upmysign";
    public static final String APP_upbiaoqian = "/api/APP_upbiaoqian";
    public static final String APP_updateSm = "/api/APP_updateSm";
    public static final String APP_getSmType = "/api/APP_getSmType";
    public static final String APP_updateVideo = "/api/APP_updateVideo";
    public static final String APP_voiceAuth = "/api/APP_voiceAuth";
    public static final String HTML_USER_AGREEMENT = "/html/user_agreement.html";
    public static final String HTML_PRIVACY_AGREEMENT = "/html/privacy_agreement.html";
    /** The gift sheet: the gift list, and giving one (toUserId, fromUserId, giftId). */
    public static final String APP_GIFT_LIST = "/api/APP_GIFT_LIST";
    public static final String APP_SEND_GIFT = "/api/APP_SEND_GIFT";
    /** The lists of the main screen's tabs: rank (rankType), post feed, liking a post (dynamicId), comments and likes on one's posts, one user's posts (otherId). */
    public static final String APP_RANK_LIST = "/api/APP_RANK_LIST";
    public static final String APP_HOT_DYNAMIC_LIST = "/api/APP_HOT_DYNAMIC_LIST";
    public static final String APP_DYNAMIC_LIKE = "/api/APP_DYNAMIC_LIKE";
    public static final String APP_DYNAMIC_UNLIKE = "/api/APP_DYNAMIC_UNLIKE";
    public static final String APP_DYNAMIC_NOTIFICATION = "/api/APP_DYNAMIC_NOTIFICATION";
    public static final String APP_ARTICLE_LIST = "/api/APP_ARTICLE_LIST";
    /** The app's share page (invitationcode). */
    public static final String HTML_SHARE = "/html/share.html";
}
