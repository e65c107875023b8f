/*
 * Shows a swipeable, full-screen set of images with one indicator dot per image. initView reads
 * the extras "position", "tag" and "imageUrls", builds the dots, then builds one inflated page per
 * URL into photobigimagelist, the list backing the pager adapter. Each page loads its bitmap with
 * Glide. Once the bitmap arrives, a BigImageview is attached as the touch listener, sized from the
 * bitmap and the pager. Selecting a page moves the highlighted dot. The dot array and the page
 * list are both sized by the URL count, so a position is always valid in both.
 */
package com.lanbetia.moveyb.CommunityPage.Activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbetia.moveyb.Common.Activity.ActionBarActivity;
import com.lanbetia.moveyb.Common.Http.HttpConst;
import com.lanbetia.moveyb.Common.View.BigImageview;
import com.lanbetia.moveyb.CommunityPage.Adapter.BigImageAdapter;
import com.lanbetia.moveyb.R;

import java.util.ArrayList;
import java.util.List;

public class BigImageActivity extends ActionBarActivity {

    /**
     * One dot per image URL, filled by initIndicator and restyled on every page selection.
     */
    private ImageView[] indicator_imgs;
    private Context context;
    private LayoutInflater inflater;
    private List<View> photobigimagelist = new ArrayList<View>();
    @ViewInject(R.id.big_photo_image_viewpager)
    private ViewPager big_photo_image_viewpager;
    private BigImageAdapter bigImageAdapter;

    /**
     * 首先获取传过来的数据
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_third_slide_out_to_left, R.anim.one_third_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.big_image_viewpager);
        context = this;
        // Fills the @ViewInject fields, so big_photo_image_viewpager stays null until this call,
        // and initView must come after it.
        ViewUtils.inject(this);
        inflater = getLayoutInflater();
        initView();
    }

    private void initView() {
        setTitle("");
        // The adapter holds the same list that viewpager() fills later, so it sees the pages only
        // after notifyDataSetChanged.
        bigImageAdapter = new BigImageAdapter(this, photobigimagelist);
        big_photo_image_viewpager.setAdapter(bigImageAdapter);
        Bundle bundle = getIntent().getExtras();
        int pagerPosition = bundle.getInt("position", 0);
        // A tag of 1 means the array holds names relative to HttpConst.YOUBIAO_COMMUNITY_IMAGE.
        // Any other value, including the default 0, uses the strings as full URLs.
        int tag = bundle.getInt("tag", 0);
        // getStringArray returns null when the key is absent, and reading length then throws.
        String[] imageUrls = bundle.getStringArray("imageUrls");
        indicator_imgs = new ImageView[imageUrls.length];
        //初始化导航位置
        initIndicator(imageUrls.length, pagerPosition);
        viewpager(imageUrls, tag);
        // The current item is set after the pages are added, so the target page exists. The
        // listener is attached afterwards, so this first jump does not fire onPageSelected.
        // initIndicator has already marked the starting dot.
        big_photo_image_viewpager.setCurrentItem(pagerPosition);
        big_photo_image_viewpager.setOnPageChangeListener(new MyListener());
        //滑动监听
    }

    private void viewpager(String[] images, int tag) {
        for (int i = 0; i < images.length; i++) {
            View pageView = inflater.inflate(R.layout.big_image, null);
            final BigImageview img = (BigImageview) pageView.findViewById(R.id.img_pic);
            final String imageurl;
            if (tag == 1) {
                imageurl = HttpConst.YOUBIAO_COMMUNITY_IMAGE + images[i];
            } else {
                imageurl = images[i];
            }
            // asBitmap makes the listener receive a Bitmap with readable dimensions. Returning
            // false from both callbacks lets Glide go on with its normal handling, so the bitmap
            // is still shown in img.
            Glide.with(img.getContext())
                    .load(imageurl)
                    .asBitmap()
                    .dontAnimate()
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap loadedImage, String model, Target<Bitmap> target, boolean isFirstResource, boolean isFromMemoryCache) {
                            // The touch handler gets the decoded image size and the pager's
                            // current size, read when the load completes.
                            img.setOnTouchListener(new BigImageview(context, img,
                                    loadedImage.getWidth(), loadedImage.getHeight(),
                                    big_photo_image_viewpager.getWidth(), big_photo_image_viewpager.getHeight()));
                            return false;
                        }
                    })
                    .into(img);
            photobigimagelist.add(pageView);
        }
        // A single notification after all pages are added, rather than one per page.
        bigImageAdapter.notifyDataSetChanged();
    }

    private class MyListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Clears every dot, then marks the selected one; position stays in range because there is
            // one dot per page.
            for (int i = 0; i < indicator_imgs.length; i++) {
                // Every dot is reset first, so only the selected one keeps the highlighted image.
                indicator_imgs[i].setBackgroundResource(R.mipmap.ico_big_false);
            }
            indicator_imgs[position].setBackgroundResource(R.mipmap.ico_big_true);

        }

    }

    /**
     * Builds 10×10 px dots with 7 px side margins and 10 px top and bottom margins, added to the
     * indicator view, which must be a ViewGroup. For example, 3 URLs with pagerPosition 1 give the
     * dots off, on, off.
     */
    private void initIndicator(int imageUrlslength, int pagerPosition) {
        View v = findViewById(R.id.indicator);
        for (int i = 0; i < imageUrlslength; i++) {
            ImageView imgView = new ImageView(this);
            LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(
                    10, 10);
            //设置每个小圆点的间距
            params_linear.setMargins(7, 10, 7, 10);
            imgView.setLayoutParams(params_linear);
            indicator_imgs[i] = imgView;
            if (i == pagerPosition) {
                indicator_imgs[i]
                        .setBackgroundResource(R.mipmap.ico_big_true);
            } else {
                indicator_imgs[i]
                        .setBackgroundResource(R.mipmap.ico_big_false);
            }
            ((ViewGroup) v).addView(indicator_imgs[i]);
        }
    }
}
