package com.oblalor.android.control;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.model.MatchedCategory;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.net.HttpResponseParser;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/** 关键词匹配的类目：读出回复里的 categories，在主线程交给搜索页；失败时交 null */
final class SearchCategoryListener implements HttpListener {
    final SearchActivity activity;

    SearchCategoryListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHttpComplete(NetRequest request) {
        // Parsing happens inside the callback; only the finished list is posted to the main
        // thread.
        HttpResponseParser parser = new HttpResponseParser();
        parser.parse(request);
        Vector<MatchedCategory> categories = null;
        if (parser.isSuccess()) {
            try {
                JSONArray array = new JSONObject(parser.getData()).getJSONArray("categories");
                // The list is created only after "categories" is found, so a reply without that
                // key gives null rather than an empty list.
                categories = new Vector<MatchedCategory>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject c = array.getJSONObject(i);
                    MatchedCategory category = new MatchedCategory();
                    category.categoryId = c.optInt("categoryId");
                    category.name = c.optString("name");
                    category.postCount = c.optInt("postCount");
                    JSONArray subs = c.optJSONArray("subcategories");
                    // A category without subcategories is still kept, with no subcategories added.
                    for (int j = 0; subs != null && j < subs.length(); j++) {
                        JSONObject s = subs.getJSONObject(j);
                        MatchedCategory.Subcategory sub = new MatchedCategory.Subcategory();
                        sub.categoryId = s.optInt("categoryId");
                        sub.subcategoryId = s.optInt("subcategoryId");
                        sub.name = s.optString("name");
                        sub.matchRate = s.optInt("matchRate");
                        category.subcategories.add(sub);
                    }
                    categories.add(category);
                }
            } catch (Exception e) {
                // One malformed entry drops the whole list, so the screen never gets a partial
                // result.
                categories = null;
            }
        }
        final Vector<MatchedCategory> result = categories;
        GJApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A reply that arrives after the screen has closed is dropped.
                if (!activity.isFinishing()) {
                    SearchActivity.onCategoriesLoaded(activity, result);
                }
            }
        });
    }
}
