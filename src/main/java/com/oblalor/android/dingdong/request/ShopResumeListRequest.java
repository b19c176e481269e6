/*
 * A paged list request for the WantedShopResumeList session whose parameters are added only when
 * the request is built. createRequest adds the list type, city, an optional center, the page and
 * the filter values, then calls ApiRequest.createRequest. A build for page 1 also makes the cache
 * key that getCacheKey returns.
 */
package com.oblalor.android.dingdong.request;

import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.catalog.CategoryNode;
import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.util.ImageUrlBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import org.apache.http.client.methods.HttpUriRequest;

public final class ShopResumeListRequest extends ApiRequest {
    /**
     * Filter nodes keyed by parameter name. createRequest removes the latlng entry from this map,
     * so the caller's own map loses it too.
     */
    public HashMap<String, CategoryNode> filters;

    public String center;

    private String cacheKey;

    public int sortType;

    public int page = 0;

    public int pageSize = 10;

    /**
     * center is sent only when this is true and center is non-empty.
     */
    public boolean useCenter = false;
    
    public ShopResumeListRequest() {
        super();
        sessionId = "WantedShopResumeList";
    }

    @Override
    protected final HttpUriRequest createRequest() {
        addParam("listType", "4");
        addParam("city", "" + AppDataManager.loadCityInfo(GJApplication.getInstance()).cityIdText);
        // When a center is sent, district_id is set to -2 alongside it.
        if (useCenter && !TextUtils.isEmpty(center)) {
            addParam("district_id", "-2");
            addParam("center", "" + center);
        }
        addParam("page", "" + page);
        addParam("pageSize", "10");
        // A null filter map adds no filter parameters.
        if (filters != null) {
            filters.remove("latlng");
            Iterator<Entry<String, CategoryNode>> it = filters.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, CategoryNode> e = it.next();
                // The map key is the parameter name and the node value its value.
                CategoryNode node = e.getValue();
                String key = e.getKey();
                // -1 values are not sent
                if (!node.value.equals("-1")) {
                    addParam(key, node.value);
                }
            }
        }
        // Only page 1 makes a new cache key, built from the filter hash and the current time, so
        // later pages reuse it; a null filter map hashes as "null".
        if (page == 1) {
            cacheKey = "generic_" + ImageUrlBuilder.hash(String.valueOf(filters)) + System.currentTimeMillis();
        }
        return super.createRequest();
    }

    /**
     * Null until a request with page 1 has been built; later pages keep returning that key.
     */
    public final String getCacheKey() {
        return cacheKey;
    }
}
