/*
 * Shows a paged movie list for the type given in the start intent, fetched through
 * HttpFactory.getMoreOther. Each request sends the type and the current page. The result goes to
 * the handler, which merges it into the adapter's list, advances page and toggles pull-to-refresh
 * and load-more. Pulling down resets page to 1, so the result replaces the list. A failed first
 * page or no network shows a retry page that calls getData again.
 */
package com.lanbetia.moveyb.HomePage.More;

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
import com.lanbetia.moveyb.HomePage.More.Adapter.MoreAdapter;
import com.lanbetia.moveyb.HomePage.More.Bean.MoreBean;
import com.lanbetia.moveyb.MinePage.Community.Listener.RefreshPageListener;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreActivity extends ActionBarActivity implements XListView.IXListViewListener {

    private final int   MSG_SUCC      = 1;
    private final int   MSG_FAILED    = 2;
    /**
     * Built on the thread that constructs the activity, so results posted from the request
     * callbacks are applied to the views on that thread.
     */
    private       Handler handler       = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCC:
                    dismissProgressDialog();
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    List<MoreBean> mDatas = (List<MoreBean>) msg.obj;
                    List<MoreBean> mList;
                    // On page 1 the adapter list is cleared first, so mList is null and the result
                    // replaces the old rows instead of being appended.
                    if (page == 1) {
                        moreAdapter.setSearchData(null);
                        mList = moreAdapter.getSearchData();
                    } else {
                        mList = moreAdapter.getSearchData();
                    }
                    if (mDatas == null || mDatas.isEmpty() || mDatas.size() == 0) {
                        // 没有更多数据
                        mListView.setPullLoadEnable(false);
                        // An empty page with nothing shown means the type has no entries, so the
                        // empty page appears and pull-to-refresh is turned off; an empty later
                        // page only disables load-more.
                        if (mList == null
                                || mList.isEmpty()) {
                            moreAdapter.setSearchData(null);
                            AmcTools.setEmptyPage(MoreActivity.this, mLoadingView);
                            mListView.setPullRefreshEnable(false);
                            mLoadingView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mLoadingView.setVisibility(View.GONE);
                        if (mList == null) {
                            moreAdapter.setSearchData(mDatas);
                        } else {
                            // mList is the adapter's own list, so addAll appends in place and the
                            // same reference is set back.
                            mList.addAll(mDatas);
                            moreAdapter.setSearchData(mList);
                        }
                        // Advanced only after a non-empty result, so a failed or empty load asks
                        // for the same page next time.
                        page++;
                        // Load-more is enabled only when screen height minus what
                        // AmcTools.setListViewHeight returns for the list is at most 480; 1920
                        // minus 1500 gives 420 and enables it, while 1920 minus 1000 gives 920 and
                        // does not.
                        if (DisplayMetricsTools.getDisplayHeight()
                                - AmcTools.setListViewHeight(mListView) <= 480) {
                            // 有下一页数据
                            mListView.setPullLoadEnable(true);
                        }
                    }
                    moreAdapter.notifyDataSetChanged();
                    break;
                case MSG_FAILED:
                    dismissProgressDialog();
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    // A failed first page clears the rows and shows the retry page; a failed later
                    // page keeps the rows and only shows a toast.
                    if (page == 1) {
                        moreAdapter.setSearchData(null);
                        moreAdapter.notifyDataSetChanged();
                        mListView.setPullLoadEnable(false);
                        AmcTools.setRefreshErrorPage(mLoadingView, listener);
                    } else {
                        ToastUtils.toast(MoreActivity.this.getString(R.string.net_exception));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private int              page = 1;
    /**
     * Retry action for the error page, reissuing the request for the current page value.
     */
    private RefreshPageListener listener = new RefreshPageListener() {

        @Override
        public void setErrorPage() {
            getData();
        }
    };

    private FrameLayout mLoadingView;
    private XListView         mListView;
    private MoreAdapter moreAdapter;

    private String type;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_third_slide_out_to_left, R.anim.one_third_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_more);
        type = getIntent().getStringExtra(Parameter.HTTP_TYPE);
        title = getIntent().getStringExtra(Parameter.LOCAL_TITLE);
        initView();
        initLine();
    }

    private void initView() {
        setTitle(title);
        mLoadingView = (FrameLayout) findViewById(R.id.home_loading);
        mListView = (XListView) findViewById(R.id.lv_search_result);
        moreAdapter = new MoreAdapter(this);
        mListView.setAdapter(moreAdapter);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                position = position - mListView.getHeaderViewsCount();
            }
        });
    }

    /**
     * 逻辑层初始化
     */
    private void initLine() {
        // Without a network no request is made and the retry page appears at once.
        if (AmcTools.isNetworkConnected(this)) {
            getData();
        } else {
            AmcTools.setRefreshErrorPage(mLoadingView, listener);
        }
    }


    private void getData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put(Parameter.HTTP_TYPE, type);
        map.put(Parameter.HTTP_PAGE, page + "");
        showProgressDialog();
        HttpFactory.getMoreOther(this, map, new HttpRequestListener<List<MoreBean>>() {
            @Override
            public void doSuccess(BaseBean<List<MoreBean>> result) {
                // Both outcomes stamp the refresh time and hand the payload to the handler rather
                // than touching the list here.
                mListView.setRefreshTime(TimeUtil.setNowTime());
                Message msg = handler.obtainMessage(MSG_SUCC, result.data);
                handler.sendMessage(msg);
            }

            @Override
            public void doFail(BaseBean result) {
                mListView.setRefreshTime(TimeUtil.setNowTime());
                Message msg = handler.obtainMessage(MSG_FAILED, result.data);
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the handler treat the next result as a fresh first page.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Uses page as the last successful load left it, already pointing at the next page.
        getData();
    }
    
}
