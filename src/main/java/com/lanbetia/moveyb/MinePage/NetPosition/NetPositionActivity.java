/*
 * Shows a paged, pull-to-refresh list of the logged-in account's transaction positions, and falls
 * back to an empty or error page. initLine loads only when the network is connected; otherwise it
 * shows an error page whose retry calls getData. getData adds the current page to the account's
 * request map, and each HTTP result is passed to the handler. The handler replaces or appends the
 * list data, advances page and turns pull-to-load on or off. A refresh resets page to 1, while
 * load-more reuses the page that the last success left.
 */
package com.lanbetia.moveyb.MinePage.NetPosition;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.lanbetia.moveyb.Common.Activity.ActionBarActivity;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Tools.TimeUtil;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.Common.View.listview.XListView;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.LoginRelevantPage.Listener.UserMapListener;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.MinePage.Community.Listener.RefreshPageListener;
import com.lanbetia.moveyb.MinePage.NetPosition.Adapter.TransactionNetPositionAdapter;
import com.lanbetia.moveyb.MinePage.NetPosition.Bean.TransactionNetPositionBean;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.Map;

public class NetPositionActivity extends ActionBarActivity implements XListView.IXListViewListener{
	private XListView mListView;
	private FrameLayout mLoadingView;
	private View mRootView;
	private TransactionNetPositionAdapter mTransactionNetPositionAdapter;
	private final int MSG_SUCC = 1;
	private final int MSG_FAILED = 2;
	/**
	 * The next 1-based page to request. It advances only after a non-empty success, so a failed
	 * load-more retries the same page.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setPendingTransition(R.anim.slide_in_from_right,R.anim.one_third_slide_out_to_left,
				R.anim.one_third_slide_in_from_left,R.anim.slide_out_to_right);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_net_position_fragment);
		initView();
	}

	private void initView() {
		setTitle(getString(R.string.user_movie));
		mLoadingView = (FrameLayout) findViewById(R.id.home_loading);
		mListView = (XListView) findViewById(R.id.transaction_net_postition_Listview);
		mTransactionNetPositionAdapter = new TransactionNetPositionAdapter(GAppliaction.getAppContext());
		mListView.setAdapter(mTransactionNetPositionAdapter);
		mListView.setPullRefreshEnable(true);
		// Loading more stays off until a first page of data has arrived.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		initLine();
	}

	private void initLine() {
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
				showProgressDialog();
				map.put(Parameter.HTTP_PAGE, page + "");
				HttpFactory.getTransactionNetPostition(NetPositionActivity.this, map, new HttpRequestListener<TransactionNetPositionBean>() {
					@Override
					public void doSuccess(BaseBean<TransactionNetPositionBean> result) {
						dismissProgressDialog();
						mListView.setRefreshTime(TimeUtil.setNowTime());
						// Results go through the handler, so the list is updated in handleMessage
						// rather than directly inside the callback.
						Message msg = handler.obtainMessage(MSG_SUCC, result.data);
						handler.sendMessage(msg);
					}

					@Override
					public void doFail(BaseBean result) {
						dismissProgressDialog();
						mListView.setRefreshTime(TimeUtil.setNowTime());
						Message msg = handler.obtainMessage(MSG_FAILED, result.data);
						handler.sendMessage(msg);
					}
				});
			}

			@Override
			public void doFinish() {
				dismissProgressDialog();
			}
		});
	}

	private RefreshPageListener listener = new RefreshPageListener() {
		@Override
		public void setErrorPage() {
			getData();
		}
	};

	/**
	 * Pulling down restarts from the first page, which also makes the handler clear the existing
	 * rows.
	 */
	@Override
	public void onRefresh() {
		page = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		getData();
	}

	/**
	 * Created together with the activity, this Handler processes messages on the looper of the
	 * thread that constructed it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case MSG_SUCC:// 成功

					dismissProgressDialog();
					mListView.stopRefresh();
					mListView.stopLoadMore();
					TransactionNetPositionBean mDatas = (TransactionNetPositionBean) msg.obj;
					TransactionNetPositionBean mList;
					// Clearing the adapter on page 1 makes mList null, so a refresh replaces the
					// old rows instead of appending to them.
					if (page == 1) {
						mTransactionNetPositionAdapter.setmTransactionNetPositionData(null);
						mList = mTransactionNetPositionAdapter.getmTransactionNetPositionData();
					} else {
						mList = mTransactionNetPositionAdapter.getmTransactionNetPositionData();
					}
					// An empty page stops further load-more. The empty page appears, and refresh
					// is also turned off, only when nothing is shown at all.
					if ((mDatas == null) || (mDatas.getPostion().isEmpty()) || (mDatas.getPostion().size() == 0)) {
						mListView.setPullLoadEnable(false);
						if (mList==null || mList.getPostion().isEmpty()){
							mTransactionNetPositionAdapter.setmTransactionNetPositionData(null);
							AmcTools.setEmptyPage(NetPositionActivity.this, mLoadingView);
							mListView.setPullRefreshEnable(false);
							mLoadingView.setVisibility(View.VISIBLE);
						}
					} else {
						mLoadingView.setVisibility(View.GONE);
						if (mList == null) {
							mTransactionNetPositionAdapter.setmTransactionNetPositionData(mDatas);
						} else {
							// Appends into the adapter's existing object. For example, 20 shown
							// rows plus 20 new ones give 40, and page then moves from 2 to 3.
							mList.getPostion().addAll(mDatas.getPostion());
							mTransactionNetPositionAdapter.setmTransactionNetPositionData(mList);
						}
						page++;
						mListView.setPullLoadEnable(true);
					}
					mTransactionNetPositionAdapter.notifyDataSetChanged();
					break;
				case MSG_FAILED:/* 失败 */
					dismissProgressDialog();
					mListView.stopRefresh();
					mListView.stopLoadMore();
					// A failed first page clears the list and shows the retry error page. A failed
					// later page keeps the rows and only shows a toast.
					if (page == 1) {
						mTransactionNetPositionAdapter.setmTransactionNetPositionData(null);
						mTransactionNetPositionAdapter.notifyDataSetChanged();
						mListView.setPullLoadEnable(false);
						AmcTools.setRefreshErrorPage(mLoadingView, listener);
					} else {
						ToastUtils.toast(getString(R.string.net_exception));
					}
					break;
				default:
					break;
			}
		}
	};
}
