/*
 * Shows one community post with its comments and lets the user like it or open the comment screen.
 * initView must run after ViewUtils.inject and before the first loads, because it sets postId,
 * pos, userId and time from the intent and the account. getData fills the list header and the like
 * icon from the post. getPinglunData fetches comments one page at a time, and the page and time
 * fields are shared with the refresh, retry and merge code. A broadcast adds a newly posted
 * comment to the top of the list, and onDestroy unregisters that receiver.
 */
package com.lanbetia.moveyb.CommunityPage.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbetia.moveyb.Common.Activity.ActionBarActivity;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Tools.DisplayMetricsTools;
import com.lanbetia.moveyb.Common.Tools.TimeUtil;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.Common.View.PinnedHeaderListView.PinnedHeaderListView;
import com.lanbetia.moveyb.Common.View.pullableview.PullToRefreshLayout;
import com.lanbetia.moveyb.CommunityPage.Adapter.CommnityDetailsAdapter;
import com.lanbetia.moveyb.CommunityPage.Javabean.CommunityDetailsPinglunData;
import com.lanbetia.moveyb.CommunityPage.Javabean.CommunityFragmentData;
import com.lanbetia.moveyb.CommunityPage.PublicUtils.AddLayoutUtils;
import com.lanbetia.moveyb.CommunityPage.PublicUtils.CommunityService;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.MinePage.Community.Listener.RefreshPageListener;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityDetailsActivity extends ActionBarActivity implements View.OnClickListener{
	@ViewInject(R.id.community_details_pinnedheaderlistview)
	private PinnedHeaderListView community_details_pinnedheaderlistview;

	@ViewInject(R.id.home_loading)
	private FrameLayout mLoadingView;

	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout refresh_view;

	@ViewInject(R.id.communityDetails_commentlayout)
	private RelativeLayout communityDetails_commentlayout;
	
	@ViewInject(R.id.communityDetails_goodlayout)
	private RelativeLayout communityDetails_goodlayout;
	
	
	@ViewInject(R.id.image_communityDetails_good)
	private ImageView image_communityDetails_good;
	
	/**
	 * Holds both the loaded post (read by onClick and the receiver) and the comment list shown
	 * below the header.
	 */
	private CommnityDetailsAdapter commnityDetailsAdapter;
	private AddLayoutUtils addLayoutUtils;
	private CommunityService mCommunityService;
	private View headerView;

	/**
	 * Screen size read once in initView and passed each time the header view is built or refilled.
	 */
	private int wmwidth;
	private int wmheight;
	/**
	 * Next comment page to request; starts at 1, is reset to 1 on refresh or retry, and grows only
	 * after a non-empty page arrives.
	 */
	private int page=1;
	/**
	 * Seconds since the epoch, taken in initView and again on each refresh or retry; load-more
	 * keeps it, so every page of one listing run sends the same value.
	 */
	private String time;
	private String pos;
	
	private String postId;
	private String userId;
	private boolean login;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(
				R.anim.slide_in_from_right, 
				R.anim.one_third_slide_out_to_left,
				R.anim.one_third_slide_in_from_left, R.anim.slide_out_to_right);
		setContentView(R.layout.community_details);
		ViewUtils.inject(this);
		addLayoutUtils=new AddLayoutUtils();
		mCommunityService = new CommunityService();
		initView();
		// Uses postId and userId, which initView has only just set; called earlier they would be
		// null.
		getData(postId, userId);
		getPinglunData(postId);
	}

	protected void initView() {
	     // login is set here and never changed in this class, so onClick's like branch always
	     // runs.
	     login=true;//判断是否登录
		 time=String.valueOf((new Date().getTime())/1000);
		 userId=AccountInfoBuilder.getNowLoginAccountUserId();
	     setTitle(getString(R.string.communitydetails));
	     Bundle bundle=getIntent().getExtras();
	     postId=bundle.getString(Parameter.HTTP_POSTID);
	     // Falls back to "-1" when the caller gave no position; the value goes to the adapter, the
	     // comment screen and SetGood.
	     pos=bundle.getString("pos","-1");
	     communityDetails_goodlayout.setOnClickListener(this);
	     communityDetails_commentlayout.setOnClickListener(this);
	     
	     wmwidth=DisplayMetricsTools.getDisplayWidth();
	     wmheight=DisplayMetricsTools.getDisplayHeight();
	     
	     // Builds an empty header with no post data, which getData later refills in place once the
	     // post arrives.
	     headerView=addLayoutUtils.getCommunityItemView(GAppliaction.getAppContext(), null, null, null,wmwidth, wmheight,2,false);
	     
		community_details_pinnedheaderlistview.addHeaderView(headerView);
		community_details_pinnedheaderlistview.setDivider(null);
		
		commnityDetailsAdapter = new CommnityDetailsAdapter(GAppliaction.getAppContext(), pos);
		community_details_pinnedheaderlistview.setAdapter(commnityDetailsAdapter);
		refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// A pull-down restarts paging: page 1 with a fresh time, plus a reload of the post
				// itself.
				page = 1;
				time=String
						.valueOf((new Date().getTime())/1000);
				getData(postId, userId);
				getPinglunData(postId);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				getPinglunData(postId);
			}
		});
		
		//注册广播接收者,接收回复评论成功所发送的广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.CommunityDetailsRefreshFriend");
		// Unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(mRefreshDetailsBroadcastReceiver, intentFilter);
	  }
	private void getData(String postId, String userId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("postId", postId);
		map.put("userId", userId);
		showProgressDialog();
		HttpFactory.getCommunityDetailsData(GAppliaction.getAppContext(), map,
				new HttpRequestListener<CommunityFragmentData>() {

					@Override
					public void doSuccess(
							BaseBean<CommunityFragmentData> result) {
						dismissProgressDialog();
						if(result.data!=null){
						    commnityDetailsAdapter.setCommunityFragmentData(result.data);
						    
							// Passing headerView refills the existing header instead of building a
							// new view.
							addLayoutUtils.getCommunityItemView(GAppliaction.getAppContext(), result.data, mCommunityService, headerView, wmwidth, wmheight,2,false);
							commnityDetailsAdapter.notifyDataSetChanged();
							refresh_view.refreshFinish(0);
							
							// A like value of "1" marks the post as liked by this user and picks
							// the filled icon; any other value shows the empty one.
							if(result.data.like.equals("1")){
								image_communityDetails_good.setImageResource(R.mipmap.talkshow_good_true);
							}
							else {
								image_communityDetails_good.setImageResource(R.mipmap.talkshow_good_false);
							}
							
						}
						// The loading view is hidden even when the response has no data.
						mLoadingView.setVisibility(View.GONE);
					}

					@Override
					public void doFail(BaseBean result) {
						dismissProgressDialog();
						refresh_view.refreshFinish(1);
						// A server message is only toasted; the full-screen error page with a
						// retry listener appears only when no message came back.
						if (!TextUtils.isEmpty(result.message)) {
							ToastUtils.toast(result.message);
						}
						else {
							AmcTools.setRefreshErrorPage(mLoadingView,
									listener);
							mLoadingView.setVisibility(View.VISIBLE);
						}
					}
				});
	}
	/**
	 * Retry from the error page reloads the post and restarts comments at page 1 with a new time;
	 * getData does not read page, so resetting it after that call is enough.
	 */
	private RefreshPageListener listener = new RefreshPageListener() {
		@Override
		public void setErrorPage() {
			getData(postId, userId);
			page = 1;
			time = String
					.valueOf((new Date().getTime())/1000);
			getPinglunData(postId);
		}
	};

	private void getPinglunData(String postId) {
		Map<String, String> mappinlun = new HashMap<String, String>();
		mappinlun.put("postId", postId);
		// time and page together pick which slice of comments the server returns for this post.
		mappinlun.put("time", time);
		mappinlun.put("page", "" + page);

		HttpFactory.getCommunityDetailsPinglunData(GAppliaction.getAppContext(), mappinlun,
				new HttpRequestListener<List<CommunityDetailsPinglunData>>() {
					@Override
					public void doSuccess(
							BaseBean<List<CommunityDetailsPinglunData>> result) {
						refresh_view.setRefreshTime(TimeUtil.setNowTime());// 设置刷新时间
						// With null data the load-more state is not finished here, and
						// setPinglunData is skipped.
						if (result.data != null) {
							setPinglunData(result.data);
							refresh_view.loadmoreFinish(0);
						}
					}

					@Override
					public void doFail(BaseBean result) {
						if (!TextUtils.isEmpty(result.message)) {
							ToastUtils.toast(result.message);
						} else {
							ToastUtils.toast(GAppliaction.getAppContext()
									.getString(R.string.net_exception));
						}
						refresh_view.setRefreshTime(TimeUtil.setNowTime());// 设置刷新时间
						refresh_view.loadmoreFinish(1);
					}

				});
	}
	/**
	 * Merges one fetched page into the adapter. For example, with page=1 and 10 items on first
	 * load, the adapter had no list, so it takes this list and page becomes 2. A later refresh
	 * with page=1 clears the old items before appending. An empty or null page changes nothing,
	 * not even page, so the next load-more asks for the same page again.
	 */
	private void setPinglunData(List<CommunityDetailsPinglunData> data) {
		List<CommunityDetailsPinglunData> mList=commnityDetailsAdapter.getCommunityFragmentPinglunData();
		if (data != null && !data.isEmpty()) {
			if (mList == null) {
				// The adapter keeps the list passed here, so later pages are appended to this same
				// list object.
				commnityDetailsAdapter.setCommunityFragmentPinglunData(data);
			} else {
				if (page == 1) {
					commnityDetailsAdapter.getCommunityFragmentPinglunData().clear();
				}
				mList.addAll(data);
				commnityDetailsAdapter.setCommunityFragmentPinglunData(mList);
			}
			commnityDetailsAdapter.notifyDataSetChanged();
			page++;
		}
	}
	@Override
	public void onClick(View v) {
		// Both buttons use the post data, which getData sets only once the post has loaded.
		if (commnityDetailsAdapter.getCommunityFragmentData() == null) return;
		switch (v.getId()) {
		case R.id.communityDetails_commentlayout:
			Intent intentreply=new Intent();
			intentreply.putExtra("postId", postId);
			intentreply.putExtra("pos", pos);
			intentreply.putExtra("replycount", commnityDetailsAdapter.getCommunityFragmentData().replycount);
			intentreply.putExtra("replyname", getString(R.string.comment));
			intentreply.setClass(GAppliaction.getAppContext(), CommunityCommentActivity.class);
			AmcTools.startActivitySafely(GAppliaction.getAppContext(), intentreply, false);
			break;
		case R.id.communityDetails_goodlayout:
			// When like is already "1" it only shows a toast; otherwise SetGood gets the icon and
			// current like count to update.
			if (login) {
			if(commnityDetailsAdapter.getCommunityFragmentData().like.equals("1")){
				ToastUtils.toast(getString(R.string.already_good));
			}else {
				// The null first argument, together with the adapter and pos, is passed through as
				// is; SetGood decides how they are used.
				mCommunityService.SetGood(null, commnityDetailsAdapter, pos, postId, image_communityDetails_good, commnityDetailsAdapter.getCommunityFragmentData().likecount);
			}
		   }
			break;
		default:
			break;
		}
	}
	
	//回复广播
	private BroadcastReceiver mRefreshDetailsBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Only the "comment" tag is handled. It updates the loaded post's reply count from the
			// broadcast and adds the new comment without reloading.
			if (intent.getAction().equals("action.CommunityDetailsRefreshFriend"))
			{
				// Any other tag is ignored, and a missing tag extra would make this call fail.
				if (intent.getStringExtra("tag").equals("comment"))
				{
					 String replycount=intent.getStringExtra("replycount");
					 String replyname=intent.getStringExtra("replyname");
					 String content=intent.getStringExtra("content");
					 
					   CommunityFragmentData data=commnityDetailsAdapter.getCommunityFragmentData();
					   // The count is the string from the broadcast, not a local increment, so it
					   // mirrors whatever the sender reported.
					   if (data != null) data.replycount=replycount;
					   
					   CommunityDetailsPinglunData mCommunityDetailsPinglunData=new CommunityDetailsPinglunData();
					   mCommunityDetailsPinglunData.content=content;
					   mCommunityDetailsPinglunData.avatar=AccountInfoBuilder.getNowLoginAccountUserImage();
					   mCommunityDetailsPinglunData.name=AccountInfoBuilder.getNowLoginAccountUserName();
					   // Set in milliseconds since the epoch, while the time field used for paging
					   // is in seconds.
					   mCommunityDetailsPinglunData.replytime=String.valueOf(new Date().getTime());
					   mCommunityDetailsPinglunData.replyname=replyname;
					   mCommunityDetailsPinglunData.userid=AccountInfoBuilder.getNowLoginAccountUserId();
					   // Inserted at index 0 so the new comment shows first; it assumes a comment
					   // list already exists in the adapter.
					   commnityDetailsAdapter.getCommunityFragmentPinglunData().add(0,mCommunityDetailsPinglunData);
					   commnityDetailsAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in initView so the receiver does not outlive this
		// activity.
		unregisterReceiver(mRefreshDetailsBroadcastReceiver);
	}
	
}
