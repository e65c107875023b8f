/*
 * Shows a paged list of activities from the server in an XListView, with pull-to-refresh and
 * load-more. Loads start from visibility changes, resume, a pull, load-more and the retry page,
 * and all of them go through getData. getData requests the current page. The HTTP callbacks post
 * the reply to handler tagged with that page number. Page 1 replaces the rows and later pages are
 * appended. page and mTimestampForDataFromNet are shared between requests and replies. page moves
 * forward only after a page that has rows, and the timestamp limits unforced reloads to one per
 * minute.
 */
package com.lanbetia.moveyb.CommunityPage.LeftFragment;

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
import com.lanbetia.moveyb.CommunityPage.LeftFragment.Bean.ActivityBean;
import com.lanbetia.moveyb.CommunityPage.LeftFragment.adapter.LeftAdapter;
import com.lanbetia.moveyb.MinePage.Community.Listener.RefreshPageListener;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeftFragment extends Fragment implements XListView.IXListViewListener {

    /**
     * The inflated layout is kept across onCreateView calls, so the list and its rows survive the
     * fragment's view being recreated.
     */
    private View view;
    private XListView mListView;
    private FrameLayout mloadingView;
    private final int MSG_SUCC = 1;
    private final int MSG_FAILED = 2;
    private LeftAdapter mAdapter;
    /**
     * Next page to request: starts at 1, reset to 1 by pull-to-refresh, the retry and an unforced
     * reload, and advanced only after a page that returned data.
     */
    private int page = 1;
    /**
     * Time of the last successful reply. It stays 0 until the first success, so the first unforced
     * load always passes the 60-second check.
     */
    private long mTimestampForDataFromNet;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on both show and hide; getData returns at once when hidden or when called before
        // onCreateView.
        getData(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view != null) {
            // A View can have only one parent, and adding one that is still attached throws
            // IllegalStateException. The reused view is therefore detached first.
            ViewGroup vp = (ViewGroup) view.getParent();
            if (vp != null) {
                vp.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.main_interact_fragment_left, container, false);
            initView();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AmcTools.isNetworkConnected(getActivity())) {
            getData(false);
        } else {
            // Offline shows the retry page, whose listener reloads as a pull does.
            AmcTools.setRefreshErrorPage(mloadingView, listener);
        }
    }

    private void initView() {
        mloadingView = (FrameLayout) view.findViewById(R.id.home_loading);
        mListView = (XListView) view.findViewById(R.id.lv_result);
        mAdapter = new LeftAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshEnable(true);
        // Load-more stays off until a page of rows nearly fills the screen.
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
     * isDirection is true for a pull, load-more or retry. Those loads skip the one-minute limit
     * and keep the current page.
     */
    private void getData(boolean isDirection) {
        // Skips when hidden, before the view exists, or within 60 seconds of the last success
        // unless the user pulled. An unforced load starts again from page 1.
        if (!getUserVisibleHint() || view == null || !needRefresh(isDirection)) {
            return;
        }
        if (!isDirection) {
            page = 1;
        }
        Map<String, String> map = new HashMap<>();
        map.put(Parameter.HTTP_PAGE, page+"");
        // Copies page at send time, so the handler can tell whether the reply is still for the
        // next page.
        final int requestPage = page;
        ((BaseActivity) getActivity()).showProgressDialog();
        HttpFactory.getActivities(getActivity(), map, new HttpRequestListener<List<ActivityBean>>() {
            @Override
            public void doSuccess(BaseBean<List<ActivityBean>> result) {
                // The callbacks only stamp the refresh time and post a message; all list changes
                // happen in the handler.
                mListView.setRefreshTime(TimeUtil.setNowTime());
                // arg1 carries the requested page and obj carries the reply data.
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


    /**
     * Created with no Looper argument, so it is bound to the looper of the thread that builds the
     * fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that comes after the fragment has left its activity, or for a page that is
            // no longer the next one (a repeated or overtaken request), is dropped.
            if (getActivity() == null || msg.arg1 != page) {
                return;
            }
            switch (msg.what) {
                case MSG_SUCC:
                    ((BaseActivity) getActivity()).dismissProgressDialog();
                    mListView.stopLoadMore();
                    mListView.stopRefresh();
                    mTimestampForDataFromNet = System.currentTimeMillis();
                    List<ActivityBean> mDatas = (List<ActivityBean>) msg.obj;
                    List<ActivityBean> mList;
                    //第一页时先清空原有数据
                    if (page==1){
                        mAdapter.setActivitiesData(null);
                        mList= mAdapter.getActivitiesData();
                    }else{
                        mList= mAdapter.getActivitiesData();
                    }
                    if (mDatas == null || mDatas.isEmpty() || mDatas.size() == 0) {
                        // A page with no rows means there is nothing more to load, so load-more is
                        // turned off.
                        mListView.setPullLoadEnable(false);

                        // Empty page with nothing shown: show the empty page and turn off
                        // pull-to-refresh until a later load brings rows.
                        if (mList == null || mList.isEmpty()) {

                            mAdapter.setActivitiesData(null);
                            //空白页时去掉下拉刷新
                            AmcTools.setEmptyPage(getActivity(), mloadingView);
                            mListView.setPullRefreshEnable(false);
                            mloadingView.setVisibility(View.VISIBLE);

                        }
                    } else {
                        mloadingView.setVisibility(View.GONE);
                        mListView.setPullRefreshEnable(true);
                        //新数据追加到原有数据之后
                        if (mList == null) {
                            mAdapter.setActivitiesData(mDatas);
                        } else {
                            mList.addAll(mDatas);
                            mAdapter.setActivitiesData(mList);
                        }

                        page += 1;
                        // Load-more is turned on only when the display height minus the value
                        // AmcTools.setListViewHeight returns for the list is at most 480. For
                        // example, 1920 − 1500 = 420 turns it on, while 1920 − 800 = 1120 does
                        // not.
                        if (DisplayMetricsTools.getDisplayHeight() - AmcTools.setListViewHeight(mListView) <= 480) {
                            mListView.setPullLoadEnable(true);
                        }



                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case MSG_FAILED:
                    ((BaseActivity) getActivity()).dismissProgressDialog();
                    mListView.stopLoadMore();
                    mListView.stopRefresh();
                    // A failed first page clears the rows and shows the retry page. A failed later
                    // page keeps the rows and only shows a toast. page is unchanged in both cases,
                    // so the next load asks for the same page again.
                    if (page==1){
                        mAdapter.setActivitiesData(null);
                        mAdapter.notifyDataSetChanged();
                        mListView.setPullLoadEnable(false);
                        AmcTools.setRefreshErrorPage(mloadingView, listener);

                    }else{
                        ToastUtils.toast(getString(R.string.net_exception));
                    }
                    break;

            }
        }
    };


    @Override
    public void onRefresh() {
        // Resetting page also makes a late reply for an older later page fail the arg1 check in
        // the handler.
        page = 1;
        getData(true);
    }

    @Override
    public void onLoadMore() {
        // page already points one past the last page that had rows, so this requests the next one.
        getData(true);
    }

    private RefreshPageListener listener = new RefreshPageListener() {
        @Override
        public void setErrorPage() {
            // The retry reloads page 1 as a pull refresh does.
            onRefresh();
        }
    };

    private boolean needRefresh(boolean isDirection) {
        // 60 * 1000 = 60000 ms; visibility and resume calls within a minute of the last success
        // are ignored.
        return isDirection || System.currentTimeMillis() - mTimestampForDataFromNet >= 60 * 1000;
    }
}
