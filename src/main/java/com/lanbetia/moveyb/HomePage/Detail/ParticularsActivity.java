/*
 * Shows one movie's detail screen as a pull-to-refresh list with two tabs, movie information and
 * reviews, each with its own page counter and "needs loading" flag. Requests go through the
 * ParticularsManager singleton, and the results come back through the listener field. The first
 * successful movie response adds two header views, starts the first reviews request, and chains
 * the information request for the same movie. Both tabs' rows are kept in mDetailBean and handed
 * to DetailAdapter together with mRefreshState, which picks the tab to draw. The tab can be
 * switched from the floating bar or from the second header through btnlistener. A non-empty
 * "option" preference on resume makes the reviews reload.
 */
package com.lanbetia.moveyb.HomePage.Detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbetia.moveyb.Common.Activity.ActionBarActivity;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Tools.SharedPreferencesTools;
import com.lanbetia.moveyb.Common.Tools.TimeUtil;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.Common.View.listview.XListView;
import com.lanbetia.moveyb.HomePage.Detail.BaseType.TypeManagerUtil;
import com.lanbetia.moveyb.HomePage.Detail.DetailAdapter.DetailAdapter;
import com.lanbetia.moveyb.HomePage.Detail.DetailBean.EndDetailBean;
import com.lanbetia.moveyb.HomePage.Detail.JavaBean.LeftData;
import com.lanbetia.moveyb.HomePage.Detail.JavaBean.RightData;
import com.lanbetia.moveyb.HomePage.Detail.Listener.ShowBtnListener;
import com.lanbetia.moveyb.HomePage.Detail.Util.DetailHandler;
import com.lanbetia.moveyb.HomePage.Home.Listener.UIRefreshDetailListener;
import com.lanbetia.moveyb.HomePage.Subscribe.SubscribeActivity;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.List;

/**
 * 详情页
 */
@SuppressWarnings("deprecation")
public class ParticularsActivity extends ActionBarActivity implements View.OnClickListener, XListView.IXListViewListener {

    private XListView mListView; // 展示Listiew
    private LinearLayout mFlutterLayout; // 悬浮切换栏
    private View headLayout;
    private DetailAdapter mDetailAdapter; // 详情页适配器
    private TextView mLeftFlutter, mRightFlutter;
    private Button btn_sumbit;
    private EndDetailBean mDetailBean; // 所需数据集合
    private boolean mRefreshState = true;// 左右刷新状态 true为电影信息,false为影评展示
    /**
     * While true, the next switch to the information tab sends a request. It is set false once a
     * movie or information response arrives, and set back to true by pull-to-refresh on that tab.
     */
    private boolean mLeftUIState = true; // 刷新状态ture为刷新,false为取消刷新
    private boolean mRightUIState = true;
    /**
     * Guards the one-time header setup in onFinishLeftUpRefresh, so later refreshes don't add the
     * header views again.
     */
    private boolean mRefreshTitle = true;
    /**
     * Page numbers sent with the next information and review requests. They start at 1, go up
     * after each non-empty response and go back to 1 on pull-to-refresh.
     */
    private int mLeftPage = 1;
    private int mRightPage = 1;
    private String movieId; //影片id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_third_slide_out_to_left, R.anim.one_third_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_particular);
        initTitle();
        initView();
        // The reviews are requested once the movie's data has arrived (onFinishLeftUpRefresh), as
        // their rating row is built from it; the review tab then has data when the user first
        // switches to it.
        getLeftData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another screen signals a change by leaving a non-empty "option" string. It is cleared at
        // the end, so each signal causes only one reload.
        if (!TextUtils.isEmpty(SharedPreferencesTools.getString(ParticularsActivity.this, "option", null))) {
            mRightPage = 1;
            mRightUIState = true;
            EndDetailBean shownBean = mDetailAdapter.getData();
            // Only refetches when reviews are currently shown. Otherwise the reset page and flag
            // make the next switch to the reviews tab fetch page 1.
            if (shownBean != null && shownBean.rightBeans != null && shownBean.rightBeans.size() > 0) {
                shownBean.rightBeans.clear();
                getRightData();
            }
            SharedPreferencesTools.saveString(ParticularsActivity.this, "option", null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DetailHandler.release(this);
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        // Read before initView runs, because the adapter and every request take the movie id.
        movieId = getIntent().getStringExtra(Parameter.HTTP_MOVIEID);
        setTitle(getString(R.string.movie_particulars));
    }

    /**
     * 初始化
     */
    private void initView() {
        mListView = (XListView) findViewById(R.id.lv_result);
        mListView.setPullRefreshEnable(true);
        // Load-more starts off and is turned on only once a response shows that more pages may
        // exist.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        // Holds the rows for both tabs; the adapter is given it only after responses arrive.
        mDetailBean = new EndDetailBean();
        mDetailAdapter = new DetailAdapter(this, movieId);
        mListView.setAdapter(mDetailAdapter);
        // 浮动
        mFlutterLayout = (LinearLayout) findViewById(R.id.flutter_view);
        mLeftFlutter = (TextView) findViewById(R.id.flutter_left);
        mRightFlutter = (TextView) findViewById(R.id.flutter_right);
        // Matches the starting value of mRefreshState (true), so the information tab shows as
        // selected.
        mLeftFlutter.setSelected(true);
        mLeftFlutter.setOnClickListener(this);
        mRightFlutter.setOnClickListener(this);
        // 底部购买按钮
        btn_sumbit = (Button) findViewById(R.id.btn_sumbit);
        // 监听悬浮控件
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @SuppressWarnings("ResourceType")
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The floating tab bar appears once the first visible item index passes 1, and it
                // is hidden again at index 0 or 1.
                if (firstVisibleItem > 1) {
                    mFlutterLayout.setVisibility(View.VISIBLE);
                } else {
                    mFlutterLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 电影信息点位监听接口存放
     */
    private ShowBtnListener btnlistener = new ShowBtnListener() {
        @Override
        public void setLeft() {
            mLeftFlutter.setSelected(true);
            mRightFlutter.setSelected(false);
            mListView.setPullLoadEnable(true);
            mRefreshState = true;
            if (mLeftUIState) {
                getLeftData();
            }
            mDetailAdapter.setData(mDetailBean, mRefreshState);
            mDetailAdapter.notifyDataSetChanged();
        }

        @Override
        public void setRight() {
            mLeftFlutter.setSelected(false);
            mRightFlutter.setSelected(true);
            mListView.setPullLoadEnable(false);
            mRefreshState = false;
            if (mRightUIState) {
                getRightData();
            }
            mDetailAdapter.setData(mDetailBean, mRefreshState);
            mDetailAdapter.notifyDataSetChanged();
            // Load-more on reviews stays on only when more than 3 review rows are held. For
            // example, 3 rows turn it off.
            if (mDetailBean != null && mDetailBean.rightBeans.size() > 3) {
                mListView.setPullLoadEnable(true);
            } else {
                mListView.setPullLoadEnable(false);
            }
        }
    };

    /**
     * 详情页数据监听
     */
    protected UIRefreshDetailListener listener = new UIRefreshDetailListener() {

        @Override
        public void onStartRefresh() {
            showProgressDialog();
        }

        @Override
        public void onFinishLeftUpRefresh(boolean isSuccess, LeftData leftData) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
            if (isSuccess && leftData != null) {
                // On the first successful movie response only, the two headers are added and the
                // first reviews request is made.
                if (mRefreshTitle) {
                    headLayout = DetailHandler.getHeadLayout(ParticularsActivity.this, null, leftData);
                    mListView.addHeaderView(headLayout);
                    mListView.addHeaderView(DetailHandler.getHeadSecondLayout(ParticularsActivity.this, null, btnlistener));
                    mRefreshTitle = false;
                    getRightData();
                }
                mLeftUIState = false;
                // Chains the information request with this movie data; its result arrives in
                // onFinishLeftBottomRefresh.
                getLeftInformaionData(leftData);
                // Stored so that review rows can later be built from
                // TypeManagerUtil.getLeftData().
                TypeManagerUtil.setLeftData(leftData);
                // An isstock of "0" greys the buy button and removes its click listener. Any other
                // value makes it open the subscribe screen.
                if (leftData.isstock.equals("0")) {
                    btn_sumbit.setBackgroundResource(R.drawable.bg_layout_shape_gray_click);
                    btn_sumbit.setOnClickListener(null);
                } else {
                    btn_sumbit.setBackgroundResource(R.drawable.bg_layout_selector_red);
                    btn_sumbit.setOnClickListener(ParticularsActivity.this);
                }
            } else {
                // On failure the chained bottom request is never made, so the progress dialog is
                // dismissed here. On success it stays until onFinishLeftBottomRefresh, or until
                // getLeftInformaionData finds no network.
                mListView.setPullLoadEnable(false);
                dismissProgressDialog();
            }
            mListView.setRefreshTime(TimeUtil.setNowTime());
        }

        @Override
        public void onFinishLeftBottomRefresh(boolean isSuccess, List leftBottomData, LeftData leftData) {
            dismissProgressDialog();
            mListView.stopRefresh();
            mListView.stopLoadMore();
            // A non-empty page adds rows, advances mLeftPage and turns load-more on. An empty or
            // failed page still builds the information rows from leftData alone, with load-more
            // off.
            if (isSuccess && leftBottomData != null && leftBottomData.size() > 0) {
                mDetailBean.leftBeans = TypeManagerUtil.getLeftBean(mDetailAdapter, leftData, leftBottomData);
                mLeftPage++;
                mListView.setPullLoadEnable(true);
            } else {
                mDetailBean.leftBeans = TypeManagerUtil.getLeftBean(mDetailAdapter, leftData, null);
                mListView.setPullLoadEnable(false);
            }
            mLeftUIState = false;
            mDetailAdapter.setData(mDetailBean, mRefreshState);
            mDetailAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFinishRightRefresh(boolean isSuccess, RightData rightData) {
            dismissProgressDialog();
            mListView.stopRefresh();
            mListView.stopLoadMore();
            if (isSuccess && rightData != null && rightData.moviecomment != null && rightData.moviecomment.size() > 0) {
                mDetailBean.rightBeans = TypeManagerUtil.getRightBean(mDetailAdapter, TypeManagerUtil.getLeftData(),
                        rightData);
                // Load-more is turned on when the response holds more than 2 comments. For
                // example, a page with 2 comments leaves it off.
                if (rightData.moviecomment.size() > 2) {
                    mListView.setPullLoadEnable(true);
                } else {
                    mListView.setPullLoadEnable(false);
                }
                mRightPage++;
            } else {
                // With no comments, the review rows are still built from the stored movie data
                // alone.
                mDetailBean.rightBeans = TypeManagerUtil.getRightBean(mDetailAdapter, TypeManagerUtil.getLeftData(), null);
                mListView.setPullLoadEnable(false);
            }
            mDetailAdapter.notifyDataSetChanged();
            mRightUIState = false;
        }
    };

    /**
     * 悬浮点位监听
     */
    @Override
    public void onClick(View v) {
        // Only the buy-button case uses the intent.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.flutter_left:// 电影信息
                // Tells DetailHandler which tab was picked: "a" for information here, "b" for
                // reviews below.
                DetailHandler.refreshLayout(null, "a");
                mLeftFlutter.setSelected(true);
                mRightFlutter.setSelected(false);
                mListView.setPullLoadEnable(true);
                mRefreshState = true;
                if (mLeftUIState) {
                    getLeftData();
                }
                mDetailAdapter.setData(mDetailBean, mRefreshState);
                // Jumps to list position 2 only when more than two children are laid out, so the
                // chosen tab opens at the top of its rows.
                if (mListView.getChildCount() > 2) {
                    mListView.setSelection(2);
                }
                mDetailAdapter.notifyDataSetInvalidated();
                break;
            case R.id.flutter_right:// 影评
                DetailHandler.refreshLayout(null, "b");
                mLeftFlutter.setSelected(false);
                mRightFlutter.setSelected(true);
                mListView.setPullLoadEnable(false);
                mRefreshState = false;
                if (mRightUIState) {
                    getRightData();
                }
                mDetailAdapter.setData(mDetailBean, mRefreshState);
                if (mListView.getChildCount() > 2) {
                    mListView.setSelection(2);
                }
                // Same more-than-3 rule for review load-more as in btnlistener.setRight.
                if (mDetailBean != null && mDetailBean.rightBeans.size() > 3) {
                    mListView.setPullLoadEnable(true);
                } else {
                    mListView.setPullLoadEnable(false);
                }
                mDetailAdapter.notifyDataSetInvalidated();
                break;
            case R.id.btn_sumbit: //底部按钮点击
                // The movie id is passed on, so the subscribe screen works on the same movie.
                intent = new Intent(ParticularsActivity.this, SubscribeActivity.class);
                intent.putExtra(Parameter.HTTP_MOVIEID, movieId);
                AmcTools.startActivitySafely(ParticularsActivity.this, intent, false);
                break;
        }
    }

    /**
     * Pull-to-refresh restarts the current tab from page 1. It resets that tab's page counter and
     * flag and clears the rows the adapter currently shows before sending the request.
     */
    @Override
    public void onRefresh() {
        EndDetailBean shownBean = mDetailAdapter.getData();
        mListView.setPullLoadEnable(true);
        if (mRefreshState) {
            mLeftPage = 1;
            mLeftUIState = true;
            if (shownBean != null && shownBean.leftBeans != null && shownBean.leftBeans.size() > 0) {
                shownBean.leftBeans.clear();
            }
            getLeftData();
        } else {
            mRightPage = 1;
            mRightUIState = true;
            if (shownBean != null && shownBean.rightBeans != null && shownBean.rightBeans.size() > 0) {
                shownBean.rightBeans.clear();
            }
            getRightData();
        }
    }

    /**
     * For the information tab this asks for the movie data again. Its callback then chains the
     * information request with the current mLeftPage. The reviews tab asks for page mRightPage.
     */
    @Override
    public void onLoadMore() {
        if (mRefreshState) {
            getLeftData();
        } else {
            getRightData();
        }
    }

    /**
     * 发起电影详情页左侧网络请求
     */
    private void getLeftData() {
        // With no network the request is skipped and no callback will come, so the refresh
        // indicator is stopped and load-more is turned off here.
        if (AmcTools.isNetworkConnected(ParticularsActivity.this)) {
            ParticularsManager.getInstance().getParticularsLeft(movieId, listener);
        } else {
            ToastUtils.toast(getString(R.string.net_exception));
            mListView.stopRefresh();
            mListView.setPullLoadEnable(false);
        }
    }

    private void getLeftInformaionData(LeftData leftData) {
        if (AmcTools.isNetworkConnected(ParticularsActivity.this)) {
            // Sent with the page number as a string and the movie data to pass through to the
            // callback.
            ParticularsManager.getInstance().getLeftInformation(movieId, mLeftPage + "", listener,leftData);
        } else {
            ToastUtils.toast(getString(R.string.net_exception));
            // Unlike the other two request methods, this one also dismisses the progress dialog,
            // which the movie request left showing.
            dismissProgressDialog();
            mListView.stopRefresh();
            mListView.setPullLoadEnable(false);
        }
    }

    /**
     * 发起电影详情页右侧网络请求
     */
    private void getRightData() {
        if (AmcTools.isNetworkConnected(ParticularsActivity.this)) {
            ParticularsManager.getInstance().getParticularsRight(movieId, mRightPage + "", listener);
        } else {
            ToastUtils.toast(getString(R.string.net_exception));
            mListView.stopRefresh();
            mListView.setPullLoadEnable(false);
        }
    }
}
