/*
 * Shows web content in a WebView set up from intent extras. onCreate inflates the layout, wires
 * the WebView clients, applies settings, sets the activity title from the TITLE extra and stores
 * the DEFAULT_LOAD_URL extra in defaultLoadUrl. Link navigation stays inside the WebView, except
 * tel: and sms:/smsto: links, which go to the dialer and the SMS composer. The back key walks the
 * WebView history before falling through to the base class.
 */
package com.lanbetia.moveyb.Common.Web.Base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanbetia.moveyb.Common.Activity.ActionBarActivity;
import com.lanbetia.moveyb.R;

public class BaseWebActivity extends ActionBarActivity {
	protected  String defaultLoadUrl;
	protected WebView mWebView;
	/**
	 * Set from the IS_REFRESHEN_TITLE extra in defaultSetting. When it is true, each finished page
	 * replaces the activity title with the page's own title.
	 */
	private boolean isRefreshenTitle = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_web);
		// initView must run before defaultSetting, because defaultSetting reads mWebView's
		// settings. The lifecycle overrides also need mWebView to be non-null.
		initView();
		defaultSetting();
		setTitle(getIntent().getStringExtra(WebViewConst.TITLE));
		defaultLoadUrl = getIntent().getStringExtra(WebViewConst.DEFAULT_LOAD_URL);
	}
	
	@Override
	protected void onPause() {
		// The WebView is paused before the activity pauses and resumed after it resumes, so it
		// never runs while the activity is inactive.
		mWebView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWebView.onResume();
	}

	private void initView() {
		mWebView = (WebView)findViewById(R.id.webView);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				if (isRefreshenTitle) {
					setTitle(view.getTitle());
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
					view.reload();
				} else if (url.startsWith("sms:") || url.startsWith("smsto:")) {
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
					startActivity(intent);
					view.reload();
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
	}
	
	private void defaultSetting() {
		// Defaults to false when the extra is absent, which keeps the title from the TITLE extra.
		isRefreshenTitle = getIntent().getBooleanExtra(WebViewConst.IS_REFRESHEN_TITLE, false);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSaveFormData(true);
	    webSettings.setJavaScriptEnabled(true);
	    // setDisplayZoomControls exists only from API 11, so older devices skip it.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    	 webSettings.setDisplayZoomControls(false);
		}
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		//设置缩放空间
		webSettings.setSupportZoom(true);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result = false;
    	// When the WebView has history, back stops loading and goes back a page. Without history,
    	// the base class handles the key.
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()){
    		mWebView.stopLoading();
    		mWebView.goBack();
    		result = true;
    	} else {
    		result = super.onKeyDown(keyCode, event);
    	}
    	return result;
    }
	
}
