/*
 * Hosts the two-tab interact page. It is a ViewPager with LeftFragment and RightFragment, titled
 * from TITLE and bound to a SmartTabLayout. The title bar's left and right buttons are hidden on
 * tab 0 and shown on tab 1. The right button opens the post composer. The left button opens a
 * TopDialogBuilder holding the sign labels that getData loads into the static mDatas. On resume, a
 * non-empty FRAGMENT_TO_FRAGMENT preference forces tab 0 and then clears itself.
 */
package com.lanbetia.moveyb.CommunityPage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Dialog.Dialog.TopDialogBuilder;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Tools.DisplayMetricsTools;
import com.lanbetia.moveyb.Common.Tools.SharedPreferencesTools;
import com.lanbetia.moveyb.Common.View.smarttablayout.SmartTabLayout;
import com.lanbetia.moveyb.CommunityPage.Activity.CommunityPostContentActivity;
import com.lanbetia.moveyb.CommunityPage.Javabean.SignLabelBean;
import com.lanbetia.moveyb.CommunityPage.LeftFragment.LeftFragment;
import com.lanbetia.moveyb.CommunityPage.RightFragment.RightFragment;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.List;

public class InteractFragment extends Fragment {

    public static final String PAGE_TAG = "interact";
    private ViewPager pager;
    /**
     * Holds whichever fragment getItem created last; each call overwrites it.
     */
    private Fragment fragment = null;
    /**
     * Static, so all instances share it. It stays null until getSignLabel succeeds, so a dialog
     * opened before then receives null.
     */
    static List<SignLabelBean> mDatas;
    /**
     * Its length (2) sets the page count, and getPageTitle indexes it by position.
     */
    private static final String[] TITLE = new String[] { "活动中心", "社区"};

    private LinearLayout mRightLayout;
    private LinearLayout mLeftLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_interact, container, false);
        DisplayMetricsTools.addHeightToTargetForTranslucentStateus(view.findViewById(R.id.interact_title_main));
        DisplayMetricsTools.addPaddingTopToTragetForTranslucentStatus(view.findViewById(R.id.interact_title_main));
        initTitle(view);
        initView(view);
        // Runs asynchronously, so the labels may arrive after the view is shown.
        getData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is consumed once. Saving "" makes TextUtils.isEmpty true on the next resume, so
        // the pager is reset to tab 0 only once per setting. If the pager was on tab 1, the jump
        // fires onPageSelected(0), which hides the buttons.
        if (!TextUtils.isEmpty(SharedPreferencesTools.getString(GAppliaction.getAppContext(),Parameter.FRAGMENT_TO_FRAGMENT,null))){
            pager.setCurrentItem(0);
            SharedPreferencesTools.saveString(GAppliaction.getAppContext(),Parameter.FRAGMENT_TO_FRAGMENT,"");
        }
    }

    private void initTitle(final View view) {
        ((TextView)view.findViewById(R.id.middle_title)).setText(R.string.interact);
        ((ImageView)view.findViewById(R.id.iv_right)).setImageResource(R.mipmap.ico_addfriend);
        ((ImageView)view.findViewById(R.id.iv_left)).setImageResource(R.mipmap.sign_type);
        mRightLayout = (LinearLayout) view.findViewById(R.id.layout_right);
        mLeftLayout = (LinearLayout) view.findViewById(R.id.layout_left);
        mRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GAppliaction.getAppContext(), CommunityPostContentActivity.class);
                AmcTools.startActivitySafely(GAppliaction.getAppContext(), intent, false);
            }
        });
        mLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context mContext = view.getContext();
                TopDialogBuilder topdialog = new TopDialogBuilder(mContext);
                topdialog.setCanceledOnTouchOutside(true);
                topdialog.setSign(mDatas);
                topdialog.show();
            }
        });
        // The pager starts on tab 0 without calling onPageSelected, so the buttons are hidden here
        // to match that tab.
        setTitleLayoutVisible(false);
    }

    private void setTitleLayoutVisible(boolean show){
        if (show){
            mLeftLayout.setVisibility(View.VISIBLE);
            mRightLayout.setVisibility(View.VISIBLE);
        }else {
            mLeftLayout.setVisibility(View.INVISIBLE);
            mRightLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void initView(View view) {
        PagerAdapter adapter = new TabPageIndicatorAdapter(getChildFragmentManager());
        pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setAdapter(adapter);
        //实例化SmartTabLayout然后设置ViewPager与之关联
        SmartTabLayout viewPagerTab = (SmartTabLayout) view.findViewById(R.id.viewpagertab);
        viewPagerTab.setViewPager(pager);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist, matching TITLE's length.
                if (position == 0){
                    setTitleLayoutVisible(false);
                }else if (position == 1){
                    setTitleLayoutVisible(true);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void getData() {
        // Sent with null parameters. Failure keeps whatever mDatas held before.
        HttpFactory.getSignLabel(getActivity(), null, new HttpRequestListener<List<SignLabelBean>>() {
            @Override
            public void doSuccess(BaseBean<List<SignLabelBean>> result) {
                mDatas = result.data;
            }


            @Override
            public void doFail(BaseBean result) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when its fragment manager has no fragment
            // yet for the position. Any position other than 0 or 1 would return the previously
            // created fragment.
            if (position == 0) {
                fragment = new LeftFragment();
            } else if (position == 1) {
                fragment = new RightFragment();
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index within TITLE's bounds for any non-negative position.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }
}
