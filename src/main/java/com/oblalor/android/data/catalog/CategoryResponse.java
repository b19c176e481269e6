package com.oblalor.android.data.catalog;

import com.oblalor.android.DataCore;
import com.oblalor.android.lib.ui.TreeNode;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 筛选模板：版本、类型和各组筛选项。
 */
public class CategoryResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	public String version;
	public int type;
	public int subType;
	public ArrayList<CategoryGroup> groups = new ArrayList<CategoryGroup>();

	/**
	 * Returns null when the body is not a template. The template is the "data" object, or the
	 * body itself when there is none.
	 */
	public static CategoryResponse parse(String json) {
		try {
			JSONObject object = new JSONObject(json);
			if (object.has("data")) {
				object = object.getJSONObject("data");
			}
			CategoryResponse response = new CategoryResponse();
			response.version = object.optString("version");
			response.type = object.optInt("type");
			response.subType = object.optInt("subType");
			// A missing "groups" array or a group without "code" makes parse return null, so the
			// whole template is dropped.
			JSONArray array = object.getJSONArray("groups");
			for (int i = 0; i < array.length(); i++) {
				JSONObject g = array.getJSONObject(i);
				CategoryGroup group = new CategoryGroup();
				group.code = g.getString("code");
				// The title comes from "n" and the options from "c".
				group.name = g.optString("n");
				group.link = g.optString("link");
				group.type = g.optInt("type");
				group.customRange = g.optBoolean("customRange");
				JSONArray options = g.optJSONArray("c");
				if (options != null) {
					for (int j = 0; j < options.length(); j++) {
						group.options.add(CategoryNode.parse(options.getJSONObject(j), group, response));
					}
				}
				response.groups.add(group);
			}
			return response;
		} catch (Exception e) {
			return null;
		}
	}

	/** 大类下各小类的选项（参数 majorScriptIndex，值为小类 id），第一项“不限”为 -1 */
	public static ArrayList<TreeNode> createCategoryValues(int categoryId) {
		ArrayList<TreeNode> values = new ArrayList<TreeNode>();
		// "不限" is always first, so a sub-category's index in the list is its position plus one.
		values.add(new CategoryNode("不限", "-1", "majorScriptIndex"));
		FilterCategory category = DataCore.findCategoryInList(DataCore.loadCategories(), categoryId);
		// An unknown category, or one without children, gives a list holding only "不限".
		if (category != null && category.getChildren() != null) {
			for (FilterCategory sub : category.getChildren()) {
				values.add(new CategoryNode(sub.getName(), String.valueOf(sub.getId()), "majorScriptIndex"));
			}
		}
		return values;
	}

	/** 参数名为 code 的一组，没有时为null */
	public CategoryGroup findGroup(String code) {
		for (CategoryGroup group : groups) {
			// Only the first group with this code is returned.
			if (group.code.equals(code)) {
				return group;
			}
		}
		return null;
	}

	public void removeGroup(String code) {
		// The loop runs backwards, so every group with this code is removed.
		for (int i = groups.size() - 1; i >= 0; i--) {
			if (groups.get(i).code.equals(code)) {
				groups.remove(i);
			}
		}
	}
}
