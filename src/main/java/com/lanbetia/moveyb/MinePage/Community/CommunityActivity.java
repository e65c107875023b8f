/*
 * Hosts three fragments for the user's community posts in a ViewPager, with a SmartTabLayout above
 * it as the tab strip. initView builds a TabPageIndicatorAdapter on the support fragment manager,
 * attaches it to the pager, and then binds the tab layout to that pager. The tab layout takes its
 * labels from getPageTitle. The page count and the labels both come from the TITLE array.
 */
package com.lanbetia.moveyb.MinePage.Community;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.lanbetia.moveyb.Common.Activity.ActionBarActivity;
import com.lanbetia.moveyb.Common.View.smarttablayout.SmartTabLayout;
import com.lanbetia.moveyb.MinePage.Community.Left.Left;
import com.lanbetia.moveyb.MinePage.Community.Middle.Middle;
import com.lanbetia.moveyb.MinePage.Community.Right.Right;
import com.lanbetia.moveyb.R;

/**
 * 社区页面
 */
public class CommunityActivity extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_third_slide_out_to_left,
                R.anim.one_third_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_aview);
        initTitle();
        initView();
    }

    private void initTitle() {
        setTitle(getString(R.string.user_community_sms));

    }

    private void initView() {
        // The adapter must be set on the pager before setViewPager, because the tab strip reads
        // the pager's adapter to build its tabs.
        PagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        //指示器

        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        viewPagerTab.setViewPager(pager);
    }

    /**
     * The order of these titles must match the position order in getItem: 0 is Left, 1 is Middle,
     * 2 is Right. Its length of 3 is the page count.
     */
    private static final String[] TITLE = {
            "我的帖子", "回复@我", "参与帖子"};

    /**
     * tab适配器
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            // getCount returns 3, so the pager only asks for positions 0 to 2, and each of these
            // gets a fragment. FragmentPagerAdapter calls getItem only when no fragment exists yet
            // for that position.
            Fragment fragment = null;
            if (position == 0) {
                //我的帖子
                fragment = new Left();
            } else if (position == 1) {
                //回复@我
                fragment = new Middle();
            } else if (position == 2) {

                //参与
                fragment = new Right();
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index in range. With three titles, position 4 would map to
            // index 1.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }

}
