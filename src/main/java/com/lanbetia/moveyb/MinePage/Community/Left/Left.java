/*
 * Shows the signed-in user's posts as a paged XListView that supports pull refresh and load more.
 * getData checks visibility and a one-minute freshness rule, then fetches the account map and
 * requests one page through HttpFactory.getUserPostList. The reply travels back through the
 * handler as a Message that carries the requested page number. handleMessage drops replies that
 * are stale, appends the list or replaces it when page is 1, and advances page. When nothing can
 * be shown, it switches the loading frame to an empty page or an error page. The retry action on
 * the error page, pull refresh and load more all lead back into getData.
 */
package com.lanbetia.moveyb.MinePage.Community.Left;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.lanbetia.moveyb.Common.Activity.BaseActivity;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Tools.DisplayMetricsTools;
import com.lanbetia.moveyb.Common.Tools.TimeUtil;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.Common.View.listview.XListView;
import com.lanbetia.moveyb.LoginRelevantPage.Listener.UserMapListener;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.MinePage.Community.Left.Bean.UserLeftBean;
import com.lanbetia.moveyb.MinePage.Community.Left.adapter.LeftPageAdapter;
import com.lanbetia.moveyb.MinePage.Community.Listener.RefreshPageListener;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.List;
import java.util.Map;

public class Left extends Fragment implements XListView.IXListViewListener {


    private View mRootView;//本页面的view
    private LeftPageAdapter mAdapter;//适配器

    /**
     * These are the what codes of the handler messages; handleMessage switches on them.
     */
    private final int MSG_SUCC = 1;
    private final int MSG_FAILED = 2;

    /**
     * The next page to request. It starts at 1, is reset to 1 by pull refresh, the retry and an
     * unforced reload, and advances only after a non-empty successful page.
     */
    private int page = 1;//第一页
    /**
     * This holds the time of the last successful load. It starts at 0, so the first unforced
     * getData always passes needRefresh. Failed requests never update it, so they never hold back
     * the next attempt.
     */
    private long mTimestampForDataFromNet;

    private XListView mListView;//声明XListView对象
    private FrameLayout mloadingView;//默认页面


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls. On a second call it is detached from its old
        // parent and returned as it is, so initView runs only once.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        } else {
            mRootView = inflater.inflate(R.layout.activity_left, container, false);

            initView();
        }
        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call setUserVisibleHint before onCreateView, and getData ignores such
        // calls while mRootView is null. This call is also made when the page becomes hidden, and
        // getData then does nothing because the hint is false.
        getData(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // When offline, no request is made. The error page is shown instead, and its retry action
        // calls onRefresh.
        if (AmcTools.isNetworkConnected(getActivity())) {
            getData(false);
        } else {
            AmcTools.setRefreshErrorPage(mloadingView, listener);
        }
    }

    private void initView() {
        mloadingView = (FrameLayout) mRootView.findViewById(R.id.home_loading);

        mListView = (XListView) mRootView.findViewById(R.id.lv_result);
        mAdapter = new LeftPageAdapter(getActivity());

        mListView.setAdapter(mAdapter);
        // Load more starts off. handleMessage turns it on only after a non-empty page once the
        // list nearly fills the screen.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListView.getHeaderViewsCount();
            }
        });

    }

    /**
     * A request runs only while the fragment is visible and its view exists. isDirection true
     * forces it. Otherwise it runs only if needRefresh allows, and reloads from page 1.
     */
    public void getData(final boolean isDirection) {
        // Both parts of the condition are needed: hidden pages send no requests, and the view
        // fields are null until initView has run.
        if (getUserVisibleHint() && mRootView != null) {
            if (needRefresh(isDirection)) {
                // A forced call keeps the current page. This lets onLoadMore fetch the next page
                // while onRefresh sets page to 1 itself.
                if (!isDirection) {
                    page = 1;
                }
                //请求数据
                AccountInfoBuilder.getNowLoginAccountMap(new UserMapListener() {
                    @Override
                    public void doUserMap(Map<String, String> mapUser) {
                        //跳页
                        mapUser.put(Parameter.HTTP_PAGE, page + "");
                        // The page is captured at send time and travels in arg1. handleMessage
                        // compares it with page to spot replies that have been overtaken. For
                        // example, if a page 2 request is pending and a pull refresh resets page
                        // to 1, the page 2 reply is dropped.
                        final int requestPage = page;
                        ((BaseActivity) getActivity()).showProgressDialog();
                        HttpFactory.getUserPostList(getActivity(), mapUser, new HttpRequestListener() {
                            @Override
                            public void doSuccess(BaseBean result) {
                                mListView.setRefreshTime(TimeUtil.setNowTime());
                                //调用handler成功
                                Message obtainMessage = handler.obtainMessage(MSG_SUCC, requestPage, 0, result.data);
                                handler.sendMessage(obtainMessage);

                            }

                            @Override
                            public void doFail(BaseBean result) {
                                mListView.setRefreshTime(TimeUtil.setNowTime());
                                //调用handler失败
                                Message obtainMessage = handler.obtainMessage(MSG_FAILED, requestPage, 0, result.data);
                                handler.sendMessage(obtainMessage);

                            }
                        });
                    }

                    @Override
                    public void doFinish() {
                    }
                });
            }
        }
    }

    /**
     * 判断数据是否是最新数据
     */
    private boolean needRefresh(boolean isDirection) {
        // An unforced call passes only if at least 60000 ms have gone by since the last success.
        // With a last success at t, a resume at t+30 s sends nothing, while one at t+61 s reloads
        // page 1.
        return isDirection || (System.currentTimeMillis() - mTimestampForDataFromNet >= 1 * 60 * 1000L);
    }

    /**
     * handler接收信息，提示界面
     */
    private Handler handler = new Handler() {
        // The handler is created with no Looper, so it is bound to the thread that built the
        // fragment. Network callbacks therefore reach the views through that thread's queue.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that comes after the fragment has left its activity, or for a page that is
            // no longer the next one (a repeated or overtaken request), is dropped.
            if (getActivity() == null || msg.arg1 != page) {
                return;
            }
            switch (msg.what) {
                case MSG_SUCC://请求成功
                    ((BaseActivity) getActivity()).dismissProgressDialog();
                    mListView.stopRefresh();
                    //停止加载更多
                    mListView.stopLoadMore();
                    // Only a successful reply restarts the one-minute freshness window, even when
                    // that reply is empty.
                    mTimestampForDataFromNet = System.currentTimeMillis();
                    List<UserLeftBean> mDatas = (List<UserLeftBean>) msg.obj;
                    List<UserLeftBean> mList;
                    // On page 1 the adapter is cleared first, so a refresh replaces the old rows
                    // instead of adding to them.
                    if (page == 1) {
                        //清空数据
                        mAdapter.setLeftData(null);
                        mList = mAdapter.getLeftData();
                    } else {
                        mList = mAdapter.getLeftData();
                    }
                    //判断集合是否有数据
                    if (mDatas == null || mDatas.isEmpty() || mDatas.size() == 0) {
                        //没有数据
                        mListView.setPullLoadEnable(false);

                        // An empty reply turns off load more. If the adapter is also empty, the
                        // empty page is shown and pull refresh is turned off. If rows already
                        // exist, they stay on screen.
                        if (mList == null || mList.isEmpty()) {//都没有数据
                            // 清空mAdapter内的数据
                            mAdapter.setLeftData(null);
                            AmcTools.setEmptyPage(getActivity(), mloadingView);
                            mListView.setPullRefreshEnable(false);
                            mloadingView.setVisibility(View.VISIBLE);
                        }

                    } else {
                        mloadingView.setVisibility(View.GONE);

                        //有数据
                        if (mList == null) {//没有数据
                            mAdapter.setLeftData(mDatas);
                        } else {
                            //装载
                            mList.addAll(mDatas);
                            mAdapter.setLeftData(mList);
                        }
                        // page advances only here, after a non-empty page has been added, so an
                        // empty reply asks for the same page again next time.
                        page++;

                        int listViewTotalHeight = AmcTools.setListViewHeight(mListView);
                        // blank is the screen height minus the list height returned by
                        // AmcTools.setListViewHeight. With a 1920 px display, a 1500 px list gives
                        // a blank of 420, so load more is turned on. A 600 px list gives 1320,
                        // which leaves load more unchanged.
                        int blank = DisplayMetricsTools.getDisplayHeight() - listViewTotalHeight;
                        if (blank <= 480) {
                            mListView.setPullLoadEnable(true);
                        }

                    }
                    //刷新界面
                    mAdapter.notifyDataSetChanged();
                    break;

                case MSG_FAILED://请求失败
                    ((BaseActivity) getActivity()).dismissProgressDialog();
                    mListView.stopRefresh();
                    //停止加载更多
                    mListView.stopLoadMore();

                    // A failure on page 1 clears the list and shows the error page with its retry
                    // action. On a later page the rows already loaded stay, and only a toast
                    // appears.
                    if (page == 1) {
                        mAdapter.setLeftData(null);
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

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        page = 1;
        getData(true);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // page is not reset here, so this requests the page after the last one that loaded.
        getData(true);
    }

    /**
     * 刷新界面
     */
    private RefreshPageListener listener = new RefreshPageListener() {
        @Override
        public void setErrorPage() {
            // The retry reloads page 1 as a pull refresh does.
            onRefresh();
        }
    };

}
