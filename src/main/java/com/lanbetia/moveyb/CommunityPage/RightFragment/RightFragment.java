/*
 * Shows a community post list that is loaded from the server page by page into a pull-to-refresh
 * list. It shows a retry page when a load fails or the device is offline, and an empty page when
 * nothing comes back. Visibility changes, onResume, pull refresh, load-more and the retry page all
 * go through getData, which sends the user id, time, page and type, and tags each request with the
 * page it asked for. Replies pass through a Handler that drops stale ones, then replaces or
 * appends the adapter's rows and advances page. A broadcast receiver, built in the constructor,
 * registered in initView and unregistered in onDestroy, updates the like or reply counts of one
 * row in place.
 */
package com.lanbetia.moveyb.CommunityPage.RightFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.lanbetia.moveyb.Common.Tools.SharedPreferencesTools;
import com.lanbetia.moveyb.Common.Tools.TimeUtil;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.Common.View.listview.XListView;
import com.lanbetia.moveyb.CommunityPage.Adapter.CommunityFragmentAdapter;
import com.lanbetia.moveyb.CommunityPage.Javabean.CommunityFragmentData;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.MinePage.Community.Listener.RefreshPageListener;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Community list loaded page by page. Each request sends page and a time value in seconds. Only
 * refresh and an unforced load reset them; load-more reuses time.
 */
public class RightFragment extends Fragment implements XListView.IXListViewListener{
    /**
     * Message codes for the handler; arg1 carries the page that was requested and obj carries the
     * reply data.
     */
    private static final int MSG_SUCC = 1;
    private static final int MSG_FAILED = 2;
    /**
     * Kept across onCreateView calls, so the inflated layout and its adapter are reused rather
     * than rebuilt when the fragment's view is created again.
     */
    private View view;
    private XListView mListView;
    private CommunityFragmentAdapter mAdapter;
    private FrameLayout mloadingView;
    /**
     * Seconds since the epoch, held as text: for example, 12345678 ms becomes "12345".
     */
    private String time;
    /**
     * Next page to request; it is set to 1 on a reset and goes up by one only after a successful
     * reply that has rows.
     */
    private int page = 1;
    public BroadcastReceiver mRefreshBroadcastReceiver;
    /**
     * Wall-clock ms of the last successful reply. It starts at 0, so the first unforced load
     * always passes the one-minute check in needRefresh.
     */
    private long mTimestampForDataFromNet;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // An unforced load. getData returns at once when the fragment is hidden or its view is not
        // built yet, which is the case when this runs before onCreateView.
        getData(false);
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        if(view != null) {
            ViewGroup parent = (ViewGroup)view.getParent();
            if(null != parent) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.main_item_community, container, false);
            initView();
        }
        // Each view creation resets time but leaves page as it is.
        time = String.valueOf(new Date().getTime() / 1000);
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        if (AmcTools.isNetworkConnected(getActivity())) {
            // A non-empty "communt" value forces a reload from page 1 that skips the one-minute
            // throttle. The key is then cleared, so only one resume is forced per stored value.
            if(!TextUtils.isEmpty(SharedPreferencesTools.getString(getActivity(), "communt", null))){
                page = 1;
                time = String.valueOf(new Date().getTime() / 1000);
                getData(true);
                SharedPreferencesTools.saveString(getActivity(), "communt", null);
            }else {
                getData(false);
            }
        }else {
            // When offline, the retry page is shown; its listener calls onRefresh.
            AmcTools.setRefreshErrorPage(mloadingView,listener);
        }

    }
    private void initView(){
        mloadingView =  (FrameLayout)view.findViewById(R.id.home_loading);
        mListView = (XListView) view.findViewById(R.id.community_listview);
        mAdapter = new CommunityFragmentAdapter(getActivity());
        mListView.setDivider(null);
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshEnable(true);
        // Load-more stays off until a reply leaves the adapter holding at least three rows.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListView.getHeaderViewsCount();

            }
        });
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("action.CommunityRefreshFriend");
        // The receiver is set in the constructor, so it exists by the time it is registered here;
        // onDestroy unregisters it through the same activity.
        getActivity().registerReceiver(mRefreshBroadcastReceiver, intentFilter);

    }

    private void getData(boolean isDirection){
        // Loads only when the fragment is visible to the user and its view exists.
        if(getUserVisibleHint()){
            if(view == null){
                return;
            }
        }else {
            return;
        }
        // Calls that are not forced are throttled by needRefresh, and start again from page 1 with
        // a new time.
        if(!needRefresh(isDirection)){
            return;
        }
        if(!isDirection){
            page = 1;
            time = String.valueOf(new Date().getTime() / 1000);
        }
        // Captured so the handler can compare the reply with page, because page may change before
        // the reply arrives.
        final int requestPage = page;
        Map<String, String > map = new HashMap<String, String>();
        map.put(Parameter.HTTP_USERID, AccountInfoBuilder.getNowLoginAccountInfo().userId);
        // Load-more sends time and page unchanged; refresh and an unforced load reset both.
        map.put(Parameter.HTTP_TIME, time);
        map.put(Parameter.HTTP_PAGE, page + "");
        map.put(Parameter.HTTP_TYPE,"1");
        ((BaseActivity)getActivity()).showProgressDialog();
        HttpFactory.getCommunityListData(getActivity(),map,new HttpRequestListener<List<CommunityFragmentData>>() {

            @Override
            public void doSuccess(BaseBean<List<CommunityFragmentData>> result) {
                mListView.setRefreshTime(TimeUtil.setNowTime());
                // Results are passed to the handler with the requested page in arg1, for the
                // staleness check.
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
    public void onRefresh() {
        page = 1;
        time = String.valueOf(new Date().getTime() / 1000);
        getData(true);
    }

    @Override
    public void onLoadMore() {
        getData(true);
    }
    // Reload only when forced or when the last successful load is at least a minute old
    private boolean needRefresh(boolean isDirection) {
        return isDirection || System.currentTimeMillis() - mTimestampForDataFromNet >= 60000L;
    }
    /**
     * Created without a Looper, so it handles messages on the thread that constructed the
     * fragment.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that comes after the fragment has left its activity, or for a page that is
            // no longer the next one (a repeated or overtaken request), is dropped.
            if (getActivity() == null || msg.arg1 != page) {
                return;
            }
            switch (msg.what){
                case MSG_SUCC:

                    List<CommunityFragmentData> mList = null;
                    ((BaseActivity)getActivity()).dismissProgressDialog();
                    mListView.stopLoadMore();
                    mListView.stopRefresh();
                    mTimestampForDataFromNet = System.currentTimeMillis();
                    List<CommunityFragmentData> mDatas = (List<CommunityFragmentData>)msg.obj;
                    // For page 1 the adapter's rows are cleared first, so the reply replaces the
                    // old rows instead of being appended to them.
                    if (page == 1) {
                        mAdapter.setCommunityFragmentData(null);
                        mList = mAdapter.getCommunityFragmentData();
                    } else {
                        mList = mAdapter.getCommunityFragmentData();
                    }
                    // Only a reply with rows advances page: for example, page 2 returning 10 rows
                    // appends them, and the next load-more asks for page 3.
                    if (mDatas != null && !mDatas.isEmpty() && mDatas.size() != 0) {
                        mloadingView.setVisibility(View.GONE);
                        // Rows turn pull-refresh back on after an empty first page turned it off.
                        mListView.setPullRefreshEnable(true);
                        if (mList == null) {
                            mAdapter.setCommunityFragmentData(mDatas);
                        } else {
                            mList.addAll(mDatas);
                            mAdapter.setCommunityFragmentData(mList);
                        }
                        //页面+1
                        page = page + 1;
                        // The adapter's count: the list's own count is only updated by the
                        // notifyDataSetChanged below.
                        int count = mAdapter.getCount();
                        // For example, a first page of 2 rows leaves load-more off, while 3 or
                        // more rows turn it on.
                        if(count >= 3){
                            mListView.setPullLoadEnable(true);
                        }

                    } else {
                        // An empty reply turns load-more off. The empty page appears only when no
                        // rows are held, so an empty later page keeps the rows already shown.
                        mListView.setPullLoadEnable(false);
                        if (mList == null || mList.isEmpty()) {
                            mAdapter.setCommunityFragmentData(null);
                            AmcTools.setEmptyPage(getActivity(), mloadingView);
                            mListView.setPullRefreshEnable(false);
                            mloadingView.setVisibility(View.VISIBLE);
                        }

                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case MSG_FAILED:
                    ((BaseActivity)getActivity()).dismissProgressDialog();
                    mListView.stopLoadMore();
                    mListView.stopRefresh();
                    // A failed first page clears the list and shows the retry page. A failed later
                    // page keeps the rows and only shows a toast; page is unchanged, so the next
                    // load-more asks for the same page.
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

    private RefreshPageListener listener = new RefreshPageListener() {
        @Override
        public void setErrorPage() {
            // The retry reloads page 1 as a pull refresh does.
            onRefresh();
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();

        getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
    }

    public RightFragment(){

        // Built in the constructor so the field is set before initView registers it.
        mRefreshBroadcastReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {

                // pos is a row index into the adapter's list, sent as a string; that row changes
                // only when it holds the sent postId (pos may index another list). "good" marks
                // that row liked and takes the sent count; "comment" takes the sent reply count.
                if (intent.getAction().equals("action.CommunityRefreshFriend")) {
                    String tag = intent.getStringExtra("tag");
                    switch (tag) {
                        case "good":
                            // Any failure while finding the row, such as a missing or non-numeric
                            // pos, an index out of range or no list, ends in the empty catch and
                            // leaves the list unchanged.
                            try {
                                String pos = intent.getStringExtra("pos");

                                String likecount = intent.getStringExtra("likecount");
                                CommunityFragmentData data = mAdapter.getCommunityFragmentData().get(Integer.parseInt(pos));
                                // This break leaves the switch from inside the try and skips the
                                // update.
                                if (!TextUtils.equals(data.postId, intent.getStringExtra("postId"))) break;
                                data.like = "1";
                                data.likecount = likecount;
                                mAdapter.notifyDataSetChanged();

                            } catch (Exception e) {

                            }
                            break;
                        case "comment":
                            try {
                                String pos = intent.getStringExtra("pos");
                                String replycount = intent.getStringExtra("replycount");
                                CommunityFragmentData data = mAdapter.getCommunityFragmentData().get(Integer.parseInt(pos));
                                if (!TextUtils.equals(data.postId, intent.getStringExtra("postId"))) break;
                                data.replycount = replycount;

                                mAdapter.notifyDataSetChanged();
                            } catch (Exception e) {

                            }

                            break;
                    }
                }
            }
        };
    }
}
