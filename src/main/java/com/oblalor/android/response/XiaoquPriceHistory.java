/*
 * Parses a price-history reply into CacheStamp entries plus parallel price and month lists. It
 * then formats those lists as object-literal strings and reports their extremes. parse must have
 * succeeded with at least one price before the formatting and min methods are used, since they
 * index the lists directly.
 */
package com.oblalor.android.response;

import com.oblalor.android.data.catalog.CacheStamp;
import com.oblalor.android.lib.http.ResponseModel;
import com.oblalor.android.lib.util.DateFormatUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class XiaoquPriceHistory extends ResponseModel {

	@Override
	public final boolean isValid() {
		return this.isSuccess() && hasData && priceList != null;
	}

    public boolean hasData;

	public ArrayList<CacheStamp> priceList;
	private ArrayList<Integer> prices;
	private ArrayList<String> months;
	private int maxPrice;
	private int minPrice;

	@Override
        public final void parse() {
	      if (isSuccess()) {
	      		String content = readBodyString();
	      		JSONObject result;
                                        try {
				    result = new JSONObject(content);
				    // Only success 1 sets hasData. The lists are created at that point even if the
				    // price array is empty, but priceList stays null in that case.
				    if (result.optInt("success", 0) == 1) {
					hasData = true;
					JSONObject priceModel = result.optJSONObject("data").optJSONObject("XiaoquPriceModel");
					JSONArray xiaoquPrice = priceModel.optJSONArray("getXiaoquPrice");
					prices = new ArrayList<Integer>();
					months = new ArrayList<String>();
					if (xiaoquPrice != null && xiaoquPrice.length() > 0) {
						priceList = new ArrayList<CacheStamp>(xiaoquPrice.length());
						for (int i = 0; i < xiaoquPrice.length(); i++) {
							JSONObject ao = xiaoquPrice.optJSONObject(i);
							if (ao != null) {
							    CacheStamp cs = new CacheStamp();
							    cs.sequence = ao.optInt("avg_price");
							    cs.timestamp = ao.optLong("record_time");
							    // record_time is multiplied by 1000 into milliseconds, and the
							    // label holds year and month as "yyMM", for example "1403".
							    cs.timestamp *= 1000;
							    cs.label = DateFormatUtil.format(cs.timestamp, "yyMM");
							    prices.add(cs.sequence);
							    months.add(cs.label);
							    priceList.add(cs);
							}
						}
					}
			    }
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Builds an object literal mapping each index to its price: prices 5000 and 5200 give
	 * "{0:5000,1:5200}".
	 */
	public final String toPricesJson() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < prices.size() - 1; i++) {
			sb.append(i + ":" + prices.get(i) + ",");
		}
		sb.append(prices.size() - 1 + ":" + prices.get(prices.size() - 1));
		return "{" + sb.toString() + "}";
	}

	public final String toMonthsJson() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		for (int i = 0; i < months.size() - 1; i++) {
			// Each label is split into year and month, with literal \n sequences around the year
			// and month characters, so "1403" becomes '14\n年\n03\n月'.
			sb.append(i + ":'" + months.get(i).substring(0, 2) + "\\n年\\n" + months.get(i).substring(2) + "\\n月',");
		}
		sb.append(months.size() - 1 + ":'" + months.get(months.size() - 1).substring(0, 2) + "\\n年\\n" + months.get(months.size() - 1).substring(2) + "\\n月'");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * maxPrice starts at 0 and is kept between calls, so the result is at least 0 and never below
	 * an earlier result.
	 */
	public final int getMaxPrice() {
		for (int price : prices) {
			if (price > maxPrice) {
				maxPrice = price;
			}
		}
		return maxPrice;
	}

	/**
	 * Needs at least one price, since it starts from the first.
	 */
	public final int getMinPrice() {
		minPrice = prices.get(0);
		for (int price : prices) {
			if (price < minPrice) {
				minPrice = price;
			}
		}
		return minPrice;
	}
}
