/*
 * Sends each of the app's server calls through one shared Volley queue. Every static method
 * follows the same steps: build a Gson TypeToken naming the class the JSON reply should be parsed
 * into, then wrap the HttpConst endpoint constant, that token, the parameter map after
 * HttpUtils.encryptParams and the caller's listener in a ProxyHttp, then pass it to send with the
 * shared queue. The methods hold no state of their own; the only shared state is the static queue,
 * built once when the class is first loaded. Every method returns void, so the listener handed to
 * ProxyHttp is the caller's only link to the outcome.
 */
package com.lanbetia.moveyb.Common.Http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Http.HttpUtils.HttpUtils;
import com.lanbetia.moveyb.CommunityPage.Javabean.CommunityDetailsPinglunData;
import com.lanbetia.moveyb.CommunityPage.Javabean.CommunityFragmentData;
import com.lanbetia.moveyb.CommunityPage.Javabean.SignLabelBean;
import com.lanbetia.moveyb.CommunityPage.LeftFragment.Bean.ActivityBean;
import com.lanbetia.moveyb.Discover.FriendDetail.Bean.AgreeBean;
import com.lanbetia.moveyb.Discover.FriendDetail.Bean.FriendVerifyBean;
import com.lanbetia.moveyb.Discover.FriendList.Bean.FriendListBean;
import com.lanbetia.moveyb.Discover.NearbyPeople.Bean.NearByBean;
import com.lanbetia.moveyb.Discover.OtherUserDetail.Bean.OtherUserBean;
import com.lanbetia.moveyb.Discover.OtherUserDetail.Bean.PostListBean;
import com.lanbetia.moveyb.Discover.SearchFriend.Bean.SearchUserBean;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.HomePage.Detail.JavaBean.InfromationData;
import com.lanbetia.moveyb.HomePage.Detail.JavaBean.LeftData;
import com.lanbetia.moveyb.HomePage.Detail.JavaBean.RightData;
import com.lanbetia.moveyb.HomePage.Home.Data.HomeData;
import com.lanbetia.moveyb.HomePage.More.Bean.MoreBean;
import com.lanbetia.moveyb.HomePage.Search.Bean.SearchData;
import com.lanbetia.moveyb.HomePage.Subscribe.Bean.TransactionBuyBean;
import com.lanbetia.moveyb.LoginRelevantPage.Bean.LoginBean;
import com.lanbetia.moveyb.MinePage.Asset.Bean.AssetsBean;
import com.lanbetia.moveyb.MinePage.Community.Left.Bean.UserLeftBean;
import com.lanbetia.moveyb.MinePage.Community.Middle.Bean.UserMiddleBean;
import com.lanbetia.moveyb.MinePage.Community.Right.Bean.UserRightBean;
import com.lanbetia.moveyb.MinePage.Message.Bean.MessageBean;
import com.lanbetia.moveyb.MinePage.Message.Bean.MessageItemBean;
import com.lanbetia.moveyb.MinePage.NetPosition.Bean.TransactionNetPositionBean;
import com.lanbetia.moveyb.MinePage.Popularize.Bean.PopuplarizeBean;
import com.lanbetia.moveyb.Splash.Bean.VersionBean;

import java.util.List;
import java.util.Map;

/**
 * Static-only collection of request builders; one method per endpoint, all taking the same three
 * arguments, so adding an endpoint means copying one method and changing the HttpConst constant
 * and the target type together.
 */
public class HttpFactory {
    /**
     * Built during class initialization, so GAppliaction.getAppContext() must already return a
     * usable context the first time any method here runs. It is public and not final, so any code
     * may replace it, and every later call would then go through the replacement queue.
     */
    public static RequestQueue mRequestQueue= Volley.newRequestQueue(GAppliaction.getAppContext());




    /**
     * 首页下面四个按钮
     */
    public static  void homeData(Context context, Map<String,String> params, HttpRequestListener listener) {

        //需要转换成的类型
        TypeToken<BaseBean<HomeData>> type = new TypeToken<BaseBean<HomeData>>() {
        };

        // Constructor arguments go in a fixed order: context, endpoint constant, target type,
        // encrypted parameters, listener. The ProxyHttp type argument is kept identical to the
        // token's so that the declared result type and the parse target stay the same.
        ProxyHttp<BaseBean<HomeData>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.homeData,
                type, HttpUtils.encryptParams(context, params), listener);

        // Nothing is queued before this call. The method returns immediately after it, so the
        // reply can only reach the caller later, through the listener.
        vlyHttpRobot.send(mRequestQueue);


    }

    /**
     * 首页详情左部信息
     */
    public static  void getParticularLeftData(Context context, Map<String,String> params, HttpRequestListener listener) {
        // The trailing braces create an anonymous subclass of TypeToken. That subclass records the
        // full generic type BaseBean<LeftData> at runtime, which Java's type erasure would
        // otherwise lose, so Gson can parse the data part as LeftData.
        TypeToken<BaseBean<LeftData>> type = new TypeToken<BaseBean<LeftData>>() {
        };

        // Uses the DataLeft endpoint. The parameters are passed through encryptParams on each
        // call, so the map the caller supplies is not what is handed to ProxyHttp.
        ProxyHttp<BaseBean<LeftData>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.DataLeft,
                type, HttpUtils.encryptParams(context, params), listener);
        // Same shared queue as every other method here, so this request is queued alongside all
        // other traffic the app sends.
        vlyHttpRobot.send(mRequestQueue);


    }

    /**
     * 首页详情右部信息
     */
    public static  void getParticularRightData(Context context, Map<String,String> params, HttpRequestListener listener) {
        // Expects one RightData object as the payload, not a list, so the reply's data part must
        // be a single JSON object.
        TypeToken<BaseBean<RightData>> type = new TypeToken<BaseBean<RightData>>() {
        };

        // Endpoint DataRight pairs with DataLeft above. The two detail halves are separate
        // requests with separate listeners, and no ordering between their replies is enforced
        // here.
        ProxyHttp<BaseBean<RightData>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.DataRight,
                type, HttpUtils.encryptParams(context, params), listener);
        vlyHttpRobot.send(mRequestQueue);
    }
    /**
     * 首页详情数据信息
     */
    public static  void getInformation(Context context, Map<String,String> params, HttpRequestListener listener) {
        // A List inside BaseBean, so the reply's data part is expected as a JSON array, with each
        // element parsed into InfromationData.
        TypeToken<BaseBean<List<InfromationData>>> type = new TypeToken<BaseBean<List<InfromationData>>>() {
        };

        // Endpoint DataLeftInfromation, which is separate from DataLeft even though both serve the
        // left side of the detail page.
        ProxyHttp<BaseBean<List<InfromationData>>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.DataLeftInfromation,
                type, HttpUtils.encryptParams(context, params), listener);
        vlyHttpRobot.send(mRequestQueue);
    }

    /**
     * 首页详情右部评分
     */
    public static  void getParticularRightScore(Context context, Map<String,String> params, HttpRequestListener listener) {
        // Raw BaseBean with no type argument. Unlike the typed calls above, Gson is given no
        // payload class here.
        TypeToken<BaseBean> type = new TypeToken<BaseBean>() {
        };

        // Score submission goes to DataRightScore. Only the parameters the caller puts in the map
        // reach the server, after encryption.
        ProxyHttp<BaseBean> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.DataRightScore,
                type, HttpUtils.encryptParams(context, params), listener);
        vlyHttpRobot.send(mRequestQueue);
    }

    /**
     * 首页详情右部讨论
     */
    public static  void getParticularRightDiscuss(Context context, Map<String,String> params, HttpRequestListener listener) {
        // Raw BaseBean again, like the score call, so no payload class is declared for the
        // discussion reply.
        TypeToken<BaseBean> type = new TypeToken<BaseBean>() {
        };

        // Endpoint DataRightDiscuss. Apart from the constant, this call is built exactly like
        // getParticularRightScore.
        ProxyHttp<BaseBean> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.DataRightDiscuss,
                type, HttpUtils.encryptParams(context, params), listener);
        vlyHttpRobot.send(mRequestQueue);
    }

    /**
     * 首页搜索列表
     */
    public static  void getSearch(Context context, Map<String,String> params, HttpRequestListener listener) {
        // Search results arrive as a JSON array of SearchData objects.
        TypeToken<BaseBean<List<SearchData>>> type = new TypeToken<BaseBean<List<SearchData>>>() {
        };

        // DataSearchMore is also the endpoint used by getMoreOther below. The two calls differ
        // only in the class the list is parsed into.
        ProxyHttp<BaseBean<List<SearchData>>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.DataSearchMore,
                type, HttpUtils.encryptParams(context, params), listener);
        vlyHttpRobot.send(mRequestQueue);
    }

    /**
     * 更多列表
     */
    public static  void getMoreOther(Context context, Map<String,String> params, HttpRequestListener listener) {
        // The same endpoint as getSearch, but parsed into MoreBean elements, so the reply must
        // also fit the MoreBean fields.
        TypeToken<BaseBean<List<MoreBean>>> type = new TypeToken<BaseBean<List<MoreBean>>>() {
        };

        // Endpoint shared with getSearch. Changing DataSearchMore in HttpConst moves both calls.
        ProxyHttp<BaseBean<List<MoreBean>>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.DataSearchMore,

                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);
    }
    /**
     * 风云社列表数据
     */
    public static  void getCommunityListData(Context context, Map<String,String> params, HttpRequestListener listener) {
        // List form of CommunityFragmentData. getCommunityDetailsData below parses a single object
        // of the same class.
        TypeToken<BaseBean<List<CommunityFragmentData>>> type = new TypeToken<BaseBean<List<CommunityFragmentData>>>() {
        };

        // Endpoint CommunityData returns the feed as an array.
        ProxyHttp<BaseBean<List<CommunityFragmentData>>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.CommunityData,
                type, HttpUtils.encryptParams(context, params), listener);
        vlyHttpRobot.send(mRequestQueue);
    }
    /**
     * 风云社详情数据
     */
    public static  void getCommunityDetailsData(Context context, Map<String,String> params, HttpRequestListener listener) {
        // A single CommunityFragmentData rather than a list, so one class serves both the feed
        // items and the detail view.
        TypeToken<BaseBean<CommunityFragmentData>> type = new TypeToken<BaseBean<CommunityFragmentData>>() {
        };

        // Endpoint CommunityDetailsData. Which post is fetched is decided entirely by the caller's
        // params.
        ProxyHttp<BaseBean<CommunityFragmentData>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.CommunityDetailsData,
                type, HttpUtils.encryptParams(context, params), listener);
        vlyHttpRobot.send(mRequestQueue);
    }

    /**
     * 风云社详情评论列表
     */
    public static  void getCommunityDetailsPinglunData(Context context, Map<String,String> params, HttpRequestListener listener) {
        // Comment list for a post, parsed as an array of CommunityDetailsPinglunData.
        TypeToken<BaseBean<List<CommunityDetailsPinglunData>>> type = new TypeToken<BaseBean<List<CommunityDetailsPinglunData>>>() {
        };

        // Endpoint CommunityDetailsPinglunData. It is separate from the detail call, so a post and
        // its comments are fetched as two requests.
        ProxyHttp<BaseBean<List<CommunityDetailsPinglunData>>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.CommunityDetailsPinglunData,
                type, HttpUtils.encryptParams(context, params), listener);
        vlyHttpRobot.send(mRequestQueue);
    }
    /**
     * 风云社点赞
     */
    public static  void CommunityDetailsGood(Context context, Map<String,String> params, HttpRequestListener listener) {
        // Raw BaseBean, so the like action declares no payload class.
        TypeToken<BaseBean> type = new TypeToken<BaseBean>() {
        };

        // Endpoint CommunityDetailsGood. The method name starts with a capital letter but it is
        // used like the other static calls.
        ProxyHttp<BaseBean> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.CommunityDetailsGood,
                type, HttpUtils.encryptParams(context, params), listener);
        vlyHttpRobot.send(mRequestQueue);
    }

    /**
     * 风云社提交评论
     */
    public static  void CommunitySubmitComment(Context context, Map<String,String> params, HttpRequestListener listener) {
        // Submitting a comment expects only the untyped envelope back.
        TypeToken<BaseBean> type = new TypeToken<BaseBean>() {
        };

        // Endpoint CommunitySubmitComment is separate from the reply endpoint used next. The two
        // are chosen by which method the caller invokes, not by a parameter.
        ProxyHttp<BaseBean> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.CommunitySubmitComment,
                type, HttpUtils.encryptParams(context, params), listener);
        vlyHttpRobot.send(mRequestQueue);
    }

    /**
     * 风云社提交回复评论
     */
    public static  void CommunitySubmitReplyComment(Context context, Map<String,String> params, HttpRequestListener listener) {
        // Raw BaseBean, as with a top-level comment.
        TypeToken<BaseBean> type = new TypeToken<BaseBean>() {
        };

        // Endpoint CommunitySubmitReplyComment. Whatever links the reply to its parent comment
        // must be supplied in params.
        ProxyHttp<BaseBean> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.CommunitySubmitReplyComment,
                type, HttpUtils.encryptParams(context, params), listener);
        vlyHttpRobot.send(mRequestQueue);
    }
    /***
     * 消息列表
     *
     */
    public static void getMessage(Context context, Map<String, String> params, HttpRequestListener listener) {
        // The message list arrives as an array of MessageBean.
        TypeToken<BaseBean<List<MessageBean>>> type = new TypeToken<BaseBean<List<MessageBean>>>() {
        };

        // Endpoint MessageList, with no paging handled in this class; any paging keys must come in
        // through params.
        ProxyHttp<BaseBean<List<MessageBean>>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.MessageList,
                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);

    }

    /***
     * 消息详情
     *
     */
    public static void getMessageItem(Context context, Map<String, String> params, HttpRequestListener listener) {
        // A single MessageItemBean for one message's detail, in contrast to the list call above.
        TypeToken<BaseBean<MessageItemBean>> type = new TypeToken<BaseBean<MessageItemBean>>() {
        };

        // Endpoint MessageDetail.
        ProxyHttp<BaseBean<MessageItemBean>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.MessageDetail,
                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);

    }

    /**
     * 用户中心短信
     */
    public static void getUserCenterSms(Context context, Map<String, String> params, HttpRequestListener listener) {
        // Raw BaseBean; the SMS request declares no payload class.
        TypeToken<BaseBean> type = new TypeToken<BaseBean>() {
        };

        // Endpoint UserSms, used from the user centre. Registration and forgotten-password codes
        // use their own endpoints further down.
        ProxyHttp<BaseBean> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.UserSms,
                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);
    }

    /**
     * 个人信息修改
     */
    public static void getPersonUpdate(Context context, Map<String, String> params, HttpRequestListener listener) {
        // Raw BaseBean for a profile update.
        TypeToken<BaseBean> type = new TypeToken<BaseBean>() {
        };

        // Endpoint PersonUpdate. The changed fields travel in params and pass through
        // encryptParams like every other call.
        ProxyHttp<BaseBean> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.PersonUpdate,
                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);
    }

    /***
     * 用户退出登录
     *
     *
     */
    public static void getUserLogout(Context context, Map<String, String> params, HttpRequestListener listener) {
        // Logout declares no payload class. Any local session clean-up is not done here.
        TypeToken<BaseBean> type = new TypeToken<BaseBean>() {
        };

        // Endpoint UserLogout. This method only queues the request.
        ProxyHttp<BaseBean> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.UserLogout,
                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);

    }
    /***
     * 用户修改登录密码
     *
     *
     */
    public static void getAlterPassword(Context context, Map<String, String> params, HttpRequestListener listener) {
        // Raw BaseBean for a password change.
        TypeToken<BaseBean> type = new TypeToken<BaseBean>() {
        };

        // Endpoint AlterPassword. This is distinct from ForgotUpdatePassword, which is used when
        // the user is not logged in.
        ProxyHttp<BaseBean> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.AlterPassword,
                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);

    }

    /***
     * 用户发帖
     *
     *
     */
    public static void getUserPostList(Context context, Map<String, String> params, HttpRequestListener listener) {
        // The user's own posts, parsed as a list of UserLeftBean.
        TypeToken<BaseBean<List<UserLeftBean>>> type = new TypeToken<BaseBean<List<UserLeftBean>>>() {
        };

        // Endpoint UserPostList.
        ProxyHttp<BaseBean<List<UserLeftBean>>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.UserPostList,
                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);

    }

    /***
     * 用户参与
     *
     *
     */
    public static void getUserPartList(Context context, Map<String, String> params, HttpRequestListener listener) {
        // Participation list uses UserRightBean.
        TypeToken<BaseBean<List<UserRightBean>>> type = new TypeToken<BaseBean<List<UserRightBean>>>() {
        };

        // Endpoint UserPartList.
        ProxyHttp<BaseBean<List<UserRightBean>>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.UserPartList,
                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);

    }

    /***
     * 用户回复
     *
     *
     */
    public static void getUserReplyList(Context context, Map<String, String> params, HttpRequestListener listener) {
        // Reply list uses UserMiddleBean.
        TypeToken<BaseBean<List<UserMiddleBean>>> type = new TypeToken<BaseBean<List<UserMiddleBean>>>() {
        };

        // Endpoint UserReplyList. The three user lists share one request shape and differ in
        // endpoint and bean.
        ProxyHttp<BaseBean<List<UserMiddleBean>>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.UserReplyList,
                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);
    }

    /**
     * 用户登录
     *
     *
     */
    public static void getUserLogin(Context context, Map<String, String> params, HttpRequestListener listener) {
        // Login parses its payload as LoginBean. Registration below uses the same class, so both
        // replies must fit the same fields.
        TypeToken<BaseBean<LoginBean>> type = new TypeToken<BaseBean<LoginBean>>() {
        };

        // Endpoint UserLogin. Credentials are in params and are passed through encryptParams
        // before ProxyHttp sees them.
        ProxyHttp<BaseBean<LoginBean>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.UserLogin,
                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);
    }
    /**
     * 用户注册发送短信
     *
     *
     */
    public static void getUserRegisterSendCode(Context context, Map<String, String> params, HttpRequestListener listener) {
        // Raw BaseBean for sending the registration code.
        TypeToken<BaseBean> type = new TypeToken<BaseBean>() {
        };

        // Endpoint RegistSendCode.
        ProxyHttp<BaseBean> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.RegistSendCode,
                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);
    }
    /**
     * 用户注册
     *
     *
     */
    public static void getUserRegister(Context context, Map<String, String> params, HttpRequestListener listener) {
        // Same LoginBean payload as getUserLogin. A caller can treat a successful registration
        // reply like a login reply.
        TypeToken<BaseBean<LoginBean>> type = new TypeToken<BaseBean<LoginBean>>() {
        };

        // Endpoint RegistUser.
        ProxyHttp<BaseBean<LoginBean>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.RegistUser,
                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);
    }


    /**
     * 忘记密码获取验证码
     *
     *
     */
    public static void getUserForgotPassword(Context context, Map<String, String> params, HttpRequestListener listener) {
        // Raw BaseBean for requesting the forgotten-password code.
        TypeToken<BaseBean> type = new TypeToken<BaseBean>() {
        };

        // Endpoint ForgotUserPassword. This is step one of the reset; getForgotUpdatePassword
        // sends the new password.
        ProxyHttp<BaseBean> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.ForgotUserPassword,
                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);
    }

    /**
     * 忘记密码更新密码
     *
     *
     */
    public static void getForgotUpdatePassword(Context context, Map<String, String> params, HttpRequestListener listener) {
        // Raw BaseBean for the second reset step.
        TypeToken<BaseBean> type = new TypeToken<BaseBean>() {
        };

        // Endpoint ForgotUpdatePassword. Nothing here checks that the code request ran first; that
        // order is left to the caller.
        ProxyHttp<BaseBean> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.ForgotUpdatePassword,
                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);
    }

    /**
     * 活动列表
     *
     *
     */
    public static void getActivities(Context context, Map<String, String> params, HttpRequestListener listener) {
        // Activities arrive as an array of ActivityBean.
        TypeToken<BaseBean<List<ActivityBean>>> type = new TypeToken<BaseBean<List<ActivityBean>>>() {
        };

        // Endpoint constant GET_ACTIVIIES, used as spelled in HttpConst.
        ProxyHttp<BaseBean<List<ActivityBean>>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.GET_ACTIVIIES,
                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);
    }
    /**
     * 帖子标签
     *
     *
     */
    public static void getSignLabel(Context context, Map<String, String> params, HttpRequestListener listener) {
        // Post labels arrive as an array of SignLabelBean.
        TypeToken<BaseBean<List<SignLabelBean>>> type = new TypeToken<BaseBean<List<SignLabelBean>>>() {
        };

        // Endpoint GET_POST_TARGET.
        ProxyHttp<BaseBean<List<SignLabelBean>>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.GET_POST_TARGET,
                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);
    }

    /**
     * 加好友验证
     *
     *
     */
    public static void getFriendVerify(Context context, Map<String, String> params, HttpRequestListener listener) {
        // Friend verification returns a list of FriendVerifyBean, not a single record.
        TypeToken<BaseBean<List<FriendVerifyBean>>> type = new TypeToken<BaseBean<List<FriendVerifyBean>>>() {
        };

        // Endpoint GET_FRIEND_VERIFY.
        ProxyHttp<BaseBean<List<FriendVerifyBean>>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.GET_FRIEND_VERIFY,
                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);
    }
    /**
     * 同意加入好友
     *
     *
     */
    public static void getAgreeJoinFriend(Context context, Map<String, String> params, HttpRequestListener listener) {
        // Accepting a friend parses into AgreeBean. getApplayFriend below uses the same class for
        // a different endpoint.
        TypeToken<BaseBean<AgreeBean>> type = new TypeToken<BaseBean<AgreeBean>>() {
        };

        // Endpoint GET_AGREE_JOIN_FRIEND.
        ProxyHttp<BaseBean<AgreeBean>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.GET_AGREE_JOIN_FRIEND,
                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);
    }
    /**
     * 是否申请
     *
     *
     */
    public static void getApplayFriend(Context context, Map<String, String> params, HttpRequestListener listener) {
        // Same AgreeBean target as the accept call, so both replies must fit the same fields.
        TypeToken<BaseBean<AgreeBean>> type = new TypeToken<BaseBean<AgreeBean>>() {
        };

        // Endpoint GET_AGREE_APPLY_INFO.
        ProxyHttp<BaseBean<AgreeBean>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.GET_AGREE_APPLY_INFO,
                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);
    }
    /**
     * 删除好友
     *
     *
     */
    public static void getDeleteFriend(Context context, Map<String, String> params, HttpRequestListener listener) {
        // Raw BaseBean for deleting a friend.
        TypeToken<BaseBean> type = new TypeToken<BaseBean>() {
        };

        // Endpoint GET_DELETE_INFO.
        ProxyHttp<BaseBean> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.GET_DELETE_INFO,
                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);
    }
    /**
     * 其他人的信息
     *
     *
     */
    public static void getOtherUserInfoFriend(Context context, Map<String, String> params, HttpRequestListener listener) {
        // Another user's profile, as a single OtherUserBean.
        TypeToken<BaseBean<OtherUserBean>> type = new TypeToken<BaseBean<OtherUserBean>>() {
        };

        // Endpoint GET_OTHER_INFO. The user being viewed is identified only through params.
        ProxyHttp<BaseBean<OtherUserBean>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.GET_OTHER_INFO,
                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);
    }
    /**
     * 其他人的发表
     *
     *
     */
    public static void getOtherUserPostList(Context context, Map<String, String> params, HttpRequestListener listener) {
        // Another user's posts, as an array of PostListBean.
        TypeToken<BaseBean<List<PostListBean>>> type = new TypeToken<BaseBean<List<PostListBean>>>() {
        };

        // Endpoint GET_OTHER_POST_LIST.
        ProxyHttp<BaseBean<List<PostListBean>>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.GET_OTHER_POST_LIST,
                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);
    }
    /**
     * 搜索用户
     *
     *
     */
    public static void getOtherSearchUser(Context context, Map<String, String> params, HttpRequestListener listener) {
        // User search results, as an array of SearchUserBean.
        TypeToken<BaseBean<List<SearchUserBean>>> type = new TypeToken<BaseBean<List<SearchUserBean>>>() {
        };

        // Endpoint GET_OTHER_SEARCH. It is separate from the home-page search, which uses
        // DataSearchMore.
        ProxyHttp<BaseBean<List<SearchUserBean>>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.GET_OTHER_SEARCH,
                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);
    }

    /***
     *好友列表
     *
     *
     */
    public static void getFriendList(Context context, Map<String, String> params, HttpRequestListener listener) {
        // Parsed as one FriendListBean object, not a List, so the reply's data part is a JSON
        // object that holds the friends itself.
        TypeToken<BaseBean<FriendListBean>> type = new TypeToken<BaseBean<FriendListBean>>() {
        };

        // Endpoint constant FriendLsit, used as spelled in HttpConst.
        ProxyHttp<BaseBean<FriendListBean>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.FriendLsit,
                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);
    }


    /***
     *附近的人
     *
     *
     */
    public static void getNearByPeople(Context context, Map<String, String> params, HttpRequestListener listener) {
        // Nearby people arrive as an array of NearByBean. Any location values must be put into
        // params by the caller.
        TypeToken<BaseBean<List<NearByBean>>> type = new TypeToken<BaseBean<List<NearByBean>>>() {
        };

        // Endpoint GET_NEARBY_PROPLE.
        ProxyHttp<BaseBean<List<NearByBean>>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.GET_NEARBY_PROPLE,
                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);
    }

    /***
     *意见反馈接口
     */
    public static void getOptionBack(Context context, Map<String, String> params, HttpRequestListener listener) {
        // Raw BaseBean for submitting feedback.
        TypeToken<BaseBean> type = new TypeToken<BaseBean>() {
        };

        // Endpoint GET_OPTION_BACK.
        ProxyHttp<BaseBean> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.GET_OPTION_BACK,
                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);
    }


    /***
     *版本号
     */
    public static void getVersion(Context context, Map<String, String> params, HttpRequestListener listener) {
        // Version information parsed as a single VersionBean.
        TypeToken<BaseBean<VersionBean>> type = new TypeToken<BaseBean<VersionBean>>() {
        };

        // Endpoint GET_VERSION. This goes through the same shared queue, so the class and its
        // queue are already initialized by the time this call is queued.
        ProxyHttp<BaseBean<VersionBean>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.GET_VERSION,
                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);
    }

    /***
     * 客户端登录后获取用户资产接口
     */
    public static void getAssets(Context context, Map<String, String> params, HttpRequestListener listener) {
        // Assets parsed as one AssetsBean.
        TypeToken<BaseBean<AssetsBean>> type = new TypeToken<BaseBean<AssetsBean>>() {
        };

        // Endpoint GET_ASSETS.
        ProxyHttp<BaseBean<AssetsBean>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.GET_ASSETS,
                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);
    }

    /***
     * 点评接口
     */
    public static void submitPing(Context context, Map<String, String> params, HttpRequestListener listener) {
        // The payload is typed as String, so the reply's data part is taken as a plain string
        // rather than an object.
        TypeToken<BaseBean<String>> type = new TypeToken<BaseBean<String>>() {
        };

        // Endpoint GET_PING.
        ProxyHttp<BaseBean<String>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.GET_PING,
                type, HttpUtils.encryptParams(context, params), listener);
        // This is the only method in this class that sets a status tag on its ProxyHttp. It does
        // so before send, which is where the request is handed to the queue.
        vlyHttpRobot.setStatustag("1");

        // The request is queued only after the tag is set.
        vlyHttpRobot.send(mRequestQueue);
    }


    /***
     * 客户端买入订阅接口
     */
    public static void getTransactionSubscribe(Context context, Map<String, String> params, HttpRequestListener listener) {
        // The subscription purchase reply is parsed as a single TransactionBuyBean.
        TypeToken<BaseBean<TransactionBuyBean>> type = new TypeToken<BaseBean<TransactionBuyBean>>() {
        };

        // Endpoint GET_TRANSACTIONSUBSCRIBE.
        ProxyHttp<BaseBean<TransactionBuyBean>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.GET_TRANSACTIONSUBSCRIBE,
                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);
    }
    /***
     * 客户端净持仓接口
     */
    public static void getTransactionNetPostition(Context context, Map<String, String> params, HttpRequestListener listener) {
        // The net position reply is parsed as a single TransactionNetPositionBean.
        TypeToken<BaseBean<TransactionNetPositionBean>> type = new TypeToken<BaseBean<TransactionNetPositionBean>>() {
        };

        // Endpoint GET_TRANSACTIONNETPOSITION.
        ProxyHttp<BaseBean<TransactionNetPositionBean>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.GET_TRANSACTIONNETPOSITION,
                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);
    }

    /***
     * 我的推广接口
     */
    public static void getMyRefer(Context context, Map<String, String> params, HttpRequestListener listener) {
        // Referral records arrive as an array of PopuplarizeBean.
        TypeToken<BaseBean<List<PopuplarizeBean>>> type = new TypeToken<BaseBean<List<PopuplarizeBean>>>() {
        };

        // Endpoint GET_MY_REFER. Like every other method here, it encrypts params and sends
        // through the shared queue.
        ProxyHttp<BaseBean<List<PopuplarizeBean>>> vlyHttpRobot = new ProxyHttp<>(context,
                HttpConst.GET_MY_REFER,
                type, HttpUtils.encryptParams(context, params), listener);

        vlyHttpRobot.send(mRequestQueue);
    }
}
