/*
 * Friend-search screen: tapping the search bar or field overlays a search panel on the root
 * FrameLayout, and the panel's button resets paging and posts MSG_SEARCH. The handler reads the
 * typed keyword and calls initLine, which adds the page number and keyword to the logged-in
 * account map and requests matching users. Success and failure come back through the handler,
 * which fills or clears the adapter and toggles the no-result view. The handler uses the list,
 * adapter and no-result view that showSearchView creates. Back closes the panel first and finishes
 * the activity only when no panel is open.
 */
package com.lanbetia.moveyb.Discover.SearchFriend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanbetia.moveyb.Common.Activity.ActionBarActivity;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Tools.TimeUtil;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.Common.View.ClearEditText;
import com.lanbetia.moveyb.Common.View.listview.XListView;
import com.lanbetia.moveyb.Discover.NearbyPeople.NearByActivity;
import com.lanbetia.moveyb.Discover.SearchFriend.Adapter.SearchUserAdapter;
import com.lanbetia.moveyb.Discover.SearchFriend.Bean.SearchUserBean;
import com.lanbetia.moveyb.LoginRelevantPage.Listener.UserMapListener;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.List;
import java.util.Map;

public class SearchActivity extends ActionBarActivity implements View.OnClickListener {
    private FrameLayout mRootView;

    /**
     * Handler codes: MSG_SEARCH starts a request from the edit text, while MSG_SUCC and MSG_FAILED
     * carry the outcome of that request.
     */
    private final int MSG_SEARCH = 3;

    private final int MSG_SUCC = 1;
    private final int MSG_FAILED = 2;
    private ClearEditText mEditText;
    /**
     * Read by the back handling to choose between closing the panel and finishing; it is set when
     * the panel is inflated and cleared when the panel is removed.
     */
    private boolean isSearchViewShow = false;
    private SearchUserAdapter mAdapter;
    private View mSearchView;
    private LinearLayout ll_noSearchResult;
    private XListView mListView;
    /**
     * Next page to request. The search button resets it to 1, and each non-empty result increments
     * it, so page 1 replaces the list and later pages append.
     */
    private int page = 1; //显示数据的page
    private List<SearchUserBean> mDatas;

    private String mSearchContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_third_slide_out_to_left,
                R.anim.one_third_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_search);
        mRootView = (FrameLayout) findViewById(R.id.rootview);

        initView();
    }

    private void initView() {
        setTitle(getString(R.string.friend_list));
        findViewById(R.id.ll_search).setOnClickListener(this);
        findViewById(R.id.et_search_fund).setOnClickListener(this);
        findViewById(R.id.rl_local_friend).setOnClickListener(this);
    }

    /**
     * The account map arrives through a callback, so the page and keyword are added inside it; the
     * keyword is the value read when MSG_SEARCH was handled.
     */
    private void initLine(final String mSearchContent) {
        AccountInfoBuilder.getNowLoginAccountMap(new UserMapListener() {
            @Override
            public void doUserMap(Map<String, String> map) {
                map.put(Parameter.HTTP_PAGE, page + "");
                map.put(Parameter.HTTP_KEY_WORD, mSearchContent);
                showProgressDialog();
                HttpFactory.getOtherSearchUser(SearchActivity.this, map, new HttpRequestListener<List<SearchUserBean>>() {
                    @Override
                    public void doSuccess(BaseBean<List<SearchUserBean>> result) {
                        mListView.setRefreshTime(TimeUtil.setNowTime());
                        // Results are handed to the handler rather than applied here, so the list
                        // updates run on the thread whose looper the handler was created on, the
                        // activity's own thread.
                        Message msg = handler.obtainMessage(MSG_SUCC, result.data);
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void doFail(BaseBean<List<SearchUserBean>> result) {
                        mListView.setRefreshTime(TimeUtil.setNowTime());
                        // The failure path also forwards result.data, but MSG_FAILED ignores
                        // msg.obj and only looks at the current page.
                        Message msg = handler.obtainMessage(MSG_FAILED, result.data);
                        handler.sendMessage(msg);
                    }
                });

            }

            @Override
            public void doFinish() {

            }
        });

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCC:
                    dismissProgressDialog();
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    mDatas = (List<SearchUserBean>) msg.obj;

                    List<SearchUserBean> mList;
                    // For page 1 the adapter's data is cleared first, so a new keyword never
                    // appends to the previous search's results.
                    if (page == 1) {
                        mAdapter.setSearchData(null);
                        mList = mAdapter.getSearchData();
                    } else {
                        mList = mAdapter.getSearchData();
                    }
                    if (mDatas != null && !mDatas.isEmpty()) {
                        ll_noSearchResult.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);

                        // Later pages append to the list the adapter already holds: for example,
                        // 20 users from page 1 plus a page-2 batch of 10 become 30, and page moves
                        // from 2 to 3.
                        if (mList != null) {
                            mList.addAll(mDatas);
                            mAdapter.setSearchData(mList);
                        } else {
                            mAdapter.setSearchData(mDatas);
                        }
                        page++;
                    } else {
                        // An empty batch disables loading more. The no-result view appears only
                        // when nothing is listed at all, so an empty later page keeps the earlier
                        // results.
                        mListView.setPullLoadEnable(false);
                        //如果请求到的mDatas为空，而且mList也是空，就弹出来没有搜索结果。
                        if (mList == null || mList.isEmpty()) {
                            mAdapter.setSearchData(null);
                            ll_noSearchResult.setVisibility(View.VISIBLE);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case MSG_FAILED:
                    dismissProgressDialog();
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    // A failed first page is shown as no result, while a failed later page keeps
                    // the loaded users and only shows a network-error toast.
                    if (page == 1) {
                        mAdapter.setSearchData(null);
                        mAdapter.notifyDataSetChanged();
                        mListView.setPullLoadEnable(false);
                        ll_noSearchResult.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils.toast(getString(R.string.net_exception));
                    }
                    break;
                case MSG_SEARCH:
                    // An empty keyword sends no request, so the list and no-result view stay as
                    // they are.
                    if (!TextUtils.isEmpty(mEditText.getText().toString())) {
                        mSearchContent = mEditText.getText().toString();
                        initLine(mSearchContent);
                    }

                    break;
            }
        }
    };

    /**
     * 显示搜索页面
     */
    private void showSearchView() {
        // The panel, list, adapter and edit text are built only when no panel exists.
        // hideSearchView nulls mSearchView, so reopening the panel rebuilds them with a new, empty
        // adapter.
        if (mSearchView == null) {
            mSearchView = getLayoutInflater().inflate(R.layout.activity_choose_search, mRootView, false);

            mListView = (XListView) mSearchView.findViewById(R.id.xlistview_result);

            mAdapter = new SearchUserAdapter(this);

            mListView.setAdapter(mAdapter);
            // Both pull gestures start disabled, and the handler only ever disables loading again,
            // on empty or failed results.
            mListView.setPullLoadEnable(false);
            mListView.setPullRefreshEnable(false);
            Button bt_searchCancle = (Button) mSearchView.findViewById(R.id.bt_searchCancle);

            mEditText = (ClearEditText) mSearchView.findViewById(R.id.et_searchFund);
            LinearLayout layout = (LinearLayout) mSearchView.findViewById(R.id.ll_noSearchContent);
            ll_noSearchResult = (LinearLayout) mSearchView.findViewById(R.id.ll_noSearchResult);

            mRootView.addView(mSearchView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            isSearchViewShow = true;
            // 要先设置空焦点然后在找焦点
            mEditText.setFocusable(true);
            mEditText.setFocusableInTouchMode(true);
            mEditText.requestFocus();

            AmcTools.showInputMethod(this, mEditText);
            bt_searchCancle.setOnClickListener(this);

            /**
             * 滑动隐藏输入法
             */
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                // Any change of scroll state hides the keyboard so it does not cover the results
                // while the user scrolls.
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    hideKeyboard();
                }

                public void onScroll(AbsListView view,
                                     int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                }
            });

            /**
             * 响应item
             */
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int pos = position - mListView.getHeaderViewsCount();
                }
            });
        }
    }

    /**
     * 隐藏搜索页面
     */
    private void hideSearchView() {
        hideKeyboard();
        // The parent check makes a repeated call a no-op, and the keyboard is hidden either way.
        if (mSearchView != null && mSearchView.getParent() != null) {
            mRootView.removeView(mSearchView);
            mSearchView = null;
            isSearchViewShow = false;
        }
    }

    /**
     * 隐藏输入法
     */
    private void hideKeyboard() {
        // 先隐藏键盘
        View view = getWindow().peekDecorView();
        AmcTools.hideInputMethod(this, view);
    }

    /**
     * 点击物理返回键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first press of a held key. Back is consumed;
        // every other key goes on to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            inBackListener();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * 点击返回响应
     */
    private void inBackListener() {
        // With the panel open, back only removes the panel; the page counter is not reset here,
        // because the search button resets it before each new search.
        if (isSearchViewShow) {
            hideSearchView();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_searchCancle:
                // Resetting page to 1 and clearing mDatas makes the next MSG_SUCC replace the list
                // instead of appending to it.
                page = 1;
                mDatas = null;
                handler.sendEmptyMessage(MSG_SEARCH);
                //切记千万不要加stopLoadMore或者stopRefresh方法。
                break;
            case R.id.et_search_fund:
                showSearchView();
                break;
            case R.id.ll_search:
                showSearchView();
                break;
            case R.id.rl_local_friend:
                AmcTools.startActivitySafely(this, new Intent(this, NearByActivity.class), false);
                break;
        }

    }
}
