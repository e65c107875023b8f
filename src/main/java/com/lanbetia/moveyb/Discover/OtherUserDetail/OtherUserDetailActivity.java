/*
 * Shows another user's profile header above a paged list of that user's posts, with buttons for
 * friend actions. getData puts the target user id into the logged-in account map and fetches the
 * profile. On success it adds the header once, sets the buttons from isfriend/issend, and then
 * calls getMainData for the current page of posts. Post results go through a Handler that merges
 * each page into the adapter and advances page. Refresh, load-more and error retry all rerun
 * getData.
 */
package com.lanbetia.moveyb.Discover.OtherUserDetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.lanbetia.moveyb.Common.Activity.ActionBarActivity;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Tools.DisplayMetricsTools;
import com.lanbetia.moveyb.Common.Tools.TimeUtil;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.Common.View.listview.XListView;
import com.lanbetia.moveyb.Discover.FriendDetail.Bean.AgreeBean;
import com.lanbetia.moveyb.Discover.HX.Activity.ServicechatActivity;
import com.lanbetia.moveyb.Discover.OtherUserDetail.Adpter.OtherUserAdapter;
import com.lanbetia.moveyb.Discover.OtherUserDetail.Bean.OtherUserBean;
import com.lanbetia.moveyb.Discover.OtherUserDetail.Bean.PostListBean;
import com.lanbetia.moveyb.Discover.OtherUserDetail.Util.OtherUserUtil;
import com.lanbetia.moveyb.LoginRelevantPage.Listener.UserMapListener;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.MinePage.Community.Listener.RefreshPageListener;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherUserDetailActivity extends ActionBarActivity implements XListView.IXListViewListener, View.OnClickListener{

    private final String TAG = "OtherUserDetailActivity";
    /**
     * Message codes for the handler: MSG_SUCC carries the fetched post list, MSG_FAILED the failed
     * result's data.
     */
    private final int MSG_SUCC = 1;
    private final int MSG_FAILED = 2;

    private LinearLayout mBtnLayout;
    private Button mBtnSms;
    private Button mBtnOther;

    private XListView mListView;
    private OtherUserAdapter mAdapter;
    /**
     * Holds the last page of posts received, not the accumulated list; the adapter holds the
     * accumulated list.
     */
    private List<PostListBean> mDatas;
    private FrameLayout mLoadingView;

    /**
     * The next page to request, starting at 1. It rises only after a non-empty page is merged, so
     * after an empty page the same number is requested again on the next load-more.
     */
    private int page = 1;
    private boolean mNeedHeader = true;
    /**
     * Read from the launching intent's HTTP_OTHER_USERID extra and sent with every request made
     * here.
     */
    private String mOtherUserId;
    /**
     * Null until the first profile fetch succeeds; the sms button and the delete path both read
     * it.
     */
    private OtherUserBean mOtherUserBean;

    /**
     * Copied from the first profile response. isfriend "1" selects the delete action; otherwise
     * issend "1" selects agree and issend "0" selects apply; any other value leaves the button
     * text unchanged.
     */
    private String isfriend;
    private String issend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter and exit animations are registered with the base class before super.onCreate
        // runs.
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_third_slide_out_to_left,
                R.anim.one_third_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_agree);
        // Order matters: initTitle reads mOtherUserId, which the first request needs, and initView
        // creates the views that initLine's callbacks update.
        initTitle();
        initView();
        initLine();
    }

    private void initTitle() {

        setTitle(getString(R.string.detail_info));
        mOtherUserId = getIntent().getStringExtra(Parameter.HTTP_OTHER_USERID);
    }

    private void initView(){

        mLoadingView = (FrameLayout)findViewById(R.id.home_discover_loading);
        mBtnLayout = (LinearLayout)findViewById(R.id.btn_layout);
        mBtnSms = (Button)findViewById(R.id.btn_sms);
        mBtnOther = (Button)findViewById(R.id.btn_other);


        mListView = (XListView)findViewById(R.id.lv_discover_result);
        mAdapter = new OtherUserAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshEnable(true);
        // Load-more starts disabled; the handler enables it once a page arrives and the list
        // nearly fills the screen.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);

        mBtnSms.setOnClickListener(this);
        mBtnOther.setOnClickListener(this);



        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListView.getHeaderViewsCount();

            }
        });

    }

    private void initLine(){

        // Without a network the error page is shown, and its retry listener calls getData.
        if(AmcTools.isNetworkConnected(this)) {
            getData();
        } else {
            AmcTools.setRefreshErrorPage(mLoadingView, listener);
        }

    }

    private void getData(){


        // The request parameters start from the logged-in account map handed to doUserMap; only
        // then is the target id added and the profile requested.
        AccountInfoBuilder.getNowLoginAccountMap(new UserMapListener() {
            @Override
            public void doUserMap(Map<String, String> map) {

                map.put(Parameter.HTTP_OTHER_USERID, mOtherUserId);

                HttpFactory.getOtherUserInfoFriend(OtherUserDetailActivity.this, map, new HttpRequestListener<OtherUserBean>() {
                    @Override
                    public void doSuccess(BaseBean<OtherUserBean> result) {

                        // Both stop calls end whichever gesture, refresh or load-more, led to this
                        // fetch.
                        mListView.stopRefresh();
                        mListView.stopLoadMore();

                        // A success with no data does nothing more, so no post list is fetched.
                        if(result != null && result.data != null){

                            mOtherUserBean = result.data;

                            // mNeedHeader lets the header and button state be set only once. Later
                            // fetches update mOtherUserBean but not the header or the buttons.
                            if(mNeedHeader) {
                                mListView.addHeaderView(OtherUserUtil.setEntryHeanLayoue
                                        (OtherUserDetailActivity.this, null, result.data));
                                mNeedHeader = false;

                                isfriend = result.data.isfriend;
                                issend = result.data.issend;

                                //邀请加入按钮状态
                                if(!TextUtils.isEmpty(isfriend)&&TextUtils.equals(isfriend,"1")){
                                    mBtnOther.setText(R.string.discover_delete);
                                    mBtnSms.setVisibility(View.VISIBLE);
                                }else if(!TextUtils.isEmpty(issend)&&TextUtils.equals(issend,"1")){
                                    mBtnOther.setText(R.string.discover_agree);
                                }else if(!TextUtils.isEmpty(issend)&&TextUtils.equals(issend,"0")){
                                    mBtnOther.setText(R.string.discover_appaly);
                                }
                                // The button row is shown even when no flag matches; mBtnOther
                                // then keeps its layout text.
                                mBtnLayout.setVisibility(View.VISIBLE);

                            }

                            // Posts are requested only after a successful profile fetch, on every
                            // refresh, load-more and retry.
                            getMainData();

                        }

                    }

                    @Override
                    public void doFail(BaseBean result) {
                        dismissProgressDialog();
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        // A profile failure shows the retry error view whatever page was being
                        // loaded.
                        AmcTools.setRefreshErrorPage(mLoadingView, listener);
                        if(!TextUtils.isEmpty(result.message)){
                            ToastUtils.toast(result.message);
                        }else{
                            ToastUtils.toast(getString(R.string.net_exception));
                        }

                    }
                });

            }

            @Override
            public void doFinish() {

            }
        });

    }

    private void getMainData(){

        if(AmcTools.isNetworkConnected(this)) {

            Map<String, String> map = new HashMap<String, String>();
            map.put(Parameter.HTTP_OTHER_USERID, mOtherUserId);
            // The page goes out as a decimal string, e.g. "1" for the first request after a
            // refresh.
            map.put(Parameter.HTTP_PAGE, "" + page);

            showProgressDialog();
            HttpFactory.getOtherUserPostList(OtherUserDetailActivity.this, map, new HttpRequestListener<List<PostListBean>>() {
                @Override
                public void doSuccess(BaseBean<List<PostListBean>> result) {
                    // Both outcomes update the pull header's time and post a message, leaving all
                    // list work to the handler.
                    mListView.setRefreshTime(TimeUtil.setNowTime());
                    Message msg = handler.obtainMessage(MSG_SUCC, result.data);
                    handler.sendMessage(msg);
                }

                @Override
                public void doFail(BaseBean result) {
                    mListView.setRefreshTime(TimeUtil.setNowTime());
                    Message msg = handler.obtainMessage(MSG_FAILED, result.data);
                    handler.sendMessage(msg);
                }
            });

        } else {
            AmcTools.setRefreshErrorPage(mLoadingView, listener);
        }

    }

    /**
     * The Handler is built while the activity is constructed, so it handles messages on that
     * thread's looper, the UI thread, where the adapter and views may be changed.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){

                case MSG_SUCC:
                    dismissProgressDialog();
                    mListView.stopRefresh();
                    mListView.stopLoadMore();

                    mDatas = (List<PostListBean>)msg.obj;
                    List<PostListBean> mList = null;
                    // Page 1 clears the adapter's posts before merging, so a refresh replaces the
                    // list instead of appending to it.
                    if(page == 1) {
                        mAdapter.setPostData(null);
                        mList = mAdapter.getPostData();
                    } else {
                        mList = mAdapter.getPostData();
                    }

                    mLoadingView.setVisibility(View.GONE);


                    if(mDatas != null && !mDatas.isEmpty()){
                        if(mList != null){
                            // Later pages are appended to the adapter's own list. For example, 10
                            // shown posts plus a 10-post page 2 give 20 posts, and page then
                            // becomes 3.
                            mList.addAll(mDatas);
                            mAdapter.setPostData(mList);
                        }else {
                            mAdapter.setPostData(mDatas);
                        }

                        page++;

                        // The empty space below the list is screen height minus list height, and
                        // load-more turns on only when that gap is 480 or less. For example, 1920
                        // - 1600 = 320 turns it on, while 1920 - 600 = 1320 leaves it as it was.
                        int bottomSpacing = (DisplayMetricsTools.getDisplayHeight() - AmcTools.setListViewHeight(mListView));
                        if(bottomSpacing <= 480){
                            mListView.setPullLoadEnable(true);
                        }

                    }else{
                        // An empty or null page turns load-more off; existing posts stay, and the
                        // adapter is set to null only if there were none.
                        mListView.setPullLoadEnable(false);
                        if(mList == null || mList.isEmpty()) {
                            mAdapter.setPostData(null);
                        }
                    }
                    mAdapter.notifyDataSetChanged();

                    break;

                case MSG_FAILED:

                    dismissProgressDialog();
                    mListView.stopRefresh();
                    mListView.stopLoadMore();

                    // A failure on the first page clears the posts and shows the retry page. On
                    // later pages the loaded posts stay and only a toast is shown.
                    if(page == 1){
                        mAdapter.setPostData(null);
                        mAdapter.notifyDataSetChanged();
                        mListView.setPullLoadEnable(false);
                        AmcTools.setRefreshErrorPage(mLoadingView, listener);
                    }else {
                        ToastUtils.toast(getString(R.string.net_exception));
                    }

                    break;

            }

        }
    };


    @Override
    public void onRefresh() {
        // mNeedHeader stays false, so refreshing does not add a second header.
        page = 1;
        // Dropping mDatas and resetting page means the next success replaces the list instead of
        // appending to it.
        mDatas = null;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Load-more also goes through getData, so the profile is fetched again before the next
        // page of posts; no second header is added because mNeedHeader is already false.
        getData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_sms:

                // 进入聊天页面
                Intent intent = new Intent(this, ServicechatActivity.class);
                // it is single chat
                intent.putExtra("toName", mOtherUserBean.otheruserName);
                intent.putExtra("toImage", mOtherUserBean.otheruserImage);
                // toId carries the chat id (otheruserHxname), the conversation key also cleared when
                // a friend is deleted.
                intent.putExtra("toId", mOtherUserBean.otheruserHxname);
                AmcTools.startActivitySafely(this, intent, false);

                break;

            case R.id.btn_other:

                // The request is chosen from the current flags in the same order used for the
                // button text, so the text and the request match.
                AccountInfoBuilder.getNowLoginAccountMap(new UserMapListener() {
                    @Override
                    public void doUserMap(Map<String, String> map) {
                        map.put(Parameter.HTTP_OTHER_USERID, mOtherUserId);

                        if(!TextUtils.isEmpty(isfriend)&&TextUtils.equals(isfriend,"1")){
                            getDeleteJoin(map);
                        }else if(!TextUtils.isEmpty(issend)&&TextUtils.equals(issend,"1")){
                            getAgreeJoin(map);
                        }else if(!TextUtils.isEmpty(issend)&&TextUtils.equals(issend,"0")){
                            getApplayJoin(map);
                        }

                    }

                    @Override
                    public void doFinish() {

                    }
                });


                break;

            default:
                break;
        }

    }

    /**
     * Sends a friend application. On success the flags and the button text stay as they were.
     */
    private void getApplayJoin(Map<String,String> parameter){
        showProgressDialog();
        HttpFactory.getApplayFriend(OtherUserDetailActivity.this, parameter, new HttpRequestListener<AgreeBean>() {
            @Override
            public void doSuccess(BaseBean<AgreeBean> result) {
                dismissProgressDialog();
                ToastUtils.toast(getString(R.string.join_applay_success));
            }

            @Override
            public void doFail(BaseBean<AgreeBean> result) {
                dismissProgressDialog();
                if(!TextUtils.isEmpty(result.message)){
                    ToastUtils.toast(result.message);
                }else{
                    ToastUtils.toast(getString(R.string.net_exception));
                }
            }
        });
    }

    /**
     * On success the local flag and buttons switch to the friend state, so the next tap on
     * mBtnOther deletes instead of agreeing.
     */
    private void getAgreeJoin(Map<String,String> parameter){
        showProgressDialog();
        HttpFactory.getAgreeJoinFriend(OtherUserDetailActivity.this, parameter, new HttpRequestListener<AgreeBean>() {
            @Override
            public void doSuccess(BaseBean<AgreeBean> result) {
                dismissProgressDialog();
                ToastUtils.toast(getString(R.string.join_friend_success));
                isfriend = "1";
                mBtnOther.setText(R.string.discover_delete);
                mBtnSms.setVisibility(View.VISIBLE);

            }

            @Override
            public void doFail(BaseBean<AgreeBean> result) {
                dismissProgressDialog();
                if(!TextUtils.isEmpty(result.message)){
                    ToastUtils.toast(result.message);
                }else{
                    ToastUtils.toast(getString(R.string.net_exception));
                }
            }
        });
    }

    /**
     * Removes the friendship on the server, then clears the local chat with that user and closes
     * this screen.
     */
    private void getDeleteJoin(Map<String,String> parameter){

        showProgressDialog();
        HttpFactory.getDeleteFriend(OtherUserDetailActivity.this, parameter, new HttpRequestListener() {
            @Override
            public void doSuccess(BaseBean result) {
                dismissProgressDialog();

                //清除存储个人聊天信息记录
                try{
                    // Clears local chat history keyed by the other user's chat id. Any exception is
                    // logged and ignored, so the toast and finish still run.
                    String toChatUsername = mOtherUserBean.otheruserHxname;
                    EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
                    conversation.resetUnreadMsgCount();
                    EMChatManager.getInstance().clearConversation(toChatUsername);
                    EMChatManager.getInstance().deleteConversation(toChatUsername,conversation.isGroup(), true);
                }catch (Exception e){
                    Log.v(TAG,"删除个人环信消息出错");
                }

                ToastUtils.toast(getString(R.string.discover_delete_suceess));
                // finish runs after the toast, so the user returns to the previous screen.
                finish();

            }

            @Override
            public void doFail(BaseBean result) {
                dismissProgressDialog();
                if(!TextUtils.isEmpty(result.message)){
                    ToastUtils.toast(result.message);
                }else{
                    ToastUtils.toast(getString(R.string.net_exception));
                }
            }
        });

    }


    /**
     * Retry callback for the error page: runs the full profile-then-posts load again with the
     * current page.
     */
    private RefreshPageListener listener = new RefreshPageListener() {
        @Override
        public void setErrorPage() {
            getData();
        }
    };

}
