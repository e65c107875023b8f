/*
 * Keeps one shared copy of the home screen data, loads it on first use from JSON saved in
 * SharedPreferences, and refreshes it through HttpFactory.homeData. getHomeData starts a request
 * only when needRefresh allows it and no request is in flight. A good result replaces the cached
 * HomeData, stamps its time and saves the raw JSON for the next start. mRefreshing, mHomeData and
 * mHomeDataTime are the state shared between these calls and the request callbacks, and
 * resetUpdateTime forces the next getHomeData to refetch.
 */
package com.lanbetia.moveyb.HomePage.Home;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Tools.SharedPreferencesTools;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.HomePage.Home.Data.HomeData;
import com.lanbetia.moveyb.HomePage.Home.Listener.RefreshDataListener;

/**
 *  首页数据管理
 */

public class HomeDataManager {
    private static final String TAG = "HomeDataManager";
    private static final String KEY_HOME_DATA = "key_home_data";

    /**
     * Marker type with no methods; BannerData implements it.
     */
    public interface Data {
    }

    private static HomeDataManager instance;

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static HomeDataManager getInstance() {
        if (instance == null) {
            synchronized (HomeDataManager.class) {
                if (instance == null) {
                    instance = new HomeDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reports whether the singleton exists without creating it, so callers can avoid the
     * SharedPreferences read that the constructor does.
     */
    public static boolean hasInstance() {
        synchronized (HomeDataManager.class) {
            return instance != null;
        }
    }

    private HomeData mHomeData;
    /**
     * Stays zero until a fetch succeeds, even when cached data was loaded, so needRefresh is true
     * on the first call after start.
     */
    private long mHomeDataTime;
    /**
     * True from the start of a request until doSuccess or doFail runs, which keeps overlapping
     * getHomeData calls from starting a second request.
     */
    private boolean mRefreshing = false;

    /**
     * Reads the last saved JSON under key_home_data. If nothing was saved, parse yields null and
     * getCacheHomeData returns null until a fetch succeeds.
     */
    public HomeDataManager() {
        //从持久化设备中取HomeData数据
        String data = SharedPreferencesTools.getString(GAppliaction.getAppContext(), KEY_HOME_DATA, null);
        mHomeData = parse(data);
    }

    private HomeData parse(String data) {
        // Null or empty input returns null without calling Gson. Non-empty text that is not valid
        // JSON makes Gson throw, and the exception reaches the constructor.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        TypeToken<HomeData> typeToken = new TypeToken<HomeData>() {
        };
        GsonBuilder gsonb = new GsonBuilder();
        Gson gson = gsonb.create();
        /** 将接口返回json数据关联到对象，虽然Gson进行了解析json，但是所有的数据都转化成字符串类型数据 */
        return gson.fromJson(data, typeToken.getType());
    }

    public HomeData getCacheHomeData() {
        return mHomeData;
    }

    /**
     * When no refresh is due or one is already running, this returns without calling the listener
     * at all. Otherwise the listener gets onStartRefresh after the request is issued, and later
     * one onFinishRefresh whose flag is true only when fresh data was stored.
     */
    public void getHomeData(final RefreshDataListener<HomeData> listener) {
        // 需要刷新且没有调用接口，则执行刷新
        if (needRefresh() && !mRefreshing) {
            mRefreshing = true;
            HttpFactory.homeData(GAppliaction.getAppContext(), null, new HttpRequestListener<HomeData>() {
                @Override
                public void doSuccess(BaseBean<HomeData> result) {
                    // On a null result or null data, the old cache and time stay, and the listener
                    // gets false along with them.
                    if (result != null && check(result.data)) {
                        mHomeData = result.data;
                        mHomeDataTime = System.currentTimeMillis();
                        // 存起来
                        if (!TextUtils.isEmpty(result.getRawData())) {
                            // Saves the raw response text instead of re-serializing HomeData, and
                            // only when it is non-empty, so the constructor can parse it on the
                            // next start.
                            SharedPreferencesTools.saveString(GAppliaction.getAppContext(), KEY_HOME_DATA, result.getRawData());
                        }
                        // 响应回调
                        if (null != listener) {
                            listener.onFinishRefresh(true, mHomeData, mHomeDataTime);
                        }
                    } else if (null != listener) {
                        // 从接口获取到的数据有问题
                        listener.onFinishRefresh(false, mHomeData, mHomeDataTime);
                    }
                    // Cleared after the callback in both branches so that the next getHomeData can
                    // start a request.
                    mRefreshing = false;
                }

                @Override
                public void doFail(BaseBean result) {
                    if (null != listener) {
                        // 网络失败
                        listener.onFinishRefresh(false, mHomeData, mHomeDataTime);
                    }
                    mRefreshing = false;
                }
            });
            if (null != listener) {
                listener.onStartRefresh();
            }
        }
    }

    public boolean needRefresh() {
        // Example: data fetched at time T reports false up to T plus 59,999 ms and true from T
        // plus 60,000 ms. Null data is always due for a refresh.
        return mHomeData == null
                || System.currentTimeMillis() - mHomeDataTime >= 60 * 1000;
    }


    private boolean check(HomeData homeData) {
        return homeData != null;
    }


    public void resetUpdateTime() {
        // Setting the time to 0 makes the data's age at least 60 seconds, so the next getHomeData
        // refetches unless a request is already running.
        mHomeDataTime = 0;
    }
}
