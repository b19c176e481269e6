/*
 * Loads promotion tips for the publish page. On a successful request, it parses the JSON body into
 * a new PromotionInfo on the activity, with a url and a youhui/text pair for each of sticky,
 * refresh and direction, then calls runPostLoad.
 */
package com.oblalor.android.publish.control;

import java.io.InputStream;

import org.json.JSONObject;

import com.oblalor.android.data.post.PromotionInfo;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.StreamUtils;

final class TipsLoadCallback implements HttpListener {
    final PubBaseTemplateActivity activity;

    TipsLoadCallback(PubBaseTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onHttpComplete(final NetRequest request) {
        // Ignored when the activity is finishing, the request is null or errorCode is nonzero;
        // promotionInfo then keeps its previous value.
        if (!activity.isFinishing() && request != null && request.errorCode == 0) {
            final String jsonString = StreamUtils.readString((InputStream) request.body);
            try {
                JSONObject json = new JSONObject(jsonString);
                // The activity's promotionInfo is replaced before the tips are read. If a later
                // step throws, it is left partly filled, the error is only logged, and runPostLoad
                // is not called.
                activity.promotionInfo = new PromotionInfo();
                activity.promotionInfo.url = json.optString("url");

                JSONObject tipsJson = json.optJSONObject("tips");

                JSONObject stickyObj = tipsJson.optJSONObject("sticky");
                PromotionInfo promoInfo = activity.promotionInfo;
                promoInfo.stickyTips.put("youhui", stickyObj.optString("youhui"));
                promoInfo.stickyTips.put("text", stickyObj.optString("text"));

                JSONObject refreshObj = tipsJson.optJSONObject("refresh");
                PromotionInfo promoInfo2 = activity.promotionInfo;
                promoInfo2.refreshTips.put("youhui", refreshObj.optString("youhui"));
                promoInfo2.refreshTips.put("text", refreshObj.optString("text"));

                JSONObject directionObj = tipsJson.optJSONObject("direction");
                PromotionInfo promoInfo3 = activity.promotionInfo;
                promoInfo3.directionTips.put("youhui", directionObj.optString("youhui"));
                promoInfo3.directionTips.put("text", directionObj.optString("text"));

                // Reached only after all three sections are filled.
                activity.runPostLoad();
            } catch (Exception e) {
                Logger.error("PubTemplateActivity", e.getMessage());
            }
        }
    }
}
