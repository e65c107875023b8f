/*
 * Shows a paged, pull-to-refresh list of the rows returned by HttpFactory.getMyRefer for the
 * logged-in account. onCreate checks the network and calls getData, which adds the current page
 * number to the account map and has the reply posted to the handler, tagged with that page. The
 * handler merges each successful page into the adapter and advances page, or it shows an empty or
 * error page. A pull refresh resets page to 1, and load-more requests whatever page is current.
 * The page field is the shared state: it is read when a request is built and compared when the
 * reply arrives, and only a non-empty success moves it forward.
 */
package com.lanbetia.moveyb.MinePage.Popularize;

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
import com.lanbetia.moveyb.MinePage.Popularize.Adapter.PopuplarizeAdapter;
import com.lanbetia.moveyb.MinePage.Popularize.Bean.PopuplarizeBean;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.List;
import java.util.Map;

public class PopularizeActivity extends ActionBarActivity implements XListView.IXListViewListener {

    private XListView mListView;
    private List<PopuplarizeBean> mDatas;
    private PopuplarizeAdapter mAdapter;
    /**
     * Next page to request, starting at 1. It is advanced only after a non-empty successful reply,
     * so a failed load-more asks for the same page again.
     */
    private int page = 1;
    private FrameLayout mLoadingView;

    private final int MSG_SUCC = 1;
    private final int MSG_FAILED = 2;
    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity, the main
     * thread. The HTTP callbacks post here with arg1 set to the page they asked for and obj set to
     * the reply data.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply for a page that is no longer the next one, such as a load-more overtaken by
            // a pull refresh, is dropped.
            if (msg.arg1 != page) {
                return;
            }
            switch (msg.what) {
                case MSG_SUCC:
                    dismissProgressDialog();
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    mDatas = (List<PopuplarizeBean>) msg.obj;
                    List<PopuplarizeBean> mList;
                    // On page 1 the adapter is handed null before its list is read back, and a
                    // null list is handled below by installing mDatas itself rather than appending
                    // to it.
                    if (page == 1) {
                        mAdapter.setPopupData(null);
                        mList = mAdapter.getPopupData();
                    } else {
                        mList = mAdapter.getPopupData();
                    }
                    if (mDatas != null && !mDatas.isEmpty()) {
                        mLoadingView.setVisibility(View.GONE);
                        if (mList != null) {
                            mList.addAll(mDatas);
                            mAdapter.setPopupData(mList);
                        } else {
                            mAdapter.setPopupData(mDatas);
                        }
                        // Example: page 1 returns rows, page becomes 2, and the next onLoadMore
                        // asks for page 2.
                        page++;
                        // Load-more is switched on only when the display height minus the value
                        // AmcTools.setListViewHeight returns is 480 or less; otherwise the setting
                        // is left unchanged.
                        if (DisplayMetricsTools.getDisplayHeight() - AmcTools.setListViewHeight(mListView) <= 480)
                            mListView.setPullLoadEnable(true);
                    } else {
                        // An empty or null page means there is nothing more to load, so load-more
                        // is turned off. Only when no rows are shown at all does the empty page
                        // replace the list and pull refresh get disabled.
                        mListView.setPullLoadEnable(false);
                        if (mList == null || mList.isEmpty() || mList.size() == 0) {
                            mAdapter.setPopupData(null);
                            AmcTools.setEmptyPage(PopularizeActivity.this, mLoadingView);
                            mListView.setPullRefreshEnable(false);
                            mLoadingView.setVisibility(View.VISIBLE);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case MSG_FAILED:
                    dismissProgressDialog();
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    // A failed first page clears the list and shows the error page, whose retry
                    // calls getData again. A failed later page only shows a toast, and page is
                    // unchanged, so the next load-more asks for it again.
                    if (page == 1) {
                        mAdapter.setPopupData(null);
                        mAdapter.notifyDataSetChanged();
                        mListView.setPullLoadEnable(false);
                        AmcTools.setRefreshErrorPage(mLoadingView, listener);
                    } else {
                        ToastUtils.toast(getString(R.string.net_exception));
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_third_slide_out_to_left,
                R.anim.one_third_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_popularize);
        initView();
        initLine();
    }

    private void initView() {
        setTitle(getString(R.string.user_popularize));
        mLoadingView = (FrameLayout) findViewById(R.id.home_loading);
        mListView = (XListView) findViewById(R.id.lv_search_result);
        mAdapter = new PopuplarizeAdapter(this);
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

    private void initLine() {
        // Without a network no request is made, and the error page's listener calls getData when
        // the user retries.
        if (AmcTools.isNetworkConnected(this)) {
            getData();
        } else {
            AmcTools.setRefreshErrorPage(mLoadingView, listener);
        }
    }

    private void getData() {
        AccountInfoBuilder.getNowLoginAccountMap(new UserMapListener() {

            @Override
            public void doUserMap(Map<String, String> map) {
                // The page goes into the request as a string. requestPage captures it now because
                // page may change before the reply arrives, and the handler compares the two.
                map.put(Parameter.HTTP_PAGE, "" + page);
                final int requestPage = page;
                HttpFactory.getMyRefer(PopularizeActivity.this, map, new HttpRequestListener<List<PopuplarizeBean>>() {
                    @Override
                    public void doSuccess(BaseBean<List<PopuplarizeBean>> result) {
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

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the handler rebuild the list from the first page, and any reply
        // still in flight for a later page is then dropped.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Requests the current page, which the last successful reply has already moved past the
        // rows shown.
        getData();
    }

    /**
     * Field initializers run at construction, before onCreate, so this is set by the time initLine
     * or the failure branch hands it to the error page.
     */
    private RefreshPageListener listener = new RefreshPageListener() {

        @Override
        public void setErrorPage() {
            getData();
        }
    };
}
