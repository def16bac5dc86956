/*
 * Holds server addresses and integer request codes as static members of a class that is never
 * instantiated. Each address is BASE_URL plus a relative path, joined once when the class is
 * initialised. The api.base.url property must therefore be set before anything first touches this
 * class; setting it afterwards changes no address. Paths fall into "api/" endpoints, "web/" pages,
 * one "video/" file and the "shop/" base, and a few end in an open query parameter that callers
 * complete. The int codes are not linked to any address here, so pairing a code with a request is
 * up to callers. isDebug is the only member that is not final, and any class can change it at
 * runtime.
 */
package com.api;

/**
 * 服务器接口地址和请求码
 * 地址都拼在 BASE_URL 上：默认指向本机，可用系统属性 api.base.url 改成别的服务器（以 / 结尾）
 */
public final class ApiUrls2 {

    /**
     * Private and empty, so the class is used only through its static members.
     */
    private ApiUrls2() {
    }

    /** 服务器地址 */
    public static final String BASE_URL = System.getProperty("api.base.url", "http://127.0.0.1:8080/");

    /** 调试开关：打开时把服务器在 datainfo 中返回的验证码自动填入 */
    public static boolean isDebug = false;

    /** 令牌请求头，值为 "bearer " + token */
    public static final String AUTH_HEADER = "Authorization";

    /** 商城地址 */
    public static final String SHOP_BASE_URL = BASE_URL + "shop/";

    // ---------------- 请求码 ----------------
    public static final int allScoreCode = 7001;
    /**
     * The int codes are compile-time constants, so Java copies their values into every class that
     * reads them; after changing a value, recompile those callers too. Names in this block are in
     * case-insensitive alphabetical order, and the 7xxx values rise by one in that order from 7001
     * to 7032 with none skipped. A few entries keep small values outside that run.
     */
    public static final int attendTotalRequest = 7002;
    public static final int beanTagCode = 7003;
    public static final int CLASS_INFO = 7004;
    public static final int classGradeRequest = 7005;
    /**
     * Zero, and named as a limit rather than a request or code. It sits here in its alphabetical
     * place but is not part of the numbered 7xxx run.
     */
    public static final int defaultLimit = 0;
    public static final int dropBeanRequest = 7006;
    public static final int evaluateRequest = 7007;
    /**
     * The number 135 is part of the name, so a new value also needs a rename to keep the two in
     * step; workStateCode48 and workStateCode49 below work the same way.
     */
    public static final int gradeRequest135 = 135;
    public static final int homePageCode = 7008;
    public static final int HONOR_RECORD = 7009;
    public static final int joinNoticeCode = 7010;
    public static final int joinWorkCode = 7011;
    public static final int marketBeansCode = 7012;
    public static final int marketMenuCode = 7013;
    /**
     * Shares its V2 suffix with MIIDO_DETAIL_V2_URL further down; the link between them exists
     * only in the names.
     */
    public static final int MIIDO_DETAIL_V2_CODE = 7014;
    public static final int miidoGradeRequest = 7015;
    public static final int nameValidateCode = 7016;
    public static final int noticeCode = 7017;
    public static final int noticeDetailCode2 = 7018;
    public static final int noticeListCode = 7019;
    public static final int noticeStateRequest = 7020;
    /**
     * 237 lies outside the 7001–7032 run, and no other int constant in this class uses it.
     */
    public static final int plantedCode = 237;
    public static final int saveModifyRequest = 7021;
    public static final int sendHomeWorkRequest = 7022;
    public static final int sendNoticeRequest = 7023;
    public static final int setClassTeacherRequest = 7024;
    public static final int setNoticeStateCode = 7025;
    public static final int setWorkStateCode = 7026;
    public static final int teacherStudentRequest = 7027;
    public static final int templateListRequest = 7028;
    public static final int uploadVideoNotifyCode = 7029;
    public static final int userBeanResultsCode = 7030;
    public static final int workCode = 7031;
    public static final int workListCode = 7032;
    /**
     * 48 and 49 are adjacent values outside the 7xxx run. Every int constant in the class,
     * including the later blocks (121, 158, 200, 251, 7101–7103, 7301–7302, 7401, 7501), has a
     * different value, so no two codes collide.
     */
    public static final int workStateCode48 = 48;
    public static final int workStateCode49 = 49;

    // ---------------- 接口 / 页面地址 ----------------
    public static final String aboutUrl = BASE_URL + "web/about";
    public static final String addChildInfoUrl = BASE_URL + "api/addChildInfo";
    public static final String addEquipmentAppointmentUrl = BASE_URL + "api/addEquipmentAppointment";
    public static final String addPupilUrl = BASE_URL + "api/addPupil";
    public static final String addSecondGuardianPhoneCodeUrl = BASE_URL + "api/addSecondGuardianPhoneCode";
    public static final String addSecondGuardianUrl = BASE_URL + "api/addSecondGuardian";
    public static final String addStudentPupilUrl = BASE_URL + "api/addStudentPupil";
    /**
     * Paths starting with "web/", like this one, sit beside "api/" paths under the same BASE_URL.
     * The prefix is the only thing here that tells them apart.
     */
    public static final String afterSaleUrl = BASE_URL + "web/afterSale";
    public static final String androidHelpUrl = BASE_URL + "web/androidHelp";
    /**
     * Ends with an empty miidoid parameter, so the caller appends the id directly. For example,
     * answerIndexUrl + "42" gives BASE_URL + "web/answerIndex?miidoid=42". Any further parameter
     * needs a leading "&" because the "?" is already present.
     */
    public static final String answerIndexUrl = BASE_URL + "web/answerIndex?miidoid=";
    public static final String answerReportUrl = BASE_URL + "api/answerReport";
    public static final String approveRelationUrl = BASE_URL + "api/approveRelation";
    public static final String bannersUrl = BASE_URL + "api/banners";
    public static final String beanContactMessageUrl = BASE_URL + "api/beanContactMessage";
    public static final String beanGoodsProUrl = BASE_URL + "api/beanGoodsPro";
    public static final String beanNoticeDetailUrl = BASE_URL + "api/beanNoticeDetail";
    public static final String beanNoticeListUrl = BASE_URL + "api/beanNoticeList";
    public static final String beanPageUrl = BASE_URL + "api/beanPage";
    public static final String beanRecordForUserUrl = BASE_URL + "api/beanRecordForUser";
    public static final String beanShareRedirectUrl = BASE_URL + "api/beanShareRedirect";
    public static final String beansHelpUrl = BASE_URL + "web/beansHelp";
    public static final String beanTagAllUrl = BASE_URL + "api/beanTagAll";
    /** 购买觅豆的商城地址 */
    public static final String BUY_URL = BASE_URL + "api/buyUrl";
    /**
     * Upper-case and camelCase names are mixed throughout the list. Both styles hold "api/" and
     * "web/" paths, so the case of a name says nothing about the kind of address.
     */
    public static final String BIND_DEVICE_URL = BASE_URL + "api/bindDevice";
    public static final String businessUrl = BASE_URL + "web/business";
    public static final String canDeleteUrl = BASE_URL + "api/canDelete";
    public static final String CHANGE_CLASS_URL = BASE_URL + "web/changeClass";
    public static final String changePasswordUrl = BASE_URL + "api/changePassword";
    public static final String changeRealNameUrl = BASE_URL + "api/changeRealName";
    public static final String changeRestrictionUrl = BASE_URL + "api/changeRestriction";
    public static final String changeRoleUrl = BASE_URL + "api/changeRole";
    /**
     * Carries a fixed os=android query, so an extra parameter must be appended with "&".
     * checkVersionUrl below holds the same text.
     */
    public static final String CHECK_VERSION_URL = BASE_URL + "api/checkVersion?os=android";
    public static final String checkSecondGuardianUrl = BASE_URL + "api/checkSecondGuardian";
    public static final String checkStudentInfoUrl = BASE_URL + "api/checkStudentInfo";
    public static final String checkUserBindInfoUrl = BASE_URL + "api/checkUserBindInfo";
    /**
     * Same text as CHECK_VERSION_URL. Each is built by runtime concatenation, so they are separate
     * String objects: compare them with equals, not ==.
     */
    public static final String checkVersionUrl = BASE_URL + "api/checkVersion?os=android";
    public static final String CLASS_MEMBERS_URL = BASE_URL + "api/classMembers";
    public static final String classGradeInfoUrl = BASE_URL + "api/classGradeInfo";
    public static final String contentItemsUrl = BASE_URL + "api/contentItems";
    public static final String createBeanServiceUrl = BASE_URL + "api/createBeanService";
    public static final String deleteBeanUrl = BASE_URL + "api/deleteBean";
    public static final String deleteMessageUrl = BASE_URL + "api/deleteMessage";
    public static final String deviceInfoUrl = BASE_URL + "api/deviceInfo";
    public static final String deviceWifiAddUrl = BASE_URL + "api/deviceWifiAdd";
    public static final String deviceWifiDeleteUrl = BASE_URL + "api/deviceWifiDelete";
    public static final String deviceWifiListUrl = BASE_URL + "api/deviceWifiList";
    public static final String deviceWifiUpdateUrl = BASE_URL + "api/deviceWifiUpdate";
    public static final String digOutUrl = BASE_URL + "api/digOut";
    public static final String downloadFileUrl = BASE_URL + "api/downloadFile";
    public static final String evaluateTagUrl = BASE_URL + "api/evaluateTag";
    public static final String featureUrl = BASE_URL + "web/feature";
    public static final String feesUrl = BASE_URL + "web/fees";
    public static final String findPasswordUrl = BASE_URL + "api/findPassword";
    public static final String getBeanUrl = BASE_URL + "api/getBean";
    public static final String getChildInfoUrl = BASE_URL + "api/getChildInfo";
    public static final String getPlantBeanUrl = BASE_URL + "api/getPlantBean";
    public static final String getValidatePhoneCodeUrl = BASE_URL + "api/getValidatePhoneCode";
    public static final String gradeAndClassUrl = BASE_URL + "api/gradeAndClass";
    public static final String guardianCollectionUrl = BASE_URL + "api/guardianCollection";
    public static final String habitAnswerUrl = BASE_URL + "web/habitAnswer";
    public static final String helpUrl = BASE_URL + "web/help";
    public static final String hotWordsSimpleUrl = BASE_URL + "api/hotWordsSimple";
    public static final String hotWordsUrl = BASE_URL + "api/hotWords";
    public static final String howWechatUrl = BASE_URL + "web/howWechat";
    public static final String imRegisterUrl = BASE_URL + "api/imRegister";
    public static final String integralTaskUrl = BASE_URL + "web/integralTask";
    /**
     * Open miidoid parameter like answerIndexUrl; the caller appends the id directly after "=".
     */
    public static final String inviteUrl = BASE_URL + "web/invite?miidoid=";
    public static final String JOIN_SCHOOL_URL = BASE_URL + "web/joinSchool";
    /**
     * The name matches joinNoticeCode (7010), but nothing in this class binds the two; the same
     * holds for every URL and code whose names look alike.
     */
    public static final String joinNoticeUrl = BASE_URL + "api/joinNotice";
    public static final String joinWorkUrl = BASE_URL + "api/joinWork";
    public static final String jumpRecommendUrl = BASE_URL + "api/jumpRecommend";
    public static final String likeUrl = BASE_URL + "api/like";
    public static final String limitedSpikeUrl = BASE_URL + "api/limitedSpike";
    /**
     * Ends in "?userid=", so the caller appends a user id. For example, logFileUrl + "7" gives
     * BASE_URL + "api/logFile?userid=7".
     */
    public static final String logFileUrl = BASE_URL + "api/logFile?userid=";
    public static final String marketBeansUrl = BASE_URL + "api/marketBeans";
    public static final String marketMenuUrl = BASE_URL + "api/marketMenu";
    public static final String menuOptionsUrl = BASE_URL + "api/menuOptions";
    public static final String MESSAGE_SWITCH_URL = BASE_URL + "api/messageSwitch";
    public static final String MIIDO_BY_ID_URL = BASE_URL + "api/miidoById";
    public static final String MIIDO_DETAIL_URL = BASE_URL + "api/miidoDetail";
    /**
     * A different path from MIIDO_DETAIL_URL one line up. Choosing between them changes the
     * endpoint itself, not a parameter.
     */
    public static final String MIIDO_DETAIL_V2_URL = BASE_URL + "api/miidoDetailV2";
    public static final String MIIDO_ITEM_URL = BASE_URL + "api/miidoItem";
    public static final String MIIDO_SCHOOL_URL = BASE_URL + "api/miidoSchool";
    public static final String MIIDO_USER_URL = BASE_URL + "api/miidoUser";
    public static final String miidoFriendUrl = BASE_URL + "api/miidoFriend";
    public static final String miidoGuardiansUrl = BASE_URL + "api/miidoGuardians";
    public static final String miidoRefundStateUrl = BASE_URL + "api/miidoRefundState";
    public static final String miidoValidateCodeUrl = BASE_URL + "api/miidoValidateCode";
    public static final String mineBeansUrl = BASE_URL + "api/mineBeans";
    public static final String motionIndexUrl = BASE_URL + "api/motionIndex";
    public static final String moveFriendToBlackListUrl = BASE_URL + "api/moveFriendToBlackList";
    public static final String nameValidateUrl = BASE_URL + "api/nameValidate";
    public static final String NEARBY_SCHOOLS_URL = BASE_URL + "api/nearbySchools";
    public static final String nearCityUrl = BASE_URL + "web/nearCity";
    public static final String nearCollectUrl = BASE_URL + "web/nearCollect";
    public static final String nearIndexUrl = BASE_URL + "web/nearIndex";
    public static final String normalUserRegisterUrl = BASE_URL + "api/normalUserRegister";
    public static final String noticeListUrl = BASE_URL + "api/noticeList";
    public static final String noticeParentReadStateUrl = BASE_URL + "api/noticeParentReadState";
    public static final String noticeParentReadUrl = BASE_URL + "api/noticeParentRead";
    public static final String noticeStateParentUrl = BASE_URL + "api/noticeStateParent";
    public static final String noticeUrl = BASE_URL + "api/notice";
    public static final String orderAgreeUrl = BASE_URL + "web/orderAgree";
    /**
     * The constants from here to PAY_HISTORY_URL share the PAY_ prefix, but each has its own
     * "api/" path.
     */
    public static final String PAY_ORDER_URL = BASE_URL + "api/payOrder";
    public static final String PAY_ALIPAY_URL = BASE_URL + "api/payAlipay";
    public static final String PAY_WEIXIN_URL = BASE_URL + "api/payWeixin";
    public static final String PAY_ORDER_STATE_URL = BASE_URL + "api/payOrderState";
    public static final String PAY_CREATE_ORDER_URL = BASE_URL + "api/payCreateOrder";
    public static final String PAY_BUY_ORDER_URL = BASE_URL + "api/payBuyOrder";
    public static final String PAY_HISTORY_URL = BASE_URL + "api/payHistory";
    public static final String pageForBeanUrl = BASE_URL + "api/pageForBean";
    public static final String pageUrl = BASE_URL + "api/page";
    public static final String payTypeUrl = BASE_URL + "web/payType";
    public static final String plantedUserUrl = BASE_URL + "api/plantedUser";
    public static final String plantTargetsUrl = BASE_URL + "api/plantTargets";
    public static final String plantUrl = BASE_URL + "api/plant";
    public static final String POSITION_SCHOOLS_URL = BASE_URL + "api/positionSchools";
    public static final String positionUrl = BASE_URL + "api/position";
    public static final String privacyUrl = BASE_URL + "web/privacy";
    public static final String pupilGuardiansUrl = BASE_URL + "api/pupilGuardians";
    public static final String pureWebUiUrl = BASE_URL + "web/pureWebUi";
    public static final String questionUrl = BASE_URL + "web/question";
    public static final String RECOMMEND_BEAN_URL = BASE_URL + "api/recommendBean";
    public static final String RECOMMEND_PAGE_URL = BASE_URL + "api/recommendPage";
    public static final String RECORD_DETAIL_URL = BASE_URL + "api/recordDetail";
    public static final String RECORD_LIST_URL = BASE_URL + "api/recordList";
    public static final String RECORD_PAGE_URL = BASE_URL + "api/recordPage";
    public static final String remoteControlParasUrl = BASE_URL + "api/remoteControlParas";
    public static final String removeFriendFromBlackListUrl = BASE_URL + "api/removeFriendFromBlackList";
    public static final String removePupilUrl = BASE_URL + "api/removePupil";
    public static final String repairScoreUrl = BASE_URL + "api/repairScore";
    public static final String rewaterBeanUrl = BASE_URL + "api/rewaterBean";
    public static final String rewaterSettingsUrl = BASE_URL + "api/rewaterSettings";
    public static final String SCHOOL_ALL_URL = BASE_URL + "api/schoolAll";
    public static final String SCHOOL_BY_MIIDO_URL = BASE_URL + "api/schoolByMiido";
    public static final String SCHOOL_BY_USER_URL = BASE_URL + "api/schoolByUser";
    public static final String SCHOOL_DETAIL_URL = BASE_URL + "api/schoolDetail";
    public static final String SCHOOL_INFO_URL = BASE_URL + "api/schoolInfo";
    public static final String SCHOOL_LIST_URL = BASE_URL + "api/schoolList";
    public static final String SCHOOL_MIIDO_URL = BASE_URL + "api/schoolMiido";
    public static final String SCHOOL_RECORD_URL = BASE_URL + "api/schoolRecord";
    public static final String SCHOOL_SETTINGS_URL = BASE_URL + "api/schoolSettings";
    public static final String SCHOOL_TEACHERS_URL = BASE_URL + "api/schoolTeachers";
    public static final String SCHOOL_TYPE_URL = BASE_URL + "api/schoolType";
    /**
     * Same path as SCHOOL_LIST_URL above ("api/schoolList"), so a change to that path must be made
     * in both fields.
     */
    public static final String schoolListUrl = BASE_URL + "api/schoolList";
    public static final String scoreRuleUrl = BASE_URL + "web/scoreRule";
    public static final String searchPageForBeanUrl = BASE_URL + "api/searchPageForBean";
    public static final String sendEvaluateUrl = BASE_URL + "api/sendEvaluate";
    public static final String sendHomeWorkUrl = BASE_URL + "api/sendHomeWork";
    public static final String sendMessageUrl = BASE_URL + "api/sendMessage";
    public static final String sendModifyRequestUrl = BASE_URL + "api/sendModifyRequest";
    public static final String sendNoticeUrl = BASE_URL + "api/sendNotice";
    public static final String SERVICE_BY_USER_URL = BASE_URL + "api/serviceByUser";
    public static final String SERVICE_DETAIL_URL = BASE_URL + "api/serviceDetail";
    public static final String SERVICE_LIST_URL = BASE_URL + "api/serviceList";
    public static final String setBeanWaterAvoidDisturbingUrl = BASE_URL + "api/setBeanWaterAvoidDisturbing";
    public static final String setCycleUrl = BASE_URL + "api/setCycle";
    public static final String setDeviceAvoidDisturbingUrl = BASE_URL + "api/setDeviceAvoidDisturbing";
    public static final String setDeviceMajorGuardianPhoneUrl = BASE_URL + "api/setDeviceMajorGuardianPhone";
    public static final String setDeviceModeUrl = BASE_URL + "api/setDeviceMode";
    public static final String setHelpTaskUrl = BASE_URL + "api/setHelpTask";
    public static final String setNoticeStateUrl = BASE_URL + "api/setNoticeState";
    public static final String setPhoneUrl = BASE_URL + "api/setPhone";
    public static final String setPhoneWeixinMessageUrl = BASE_URL + "api/setPhoneWeixinMessage";
    public static final String setRejectWarningUrl = BASE_URL + "api/setRejectWarning";
    public static final String setSchoolInteractionUrl = BASE_URL + "api/setSchoolInteraction";
    public static final String SETTINGS_FLAG_URL = BASE_URL + "api/settingsFlag";
    public static final String setWorkStateUrl = BASE_URL + "api/setWorkState";
    public static final String SHARE_REPORT_URL = BASE_URL + "api/shareReport";
    /**
     * Open miidoid parameter; the id is appended by the caller, as with answerIndexUrl and
     * inviteUrl.
     */
    public static final String sportIndexUrl = BASE_URL + "web/sportIndex?miidoid=";
    public static final String sportsUrl = BASE_URL + "web/sports";
    public static final String studentInfo2Url = BASE_URL + "api/studentInfo2";
    public static final String studentInfoUrl = BASE_URL + "api/studentInfo";
    public static final String SUBMIT_ID_CARD_URL = BASE_URL + "api/submitIdCard";
    public static final String submitPlantUrl = BASE_URL + "api/submitPlant";
    public static final String teacherCheckInfoUrl = BASE_URL + "api/teacherCheckInfo";
    public static final String teacherStudentUrl = BASE_URL + "api/teacherStudent";
    public static final String templateListUrl = BASE_URL + "api/templateList";
    public static final String thankUrl = BASE_URL + "web/thank";
    public static final String toWeixinUrl = BASE_URL + "api/toWeixin";
    public static final String tracksUrl = BASE_URL + "api/tracks";
    public static final String unlikeUrl = BASE_URL + "api/unlike";
    public static final String UPDATE_BIRTHDAY_URL = BASE_URL + "api/updateBirthday";
    public static final String UPDATE_SEX_URL = BASE_URL + "api/updateSex";
    public static final String updateChildUrl = BASE_URL + "api/updateChild";
    public static final String uploadVideoNotifyUrl = BASE_URL + "api/uploadVideoNotify";
    public static final String uploadVideoUrl = BASE_URL + "api/uploadVideo";
    public static final String USER_BASIC_URL = BASE_URL + "api/userBasic";
    public static final String USER_INFO_URL = BASE_URL + "api/userInfo";
    public static final String USER_STATUS_URL = BASE_URL + "api/userStatus";
    public static final String userBeanResultsUrl = BASE_URL + "api/userBeanResults";
    public static final String userBeansUrl = BASE_URL + "api/userBeans";
    /**
     * userCtokenUrl and userTokenUrl (below) differ by one letter and are different paths, so
     * check which one a call needs.
     */
    public static final String userCtokenUrl = BASE_URL + "api/userCtoken";
    /**
     * Same path as USER_INFO_URL ("api/userInfo"); edits to one must be mirrored in the other.
     */
    public static final String userInfoUrl = BASE_URL + "api/userInfo";
    public static final String userNoticesUrl = BASE_URL + "api/userNotices";
    public static final String userRepairWaterBeanUrl = BASE_URL + "api/userRepairWaterBean";
    public static final String userTokenUrl = BASE_URL + "api/userToken";
    public static final String validateUserUrl = BASE_URL + "api/validateUser";
    public static final String validateWeixinUrl = BASE_URL + "api/validateWeixin";
    public static final String voucherUrl = BASE_URL + "web/voucher";
    public static final String warningAreaUrl = BASE_URL + "api/warningArea";
    /**
     * warningAreaUrl2 to warningAreaUrl4 are distinct paths ("warningArea2" and so on), not query
     * variants of warningAreaUrl.
     */
    public static final String warningAreaUrl2 = BASE_URL + "api/warningArea2";
    public static final String warningAreaUrl3 = BASE_URL + "api/warningArea3";
    public static final String warningAreaUrl4 = BASE_URL + "api/warningArea4";
    public static final String waterBeanWateringUrl = BASE_URL + "api/waterBeanWatering";
    public static final String wateringAllUrl = BASE_URL + "api/wateringAll";
    public static final String wateringPageUrl = BASE_URL + "api/wateringPage";
    public static final String wateringRecordUrl = BASE_URL + "api/wateringRecord";
    public static final String wateringShareRedirectUrl = BASE_URL + "api/wateringShareRedirect";
    public static final String wateringStatusUrl = BASE_URL + "api/wateringStatus";
    public static final String wateringUpdateUrl = BASE_URL + "api/wateringUpdate";
    public static final String wateringUrl = BASE_URL + "api/watering";
    public static final String wechatAppIndexUrl = BASE_URL + "web/wechatAppIndex";
    public static final String weixinUrl = BASE_URL + "api/weixin";
    public static final String wifiHelpUrl = BASE_URL + "web/wifiHelp";
    public static final String wifiInfoTaskUrl = BASE_URL + "api/wifiInfoTask";
    public static final String wifiInfoUrl = BASE_URL + "api/wifiInfo";
    /**
     * The name matches workListCode (7032) and workUrl below matches workCode (7031); as
     * elsewhere, the pairing is by name only.
     */
    public static final String workListUrl = BASE_URL + "api/workList";
    public static final String workUrl = BASE_URL + "api/work";

    // ---------------- 老版首页（设备）----------------
    /** 设备（好友）列表 */
    public static final String friendListUrl = BASE_URL + "api/friendList";
    /** 积分入口开关 */
    public static final String integralSwitchUrl = BASE_URL + "api/integralSwitch";
    /** 积分商城地址 */
    public static final String integralUrl = BASE_URL + "api/integralUrl";
    /** 商城入口开关 */
    public static final String shopSwitchUrl = BASE_URL + "api/shopSwitch";
    /** 商城登录地址 */
    public static final String shopLoginUrl = BASE_URL + "api/shopLogin";
    /** 首页推荐的系统消息 */
    public static final String homeMessageUrl = BASE_URL + "api/homeMessage";
    /** 让设备立即上报位置 */
    public static final String positionRefreshUrl = BASE_URL + "api/positionRefresh";
    /** 切换当前设备 */
    public static final String switchDeviceUrl = BASE_URL + "api/switchDevice";
    /** 是否可以给设备打电话（上课模式） */
    public static final String callAllowedUrl = BASE_URL + "api/callAllowed";
    /** 远程命令（查找、关机） */
    public static final String deviceCommandUrl = BASE_URL + "api/deviceCommand";
    /** 发给设备的互动消息和回执 */
    public static final String deviceMessageUrl = BASE_URL + "api/deviceMessage";
    /** 家校互动首页 */
    public static final String homeSchoolUrl = BASE_URL + "api/homeSchool";
    /** 叮嘱列表 */
    public static final String helpTaskListUrl = BASE_URL + "api/helpTaskList";
    /** 请求码：设备立即定位 */
    public static final int positionRefreshCode = 121;
    /** 请求码：远程命令 */
    public static final int deviceCommandCode = 158;
    /** 请求码：互动消息和回执 */
    public static final int deviceMessageCode = 200;
    /** 请求码：叮嘱列表 */
    public static final int helpTaskListCode = 251;

    // ---------------- 老师端（班级、考勤、请假、通知、荣誉）----------------
    /** 老师任教的班级和今日考勤汇总 */
    public static final String attendTotalUrl = BASE_URL + "api/attendTotal";
    /** 班级详情：老师、学生和考勤 */
    public static final String classInfoUrl = BASE_URL + "api/classInfo";
    /** 班级学生分组 */
    public static final String studentGroupUrl = BASE_URL + "api/studentGroup";
    /** 学校的老师列表 */
    public static final String teacherListUrl = BASE_URL + "api/teacherList";
    /** 设置班级的任课（代班）老师 */
    public static final String setClassTeacherUrl = BASE_URL + "api/setClassTeacher";
    /** 班级考勤明细 */
    public static final String attendInfoUrl = BASE_URL + "api/attendInfo";
    /** 修改学生考勤状态 */
    public static final String modifyAttendUrl = BASE_URL + "api/modifyAttend";
    /** 通知模板 */
    public static final String noticeTemplateUrl = BASE_URL + "api/noticeTemplate";
    /** 老师发布过的通知和作业 */
    public static final String publishListUrl = BASE_URL + "api/publishList";
    /** 班级请假列表 */
    public static final String leaveListUrl = BASE_URL + "api/leaveList";
    /** 审批请假 */
    public static final String handleLeaveUrl = BASE_URL + "api/handleLeave";
    /** 学生的评价记录（荣誉页） */
    public static final String miidoGradeUrl = BASE_URL + "api/miidoGrade";
    /** 学生的荣誉记录（家长荣誉页） */
    public static final String honorRecordUrl = BASE_URL + "api/honorRecord";
    /** 班级答题情况页面 */
    public static final String classQuestionUrl = BASE_URL + "web/classQuestion?classid=";
    /** 题目详情页面 */
    public static final String questionDetailUrl = BASE_URL + "web/questionDetail?questionid=";
    /** 请求码：通知模板 */
    public static final int noticeTemplateRequest = 7301;
    /** 请求码：老师发布过的通知和作业 */
    public static final int publishListRequest = 7302;
    // ---------------- 推送 ----------------
    /** 上报个推 clientid（推送按用户发到这台手机） */
    public static final String pushClientIdUrl = BASE_URL + "api/pushClientId";
    /** 请求码：上报个推 clientid */
    public static final int pushClientIdCode = 7401;
    // ---------------- 豆苗 ----------------
    /** 豆苗排行榜（rankingtype 0 个人，2 团队） */
    public static final String beanRankingUrl = BASE_URL + "api/beanRanking";
    /** 请求码：豆苗排行榜 */
    public static final int beanRankingCode = 7501;
    // 新版家长首页（home / ad / user）
    public static final String homeMainUrl = BASE_URL + "api/homeMain";
    /** 请求码：新版首页栏目 */
    public static final int homeMainCode = 7101;
    /**
     * Ends in an open typeid parameter that the caller completes. The result is a "web/" page, not
     * an "api/" endpoint.
     */
    public static final String homeMoreUrl = BASE_URL + "web/homeMore?typeid=";
    /**
     * Points at a static .mp4 under "video/" on the same server, so it follows api.base.url like
     * every other address.
     */
    public static final String miidoIntroVideoUrl = BASE_URL + "video/miidoIntro.mp4";
    public static final String homeScreenAdUrl = BASE_URL + "api/homeScreenAd";
    public static final String updateAgreeUrl = BASE_URL + "api/updateAgree";
    public static final String weixinBindListUrl = BASE_URL + "api/weixinBindList";
    public static final String weixinBindUrl = BASE_URL + "api/weixinBind";
    public static final String weixinUnbindUrl = BASE_URL + "api/weixinUnbind";
    public static final String answerDetailUrl = BASE_URL + "web/answerDetail";
    public static final String courseCommentUrl = BASE_URL + "web/courseComment";
    public static final String productCommentUrl = BASE_URL + "web/productComment";
    public static final String associationIndexUrl = BASE_URL + "web/association";
    /**
     * Lives under "api/" while associationIndexUrl just above is a "web/" page; the two share only
     * the association prefix.
     */
    public static final String associationVideoTokenUrl = BASE_URL + "api/associationVideoToken";
    public static final String listenPageUrl = BASE_URL + "api/listenPage";
    /** 名师封面文章列表（请求码 183） */
    public static final String teacherCoverUrl = BASE_URL + "api/teacherCover";
    public static final String listenLikeUrl = BASE_URL + "api/listenLike";
    /** 请求码：豆象听列表、点赞 */
    public static final int listenPageCode = 7102;
    /**
     * 7101–7103 are used only by homeMainCode, listenPageCode and this code. The other blocks use
     * 7301–7302, 7401 and 7501, so the next code in a block can take the next free number without
     * clashing with another block.
     */
    public static final int listenLikeCode = 7103;
    /**
     * A separate path from uploadVideoUrl and uploadVideoNotifyUrl in the main list, and there is
     * no matching request code.
     */
    public static final String uploadPhotoUrl = BASE_URL + "api/uploadPhoto";
}
