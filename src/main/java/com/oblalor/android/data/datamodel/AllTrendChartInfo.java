/*
 * Exposes one price history to JavaScript in a WebView. Each @JavascriptInterface method reads
 * from the response given at construction, and getScreenWidth converts the stored pixel width to
 * dp.
 */
package com.oblalor.android.data.datamodel;

import android.webkit.JavascriptInterface;

import com.oblalor.android.GJApplication;
import com.oblalor.android.response.XiaoquPriceHistory;

public class AllTrendChartInfo {
	private XiaoquPriceHistory mXiaoquPriceTrendResponse;
	private int mScreenWidth;

	public AllTrendChartInfo(XiaoquPriceHistory response,
			int mScreenWidth) {
		this.mXiaoquPriceTrendResponse = response;
		this.mScreenWidth = mScreenWidth;
	}

	@JavascriptInterface
	public String getMyTrendData() {
		return mXiaoquPriceTrendResponse.toPricesJson();
	}

	@JavascriptInterface
	public String getMyTrendTime() {
		return mXiaoquPriceTrendResponse.toMonthsJson();
	}

	@JavascriptInterface
	public int getMaxHousePrice() {
		return mXiaoquPriceTrendResponse.getMaxPrice();
	}

	@JavascriptInterface
	public int getMinHousePrice() {
		return mXiaoquPriceTrendResponse.getMinPrice();
	}

	/**
	 * Splits the price range into six steps with integer division: max 30000 and min 18000 give
	 * 2000, and a range under 6 gives 0.
	 */
	@JavascriptInterface
	public int getScaleSpace() {
		return (mXiaoquPriceTrendResponse.getMaxPrice() - mXiaoquPriceTrendResponse
				.getMinPrice()) / 6;
	}

	/**
	 * For example, 1080 px at density 2.75 gives 392.7 + 0.5, truncated to 393.
	 */
	@JavascriptInterface
	public int getScreenWidth() {
		// pixels to density-independent pixels, rounded
		return (int) ((float) mScreenWidth / GJApplication.getInstance().getResources()
				.getDisplayMetrics().density + 0.5f);
	}

}
