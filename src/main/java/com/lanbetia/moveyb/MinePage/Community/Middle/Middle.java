/*
 * A fragment that pages the user's reply list from HttpFactory.getUserReplyList into an XListView
 * through MiddlePageAdapter. getData adds the current page number to the logged-in account map and
 * sends the request. The network callback posts the result to handler, which replaces or appends
 * rows and moves page forward only after a success that returned rows. Visibility changes and
 * resume reload page 1 at most once a minute, while pull refresh, load more and the error-page
 * retry skip that check. The hosting activity must be a BaseActivity, because the progress dialog
 * goes through that cast.
 */
package com.lanbetia.moveyb.MinePage.Community.Middle;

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
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.Common.View.listview.XListView;
import com.lanbetia.moveyb.LoginRelevantPage.Listener.UserMapListener;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.MinePage.Community.Listener.RefreshPageListener;
import com.lanbetia.moveyb.MinePage.Community.Middle.Bean.UserMiddleBean;
import com.lanbetia.moveyb.MinePage.Community.Middle.adapter.MiddlePageAdapter;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.List;
import java.util.Map;

public class Middle extends Fragment implements XListView.IXListViewListener {
    private View mRootView;
    private FrameLayout mloadingView;
    private XListView mListView;
    private MiddlePageAdapter mAdapter;
    /**
     * Time of the last successful load. It is 0 until then, so the first non-forced getData always
     * passes the one-minute check.
     */
    private long mTimestampForDataFromNet;
    private final int MSG_SUCC=1;
    private final int MSG_FAILED=2;
    /**
     * The next page to request, starting at 1. Refresh and a non-forced reload set it back to 1,
     * and it increases only after a success that returned rows.
     */
    private int page=1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept when the view is re-created; a cached view still attached to an
        // old parent is detached first, because a view cannot have two parents.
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
        // Called on every visibility change, hiding included; getData does nothing unless the
        // fragment is visible and its view exists.
        getData(false);
    }
    @Override
    public void onResume() {
        super.onResume();
        // When offline on resume, no request is made and the error page is shown instead; its
        // retry goes through listener to onRefresh.
        if (AmcTools.isNetworkConnected(getActivity())){
            getData(false);
        }else {
            AmcTools.setRefreshErrorPage(mloadingView,listener);
        }
    }
    private void initView(){
        mloadingView = (FrameLayout) mRootView.findViewById(R.id.home_loading);
        mListView=(XListView) mRootView.findViewById(R.id.lv_result);
        mAdapter=new MiddlePageAdapter(getActivity());
        mListView.setAdapter(mAdapter);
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
     * isDirection true bypasses the one-minute check. False is used for visibility changes and
     * resume, and reloads from page 1.
     */
    private void getData(final boolean isDirection) {
        if (getUserVisibleHint()) {
            if (mRootView == null) {
                return;
            }
            // With a last success at time t, a non-forced call at t+59 s returns here, while a
            // call at t+60 s goes on to reload page 1.
            if (!needRefresh(isDirection)) {
                return;
            }
            if (!isDirection) {
                page=1;
            }
            AccountInfoBuilder.getNowLoginAccountMap(new UserMapListener() {
                @Override
                public void doUserMap(Map<String, String> map) {
                    map.put(Parameter.HTTP_PAGE,page+"");
                    // The page is captured now so that handler can compare the reply with page
                    // when it arrives, even if a refresh has reset page in the meantime.
                    final int requestPage=page;
                    ((BaseActivity)getActivity()).showProgressDialog();
                    HttpFactory.getUserReplyList(getActivity(), map, new HttpRequestListener() {
                        @Override
                        public void doSuccess(BaseBean result) {
                            Message msg=handler.obtainMessage(MSG_SUCC,requestPage,0,result.data);
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void doFail(BaseBean result) {
                            Message msg=handler.obtainMessage(MSG_FAILED,requestPage,0,result.data);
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

    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that comes after the fragment has left its activity, or for a page that is
            // no longer the next one (a repeated or overtaken request), is dropped.
            if (getActivity()==null||msg.arg1!=page){
                return;
            }
            List<UserMiddleBean> mList;
            switch (msg.what){
                case MSG_SUCC://请求成功
                    ((BaseActivity)getActivity()).dismissProgressDialog();
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    // The timestamp is refreshed on any success, empty or not, which restarts the
                    // one-minute window.
                    mTimestampForDataFromNet = System.currentTimeMillis();
                    List<UserMiddleBean> mDatas=(List<UserMiddleBean>)msg.obj;
                    // On page 1 the adapter's list is cleared, so mList is null and the new rows
                    // replace the old ones below. On later pages mList is the existing list and
                    // the new rows are appended to it.
                    if (page==1){
                        mAdapter.setMiddleData(null);
                        mList=mAdapter.getMiddleData();
                    }else {
                        mList=mAdapter.getMiddleData();
                    }
                    // An empty reply turns load more off. If no rows are shown at all, the empty
                    // page takes the list's place and pull refresh is turned off as well.
                    if (mDatas==null||mDatas.isEmpty()||mDatas.size()==0){//接口返回为空
                        mListView.setPullLoadEnable(false);
                        if (mList==null||mList.isEmpty()){
                            mAdapter.setMiddleData(null);
                            AmcTools.setEmptyPage(getActivity(),mloadingView);
                            mListView.setPullRefreshEnable(false);
                            mloadingView.setVisibility(View.VISIBLE);
                        }
                    }else {
                        mloadingView.setVisibility(View.GONE);
                        if (mList==null){
                            mAdapter.setMiddleData(mDatas);
                        }else {
                            mList.addAll(mDatas);
                            mAdapter.setMiddleData(mList);
                        }
                        // Only a success that returned rows moves to the next page, so a failed or
                        // empty load more asks for the same page again.
                        page++;
                        int height=AmcTools.setListViewHeight(mListView);
                        // Load more is switched on when the display height minus the measured list
                        // height is at most 480. With 1920 and 1500 that leaves 420, which enables
                        // it; with a list of 800 it leaves 1120, and the setting stays as it was.
                        if (DisplayMetricsTools.getDisplayHeight()-height<=480) {
                            mListView.setPullLoadEnable(true);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case MSG_FAILED://请求失败
                    ((BaseActivity)getActivity()).dismissProgressDialog();
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    // A failed first page clears the rows and shows the error page with the retry
                    // listener. A failed later page keeps its rows and only shows a toast.
                    if (page==1){
                        mAdapter.setMiddleData(null);
                        mAdapter.notifyDataSetChanged();
                        mListView.setPullLoadEnable(false);
                        AmcTools.setRefreshErrorPage(mloadingView,listener);
                    }else {
                        ToastUtils.toast(getString(R.string.net_exception));
                    }
                    break;
            }
        }
    };
    private boolean needRefresh(boolean isDirection){
        boolean isNeed=false;
        if (isDirection){
            isNeed=true;
        }else {
            long timestampForNow = System.currentTimeMillis();
            if ((timestampForNow - mTimestampForDataFromNet) >= 60*1000) {
                isNeed = true;
            }
        }
        return isNeed;
    }
    private RefreshPageListener listener=new RefreshPageListener() {
        @Override
        public void setErrorPage() {
            // The retry reloads page 1 as a pull refresh does.
            onRefresh();
        }
    };

    @Override
    public void onRefresh() {
        // Setting page to 1 before the forced getData makes the refresh start from the beginning,
        // since a forced call leaves page as it is.
        page=1;
        getData(true);
    }

    @Override
    public void onLoadMore() {
        // Requests the current value of page, which the last success with rows has already moved
        // forward.
        getData(true);
    }
}
