/*
 * Web screen that loads defaultLoadUrl into mWebView. The load comes after super.onCreate, which
 * the base class uses to prepare the WebView.
 */
package com.lanbetia.moveyb.Common.Web;

import android.os.Bundle;

import com.lanbetia.moveyb.Common.Web.Base.BaseWebActivity;

/**
 * 通用网页界面：BaseWebActivity 设置好标题和 WebView 后，加载 "defaultLoadUrl"。
 */
public class WebCommonActivity extends BaseWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView.loadUrl(defaultLoadUrl);
    }
}
