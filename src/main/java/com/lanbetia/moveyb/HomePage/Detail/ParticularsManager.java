/*
 * A process-wide singleton that sends the detail screen's three requests through HttpFactory and
 * reports the results to a UIRefreshDetailListener. After each request is handed to HttpFactory,
 * the listener's onStartRefresh is called; doSuccess or doFail then calls the matching finishing
 * callback. On success the payload is stored in a field, and failed calls pass that stored value
 * on. The movie request first gets the logged-in account's parameter map and adds the movie id.
 * The review and information requests build their own maps with a page number.
 */
package com.lanbetia.moveyb.HomePage.Detail;

import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.HomePage.Detail.JavaBean.InfromationData;
import com.lanbetia.moveyb.HomePage.Detail.JavaBean.LeftData;
import com.lanbetia.moveyb.HomePage.Detail.JavaBean.RightData;
import com.lanbetia.moveyb.HomePage.Home.Listener.UIRefreshDetailListener;
import com.lanbetia.moveyb.LoginRelevantPage.Listener.UserMapListener;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.Parameter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParticularsManager {

	private static ParticularsManager instance;
	/**
	 * The last successful results, replaced on each success. Because the instance is shared, a
	 * failed call reports whatever an earlier call stored, or null if none has succeeded.
	 */
	public LeftData mLeftData;
	public RightData mRightData;
	private List<InfromationData> mLeftInformationData;

	public static ParticularsManager getInstance() {
		// The outer check skips locking once the instance exists; the inner check stops two
		// threads that both saw null from creating two instances.
		if (instance == null) {
			synchronized (ParticularsManager.class) {
				if (instance == null) {
					instance = new ParticularsManager();
				}
			}
		}
		return instance;
	}

	public static boolean hasInstance() {
		synchronized (ParticularsManager.class) {
			return (instance != null);
		}
	}

	/**
	 * 发起网络请求
	 * 
	 * @param movieId
	 * @param listener
	 */
	public void getParticularsLeft(final String movieId, final UIRefreshDetailListener listener) {
		AccountInfoBuilder.getNowLoginAccountMap(new UserMapListener() {

			@Override
			public void doUserMap(Map<String, String> map) {
				// The account parameter map from AccountInfoBuilder is extended with the movie id
				// before the request is sent.
				map.put(Parameter.HTTP_MOVIEID, movieId);
				HttpFactory.getParticularLeftData(GAppliaction.getAppContext(), map,
						new HttpRequestListener<LeftData>() {
							@Override
							public void doSuccess(BaseBean<LeftData> result) {
								if (result != null && result.data != null) {
									mLeftData = result.data;
									if (listener != null) {
										listener.onFinishLeftUpRefresh(true, mLeftData);
										
									}
								} else {
									if (listener != null) {
										listener.onFinishLeftUpRefresh(false, mLeftData);
									}
								}
							}

							@Override
							public void doFail(BaseBean result) {
								if (listener != null) {
									listener.onFinishLeftUpRefresh(false, mLeftData);
								}
							}
						});
				// Called after the request is handed to HttpFactory; the detail activity shows its
				// progress dialog here.
				if (listener != null) {
					listener.onStartRefresh();
				}
			}

			@Override
			public void doFinish() {
			}
		});
	}

	/**
	 * 获取影评
	 * 
	 * @param movieId
	 * @param listener
	 */
	public void getParticularsRight(final String movieId, final String currentPage,
			final UIRefreshDetailListener listener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(Parameter.HTTP_MOVIEID, movieId);
		map.put(Parameter.HTTP_PAGE, currentPage);
		// Each review request also carries the current time in milliseconds.
		map.put(Parameter.HTTP_TIME, System.currentTimeMillis() + "");
		HttpFactory.getParticularRightData(GAppliaction.getAppContext(), map, new HttpRequestListener<RightData>() {
			@Override
			public void doSuccess(BaseBean<RightData> result) {
				if (result != null && result.data != null) {
					mRightData = result.data;
					if (listener != null) {
						listener.onFinishRightRefresh(true, mRightData);
					}
				} else {
					listener.onFinishRightRefresh(false, mRightData);
				}
			}

			@Override
			public void doFail(BaseBean result) {
				if (listener != null) {
					listener.onFinishRightRefresh(false, mRightData);
				}
			}
		});
		if (listener != null) {
			listener.onStartRefresh();
		}
	}

	/**
	 * leftData is not sent with the request; it is passed through to onFinishLeftBottomRefresh so
	 * the caller can build rows from it whether the call succeeds or fails.
	 */
	public void getLeftInformation(String movieId, String currentPage, final UIRefreshDetailListener listener,final LeftData leftData) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(Parameter.HTTP_MOVIEID, movieId);
		map.put(Parameter.HTTP_PAGE, currentPage);
		HttpFactory.getInformation(GAppliaction.getAppContext(), map, new HttpRequestListener<List<InfromationData>>() {

			@Override
			public void doSuccess(BaseBean<List<InfromationData>> result) {
				// A non-null list counts as success even when empty; the activity then checks the
				// size itself.
				if (result != null && result.data != null) {
					mLeftInformationData = result.data;
					if (listener != null) {
						listener.onFinishLeftBottomRefresh(true, mLeftInformationData,leftData);
					}
				} else {
					listener.onFinishLeftBottomRefresh(false, mLeftInformationData,leftData);
				}
			}

			@Override
			public void doFail(BaseBean result) {
				if (listener != null) {
					listener.onFinishLeftBottomRefresh(false, mLeftInformationData,leftData);
				}
			}
		});
		if (listener != null) {
			listener.onStartRefresh();
		}
	}
}
