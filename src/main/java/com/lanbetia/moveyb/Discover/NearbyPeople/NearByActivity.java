/*
 * Lists people near the device's last known location in a pull-to-refresh XListView, filtered by a
 * sex code picked from a popup. On create it checks location permission, reads a position from the
 * network or GPS provider and, if online, requests a page from HttpFactory.getNearByPeople. The
 * server callbacks post MSG_SUCC or MSG_FAILED to a Handler. It replaces the adapter's list on
 * page 1, appends on later pages, and advances page. Refresh, filter choice and the error-page
 * retry all reuse the shared page, lat, lng and mSex fields that every request reads.
 */
package com.lanbetia.moveyb.Discover.NearbyPeople;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.lanbetia.moveyb.Common.Activity.ActionBarActivity;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Tools.DisplayMetricsTools;
import com.lanbetia.moveyb.Common.Tools.TimeUtil;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.Common.View.listview.XListView;
import com.lanbetia.moveyb.Discover.NearbyPeople.Adapter.NearByAdapter;
import com.lanbetia.moveyb.Discover.NearbyPeople.Bean.NearByBean;
import com.lanbetia.moveyb.LoginRelevantPage.Listener.UserMapListener;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.MinePage.Community.Listener.RefreshPageListener;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.List;
import java.util.Map;

public class NearByActivity extends ActionBarActivity implements XListView.IXListViewListener{
	private final int MSG_SUCC=1;
	private final int MSG_FAILED=2;
	/**
	 * Both coordinates stay 0 until a location is read, and getData treats 0 as having no
	 * location.
	 */
	private double lng;
	private double lat;
	private LocationManager locationManager;
	private String provider;
	private XListView mListView;
	private NearByAdapter mAdapter;
	private List<NearByBean> mDatas;
	private FrameLayout mLoadingView;
	private View divider_line;
	private PopupWindow mRightPopupWindow;
	private static final int LOCATION_REQUEST_CODE = 0x001;
	/**
	 * Location permission request code, equal to LOCATION_REQUEST_CODE (1);
	 * onRequestPermissionsResult matches on this value.
	 */
	private int MY_PERMISSIONS_REQUEST_LOCATION = LOCATION_REQUEST_CODE;
	/**
	 * Next page to request, starting at 1. Only a non-empty success increments it.
	 */
	private int page=1;
	/**
	 * Sent as HTTP_SEX. The popup sets 2 for nearby_girl, 1 for nearby_boy and 3 for nearby_all,
	 * and 3 is also the initial value.
	 */
	private String mSex = "3";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setPendingTransition(R.anim.slide_in_from_right,
				R.anim.one_third_slide_out_to_left,
				R.anim.one_third_slide_in_from_left,
				R.anim.slide_out_to_right);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_near_by);
		// The views must exist before the location step, because it can reach getData, the handler
		// and mLoadingView.
		initView();
		getLocalPermissions();

	}

	private void initView() {
		setTitle(getString(R.string.nearby_people));
		setRightImage(R.mipmap.ico_addfriend);
		setRightImageClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popowindow();
			}
		});

		divider_line = findViewById(R.id.divider_line);

		mLoadingView = (FrameLayout) findViewById(R.id.home_loading);
		mListView = (XListView) findViewById(R.id.lv_nearby);
		mAdapter = new NearByAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				mListView.getHeaderViewsCount();
			}
		});
		// Built once here. popowindow dereferences it without a null check.
		mRightPopupWindow = popup();
	}

	private void getLocalPermissions() {
		//获取位置信息
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);//获取位置管理器
		// The provider is chosen before the permission check and is null when neither the network
		// nor the GPS provider is enabled.
		provider = judgeProvider(locationManager);
		// A request is made only when both fine and coarse are denied; if either is granted, the
		// location is read directly. Only fine location is requested.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale
					(this,
							Manifest.permission.ACCESS_FINE_LOCATION)) {
				// Refused before: it is asked for again, as below.
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
						MY_PERMISSIONS_REQUEST_LOCATION);
			} else {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
						MY_PERMISSIONS_REQUEST_LOCATION);
			}
		} else {
			// 没有可用的位置提供者
			if (provider == null) {
				return;
			}
			// Can be null when no fix is cached, in which case only the toast appears and nothing
			// loads.
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null) {
				lat = location.getLatitude();
				lng = location.getLongitude();
				initLine();
			}else{
				ToastUtils.toast("权限被取消,请去设置允许访问手机的当前地址！");
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// On a grant, getLocalPermissions runs again and now takes the branch that reads the
		// location. An empty grantResults, as for a cancelled dialog, counts as a denial.
		if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				getLocalPermissions();
			} else {
				ToastUtils.toast("权限被取消,请去设置允许访问手机的当前地址！");
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private String judgeProvider(LocationManager locationManager) {
		// getProviders(true) returns only enabled providers. Network is preferred over GPS, and
		// with neither the method toasts and returns null.
		List<String> prodiverlist = locationManager.getProviders(true);
		if (prodiverlist.contains(LocationManager.NETWORK_PROVIDER)) {
			return LocationManager.NETWORK_PROVIDER;
		} else if (prodiverlist.contains(LocationManager.GPS_PROVIDER)) {
			return LocationManager.GPS_PROVIDER;
		} else {
			ToastUtils.toast("请设置开启位置的权限");
		}
		return null;
	}

	private void initLine() {
		// When offline the error page is shown. Its retry listener calls getData directly, so that
		// retry skips this network check.
		if (AmcTools.isNetworkConnected(NearByActivity.this)) {
			getData();
		} else {
			AmcTools.setRefreshErrorPage(mLoadingView, listener);
		}
	}

	private void getData() {
		// A zero in either coordinate sends no request.
		if(lat == 0 || lng == 0 ){
			ToastUtils.toast("权限被取消,请去设置允许访问手机的当前地址！");
		}else {
			// Page, coordinates and sex are added to the account map before each request.
			AccountInfoBuilder.getNowLoginAccountMap(new UserMapListener() {
				@Override
				public void doUserMap(Map<String, String> map) {
					map.put(Parameter.HTTP_PAGE, page + "");
					map.put(Parameter.HTTP_ADDRESS_LAT, lat + "");
					map.put(Parameter.HTTP_ADDRESS_LNG, lng + "");
					map.put(Parameter.HTTP_SEX, mSex);
					// The progress dialog is shown per request and dismissed in both handler
					// branches.
					showProgressDialog();
					HttpFactory.getNearByPeople(NearByActivity.this, map, new HttpRequestListener<List<NearByBean>>() {
						@Override
						public void doSuccess(BaseBean<List<NearByBean>> result) {
							mListView.setRefreshTime(TimeUtil.setNowTime());
							// Both callbacks forward result.data as msg.obj. The Handler was
							// created with the activity on its thread, so handleMessage runs there
							// whatever thread the callback used.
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
				public void doFinish() {

				}
			});
		}

	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SUCC:
					dismissProgressDialog();
					mListView.stopRefresh();
					mListView.stopLoadMore();
					mDatas = (List<NearByBean>) msg.obj;
					List<NearByBean> mList = null;
					// On page 1 the adapter is cleared before its list is read, so fresh results
					// replace old ones instead of being appended.
					if(page == 1){
						mAdapter.setNearByPeople(null);
						mList = mAdapter.getNearByPelpel();
					}else{
						mList = mAdapter.getNearByPelpel();
					}
					// A non-empty result hides the loading view, appends to the adapter's list or
					// sets it when absent, then advances page.
					if (mDatas != null && !mDatas.isEmpty()) {
						mLoadingView.setVisibility(View.GONE);
						if (mList!=null) {
							mList.addAll(mDatas);
							mAdapter.setNearByPeople(mList);
						} else {
							mAdapter.setNearByPeople(mDatas);
						}
						page++;
						// Load-more is enabled once the display height minus the list height is
						// 480 px or less. For example, display 1920 and list 1500 gives 420, which
						// enables it, while a list of 1000 gives 920 and leaves it off.
						int listViewHeight = AmcTools.setListViewHeight(mListView);
						if((DisplayMetricsTools.getDisplayHeight()-listViewHeight)<=480){
							mListView.setPullLoadEnable(true);
						}
					} else {
						// An empty result stops load-more. If the adapter also holds nothing, the
						// empty page replaces the list and pull-refresh is turned off.
						mListView.setPullLoadEnable(false);
						if(mList == null || mList.isEmpty() || mList.size() == 0){
							mAdapter.setNearByPeople(null);
							AmcTools.setEmptyPage(NearByActivity.this,mLoadingView);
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
					// A failure on page 1 clears the list and shows the retry error page. On later
					// pages the list is kept and only a toast appears.
					if(page==1){
						mAdapter.setNearByPeople(null);
						mAdapter.notifyDataSetChanged();
						mListView.setPullLoadEnable(false);
						AmcTools.setRefreshErrorPage(mLoadingView,listener);
					}else{
						ToastUtils.toast(getString(R.string.net_exception));
					}
					break;
				default:
					break;
			}
		}

	};

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the handler replace the list rather than append.
		page = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// Uses page as already advanced by the last non-empty success.
		getData();
	}

	/**
	 * The retry keeps the current page, so it reloads the page that failed.
	 */
	private RefreshPageListener listener = new RefreshPageListener() {
		@Override
		public void setErrorPage() {
			getData();
		}
	};

	/**
	 * Toggles the filter popup, dismissing it if shown and otherwise showing it below
	 * divider_line.
	 */
	public void popowindow() {
		if (mRightPopupWindow.isShowing()) {
			mRightPopupWindow.dismiss();
		} else {
			mRightPopupWindow.dismiss();
			int[] screenLocation = new int[2];
			divider_line.getLocationOnScreen(screenLocation);
			float dividerY = screenLocation[1];
			// With width 1080 and the popup's 400 px width, the offset is 1080 - 400 - 30 = 650.
			// The Y offset is the divider's screen Y divided by 100, so 200 gives 2.
			float offsetX = ((DisplayMetricsTools.getDisplayWidth() - mRightPopupWindow.getWidth() - 30)) ;
			float offsetY = dividerY / 100;
			mRightPopupWindow.showAsDropDown(divider_line, (int) offsetX, (int) offsetY);
		}
	}

	public PopupWindow popup(){
		View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_nearby, null);
		// The popup is 400 px wide and wraps its content height. Focus, requested in the
		// constructor, is then turned off.
		PopupWindow popupwindow = new PopupWindow(view, 400, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupwindow.setFocusable(false);
		popupwindow.setOutsideTouchable(true);
		popupwindow.setBackgroundDrawable(new BitmapDrawable());

		// Each option sets mSex, resets page to 1 so results replace the list, closes the popup
		// and reloads through initLine, network check included.
		view.findViewById(R.id.nearby_girl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSex = "2";
				page = 1;
				mRightPopupWindow.dismiss();
				initLine();
			}
		});

		view.findViewById(R.id.nearby_boy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSex = "1";
				page = 1;
				mRightPopupWindow.dismiss();
				initLine();
			}
		});

		view.findViewById(R.id.nearby_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSex = "3";
				page = 1;
				mRightPopupWindow.dismiss();
				initLine();
			}
		});

		return popupwindow;
	}
}
