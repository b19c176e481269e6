/*
 * Shows a web page whose URL, title and button options come from intent extras. The WebView gets
 * JavaScript, zoom, geolocation and DOM storage enabled, and it prefers the cache while the
 * network is unavailable. The page is loaded in onResume, where the title-bar back and close
 * buttons are also set up. The hardware back key walks the WebView's history unless the intent
 * asks for an immediate exit.
 */
package com.oblalor.im.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.common.GJActivity;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.NetworkUtils;

public class CacheWebViewActivity extends GJActivity {

	WebView webView;
	ProgressBar progressBar;
	private String url;
	Handler handler = new CacheWebProgressHandler(this);

	private TextView titleText;
	/**
	 * When true, both the back key and normal handling leave the screen at once instead of
	 * stepping back through web history.
	 */
	boolean backImmediate = false;
	private boolean leftBackButtonDisplay = true;
	private boolean rightCloseButtonDisplay = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		
		titleText =(TextView)findViewById(R.id.center_text);
		String title=getIntent().getStringExtra("title");
		// A missing or empty title extra falls back to the app name.
		if(TextUtils.isEmpty(title)){
			titleText.setText(R.string.app_name);			
		}else{
			titleText.setText(title);
		}
		backImmediate=getIntent().getBooleanExtra("PRESSED_BACKICON_IMMEDIATE_BACK", false);
		leftBackButtonDisplay =  getIntent().getBooleanExtra("left_back_btn_display", true);
		rightCloseButtonDisplay =  getIntent().getBooleanExtra("right_close_btn_display", true);
		
		progressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
		webView = (WebView) findViewById(R.id.webview);
		WebSettings mWebSettings = webView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);// 支持javascript
		mWebSettings.setSupportZoom(true);
		mWebSettings.setGeolocationEnabled(true);
		mWebSettings.setDomStorageEnabled(true);
		// Applied only when offline at creation time. Otherwise the WebView keeps its default
		// cache mode.
		if (!NetworkUtils.isNetworkAvailable(this)) {
		    mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		} 
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		url = getIntent().getStringExtra("URL");

		if (!TextUtils.isEmpty(url)) {
			if (url.toLowerCase().indexOf("http") != 0) {
				url ="http://"+url;
			}
			
		}
		webView.setWebViewClient(new CacheWebViewClient(this));
        webView.setWebChromeClient(new CacheWebChromeClient(this));
		webView.setDownloadListener(new CacheWebDownloadListener(this));
		
		AppUtils.onEventFlagH("chat_bn_url");
		
	}
	@Override
	protected void onResume() {
		// Loading here, not in onCreate, means every return to this screen reloads the original
		// url rather than the page the user navigated to.
		webView.loadUrl(url);
		
		super.onResume();
        ImageView backBtn = (ImageView) findViewById(R.id.left_image_btn);
        backBtn.setBackgroundResource(R.color.transparent);
        backBtn.setImageResource(R.drawable.ic_back);
        if(leftBackButtonDisplay){
        	backBtn.setVisibility(View.VISIBLE);
        }else{
        	backBtn.setVisibility(View.GONE);
        }
        backBtn.setOnClickListener(new CacheWebBackClickListener(this));
        
        TextView titleRight = (TextView) findViewById(R.id.right_text_btn);
        // The close text button may be absent from the layout, while the back image button is
        // assumed present.
        if (titleRight != null) {
            if(rightCloseButtonDisplay){
            	titleRight.setVisibility(View.VISIBLE);
            }else{
            	titleRight.setVisibility(View.GONE);
            }
            titleRight.setText("关闭");
            titleRight.setOnClickListener(new CacheWebCloseClickListener(this));
        }
	}
	
	// 设置回退
	// 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!backImmediate){
				if (webView.canGoBack()) {
					webView.goBack(); // goBack()表示返回WebView的上一页面
				}else{
					onBackPressed();
				}
			}else{
				onBackPressed();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
