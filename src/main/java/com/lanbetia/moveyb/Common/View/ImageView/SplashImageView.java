/*
 * ImageView preloaded with the splash mipmap in its constructor; setCustomOnClickListener just
 * forwards to setOnClickListener, so a later call replaces the earlier listener.
 */
package com.lanbetia.moveyb.Common.View.ImageView;

import android.content.Context;
import android.widget.ImageView;

import com.lanbetia.moveyb.R;

/**
 * 启动页全屏图片，自带启动图；点击时回调 setCustomOnClickListener 设置的监听。
 */
public class SplashImageView extends ImageView {

    public SplashImageView(Context context) {
        super(context);
        setImageResource(R.mipmap.splash_image);
    }

    public void setCustomOnClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
