/*
 * A full-screen chart page. A WebView with JavaScript enabled loads a bundled HTML asset and
 * exposes this activity to it as "largeChart". The page's script then pulls the screen size in dp,
 * plus the trend data, time labels, price bounds and scale spacing that the launching intent put
 * in its extras.
 */
package com.oblalor.android.control;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.oblalor.android.R;
import com.oblalor.android.lib.util.DisplayUtil;

public class LargeChartActivity extends GJLifeActivity {
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_large_chart);
		webview = (WebView) findViewById(R.id.large_chart_webview);
		// The interface is added before loadUrl, so it exists when the page's script first runs.
		webview.addJavascriptInterface(this, "largeChart");
		WebSettings settings=webview.getSettings();
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setJavaScriptEnabled(true);
		getAssets();
		webview.loadUrl("file:///android_asset/chart4large.html");
	}

	@JavascriptInterface
	public int getLargeChartScreenWidth(){
		return DisplayUtil.pxToDp(DisplayUtil.getScreenWidth(this));
	}
	
	@JavascriptInterface
	public int getLargeChartScreenHeight(){
		int height = 0;
		if (this != null) {
			height = getResources().getDisplayMetrics().heightPixels;
		}
		return DisplayUtil.pxToDp(height);
	}

	@JavascriptInterface
	public String getLargeTrendData() {
		return (String) getIntent().getExtras().get("data");
	}

	@JavascriptInterface
	public String getLargeTrendTime() {
		return (String) getIntent().getExtras().get("time");
	}

	@JavascriptInterface
	public int getMaxHousePrice() {
		// "max" and "min" must be Integer extras; when one is absent the cast gives null and
		// intValue throws.
		return (((Integer) getIntent().getExtras().get("max")).intValue());
	}

	@JavascriptInterface
	public int getMinHousePrice() {
		return (((Integer) getIntent().getExtras().get("min")).intValue());
	}
	
	@JavascriptInterface
	public int getScaleSpace(){
		return (getIntent().getExtras().getInt("scalespace"));
	}
}
