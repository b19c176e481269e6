package com.oblalor.android.zhaohuo.parse;

import com.oblalor.android.zhaohuo.model.PostDetailInfo;
import com.oblalor.android.zhaohuo.model.PostOption;
import com.oblalor.android.zhaohuo.model.PostSection;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 解析添加职位页面的字段模板（WantedShopTemplate）：每个字段有标题、选项，职位按工作性质分组。
 */
public final class JobFieldCache {
    /**
     * Eager singleton. The class holds no state, so one shared instance serves every caller.
     */
    private static final JobFieldCache INSTANCE = new JobFieldCache();

    public static JobFieldCache getInstance() {
        return INSTANCE;
    }

    /** 解析失败时返回 null */
    public final ArrayList<PostDetailInfo> parseFields(String json) {
        try {
            // Malformed JSON or a missing "data" array lands in the catch. Callers then get null,
            // never a partial list.
            JSONArray array = new JSONObject(json).getJSONArray("data");
            ArrayList<PostDetailInfo> fields = new ArrayList<PostDetailInfo>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                PostDetailInfo field = new PostDetailInfo();
                field.title = item.optString("title");
                field.options = options(item.optJSONArray("options"));
                field.sections = new Vector<PostSection>();
                JSONArray sections = item.optJSONArray("sections");
                // A missing "sections" array leaves an empty Vector, not null.
                for (int j = 0; sections != null && j < sections.length(); j++) {
                    PostSection section = new PostSection();
                    section.name = sections.getJSONObject(j).optString("name");
                    section.items = options(sections.getJSONObject(j).optJSONArray("items"));
                    field.sections.add(section);
                }
                fields.add(field);
            }
            return fields;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns an empty Vector when array is null. Each entry keeps its array order.
     */
    private static Vector<PostOption> options(JSONArray array) {
        Vector<PostOption> options = new Vector<PostOption>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            PostOption option = new PostOption();
            option.key = item.optString("key");
            option.value = item.optString("value");
            options.add(option);
        }
        return options;
    }
}
