/*
 * Shows the home page as a scrolling flow of three sections built from home data: a banner, a
 * recommendation block and a featured grid. The fragment keeps its inflated view across
 * recreations and fills it first from cached data, hiding the scroll view when there is none.
 * Every onResume asks the data manager for fresh data through mRefreshDataListener. That listener
 * shows a loading view or a retryable error view only while the content is hidden, and on success
 * rebuilds the flow through refreshHomeFlow. refreshHomeFlow reuses the three section views when
 * they exist and fills each one from its list. The two "more" links go through onClick: one opens
 * MoreActivity and the other calls the host activity's listener.
 */
package com.lanbetia.moveyb.HomePage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Http.HttpConst;
import com.lanbetia.moveyb.Common.Tools.GetViewHodler;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.Common.View.ImageView.GlideRoundTransform;
import com.lanbetia.moveyb.Common.View.LinearLayout.RecommendFlow;
import com.lanbetia.moveyb.Common.Web.WebCommonActivity;
import com.lanbetia.moveyb.CommunityPage.Listener.FragBetweenListener;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.HomePage.Detail.ParticularsActivity;
import com.lanbetia.moveyb.HomePage.Home.Data.BannerData;
import com.lanbetia.moveyb.HomePage.Home.Data.HomeData;
import com.lanbetia.moveyb.HomePage.Home.HomeDataManager;
import com.lanbetia.moveyb.HomePage.Home.Listener.RefreshDataListener;
import com.lanbetia.moveyb.HomePage.Home.TypeView.BannerView;
import com.lanbetia.moveyb.HomePage.More.MoreActivity;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener {
    public static final String PAGE_TAG = "home";

    /**
     * Container for the three home sections; it is handed the scroll view and is paused and
     * resumed along with the fragment.
     */
    private RecommendFlow mHomeFlow;
    private ScrollView mHomeScrollView;
    /**
     * Inflated once and kept, so the built content survives the fragment's view being destroyed
     * and recreated.
     */
    private View view;//视图

    /**
     * The host activity cast to FragBetweenListener; it stays null when the activity doesn't
     * implement it, because the cast failure is swallowed.
     */
    private FragBetweenListener mlistener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mlistener = (FragBetweenListener) activity;
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so the kept view is detached from its old container
        // before it is returned again; adding a view that still has a parent throws
        // IllegalStateException.
        if (view != null) {
            ViewGroup view_group = (ViewGroup) view.getParent();
            if (view_group != null)
                view_group.removeView(view);
        } else {
            view = inflater.inflate(R.layout.main_item_home, container, false);
            // initView must run before defaultData, which uses the flow and scroll view it looks
            // up.
            initView();
            defaultData();
        }
        return view;
    }

    private void initView() {
        mHomeFlow = (RecommendFlow) view.findViewById(R.id.recommend_flow);
        mHomeScrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        mHomeFlow.setScrollView(mHomeScrollView);
    }

    private void defaultData() {
        // Cached data fills the page at once. With none, the scroll view is hidden, and the
        // refresh listener later checks that hidden state to decide whether to show loading and
        // error views.
        HomeData homeData = HomeDataManager.getInstance().getCacheHomeData();
        if (homeData != null) {
            refreshHomeFlow(getActivity(), homeData);
        } else {
            mHomeScrollView.setVisibility(View.GONE);
        }
        // Looked up here in onCreateView, which runs before onResume can trigger the refresh
        // listener that uses it.
        mLoadingView = (FrameLayout) view.findViewById(R.id.home_loading);
    }

    private RefreshDataListener<HomeData> mRefreshDataListener = new RefreshDataListener<HomeData>() {
        @Override
        public void onStartRefresh() {
            // The spinner appears only on a page with no content yet; a refresh over content
            // already shown runs silently.
            if (mHomeScrollView.getVisibility() == View.GONE) {
                mLoadingView.removeAllViews();
                View loadingView = LayoutInflater.from(mLoadingView.getContext()).inflate(R.layout.view_loading, mLoadingView, false);
                mLoadingView.addView(loadingView);
            }
        }

        @Override
        public void onFinishRefresh(boolean success, HomeData result, long time) {
            // getActivity may be null if the fragment has detached; refreshHomeFlow ignores the
            // call then. The spinner or error view gives way to the loaded content.
            if (success && result != null) {
                mLoadingView.removeAllViews();
                refreshHomeFlow(HomeFragment.this.getActivity(), result);
            } else {
                // A failure while content is on screen leaves that content as it is. Only an empty
                // page gets the error view, and tapping it retries with this same listener.
                if (mHomeScrollView.getVisibility() == View.GONE) {
                    mLoadingView.removeAllViews();
                    View errorView = LayoutInflater.from(mLoadingView.getContext()).inflate(R.layout.view_error, mLoadingView, false);
                    errorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HomeDataManager.getInstance().getHomeData(mRefreshDataListener);
                        }
                    });
                    mLoadingView.addView(errorView);
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        mHomeFlow.onResume();
        // Data is requested again on every resume, so coming back to the page refreshes it.
        HomeDataManager.getInstance().getHomeData(mRefreshDataListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        mHomeFlow.onPause();
    }

    /**
     * 刷新
     *
     * @param activity
     * @param homeData
     */
    private void refreshHomeFlow(Activity activity, HomeData homeData) {
        // Does nothing when the fragment has no activity or there is no data.
        if (activity != null && homeData != null) {
            mHomeScrollView.setVisibility(View.VISIBLE);
            BannerView bannerView;
            View recommendView;
            View siftView;
            // On a repeat refresh, the banner, recommend and sift views are found by id and kept,
            // and every other child is removed. The loop walks backwards so removals don't shift
            // the indexes still to visit.
            if (mHomeFlow.getChildCount() != 0) {
                bannerView = (BannerView) mHomeFlow.findViewById(R.id.discovery_banner);
                recommendView = mHomeFlow.findViewById(R.id.main_item_home_recommend);
                siftView = mHomeFlow.findViewById(R.id.main_item_home_sift);
                for (int i = mHomeFlow.getChildCount() - 1; i >= 0; i--) {
                    View child = mHomeFlow.getChildAt(i);
                    int childId = child.getId();
                    if (childId != R.id.discovery_banner && childId != R.id.main_item_home_recommend && childId != R.id.main_item_home_sift) {
                        mHomeFlow.removeView(child);
                    }
                }
            } else {
                bannerView = new BannerView(activity);
                // The id lets later refreshes find this banner again.
                bannerView.setId(R.id.discovery_banner);
                mHomeFlow.addView(bannerView);

                recommendView = activity.getLayoutInflater().inflate(R.layout.common_recommend, mHomeFlow, false);
                mHomeFlow.addView(recommendView);

                siftView = activity.getLayoutInflater().inflate(R.layout.common_sift, mHomeFlow, false);
                mHomeFlow.addView(siftView);
            }
            // Each section is rebound only when its list has items; an empty or missing list
            // leaves that section showing what it had before.
            if (homeData.advertisement != null && homeData.advertisement.size() > 0) {
                bindBannerData(bannerView, homeData.advertisement);
            }
            if (homeData.recommendmovie != null && homeData.recommendmovie.size() > 0) {
                bindRecommendData(recommendView, homeData.recommendmovie);
            }
            if (homeData.bestactivity != null && homeData.bestactivity.size() > 0) {
                bindSiftData(siftView, homeData.bestactivity);
            }
        }
    }

    /**
     * 适配滚动图
     *
     * @param bannerView
     * @param advertisements
     */
    private void bindBannerData(BannerView bannerView, List<HomeData.BannerBean> advertisements) {
        BannerData bannerData = new BannerData();
        for (HomeData.BannerBean banner : advertisements) {
            // Each banner's image path is joined to the pager image base URL and paired with its
            // link.
            BannerData.OneBannerData oneBannerData = new BannerData.OneBannerData(HttpConst.YOUBIAO_PAGERVIEW_IMAGE + banner.image, banner.link);
            bannerData.addBanner(oneBannerData);
        }
        bannerView.bindData(bannerData);
    }

    /**
     * 适配排行榜
     *
     * @param recommendView
     * @param recommends
     */
    private void bindRecommendData(View recommendView, final List<HomeData.RecommendBean> recommends) {
        // The container is cleared and refilled each time with at most three items. For example,
        // five recommendations give three rows, and the third row (index 2) hides its divider as
        // the last one.
        if (recommendView != null && recommends.size() != 0) {
            LinearLayout recommendAD = (LinearLayout) recommendView.findViewById(R.id.recommend_ad);
            recommendAD.removeAllViews();
            int min = Math.min(recommends.size(), 3);
            for (int i = 0; i < min; i++) {
                View recommendADItem = getActivity().getLayoutInflater().inflate(R.layout.common_recommend_item, recommendAD, false);
                Glide.with(getActivity()).load(HttpConst.YOUBIAO_RECOMMEND_IMAGE + recommends.get(i).icon).error(R.mipmap.default_image_small)
                        .transform(new GlideRoundTransform(getContext(), 10))
                        .into((ImageView) GetViewHodler.getAdapterView(recommendADItem, R.id.left_image));
                ((TextView) GetViewHodler.getAdapterView(recommendADItem, R.id.title)).setText(recommends.get(i).name);
                ((TextView) GetViewHodler.getAdapterView(recommendADItem, R.id.introduce)).setText(recommends.get(i).subtitle);
                if (i == 2) {
                    GetViewHodler.getAdapterView(recommendADItem, R.id.item_divider).setVisibility(View.GONE);
                }
                AmcTools.setStarLayout((LinearLayout) GetViewHodler.getAdapterView(recommendADItem, R.id.ll_grade), recommends.get(i).score);
                // A final copy of the index lets the click listeners read the item they were made
                // for.
                final int finalI = i;
                // The button and the whole row both open the movie's detail page with its movie
                // id.
                GetViewHodler.getAdapterView(recommendADItem, R.id.right_button)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = AmcTools.createMovieIntent(getActivity(), ParticularsActivity.class);
                                intent.putExtra(Parameter.HTTP_MOVIEID, recommends.get(finalI).movieId);
                                AmcTools.startActivitySafely(getActivity(), intent, false);
                            }
                        });
                recommendADItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = AmcTools.createMovieIntent(getActivity(), ParticularsActivity.class);
                        intent.putExtra(Parameter.HTTP_MOVIEID, recommends.get(finalI).movieId);
                        AmcTools.startActivitySafely(getActivity(), intent, false);
                    }
                });
                recommendAD.addView(recommendADItem);
            }
            // The "more" text is handled by this fragment's onClick.
            recommendView.findViewById(R.id.recommend_right_textview).setOnClickListener(this);
        }
    }

    /**
     * 适配精选
     *
     * @param siftView
     * @param bestLinks
     */
    private void bindSiftData(View siftView, List<HomeData.BestmovieBean> bestLinks) {
        // Items are laid out three to a horizontal row: a row takes an item while it holds at most
        // two, and otherwise the item starts a new row. For example, seven items give rows of 3, 3
        // and 1.
        if (siftView != null && bestLinks.size() != 0) {
            LinearLayout specificView = (LinearLayout) siftView.findViewById(R.id.specific_content);
            specificView.removeAllViews();
            LinearLayout hLayout = new LinearLayout(getActivity());
            hLayout.setOrientation(LinearLayout.HORIZONTAL);
            // One shared params object gives every row full width and content height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            hLayout.setLayoutParams(layoutParams);
            hLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            specificView.addView(hLayout);
            for (int i = 0; i != bestLinks.size(); i++) {
                LinearLayout itemLayout = getItemLayout(hLayout, bestLinks.get(i));
                if (hLayout.getChildCount() <= 2) {
                    hLayout.addView(itemLayout);
                } else if (3 <= hLayout.getChildCount() && hLayout.getChildCount() <= 6) {
                    hLayout = new LinearLayout(getActivity());
                    hLayout.setOrientation(LinearLayout.HORIZONTAL);
                    hLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    hLayout.setLayoutParams(layoutParams);
                    hLayout.addView(itemLayout);
                    specificView.addView(hLayout);
                }
            }
        }
        siftView.findViewById(R.id.sift_right_textview).setOnClickListener(this);
    }

    /**
     * Frame that holds the loading or error view; it is assigned in defaultData.
     */
    private FrameLayout mLoadingView;

    /**
     * 布局 -- item动态获取
     *
     * @param hLayout
     * @param bestmovieBean
     * @return
     */
    private LinearLayout getItemLayout(final LinearLayout hLayout, final HomeData.BestmovieBean bestmovieBean) {
        // Inflated against the row to get the right layout params type but not attached; the
        // caller adds it to a row.
        View siftItemView = getActivity().getLayoutInflater().inflate(R.layout.common_sift_item, hLayout, false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Top margin of 5; setMargins takes raw pixels, not dp.
        lp.setMargins(0, 5, 0, 0);
        siftItemView.setLayoutParams(lp);
        ((TextView) GetViewHodler.getAdapterView(siftItemView, R.id.title)).setText(bestmovieBean.name);
        ((TextView) GetViewHodler.getAdapterView(siftItemView, R.id.content)).setText(bestmovieBean.subtitle);
        // The icon path is appended to the activity image base URL. A failed load shows the small
        // default image, and corners are rounded with radius 10.
        Glide.with(getActivity()).load(HttpConst.YOUBIAO_ACTIVITY_IMAGE + bestmovieBean.icon).
                error(R.mipmap.default_image_small).transform(new GlideRoundTransform(getContext(), 10))
                .into((ImageView) GetViewHodler.getAdapterView(siftItemView, R.id.image));
        siftItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An item with a link opens it in WebCommonActivity, titled with the item's name;
                // an empty link only shows an error toast.
                if (!TextUtils.isEmpty(bestmovieBean.link)) {
                    Intent intent = new Intent(GAppliaction.getAppContext(), WebCommonActivity.class);
                    intent.putExtra("defaultLoadUrl", bestmovieBean.link);
                    intent.putExtra("title", bestmovieBean.name);
                    AmcTools.startActivitySafely(GAppliaction.getAppContext(), intent, false);
                } else {
                    ToastUtils.toast(getString(R.string.view_link_error));
                }
            }
        });
        return ((LinearLayout) siftItemView);
    }

    @Override
    public void onClick(View view) {
        // The intent is built for both cases but started only for the recommend link; the sift
        // link calls the host activity's setDecideLocation instead.
        Intent intent = new Intent(getContext(), MoreActivity.class);
        switch (view.getId()) {
            case R.id.recommend_right_textview:
                intent.putExtra(Parameter.HTTP_TYPE, "2");
                intent.putExtra(Parameter.LOCAL_TITLE, getString(R.string.recommend));
                AmcTools.startActivitySafely(getContext(), intent, false);
                break;
            case R.id.sift_right_textview:
                mlistener.setDecideLocation();
                break;
        }
    }
}
