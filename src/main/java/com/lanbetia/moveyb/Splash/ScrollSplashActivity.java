/*
 * Shows the first-run guide as a ViewPager of three pages. Each page is built from guide_page with
 * a background colour, title and text taken from the parallel arrays at the same index. The start
 * button is visible only on the last page. Its click calls goNext, which opens the main screen
 * when an account is logged in and the login screen otherwise, then finishes this activity.
 */
package com.lanbetia.moveyb.Splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.LoginRelevantPage.LoginActivity;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.MainActivity;
import com.lanbetia.moveyb.R;

/**
 * 首次启动的引导页：左右滑动的几页说明，最后一页的按钮进入主页（已登录）或登录页。
 */
public class ScrollSplashActivity extends Activity {

    /**
     * TITLES, TEXTS and COLORS are read at the same page position. getCount uses only TITLES, so
     * the other two arrays must be at least as long as it.
     */
    private static final String[] TITLES = {"发现好电影", "认购电影份额", "和影迷一起聊"};
    private static final String[] TEXTS = {"热门影片排行、精选活动，一眼看到", "看好的电影，认购份额，分享票房收益", "社区里发帖、评论，结识同好"};
    private static final int[] COLORS = {0xff3f7fbf, 0xffd9534f, 0xff5cb85c};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity);
        ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        viewPager.setAdapter(new GuideAdapter());
    }

    /**
     * 引导结束：和 SplashActivity 一样按登录状态进入主页或登录页，然后关闭引导页。
     */
    private void goNext() {
        if (AccountInfoBuilder.getNowLoginAccountInfo() != null) {
            AmcTools.startActivitySafely(GAppliaction.getAppContext(), new Intent(GAppliaction.getAppContext(), MainActivity.class), false);
        } else {
            AmcTools.startActivitySafely(GAppliaction.getAppContext(), new Intent(GAppliaction.getAppContext(), LoginActivity.class), false);
        }
        // finish runs after the next screen is started, so pressing back from that screen does not
        // return to the guide.
        finish();
    }

    private class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count follows TITLES. With three entries the last index is 2, which is the
            // page that shows the start button.
            return TITLES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated with attachToRoot false and added to the container below,
            // because instantiateItem must add the page itself.
            View page = LayoutInflater.from(ScrollSplashActivity.this).inflate(R.layout.guide_page, container, false);
            page.setBackgroundColor(COLORS[position]);
            ((TextView) page.findViewById(R.id.guide_title)).setText(TITLES[position]);
            ((TextView) page.findViewById(R.id.guide_text)).setText(TEXTS[position]);
            View start = page.findViewById(R.id.guide_start);
            // 只有最后一页显示"立即体验"
            if (position == getCount() - 1) {
                start.setVisibility(View.VISIBLE);
                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goNext();
                    }
                });
            } else {
                // Hidden buttons use GONE, so they take no space on the other pages.
                start.setVisibility(View.GONE);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
