/*
 * Loads the car brand catalog and turns server JSON into it. CarCatalogLoader looks in the shared
 * TimedCache first, then reads a serialized copy from the app's "common" directory. After a file
 * read it rebuilds the transient tree that serialization drops, caches the result, and asks the
 * server for data when there is no local copy or serverFetched is still false. parse turns a
 * response body into the flat items list plus hotItems, which the loader later arranges into the
 * tree.
 */
package com.oblalor.android.data.catalog;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.data.BackgroundTask;
import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.ui.DefaultTreeNode;
import com.oblalor.android.lib.ui.TreeNode;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.TimedCache;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CarCatalog implements Serializable {
	private static final long serialVersionUID = -4059228034143938445L;
	public String version;
	public ArrayList<CategoryItem> hotItems = new ArrayList<CategoryItem>();
	public ArrayList<CategoryItem> items = new ArrayList<CategoryItem>();
	/**
	 * Not serialized, so it is null after a read from file until the loader rebuilds it.
	 */
	public transient TreeNode rootNode;
	/**
	 * Static and package-private; while it is false, every cache miss also queues a server
	 * request, even when the file copy loaded.
	 */
	static boolean serverFetched;

	/**
	 * finish is called only when a catalog was found locally; otherwise this task only queues the
	 * request.
	 */
	public static class CarCatalogLoader extends BackgroundTask {
		@Override
		protected final void execute() {
			CarCatalog localCatalog = null;
			File localFile = null;
			TimedCache cache = TimedCache.getInstance();
			// A cache hit skips both the file read and the network request and finishes straight
			// away.
			localCatalog = (CarCatalog) cache.get("KEY_CAR_CATALOG");
			if (localCatalog == null) {
				File directory = GJApplication.getInstance()
						.getDir("common", 0);
				localFile = new File(directory, "CarCatalog");
				localCatalog = (CarCatalog) AppUtils.readObjectFromFile(localFile
						.getAbsolutePath());
				if (localCatalog != null) {
					// Rebuild the transient tree: "all", "hot", the hot brands,
					// then every brand grouped under its section label.
					localCatalog.rootNode = new DefaultTreeNode();
					ArrayList<TreeNode> nodes = new ArrayList<TreeNode>();
					DefaultTreeNode allNode = new DefaultTreeNode("全部", null,
							null, localCatalog);
					DefaultTreeNode allBrandNode = new DefaultTreeNode("全部品牌",
							allNode, null, localCatalog);
					allNode.addChild(allBrandNode);
					nodes.add(allNode);

					DefaultTreeNode hotNode = new DefaultTreeNode("热门", null, null,
							"热门");
					nodes.add(hotNode);

					// Each brand gets a leaf named "全部" plus its own name, with the brand's own
					// code and value, inserted at index 0 so it stays first in the brand's list.
					for (int i = 0; i < localCatalog.hotItems.size(); ++i) {
						CategoryItem item = localCatalog.hotItems.get(i);
						CategoryLeaf leaf = new CategoryLeaf();
						leaf.name = "全部" + item.name;
						leaf.code = item.code;
						leaf.value = item.value;
						leaf.parent = item;
						item.subItems.add(0, leaf);
						item.parent = localCatalog.rootNode;
					}
					nodes.addAll(localCatalog.hotItems);

					String parentLabel = null;
					for (int i = 0; i < localCatalog.items.size(); i++) {
						CategoryItem item = localCatalog.items.get(i);
						// A header node is added whenever parentLabel differs from the previous
						// item's. Labels A, A, B yield header A, two brands, header B, one brand,
						// and a label that reappears later gets a second header. parentLabel must
						// be non-null, which parse ensures through getString.
						if (!item.parentLabel.equals(parentLabel)) {
							parentLabel = item.parentLabel;
							DefaultTreeNode parentNode = new DefaultTreeNode(
									parentLabel, null, null, parentLabel);
							nodes.add(parentNode);
						}
						CategoryLeaf leaf = new CategoryLeaf();
						leaf.name = "全部" + item.name;
						leaf.code = item.code;
						leaf.value = item.value;
						leaf.parent = item;
						item.subItems.add(0, leaf);
						item.parent = localCatalog.rootNode;
						nodes.add(item);
					}
					((DefaultTreeNode) localCatalog.rootNode).setChildren(nodes);

					cache.put("KEY_CAR_CATALOG", localCatalog, 86400000L);
				}
				// The version sent is empty when there is no local copy, and the listener is given
				// this task and the file handle.
				if (localCatalog == null || !serverFetched) {
					ApiRequest request = new ApiRequest();
					request.sessionId = "GetErshoucheTagOrCar";
					request.addParam(
							"cityScriptIndex",
							String.valueOf(DataCore.loadCityInfo(
									GJApplication.getInstance())
									.scriptIndex));
					request.addParam("version", localCatalog == null ? ""
							: localCatalog.version);
					request.addParam("getAll", "1");
					request.listener = new CatalogDownloadListener(this,
							localFile);
					RequestQueue queue = RequestQueue.getInstance();
					queue.add(request);
				}
			}
			// Null here only when neither the cache nor the file held a catalog.
			if (localCatalog != null)
				finish(localCatalog);
		}
	}

	/**
	 * Any missing required key or malformed JSON throws inside the try and makes the whole parse
	 * return null; only "cars" is optional.
	 */
	static CarCatalog parse(String json) {
		try {
			CarCatalog ret = new CarCatalog();
			JSONObject jsonObject = new JSONObject(json);
			JSONObject objData = jsonObject.getJSONObject("data");
			ret.version = objData.getString("version");
			JSONArray subArray = objData.getJSONArray("list");
			int subLength = subArray.length();
			for (int i = 0; i < subLength; i++) {
				JSONObject obj = subArray.getJSONObject(i);
				CategoryItem catalog = new CategoryItem();
				catalog.code = obj.getString("id");
				catalog.value = obj.getString("url");
				catalog.name = obj.getString("name");
				catalog.parentLabel = obj.getString("fl");
				catalog.hint = obj.getString("image");
				// An item counts as hot only when its "hot" string is exactly "1".
				catalog.selectable = obj.getString("hot").equals("1");
				JSONArray carsArray = obj.optJSONArray("cars");
				if (carsArray != null) {
					int carsLength = carsArray.length();
					for (int carIdx = 0; carIdx < carsLength; carIdx++) {
						JSONObject carsObj = carsArray.getJSONObject(carIdx);
						CategoryLeaf item = new CategoryLeaf();
						item.code = carsObj.getString("id");
						item.value = carsObj.getString("url");
						item.name = carsObj.getString("name");
						item.parent = catalog;
						catalog.subItems.add(item);
					}
				}
				ret.items.add(catalog);
				// The hot copy is cloned before selectable is cleared, so the hotItems entry keeps
				// selectable true while the entry in items ends up false.
				if (catalog.selectable) {
					ret.hotItems.add((CategoryItem) catalog.clone());
					catalog.selectable = false;
				}
			}
			return ret;
		} catch (Exception e) {
			return null;
		}
	}
}
