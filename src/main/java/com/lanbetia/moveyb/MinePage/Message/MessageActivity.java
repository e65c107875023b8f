/*
 * Shows the current account's messages as a paged list with pull refresh, load more, and an empty
 * page or a retry page. getData adds the page number to the account parameter map and requests it;
 * both callbacks stamp the list's refresh time and post the result to handler, which replaces or
 * appends rows and advances page. The first load runs once in onCreate, or after a retry if the
 * device starts offline. Replies carry no page number and there is no time throttle, so each
 * refresh or load-more sends a request.
 */
package com.lanbetia.moveyb.MinePage.Message;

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
import com.lanbetia.moveyb.Common.Tools.DisplayMetricsTools;
import com.lanbetia.moveyb.Common.Tools.TimeUtil;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.Common.View.listview.XListView;
import com.lanbetia.moveyb.LoginRelevantPage.Listener.UserMapListener;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.MinePage.Community.Listener.RefreshPageListener;
import com.lanbetia.moveyb.MinePage.Message.Adapter.MessageAdapter;
import com.lanbetia.moveyb.MinePage.Message.Bean.MessageBean;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.List;
import java.util.Map;

public class MessageActivity extends ActionBarActivity implements XListView.IXListViewListener {

    private XListView mListView;

    private MessageAdapter mAdapter;

    /**
     * The page most recently received, reassigned on each success.
     */
    private List<MessageBean> mDatas;

    private final int MSG_SUCC = 1;

    private final int MSG_FAILED = 2;

    private FrameLayout mLoadingView;

    /**
     * Next page to request, starting at 1.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_third_slide_out_to_left,
                R.anim.one_third_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_message);
        initView();
        initLine();
    }

    private void initView(){
        setTitle(getString(R.string.system_sms));
        mLoadingView = (FrameLayout)findViewById(R.id.home_loading);
        mListView = (XListView)findViewById(R.id.lv_search_result);
        mAdapter = new MessageAdapter(this);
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
     * Offline at start, the retry page appears; its listener runs getData with page still 1.
     */
    private void initLine(){
        if(AmcTools.isNetworkConnected(this)) {
            getData();
        }else{
            AmcTools.setRefreshErrorPage(mLoadingView,listener);
        }
    }

    private void getData(){
        AccountInfoBuilder.getNowLoginAccountMap(new UserMapListener() {
            @Override
            public void doUserMap(Map<String, String> map) {
                map.put(Parameter.HTTP_PAGE,"" + page);
                showProgressDialog();
                HttpFactory.getMessage(MessageActivity.this, map, new HttpRequestListener<List<MessageBean>>() {
                    @Override
                    public void doSuccess(BaseBean<List<MessageBean>> result) {
                        // The refresh time is stamped whether the request succeeds or fails.
                        mListView.setRefreshTime(TimeUtil.setNowTime());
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

    /**
     * The retry does not reset page; after a page-1 failure page is still 1, so it reloads the
     * first page.
     */
    private RefreshPageListener listener = new RefreshPageListener() {
        @Override
        public void setErrorPage() {
            getData();
        }
    };

    /**
     * Each reply is applied against the value of page when it is handled, because the message
     * carries no page number.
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
                    mDatas = (List<MessageBean>) msg.obj;
                    List<MessageBean> mList;
                    // On page 1 the adapter list is cleared first, so mList is null and the new
                    // page replaces the old rows.
                    if(page == 1){
                        mAdapter.setMessageData(null);
                        mList = mAdapter.getMessageData();
                    }else{
                        mList = mAdapter.getMessageData();
                    }
                    // An empty page turns off load-more; only when no rows remain do the empty
                    // page appear and pull refresh get disabled.
                    if(mDatas == null || mDatas.isEmpty()){
                        mListView.setPullLoadEnable(false);
                        if(mList == null || mList.isEmpty() || mList.size() == 0){
                            mAdapter.setMessageData(null);
                            AmcTools.setEmptyPage(MessageActivity.this,mLoadingView);
                            mListView.setPullRefreshEnable(false);
                            mLoadingView.setVisibility(View.VISIBLE);
                        }
                    }else{
                        mLoadingView.setVisibility(View.GONE);
                        // Later pages are appended into the list object already held by the
                        // adapter, which is the first page's list, so that list must accept
                        // addAll.
                        if(mList != null){
                            mList.addAll(mDatas);
                            mAdapter.setMessageData(mList);
                        }else{
                            mAdapter.setMessageData(mDatas);
                        }
                        // page advances only after a non-empty page, so an empty or failed page is
                        // requested again next time.
                        page += 1;
                        // Load-more turns on once the list leaves 480 or less of the display
                        // height. Example: a display of 1920 and a list of 1500 leave 420.
                        int blank = DisplayMetricsTools.getDisplayHeight() - AmcTools.setListViewHeight(mListView);
                        if(blank <= 480){
                            mListView.setPullLoadEnable(true);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case MSG_FAILED:
                    dismissProgressDialog();
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    // A page-1 failure clears the rows and shows the retry page; on later pages
                    // the rows stay and a toast is shown.
                    if (page == 1) {
                        mAdapter.setMessageData(null);
                        mAdapter.notifyDataSetChanged();
                        mListView.setPullLoadEnable(false);
                        AmcTools.setRefreshErrorPage(mLoadingView,listener);
                    }else{
                        ToastUtils.toast(getString(R.string.net_exception));
                    }
                    break;
            }
        }
    };


    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the reply replace the current rows.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        getData();
    }
}
