/*
 * Shows a paged, pull-to-refresh XListView of community posts, either with no type filter (request
 * type "1") or for the movie type id passed in the starting intent (type "2"). onResume and the
 * list's refresh and load-more callbacks call getData. getData builds the request map from the
 * logged-in account map, the shared page counter and the time stamp, and sends it through
 * HttpFactory. Each reply comes back as a handler message tagged with the page it asked for; the
 * handler replaces or appends the adapter's rows, advances page and records the success time that
 * throttles later automatic reloads. A registered broadcast updates the like and reply counts of
 * shown rows in place.
 */
package com.lanbetia.moveyb.CommunityPage.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.lanbetia.moveyb.Common.Activity.ActionBarActivity;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Tools.DisplayMetricsTools;
import com.lanbetia.moveyb.Common.Tools.TimeUtil;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.Common.View.listview.XListView;
import com.lanbetia.moveyb.CommunityPage.Adapter.CommunityFragmentAdapter;
import com.lanbetia.moveyb.CommunityPage.Javabean.CommunityFragmentData;
import com.lanbetia.moveyb.LoginRelevantPage.Listener.UserMapListener;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.MinePage.Community.Listener.RefreshPageListener;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class DetailTypeCommunity extends ActionBarActivity implements XListView.IXListViewListener {

    /**
     * Values of Message.what posted by the request callbacks; arg1 of each message carries the
     * page number that request was sent for.
     */
    private final int MSG_SUCC = 1, MSG_FAILED = 2;

    private CommunityFragmentAdapter mAdapter;
    private FrameLayout mloadingView;
    private XListView mListView;

    /**
     * Next page to request; while it is 1, the next successful reply replaces the whole list. Only
     * a non-empty successful reply advances it, so a failed later page is asked for again by the
     * next load-more.
     */
    private int page = 1;
    /**
     * Request time in seconds since the epoch, sent with every page. It is renewed only when
     * paging restarts from page 1, so every page of one listing carries the same value.
     */
    private String time;
    private String movie_type_id;
    private String movie_type_name;
    /**
     * Wall-clock millis of the last successful reply. It stays 0 until the first success, so the
     * first needRefresh(false) always passes.
     */
    private long mTimestampForDataFromNet;

    /**
     * Created without a Looper argument, so it posts to the thread that builds the activity; all
     * adapter and list view changes for a reply happen in handleMessage on that thread.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply for a page that is no longer the next one (a load-more overtaken by a
            // refresh, or a repeated request) is dropped.
            if (msg.arg1 != page) {
                return;
            }
            switch (msg.what) {
                case MSG_SUCC:
                    dismissProgressDialog();
                    mListView.stopLoadMore();
                    mListView.stopRefresh();
                    // Set for empty replies too, so an empty result also counts as fresh data for
                    // the 60-second throttle.
                    mTimestampForDataFromNet = System.currentTimeMillis();
                    List<CommunityFragmentData> mDatas = (List<CommunityFragmentData>) msg.obj;
                    List<CommunityFragmentData> mList;
                    // On page 1 the old rows are dropped first, so mList comes back null and the
                    // reply becomes the adapter's whole list rather than being appended.
                    if (page == 1) {
                        mAdapter.setCommunityFragmentData(null);
                        mList = mAdapter.getCommunityFragmentData();
                    } else {
                        mList = mAdapter.getCommunityFragmentData();
                    }
                    if (mDatas != null && !mDatas.isEmpty() && mDatas.size() != 0) {

                        mloadingView.setVisibility(View.GONE);
                        // Rows turn pull-to-refresh back on after an empty page turned it off.
                        mListView.setPullRefreshEnable(true);
                        if (mList == null) {
                            mAdapter.setCommunityFragmentData(mDatas);
                        } else {
                            // mList is the very list object the adapter holds, so addAll already
                            // changes the adapter's rows; the set call stores the same reference
                            // again.
                            mList.addAll(mDatas);
                            mAdapter.setCommunityFragmentData(mList);
                        }
                        // Advanced only after rows arrived: after a filled page 1 the next
                        // load-more asks for page 2, after a filled page 2 for page 3, and so on.
                        page++;
                        // Load-more is switched on only when the display height minus the value
                        // AmcTools.setListViewHeight returns for the list is at most 480;
                        // otherwise it keeps its current state.
                        if (DisplayMetricsTools.getDisplayHeight() -
                                AmcTools.setListViewHeight(mListView) <=
                                480) {
                            mListView.setPullLoadEnable(true);
                        }
                    } else {
                        // An empty page means there is no more data. The empty-state view and the
                        // pull-to-refresh lock only apply when nothing has been loaded at all, until
                        // a later load brings rows.
                        mListView.setPullLoadEnable(false);
                        if (mList == null || mList.isEmpty()) {
                            mAdapter.setCommunityFragmentData(null);
                            AmcTools.setEmptyPage(DetailTypeCommunity.this, mloadingView);
                            mListView.setPullRefreshEnable(false);
                            mloadingView.setVisibility(View.VISIBLE);
                        }
                    }
                    // Runs after both branches, so a cleared page 1 and an appended later page
                    // both redraw.
                    mAdapter.notifyDataSetChanged();
                    break;
                case MSG_FAILED:
                    dismissProgressDialog();
                    mListView.stopLoadMore();
                    mListView.stopRefresh();
                    // A failed first page clears the rows and shows the retry error page wired to
                    // listener; a failed later page keeps the rows and only shows a toast, leaving
                    // page unchanged.
                    if (page == 1) {
                        mAdapter.setCommunityFragmentData(null);
                        mAdapter.notifyDataSetChanged();
                        mListView.setPullLoadEnable(false);
                        AmcTools.setRefreshErrorPage(mloadingView, listener);
                    } else {
                        ToastUtils.toast(getString(R.string.net_exception));
                    }
                    break;
            }
        }
    };

    //当没网络，点击错误页面是的监听
    private RefreshPageListener listener = new RefreshPageListener() {

        // The retry reloads page 1 as a pull refresh does, whenever the last success was.
        @Override
        public void setErrorPage() {
            onRefresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right,
                R.anim.one_third_slide_out_to_left,
                R.anim.one_third_slide_in_from_left,
                R.anim.slide_out_to_right);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_item_community);

        initTitle();
        initView();
    }

    private void initTitle() {
        // Seconds since the epoch; onRefresh and getData(false) replace it whenever paging starts
        // again from page 1.
        time = String.valueOf(new Date().getTime() / 1000);
        movie_type_id = getIntent().getStringExtra(Parameter.COMMUN_TYPE_ID);
        movie_type_name = getIntent().getStringExtra(Parameter.COMMUN_TYPE_NAME);

        // With a type id the title is the passed type name; with no id it is the passed name if
        // present, otherwise the all-types string.
        setTitle(TextUtils.isEmpty(movie_type_id) ? (TextUtils
                .isEmpty(movie_type_name) ? getString(R.string.all_type) : movie_type_name) : movie_type_name);
    }

    /**
     * 初始化页面
     */
    private void initView() {
        mloadingView = (FrameLayout) findViewById(R.id.home_loading);
        mListView = (XListView) findViewById(R.id.community_listview);
        mAdapter = new CommunityFragmentAdapter(DetailTypeCommunity.this);
        mListView.setDivider(null);
        mListView.setAdapter(mAdapter);
        // Load-more starts off; the handler turns it on once a reply fills the screen closely
        // enough.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                position = position - mListView.getHeaderViewsCount();
            }
        });
        // 注册一个广播，用于接收到改变后刷新页面数据
        IntentFilter intentFilter = new IntentFilter();
        // Only this action is handled; the receiver is registered once here and removed in
        // onDestroy.
        intentFilter.addAction("action.CommunityRefreshFriend");
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but getData(false) only hits the network when the last success is
        // at least 60 seconds old, and then reloads from page 1. Offline, the retry error page is
        // shown.
        if (AmcTools.isNetworkConnected(this)) {
            getData(false);
        } else {
            AmcTools.setRefreshErrorPage(mloadingView, listener);
        }
    }

    /**
     * 获取社区列表数据
     */
    public void getData(final boolean isDirection) {
        // isDirection true forces a request. With false, the request is throttled by needRefresh
        // and starts again from page 1 with a new time. page and time are read when the account
        // map callback runs, not when getData is called.
        if (needRefresh(isDirection)) {
            if (!isDirection) {
                page = 1;
                time = String.valueOf(new Date().getTime() / 1000);
            }
            AccountInfoBuilder.getNowLoginAccountMap(new UserMapListener() {

                @Override
                public void doUserMap(Map<String, String> map) {
                    // Type "2" with the movie type id filters posts by type; type "1" is sent when
                    // the intent carried no id.
                    map.put(Parameter.HTTP_TIME, time);
                    map.put(Parameter.HTTP_PAGE, "" + page);
                    // Captured now so each reply message is tagged with the page it answered,
                    // which handleMessage compares with the current page.
                    final int requestPage = page;
                    if (!TextUtils.isEmpty(movie_type_id)) {
                        map.put(Parameter.HTTP_TYPE, "2");
                        map.put(Parameter.HTTP_TYPE_MOVIE_ID, movie_type_id);
                    } else {
                        map.put(Parameter.HTTP_TYPE, "1");
                    }
                    // Dismissed in handleMessage on success or failure of a matching reply.
                    showProgressDialog();
                    HttpFactory.getCommunityListData(DetailTypeCommunity.this, map, new HttpRequestListener<List<CommunityFragmentData>>() {

                        @Override
                        public void doSuccess(BaseBean<List<CommunityFragmentData>> result) {
                            // The list's last-refresh label is updated on both success and
                            // failure.
                            mListView.setRefreshTime(TimeUtil.setNowTime());
                            Message msg = handler.obtainMessage(MSG_SUCC, requestPage, 0, result.data);
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void doFail(BaseBean result) {
                            mListView.setRefreshTime(TimeUtil.setNowTime());
                            Message msg = handler.obtainMessage(MSG_FAILED, requestPage, 0, result.data);
                            handler.sendMessage(msg);
                        }
                    });
                }

                @Override
                public void doFinish() {

                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // onRefresh resets page and time itself because getData(true) skips that reset.
        page = 1;
        time = String.valueOf(new Date().getTime() / 1000);
        getData(true);
    }

    @Override
    public void onLoadMore() {
        // Asks for whatever page now holds, which the last non-empty successful reply has already
        // advanced.
        getData(true);
    }

    public BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("action.CommunityRefreshFriend")) {

                String tag = intent.getStringExtra("tag");
                // "good" marks the post at pos as liked and sets its new like count. "comment"
                // sets the new reply count. pos, sent as a string, indexes the adapter's list; the
                // row changes only when it holds the sent postId (pos may index another list).
                switch (tag) {
                    case "good":
                        int pos = Integer.parseInt(intent.getStringExtra("pos"));
                        String likecount = intent.getStringExtra("likecount");
                        CommunityFragmentData data2 = mAdapter
                                .getCommunityFragmentData().get(pos);
                        if (!TextUtils.equals(data2.postId, intent.getStringExtra("postId"))) break;
                        data2.like = "1";
                        data2.likecount = likecount;
                        mAdapter.notifyDataSetChanged();
                        break;
                    case "comment":
                        int posc = Integer.parseInt(intent.getStringExtra("pos"));
                        String replycount = intent.getStringExtra("replycount");
                        CommunityFragmentData data = mAdapter
                                .getCommunityFragmentData().get(posc);
                        if (!TextUtils.equals(data.postId, intent.getStringExtra("postId"))) break;
                        data.replycount = replycount;
                        mAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 是否需要刷新数据
     *
     * @return 是否需要
     */
    private boolean needRefresh(boolean isDirection) {
        // Example: last success at 100000 ms, now 150000 ms gives 50000 < 60000, so getData(false)
        // sends nothing; at 160000 ms the difference is 60000 and it reloads.
        return isDirection || System.currentTimeMillis() - mTimestampForDataFromNet >= 60000L;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the single registerReceiver call in initView, so each created instance
        // unregisters exactly once.
        unregisterReceiver(mRefreshBroadcastReceiver);
    }
}
