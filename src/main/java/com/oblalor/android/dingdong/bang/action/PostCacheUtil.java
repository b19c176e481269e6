/*
 * Keeps post list JSON as text files in the app's private "gj_dd_common" directory and edits that
 * cache in place after post actions. Each edit method reads the file through readJson, changes the
 * "data" object or one post inside an array under it, then writes the whole document back with
 * saveToCache. A missing file yields an empty string, which the JSONObject constructor rejects
 * with JSONException, so callers see that exception rather than a false return. It also launches
 * the post list web page and builds a refresh page address.
 */
package com.oblalor.android.dingdong.bang.action;

import android.content.Context;
import android.content.Intent;

import com.oblalor.android.common.GJActivity;
import com.oblalor.android.dingdong.workbench.PostListFragment;
import com.oblalor.android.html5.Html5Activity;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地缓存帖子数据工具类
 * 
 */
public final class PostCacheUtil {

	/**
	 * 打开Html5帖子
	 */
	public static void openPostListH5(GJActivity activity, String title, String url, int postListType) {
		Intent intent = new Intent(activity, Html5Activity.class);
		intent.putExtra("extra_title", title);
		intent.putExtra("extra_url", url);
		intent.putExtra("extra_type_post_list", postListType);
		// Request code 1002 is what the launching activity receives back in onActivityResult.
		activity.startActivityForResult(intent, 1002);
	}

	/**
	 * 将内容保存到本地
	 */
	public static boolean saveToCache(Context context, String content, String fileName) {
		boolean result = false;
		File file = new File(context.getDir("gj_dd_common",
                Context.MODE_PRIVATE), fileName);
		try {
			// Returns false when the write throws, and the exception is only printed.
			result = StreamUtils.writeToFile(content, file.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 从本地读取帖子信息
	 */
	public static String loadFromCache(Context context, String fileName) {

		// A null name or a missing file gives an empty string.
		if (fileName == null)
			return "";
		String result = "";
		File file = new File(context.getDir("gj_dd_common",
                Context.MODE_PRIVATE), fileName);
		try {
			InputStream inputStream = new FileInputStream(file);
			result = StreamUtils.readString(inputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取刷新帖子地址
	 */
	public static String buildRefreshUrl(String puid) {
		// The puid is appended as given, with no URL encoding.
		String url = "http://sta.example/ng/app/client/common/index.html?puid=" + puid
				+ "#app/che/widget/milan/refresh_redirect.js";
        return url;
	}

	public static boolean updateFields(Context context, String fileName,
			Map<String, String> fields) throws JSONException, IOException {
		if (context == null || fileName == null || fields == null)
			return false;
		JSONObject json = readJson(context, fileName);
		JSONObject data = json.optJSONObject("data");
		for (Map.Entry<String, String> entry : fields.entrySet()) {
			// Only keys already present in "data" are overwritten; for example, fields {a, z}
			// against data holding only a updates a and drops z.
			if (data.has(entry.getKey())) {
				data.put(entry.getKey(), entry.getValue());
			}
		}
		return saveToCache(context, json.toString(), fileName);

	}

	public static boolean updateField(Context context, String fileName,
			String name, String value) throws JSONException, IOException {
		if (context == null || fileName == null || name == null || value == null)
			return false;
		JSONObject json = readJson(context, fileName);
		JSONObject data = json.optJSONObject("data");
		// Returns false without writing when "data" is absent or lacks the key.
		if (data == null || !data.has(name))
			return false;
		if (data.has(name)) {
			data.put(name, value);
		}
		return saveToCache(context, json.toString(), fileName);
	}

	public static boolean updateItemFields(Context context, String fileName,
			String id, String targetNode, String tagNode,
			Map<String, String> fields) throws JSONException, IOException {

		JSONObject json = readJson(context, fileName);
		JSONObject data = json.optJSONObject("data");
		if (data == null)
			return false;
		JSONArray posts = data.optJSONArray(targetNode);
		for (int j = 0; j < posts.length(); j++) {
			JSONObject post = posts.optJSONObject(j);
			// Only the first post whose id matches is changed, and only in keys it already has.
			// The result is written to the file named by PostListFragment.requestKey.
			if (post.getString("id").equals(id)) {
				for (Map.Entry<String, String> entry : fields.entrySet()) {
					if (post.has(entry.getKey())) {
						post.put(entry.getKey(), entry.getValue());
					}
				}
				return saveToCache(context, json.toString(),
						PostListFragment.requestKey);
			}
		}
		// No post with this id means nothing is written.
		return false;

	}

	public static boolean markPromoted(Context context, String fileName,
			String id, boolean isBrandBang, boolean needVerify)
			throws JSONException, IOException {

		JSONObject json = readJson(context, fileName);
		JSONObject data = json.optJSONObject("data");
		if (data == null)
			return false;
		JSONArray posts = data.optJSONArray("posts");
		for (int j = 0; j < posts.length(); j++) {
			JSONObject post = posts.optJSONObject(j);
			if (post.getString("id").equals(id)) {
				// The promotion flags are stored as strings.
				if (isBrandBang) {
					post.put("isBrand", "1");
				} else {
					post.put("isBang", "1");
				}
				if (needVerify) {
					JSONObject ps = post.optJSONObject("postState");
					// State 7 with the name 审核中 marks the post as under review.
					ps.put("v", 7);
					ps.put("n", "审核中");
				}
				return saveToCache(context, json.toString(),
						PostListFragment.requestKey);
			}
		}
		return false;
	}

	public static boolean markPendingReview(Context context, String fileName,
			String id) throws JSONException, IOException {

		JSONObject json = readJson(context, fileName);
		JSONObject data = json.optJSONObject("data");
		if (data == null)
			return false;
		JSONArray posts = data.optJSONArray("posts");
		for (int j = 0; j < posts.length(); j++) {
			JSONObject post = posts.optJSONObject(j);
			if (post.getString("id").equals(id)) {
				JSONObject ps = post.optJSONObject("postState");
				ps.put("v", 7);
				ps.put("n", "审核中");
				return saveToCache(context, json.toString(),
						PostListFragment.requestKey);
			}
		}
		return false;

	}

	public static boolean clearPromotion(Context context, String fileName,
			String id) throws JSONException, IOException {

		JSONObject json = readJson(context, fileName);
		JSONObject data = json.optJSONObject("data");
		if (data == null)
			return false;
		JSONArray posts = data.optJSONArray("posts");
		for (int j = 0; j < posts.length(); j++) {
			JSONObject post = posts.optJSONObject(j);
			if (post.getString("id").equals(id)) {
				// Both flags are cleared, whatever kind of promotion was set.
				post.put("isBang", "0");
				post.put("isBrand", "0");
				return saveToCache(context, json.toString(),
						PostListFragment.requestKey);
			}
		}
		return false;

	}

	public static boolean markDeleted(Context context, String fileName,
			String id) throws JSONException {

		JSONObject json = readJson(context, fileName);
		JSONObject data = json.optJSONObject("data");
		if (data == null)
			return false;
		JSONArray posts = data.optJSONArray("posts");
		for (int j = 0; j < posts.length(); j++) {
			JSONObject post = posts.optJSONObject(j);
			if (post.getString("id").equals(id)) {
				// The post stays in the array but its id becomes "deleted_id", so later searches
				// for the original id no longer find it.
				post.put("id", "deleted_id");
				return saveToCache(context, json.toString(),
						PostListFragment.requestKey);
			}
		}
		return false;

	}

	private static JSONObject readJson(Context context, String fileName)
			throws JSONException {
		String data = loadFromCache(context, fileName);
		// Throws JSONException for the empty string that loadFromCache returns on a null name or a
		// missing file.
		return new JSONObject(data);
	}

	public static String currentTimestamp() {
		// Seconds since the epoch as text; 1700000000999 ms gives "1700000000".
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

}
