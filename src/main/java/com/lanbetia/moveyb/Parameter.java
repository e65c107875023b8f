package com.lanbetia.moveyb;

public class Parameter {

    // 服务器返回值
    public static final int LOGIN_SUCC = 1;//登录成功
    public static final int LOGIN_FAILED = 2;//登录失败
    public static final int MSG_SUCC = 1;//数据正确返回
    public static final int HAVE_YOU_REMOVED = 1;//您是否被踢了
    public static final int MSG_FAILED = 2;//数据返回失败
    //对应xml的pos值跳转fragment0：首页，1：互动，2：聊天，3：我的
    public static String HTTP_PARAMETER_POS = "pos";


    // http协议
    public static final String MSG_HTTP = "http://";
    public static final String MSG_HTTPS = "https://";
    public static final String MSG_ACTION = "action://";

    // movieId
    public static String HTTP_MOVIEID = "movieId";
    // 影片名
    public static String LOCAL_TITLE = "title";

    // 搜索影评类型 0：全部影评。1:精彩影评
    public static String HTTP_TYPE = "type";

    // 查询对应影片类型影评 。类似0：电影。1电视剧
    public static String HTTP_TYPE_MOVIE_ID = "movietypeid";
    // userId
    public static String HTTP_USERID = "userId";
    //page
    public static String HTTP_PAGE = "page";
    // 关键字
    public static String HTTP_KEY_WORD = "keyword";

    // 时间
    public static String HTTP_TIME = "time";

    // 剧情
    public static String HTTP_VALUE = "value";
    // 新的密码
    public static String HTTP_PASSWORD_NEW = "newpassword";
    // 旧的密码
    public static String HTTP_PASSWORD_OLD = "oldpassword";

    //电话号
    public static String HTTP_PHONE = "phone";

    //密码
    public static String HTTP_PASSWORD = "password";

    //验证码
    public static String HTTP_CODE = "code";

    //邀请码
    public static String HTTP_REFERRAL = "referral";

    //发表的评分
    public static String HTTP_SCORE = "score";

    //文本
    public static String HTTP_CONTENT = "content";

    //回复对象的userid
    public static String HTTP_REPLY_USERID = "replyuserId";

    //发表信息中文章内容
    public static String HTTP_ARTICLE = "article";

    //搜索关键字任意数量输入值
    public static String HTTP_KEYWORD = "keywords";

    //影评帖子的ID
    public static String HTTP_POSTID = "postId";

    // 从DiscoverFragment跳转到InteractFragment的集合

    public static String FRAGMENT_TO_FRAGMENT = "activity_center";
    //电影或电视剧id（系统指定）。有这个参数代表是电影或电视剧
    public static String COMMUN_TYPE_ID = "movietypeid";
    //电影或电视剧的全称（系统指定）
    public static String COMMUN_TYPE_NAME = "movie_type_name";

    //获取其他用户的userId
    public static String HTTP_OTHER_USERID = "otheruserId";

    //其他用户来源（系统指定）（代表进入关注列表还是粉丝列表）：0是关注列表，1是粉丝列表
    public static String HTTP_OTHER_USER_SOURCE = "source";

    //系统消息页面信息id
    public static String HTTP_OTHER_MESSAGE_ID = "messageId";

    //性别0为男生，1为女生
    public static String HTTP_SEX = "sex";

    // 纬度
    public static String HTTP_ADDRESS_LAT = "lat";

    // 经度
    public static String HTTP_ADDRESS_LNG = "lng";
    //通知id
    public static String HTTP_NOTICEID = "noticeId";

    //测试
    public static String HTTP_MESSAGE_ITEM = "MessageItem";

    //判断是反馈还是活动
    public static final String PARAMETER_ACTIVITY = "lanbetia";
    //跳转帖子详情
    public static final String MSG_ACTION_DETAIL = "detail";
    //跳转帖子列表
    public static final String MSG_ACTION_POST = "post";
    // 模拟支付
    public static final int  PAYNUM = -520;


    //支付渠道
    public static final String CHANNEL_UPACP = "upacp";
    public static final String CHANNEL_ALIPAY = "alipay";
    public static final String CHANNEL_WECHAT = "wx";

}
