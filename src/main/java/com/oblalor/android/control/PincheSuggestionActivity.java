/*
 * Sends a keyword suggestion request for the pinche module: it builds a JSON argument object from
 * the cached city, the URL-encoded hint and fixed category values, and queues an ajaxSuggestion
 * request whose handler is bound to the main looper.
 */
package com.oblalor.android.control;

import android.os.Looper;

import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.DataCore;
import com.oblalor.android.data.district.City;
import com.oblalor.android.lib.http.ApiRequest;

import java.net.URLEncoder;

import org.json.JSONObject;

public class PincheSuggestionActivity extends SuggestionActivity {

	@Override
	protected final void fetchSuggestions(final String hint) {
		JSONObject jsonObject = new JSONObject();
		try {
			final City cityInfo = DataCore.loadCityInfo(this);

			// Combined index is the city id times 100 plus its script index, e.g. city 12 and
			// script index 0 give 1200; this assumes script indexes stay below 100.
			final int cityScriptIndex = (cityInfo.cityIdNum * 100)
					+ cityInfo.scriptIndex;
			jsonObject.put("cityScriptIndex", String.valueOf(cityScriptIndex));
			jsonObject.put("keyword", URLEncoder.encode(hint, "utf-8"));
			jsonObject.put("categoryId", String.valueOf(6));
			jsonObject.put("majorCategoryScriptIndex", String.valueOf(9));
			jsonObject.put("module", "pinche");
		} catch (Exception e) {

		}
		ApiRequest request = new ApiRequest();
		request.sessionId = "ajaxSuggestion";
		request.addParam("jsonArgs", jsonObject.toString());
		// The handler gets the main looper and the hint, so the results are handled on the UI
		// thread.
		request.listener = new PincheSuggestionHandler(this,
				Looper.getMainLooper(), hint);
		RequestQueue.getInstance().add(request);
	}

}
