/*
 * Fetches pages of post entries for the current login account and shows them in a pull-to-refresh
 * list, falling back to an empty page or a retry page. getData builds the account parameter map,
 * adds the page number and starts the request; both callbacks post a message tagged with the
 * requested page to handler, which merges the result into the adapter. The field page is shared
 * state: refresh and unforced loads reset it to 1, each non-empty page advances it, and handler
 * compares it against each reply. Unforced fetches, from becoming visible or resuming, run at most
 * once a minute after a successful load.
 */
package com.lanbetia.moveyb.MinePage.Community.Right;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanbetia.moveyb.Common.Activity.BaseActivity;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Tools.DisplayMetricsTools;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.Common.View.listview.XListView;
import com.lanbetia.moveyb.LoginRelevantPage.Listener.UserMapListener;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.MinePage.Community.Listener.RefreshPageListener;
import com.lanbetia.moveyb.MinePage.Community.Right.Bean.UserRightBean;
import com.lanbetia.moveyb.MinePage.Community.Right.adapter.RightPageAdapter;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.List;
import java.util.Map;

/**
 * Fragment listing the posts the current user took part in, paged from 1. Pull-to-refresh is
 * always on. Load-more is only enabled after a page fills most of the screen.
 */
public class Right extends Fragment implements XListView.IXListViewListener {

    /**
     * Kept across onCreateView calls so the inflated hierarchy and its list state are reused.
     */
    private View mRootView;

    private XListView mListView;

    private RightPageAdapter mAdapter;

    /**
     * Message codes for handler; arg1 of each message carries the page that was requested.
     */
    private final int MSG_SUCC = 1;

    private final int MSG_FAILED = 2;

    private FrameLayout mloadingView;

    /**
     * Time of the last successful load; it starts at 0, so the first unforced fetch always passes
     * needRefresh.
     */
    private long mTimestampForDataFromNet;

    /**
     * Next page to request, starting at 1.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the cached root is detached from its old container
        // first; otherwise adding it again would throw IllegalStateException.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null)
                parent.removeView(mRootView);
        } else {
            mRootView = inflater.inflate(R.layout.activity_left,container,false);
            initView();
        }
        return mRootView;
    }

    /**
     * This may run before onCreateView; getData then returns early because mRootView is null, and
     * becoming hidden fetches nothing because getUserVisibleHint is already false.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        getData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Offline, the retry page is shown instead; its listener reloads page 1.
        if(AmcTools.isNetworkConnected(getActivity())) {
            getData(false);
        }else{
            AmcTools.setRefreshErrorPage(mloadingView,listener);
        }
    }

    private void initView(){
        mloadingView = (FrameLayout)mRootView.findViewById(R.id.home_loading);
        mListView = (XListView)mRootView.findViewById(R.id.lv_result);
        mAdapter = new RightPageAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshEnable(true);
        // Load-more starts off; handler turns it on once a page fills enough of the screen.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
    }

    /**
     * isDirection true marks a forced fetch (pull refresh, load more, retry) that skips the
     * one-minute throttle and keeps the current page.
     */
    private void getData(final boolean isDirection){
        if(!getUserVisibleHint() || mRootView == null || !needRefresh(isDirection))
            return;
        // An unforced fetch reloads the list from the first page.
        if(!isDirection)
            page = 1;
        AccountInfoBuilder.getNowLoginAccountMap(new UserMapListener() {
            @Override
            public void doUserMap(Map<String, String> map) {
                map.put(Parameter.HTTP_PAGE,"" + page);
                // The page is captured at send time so handler can drop the reply if page has
                // changed. Example: load more sends page 3, a refresh then resets page to 1, and
                // the reply tagged 3 is ignored.
                final int requestPage = page;
                ((BaseActivity)getActivity()).showProgressDialog();
                HttpFactory.getUserPartList(getActivity(), map, new HttpRequestListener<List<UserRightBean>>() {

                    @Override
                    public void doSuccess(BaseBean<List<UserRightBean>> result) {
                        Message msg = handler.obtainMessage(MSG_SUCC, requestPage, 0, result.data);
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void doFail(BaseBean result) {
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

    /**
     * True when forced, or when at least 60000 ms have passed since the last success. Example: a
     * success at time t blocks an unforced call at t+30s and allows one at t+60s.
     */
    private boolean needRefresh(boolean isDirection){

        return (isDirection || ((System.currentTimeMillis() - mTimestampForDataFromNet) >= (1 * 60 * 1000)));
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that comes after the fragment has left its activity, or for a page that is
            // no longer the next one (a repeated or overtaken request), is dropped.
            if(getActivity() == null || msg.arg1 != page)
                return;
            switch (msg.what){
                case MSG_SUCC:
                    ((BaseActivity)getActivity()).dismissProgressDialog();
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    mTimestampForDataFromNet = System.currentTimeMillis();
                    List<UserRightBean> mDatas = (List<UserRightBean>)msg.obj;
                    List<UserRightBean> mList;
                    // On page 1 the adapter list is cleared first, so mList is null and the new
                    // page replaces the old rows rather than being appended.
                    if(page == 1){
                        mAdapter.setRightData(null);
                        mList = mAdapter.getRightData();
                    }else{
                        mList = mAdapter.getRightData();
                    }
                    // An empty page turns off load-more; only when nothing at all is shown does
                    // the empty page appear and pull refresh get disabled.
                    if(mDatas == null || mDatas.isEmpty() || mDatas.size() == 0){
                        mListView.setPullLoadEnable(false);
                        if(mList == null || mList.isEmpty()) {
                            mAdapter.setRightData(null);
                            AmcTools.setEmptyPage(getActivity(),mloadingView);
                            mListView.setPullRefreshEnable(false);
                            mloadingView.setVisibility(View.VISIBLE);
                        }
                    }else{
                        mloadingView.setVisibility(View.GONE);
                        // The first page's list object becomes the adapter's backing list, and
                        // later pages are appended into it in place, so that list must accept
                        // addAll.
                        if(mList == null){
                            mAdapter.setRightData(mDatas);
                        }else{
                            mList.addAll(mDatas);
                            mAdapter.setRightData(mList);
                        }
                        // page advances only after a non-empty page, so an empty or failed page is
                        // requested again next time.
                        page += 1;

                        // Space left below the list. Example: with a display height of 1920 and a
                        // list height of 1500, blank is 420 and load-more turns on; with a list
                        // height of 800, blank is 1120 and it stays off.
                        int blank = DisplayMetricsTools.getDisplayHeight() - AmcTools.setListViewHeight(mListView);
                        if(blank <= 480){
                            mListView.setPullLoadEnable(true);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                // A failure on page 1 clears the rows and shows the retry page. On later pages the
                // loaded rows stay and only a toast appears; page is unchanged, so the next
                // load-more asks for the same page.
                case MSG_FAILED:
                    ((BaseActivity) getActivity()).dismissProgressDialog();
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    if (page == 1) {
                        mAdapter.setRightData(null);
                        mAdapter.notifyDataSetChanged();
                        mListView.setPullLoadEnable(false);
                        AmcTools.setRefreshErrorPage(mloadingView,listener);
                    }else{
                        ToastUtils.toast(getString(R.string.net_exception));
                    }
                    break;
            }
        }
    };

    /**
     * The retry reloads page 1 as a pull refresh does.
     */
    private RefreshPageListener listener = new RefreshPageListener() {
        @Override
        public void setErrorPage() {
            onRefresh();
        }
    };


    /**
     * Resetting page before the forced fetch also makes any in-flight reply for a later page
     * stale.
     */
    @Override
    public void onRefresh() {
        page = 1;
        getData(true);
    }

    /**
     * Requests the current page, which is the one after the last non-empty page received.
     */
    @Override
    public void onLoadMore() {

        getData(true);

    }
}
