/*
 * Searches movies by keyword and shows the results in pages. The search button resets paging and
 * the adapter, checks the network and calls getData. getData posts the keyword, type "1" and the
 * current page through HttpFactory.getSearch. Both callbacks send a message to a Handler. On
 * success the Handler clears or extends the adapter's list, advances the page and decides whether
 * load-more is enabled. On failure it shows a retry page for the first page, or a toast for later
 * pages. Load-more and the retry page both call getData again with the current page.
 */
package com.lanbetia.moveyb.HomePage.Search;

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
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.Common.View.ClearEditText;
import com.lanbetia.moveyb.Common.View.listview.XListView;
import com.lanbetia.moveyb.HomePage.Search.Adapter.SearchAdapter;
import com.lanbetia.moveyb.HomePage.Search.Bean.SearchData;
import com.lanbetia.moveyb.MinePage.Community.Listener.RefreshPageListener;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchMovieActivity extends ActionBarActivity implements XListView.IXListViewListener  {

    private XListView mListView;
    private SearchAdapter searchAdapter;
    private List<SearchData> mList;
    private FrameLayout mLoadingView;
    private ClearEditText mSearchEditText;

    /**
     * Message codes that tell the handler which callback the message came from.
     */
    private final int MSG_SUCC = 1;
    private final int MSG_FAILED = 2;

    /**
     * Next page to request. It starts at 1, is reset by each new search, and grows only after a
     * non-empty result.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right,
                R.anim.one_third_slide_out_to_left,
                R.anim.one_third_slide_in_from_left,
                R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_search);
        initView();
    }

    private void initView() {
        setTitle(getString(R.string.search_more));
        mSearchEditText = (ClearEditText) findViewById(R.id.et_search_fund);
        mListView = (XListView) findViewById(R.id.lv_search_result);
        mLoadingView = (FrameLayout) findViewById(R.id.home_loading);
        searchAdapter = new SearchAdapter(SearchMovieActivity.this);
        mListView.setAdapter(searchAdapter);
        // Both pull gestures start off; load-more is switched on by the handler only after a
        // result page.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListView.getHeaderViewsCount();
            }
        });

        findViewById(R.id.bt_search_fund).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AmcTools.hidetKeyboard(SearchMovieActivity.this, mSearchEditText);
                // Resetting the page and clearing the adapter makes the handler treat the next
                // response as a fresh first page.
                page = 1;
                mList = null;
                // Removes any empty or error page left from an earlier search before the loading
                // container is shown again.
                mLoadingView.removeAllViews();
                mLoadingView.setVisibility(View.VISIBLE);
                mListView.setPullLoadEnable(false);
                searchAdapter.setSearchData(null);
                searchAdapter.notifyDataSetChanged();
                initLine();
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Requests the next page, using the counter already advanced by the last successful
        // response.
        getData();
    }

    private void initLine() {
        //检查网络
        if (AmcTools.isNetworkConnected(this)) {
            getData();
        } else {
            AmcTools.setRefreshErrorPage(mLoadingView, listener);
        }
    }

    private void getData() {
        String content = mSearchEditText.getText().toString().trim();
        // An empty or whitespace-only keyword sends no request and shows no progress dialog.
        if(!TextUtils.isEmpty(content)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put(Parameter.HTTP_KEYWORD, content);
            map.put(Parameter.HTTP_TYPE, "1");
            map.put(Parameter.HTTP_PAGE, "" + page);
            showProgressDialog();
            HttpFactory.getSearch(this, map, new HttpRequestListener<List<SearchData>>() {
                @Override
                public void doSuccess(BaseBean<List<SearchData>> result) {
                    // Results go through the handler so list and view updates run on the thread
                    // whose looper the handler was created with. That is the thread that built
                    // this activity.
                    Message msg = handler.obtainMessage(MSG_SUCC, result.data);
                    handler.sendMessage(msg);
                }

                @Override
                public void doFail(BaseBean result) {
                    Message msg = handler.obtainMessage(MSG_FAILED, result.data);
                    handler.sendMessage(msg);
                }
            });
        }
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCC: {
                    dismissProgressDialog();
                    mListView.stopLoadMore();
                    List<SearchData> mDatas = (List<SearchData>) msg.obj;
                    // On the first page the adapter's list is cleared, so mList is null and the
                    // new results replace it. On later pages mList is the adapter's current list,
                    // and new results are appended to it in place.
                    if (page == 1) {
                        searchAdapter.setSearchData(null);
                        mList = searchAdapter.getSearchData();
                    } else {
                        mList = searchAdapter.getSearchData();
                    }

                    // An empty page stops further loading. If nothing has been shown yet, the
                    // empty page is displayed in place of the list.
                    if (mDatas == null || mDatas.isEmpty() || mDatas.size() == 0) {
                        mListView.setPullLoadEnable(false);
                        if (mList == null || mList.isEmpty()) {
                            searchAdapter.setSearchData(null);
                            AmcTools.setEmptyPage(SearchMovieActivity.this, mLoadingView);
                            mListView.setPullRefreshEnable(false);
                            mLoadingView.setVisibility(View.VISIBLE);
                        }
                    } else {//有数据
                        mLoadingView.setVisibility(View.GONE);
                        if (mList != null) {
                            mList.addAll(mDatas);
                            searchAdapter.setSearchData(mList);
                        } else {
                            searchAdapter.setSearchData(mDatas);
                        }
                        // Example: after page 1 returns results, page becomes 2, so the next
                        // onLoadMore requests page 2.
                        page = page + 1;
                        // Enables load-more only when the display height minus the value from
                        // AmcTools.setListViewHeight is at most 480. For example, 1920 minus 1500
                        // gives 420, so load-more is enabled; 1920 minus 1000 gives 920, so it
                        // stays off.
                        if (DisplayMetricsTools.getDisplayHeight() - AmcTools.setListViewHeight(mListView) <= 480) {
                            mListView.setPullLoadEnable(true);
                        }
                    }
                    searchAdapter.notifyDataSetChanged();
                }
                break;
                case MSG_FAILED: {
                    dismissProgressDialog();
                    mListView.stopLoadMore();
                    // A failure on the first page replaces the list with a retry page. A failure
                    // on a later page only shows a toast; the results stay and the page counter is
                    // unchanged, so the next load-more asks for the same page.
                    if (page == 1) {
                        searchAdapter.setSearchData(null);
                        searchAdapter.notifyDataSetChanged();
                        mListView.setPullLoadEnable(false);
                        AmcTools.setRefreshErrorPage(mLoadingView, listener);
                    } else {
                        ToastUtils.toast(getString(R.string.net_exception));
                    }
                }
                break;
            }
        }
    };

    /**
     * Retry callback for the error page. It calls getData directly without checking the network
     * again.
     */
    private RefreshPageListener listener = new RefreshPageListener() {

        @Override
        public void setErrorPage() {
            getData();
        }
    };
}
