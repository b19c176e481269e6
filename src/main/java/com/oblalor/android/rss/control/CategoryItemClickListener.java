package com.oblalor.android.rss.control;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.data.catalog.FilterCategory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 选一级类目后进入它的小类列表；类目以 JSON 交给下一页 */
final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    private final RssCategoryActivity activity;

    CategoryItemClickListener(RssCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter items must be FilterCategory; a null item opens nothing.
        FilterCategory category = (FilterCategory) activity.adapter.getItem(position);
        if (category == null) {
            return;
        }
        try {
            Intent intent = new Intent(activity, RssSubCategroyActivity.class);
            // The next page rebuilds the category, children included, from this JSON string under
            // "category_version".
            intent.putExtra("category_version", toJson(category).toString());
            activity.startActivity(intent);
        } catch (JSONException e) {
            // 类目数据不完整时不打开
        }
    }

    /** FilterCategory.parse 读得回的形式：id、name、type、value 和 children */
    private static JSONObject toJson(FilterCategory category) throws JSONException {
        JSONObject json = new JSONObject().put("id", category.getId()).put("name", category.getName())
                .put("type", category.getType()).put("value", category.value);
        // A null children list writes no "children" key, while an empty one writes an empty array.
        // The recursion covers the whole subtree.
        if (category.getChildren() != null) {
            JSONArray children = new JSONArray();
            for (FilterCategory child : category.getChildren()) {
                children.put(toJson(child));
            }
            json.put("children", children);
        }
        return json;
    }
}
