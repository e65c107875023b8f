/*
 * Shows the friend verification list, fetched with the logged-in account's parameters, in a
 * pull-to-refresh list whose frame also holds the retry and empty pages. onCreate, pull refresh,
 * load-more and the retry page all call getData. getData gets the account map asynchronously,
 * shows a progress dialog and sends the request. Replies go through a Handler that hides the
 * dialog, stops both list indicators, and then replaces the whole list, shows the empty page or
 * shows the retry page.
 */
package com.lanbetia.moveyb.Discover.FriendDetail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.lanbetia.moveyb.Common.Activity.ActionBarActivity;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Tools.TimeUtil;
import com.lanbetia.moveyb.Common.View.listview.XListView;
import com.lanbetia.moveyb.Discover.FriendDetail.Adapter.FriendVerifyAdapter;
import com.lanbetia.moveyb.Discover.FriendDetail.Bean.FriendVerifyBean;
import com.lanbetia.moveyb.LoginRelevantPage.Listener.UserMapListener;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.MinePage.Community.Listener.RefreshPageListener;
import com.lanbetia.moveyb.R;

import java.util.List;
import java.util.Map;

public class FriendVerifyActivity extends ActionBarActivity implements XListView.IXListViewListener{
    private static final int MSG_SUCC = 1;
    private static final int MSG_FAILED = 2;
    private XListView mListView;
    private FriendVerifyAdapter mAdapter;
    private FrameLayout mLoadingView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_third_slide_out_to_left,
                R.anim.one_third_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_verify);
        initView();
        initLine();
    }
    private void initView(){
        setTitle(getString(R.string.discover_friend));
        mLoadingView = (FrameLayout)findViewById(R.id.home_loading);
        mListView = (XListView) findViewById(R.id.lv_search_result);
        mAdapter = new FriendVerifyAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshEnable(true);
        // Load-more stays off; nothing in this class turns it on.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListView.getHeaderViewsCount();

            }
        });
    }
    private void initLine(){
        // When offline, no request is sent and the retry page is shown; its listener calls
        // getData.
        if (AmcTools.isNetworkConnected(this)) {
            getData();
        }else {
            AmcTools.setRefreshErrorPage(mLoadingView,listener);
        }
    }
    private void getData(){
        // The account map arrives in a callback, and the request is sent only from inside it;
        // doFinish does nothing.
        AccountInfoBuilder.getNowLoginAccountMap(new UserMapListener() {
            @Override
            public void doUserMap(Map<String, String> map) {
                showProgressDialog();
                HttpFactory.getFriendVerify(FriendVerifyActivity.this,map,new HttpRequestListener<List<FriendVerifyBean>>() {
                    @Override
                    public void doSuccess(BaseBean<List<FriendVerifyBean>> result) {
                        mListView.setRefreshTime(TimeUtil.setNowTime());
                        // No page number is attached, because each reply stands for the whole
                        // list.
                        Message msg = handler.obtainMessage(MSG_SUCC,result.data);
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void doFail(BaseBean result) {
                        mListView.setRefreshTime(TimeUtil.setNowTime());
                        Message msg = handler.obtainMessage(MSG_FAILED,result.data);
                        handler.sendMessage(msg);
                    }
                });
            }

            @Override
            public void doFinish() {

            }
        });

    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onLoadMore() {
        // Load-more repeats the same full request, and a successful reply replaces the list rather
        // than appending to it.
        getData();
    }
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_SUCC:
                    dismissProgressDialog();
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    List<FriendVerifyBean> beanList = (List<FriendVerifyBean>)msg.obj;
                    List<FriendVerifyBean> mData = mAdapter.getFriendVerify();
                    // The old rows are dropped before every successful reply is shown.
                    if(mData != null) {
                        mAdapter.setFriendVerify(null);
                    }
                    // An empty reply shows the empty page and turns pull refresh off; only
                    // initView in this class turns it on.
                    if(beanList == null || beanList.size() <= 0){
                        AmcTools.setEmptyPage(FriendVerifyActivity.this,mLoadingView);
                        mListView.setPullRefreshEnable(false);
                        mLoadingView.setVisibility(View.VISIBLE);
                        break;
                    }else {
                        mLoadingView.setVisibility(View.GONE);
                        mAdapter.setFriendVerify(beanList);
                        mAdapter.notifyDataSetChanged();

                    }
                    break;
                case MSG_FAILED:
                    dismissProgressDialog();
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    // Any failure shows the retry page and leaves the rows already in the adapter
                    // in place.
                    AmcTools.setRefreshErrorPage(mLoadingView,listener);
                    break;
            }
        }
    };
    /**
     * The retry calls getData directly and does not check the network again as initLine does.
     */
    private RefreshPageListener listener = new RefreshPageListener() {
        @Override
        public void setErrorPage() {
            getData();
        }
    };
}
