/*
 * Holds the app's server addresses. A base URL is read from a JVM system property with a built-in
 * fallback, and endpoint and image-folder strings are formed by appending relative paths to it.
 * The class also has a few attribute keys and some absolute page addresses that do not depend on
 * that base. Every field is static and initialized in declaration order, so each derived URL is
 * computed once, when the class first loads, from whatever YOUBIAO held at that moment.
 */
package com.lanbetia.moveyb.Common.Http;

/**
 * Has only static members, so it is used through the class name and never needs an instance.
 */
public class HttpConst {
    /**
     * Message attribute keys, not URLs. They are literal strings and stay the same whatever server
     * is configured.
     */
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    /**
     * Fixed identifier string that is likewise independent of YOUBIAO.
     */
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    /**
     * Read once through System.getProperty with the key moveyb.server. The property must be set
     * before this class initializes, or the fallback is used. The fallback ends with a slash, so
     * relative paths such as "wyz/movie/index" join directly: a property value B gives homeData =
     * B + "wyz/movie/index". The field is not final, but assigning it later changes only code that
     * reads YOUBIAO itself. Every URL field below was already concatenated during class
     * initialization and keeps the old base.
     */
    public static String YOUBIAO = System.getProperty("moveyb.server", "https://www.api-server.example/");


    //轮播图图片路径
    public static String YOUBIAO_PAGERVIEW_IMAGE = YOUBIAO + "static/advertisement/";
    //首页广告图片路径
    public static String YOUBIAO_RECOMMEND_IMAGE = YOUBIAO + "static/movie/";
    //影视详情默认图片
    public static String YOUBIAO_PARTICULARS_HEAD_IMAGE = YOUBIAO + "static/avatar/";
    //社区列表图片、
    public static String YOUBIAO_COMMUNITY_IMAGE = YOUBIAO + "static/post/";
    //发帖默认图片
    public static String YOUBIAO_POST_IMAGE = YOUBIAO + "static/post/";
    //活动图片路径
    public static String YOUBIAO_ACTIVITY_IMAGE = YOUBIAO + "static/activities/";
    //***********************************************************************************************
    //首页数据
    public static String homeData = YOUBIAO + "wyz/movie/index";
    //影视左模块数据
    public static String DataLeft = YOUBIAO + "wyz/movie/detail";
    //影视右模块数据
    public static String DataRight = YOUBIAO + "wyz/movie/moviecomment";
    //影视左模块详情数据
    public static String DataLeftInfromation = YOUBIAO + "wyz/movie/getinformation";
    //影视右模块评分
    public static String DataRightScore = YOUBIAO + "wyz/movie/usercomment";
    //影视右模块评论
    public static String DataRightDiscuss = YOUBIAO + "wyz/movie/submitcomment";
    //影视更多讨论
    public static String DataDiscuss = YOUBIAO + "wyz/movie/movielist";
    //影视深度搜索更多
    public static String DataSearchMore = YOUBIAO + "wyz/movie/movielist";
    //用户查询消息数
    public static String UserSms = YOUBIAO + "wyz/users/checknewmessage";
    //编辑个人信息
    public static String PersonUpdate = YOUBIAO + "wyz/users/updateuser";
    //用户注销登录
    public static String UserLogout = YOUBIAO + "wyz/users/logout";
    //修改密码
    public static String AlterPassword = YOUBIAO + "wyz/users/updateuserpassword";
    //个人中心我的消息、活动消息
    public static String MessageList = YOUBIAO + "wyz/users/getmessagelist";
    //获取消息详情
    public static String MessageDetail = YOUBIAO + "wyz/users/getmessagedetail";
    //我的帖子列表
    public static String UserPostList = YOUBIAO + "wyz/users/getuserpostlist";
    //我的参与列表
    public static String UserPartList = YOUBIAO + "wyz/users/getuserpartlist";
    //我的回复列表
    public static String UserReplyList = YOUBIAO + "wyz/users/getuserreplylist";
    //用户登录接口
    public static String UserLogin = YOUBIAO + "wyz/users/login";
    //用户注册发送验证码
    public static String RegistSendCode = YOUBIAO + "wyz/users/registsendcode";
    //用户注册
    public static String RegistUser = YOUBIAO + "wyz/users/registuser";
    //忘记密码发送验证码
    public static String ForgotUserPassword = YOUBIAO + "wyz/users/forgotsendcode";
    //忘记密码修改密码
    public static String ForgotUpdatePassword = YOUBIAO + "wyz/users/forgotupdatepassword";
    //社区列表数据
    public static String CommunityData = YOUBIAO + "wyz/posts/getpostlist";
    //社区详情数据
    public static String CommunityDetailsData = YOUBIAO + "wyz/posts/getpostdetail";
    //社区详情评论数据
    public static String CommunityDetailsPinglunData = YOUBIAO + "wyz/posts/getpostcomment";
    //社区帖子点赞
    public static String CommunityDetailsGood = YOUBIAO + "wyz/posts/userlikepost";
    //评论帖子提交
    public static String CommunitySubmitComment = YOUBIAO + "wyz/posts/usercommentpost";
    //评论帖子的讨论接口
    public static String CommunitySubmitReplyComment = YOUBIAO + "wyz/posts/userreplypost";
    //社区发布帖子接口
    public static String CommunityPostComment = YOUBIAO + "wyz/posts/usersubmitpost";
    //获取活动列表
    public static String GET_ACTIVIIES = YOUBIAO + "wyz/movie/getactivitieslist";
    //获取板块列表
    public static String GET_POST_TARGET = YOUBIAO + "wyz/posts/getposttarget";
    /*im**/
    //获取好友列表
    public static String FriendLsit = YOUBIAO + "wyz/converse/getuserfriends";

    //上传文件
    public static final String ADDPIC_PATH = YOUBIAO + "/Chat/addvoice";//上传图片
    /**
     * Declared final, but still computed at class initialization rather than at compile time,
     * because YOUBIAO is not a compile-time constant. Once set, it cannot be pointed at another
     * server.
     */
    public static final String ADDVOIDE_PATH = YOUBIAO + "/Chat/addvoice";//上传语音
    /**
     * Appends its path to YOUBIAO exactly as written, including its leading separator, so the
     * result is whatever YOUBIAO ends with followed by "/Chat/add".
     */
    public static final String ADDTEXT_PATH = YOUBIAO + "/Chat/add";//上传文本信息

    /**
     * This field and the ones after it that use the wyz/converse/ prefix all build on YOUBIAO, so
     * they follow the moveyb.server property like the endpoints above.
     */
    public static String GET_FRIEND_VERIFY = YOUBIAO + "wyz/converse/getvalidationmessage";//获取验证消息
    public static String GET_AGREE_JOIN_FRIEND = YOUBIAO + "wyz/converse/agreefriend";//同意添加好友请求
    public static String GET_AGREE_APPLY_INFO = YOUBIAO + "wyz/converse/sendvalidationmessage";//发送加为好友申请
    public static String GET_DELETE_INFO = YOUBIAO + "wyz/converse/deletefriend";//删除好友
    public static String GET_OTHER_INFO = YOUBIAO + "wyz/converse/getotheruserinfo";//获取其他人信息
    public static String GET_OTHER_POST_LIST = YOUBIAO + "wyz/converse/getotheruserpostlist";//查看另一个用户的帖子列表
    public static String GET_OTHER_SEARCH = YOUBIAO + "wyz/converse/searchusers";//查找其他用户
    public static String GET_NEARBY_PROPLE = YOUBIAO + "wyz/converse/getnearusers";//获取附近的人
    public static String GET_OPTION_BACK = YOUBIAO + "wyz/users/submitsuggest";//意见反馈
    /**
     * Version lookup endpoint with no inline note. Unlike GET_VERSION_LINL below, it is built on
     * YOUBIAO and so follows the configured server.
     */
    public static String GET_VERSION = YOUBIAO + "wyz/users/getversion";
    /**
     * This field and the next two are complete absolute addresses, not built from YOUBIAO.
     * Changing the moveyb.server property does not move them.
     */
    public static String GET_ABOUT = "http://web-server.example/view/APPaboutus.html";
    public static String GET_VERSION_LINL = "http://web-server.example/view/wuyingzhang.apk";
    public static String GET_ACTIVITY_LINL = "http://web-server.example/view/AppActivity.html";
    /**
     * Asset, subscription and position endpoints share the configured base but use different
     * module prefixes (users versus trade).
     */
    public static String GET_ASSETS = YOUBIAO + "wyz/users/getuserstock";//获取资产信息
    public static String GET_TRANSACTIONSUBSCRIBE = YOUBIAO + "wyz/trade/getfirststock";//获取认购期权
    public static String GET_TRANSACTIONNETPOSITION = YOUBIAO + "wyz/trade/getuserstock";//获取买方头寸
    /**
     * Trade-module endpoint built on YOUBIAO under wyz/trade/, with no inline description.
     */
    public static String GET_PING = YOUBIAO + "wyz/trade/getping";
    public static String GET_MY_REFER = YOUBIAO + "wyz/users/myrefer";//获取推荐信息
}
