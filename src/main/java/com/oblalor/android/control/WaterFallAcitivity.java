/*
 * Shows a paged list of posts for the fixed category ids 5 and 10001, narrowed by filters that can
 * arrive in the launching intent as JSON. readIntentParams seeds selectedFilters from that JSON.
 * reloadData then starts a PostPageLoader over those filters and loads the filter groups, either
 * from DataCenter's cache or by request. applyFilterData replaces seeded nodes that have an empty
 * value with the matching options of the loaded groups, then passes the groups to the base class.
 * Each page response is parsed into a LoadResult, tagged, cached and handed on through
 * deliverResult.
 */
package com.oblalor.android.control;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.oblalor.android.lib.net.HttpResponseParser;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.data.DataCenter;
import com.oblalor.android.data.catalog.CategoryGroup;
import com.oblalor.android.data.catalog.CategoryNode;
import com.oblalor.android.data.catalog.CategoryResponse;
import com.oblalor.android.data.loader.BaseLoadTask;
import com.oblalor.android.data.post.LoadResult;
import com.oblalor.android.data.post.PageCacheManager;
import com.oblalor.android.lib.ui.TreeNode;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.request.ListRequest;

public class WaterFallAcitivity extends PostListBaseActivity {
	/**
	 * Raw JSON string from extra_query_params; null or empty means there are no preset filters.
	 */
	protected String queryParams;
	protected int category;

	protected int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate can leave the activity finishing, and returning here keeps it from
		// starting network loads.
		if (isFinishing()) {
			return;
		}
		reloadData(true);
	}

	@Override
	protected final boolean readIntentParams() {
		if (!super.readIntentParams()) {
			return false;
		}

		// Falls back to a fixed title when the base class read none.
		if (TextUtils.isEmpty(title)) {
			title = "图库";
		}

		queryParams = getIntent().getStringExtra("extra_query_params");
		if (!TextUtils.isEmpty(queryParams)) {
			try {
				// Only FitmentList.queryFilters is read, and each entry must have string "name"
				// and "value" keys. A missing key throws, which skips the remaining entries but
				// still lets the activity start. For example,
				// {"FitmentList":{"queryFilters":[{"name":"style","value":"x"}]}} puts one node
				// under the key "style".
				JSONObject jo = new JSONObject(queryParams).optJSONObject("FitmentList");
				if (jo != null) {
					JSONArray ja = jo.optJSONArray("queryFilters");
					if (ja != null) {
						for (int i = 0; i < ja.length(); i++) {
							JSONObject o = ja.getJSONObject(i);
							String key =o.getString("name");
							String value =o.getString("value");
							CategoryNode v = new CategoryNode("", value, key);
							// A later entry with the same name replaces the earlier one in the
							// map.
							selectedFilters.put(key,v);
						}// for
					}
				}// if
			} catch (Exception e) {
				Logger.logException("CategoryPostListActivity", e);
			}
		}

		return true;
	}

	/**
	 * Assigned only when filters are requested rather than taken from the cache.
	 */
	boolean loading;

	@Override
	protected final void loadFilters() {
		if (supportFilter) {
			quickFilterContainer.setVisibility(View.GONE);
			// Cached filter groups are applied at once and then refreshed; without a cache,
			// FilterLoadCallback receives the result later.
			CategoryResponse data = DataCenter.getCachedFilters(5, 10001, null);
			if (data == null) {
				loading = DataCenter.requestFilters(5, 10001, null, new FilterLoadCallback(this));
			} else {
				applyFilterData(data);
				DataCenter.refreshFilters(category, 0, null);
			}
		}
	}

	@Override
	protected final void reloadData(boolean showLoading) {
		// Posts start before loadFilters, so the loader is started while selectedFilters still
		// holds the nodes seeded from the intent.
		super.reloadData(showLoading);
		loadPosts(true);
		loadFilters();
	}

	protected final void loadPosts(boolean showLoadingBar) {
		// The previous adapter is released before a new loader replaces the old load task.
		releaseAdapter();
		ListRequest request = new ListRequest();
		// The request is given the activity's own map object, so entries swapped later by
		// applyFilterData are in the same map it holds.
		request.filters = selectedFilters;
		PostPageLoader loader = new PostPageLoader(request);
		setLoadTask(loader);
		loader.start();
		if (showLoadingBar) {
			setViewState(11);
		}
	}

	protected CategoryResponse filterData;

	protected final void applyFilterData(CategoryResponse data) {
		filterData = data;
		if (filterData != null) {
			// Only entries whose node has an empty value are resolved. The group list is searched
			// from its end, and the search stops at the first group whose code equals the entry
			// key.
			for (Map.Entry<String, CategoryNode> entry : selectedFilters.entrySet()) {
				if (TextUtils.isEmpty(entry.getValue().value)) {
					for (int i = filterData.groups.size() - 1; i >= 0; i--) {
						CategoryGroup group = filterData.groups.get(i);
						if (group.code.equals(entry.getKey())) {
							CategoryNode v = null;
							// Every option is compared by label, so if several match, the last one
							// wins; with no match the seeded node stays.
							for (TreeNode option : group.options) {
								if (((CategoryNode) option).label.equals(entry.getValue().label)) {
									v = (CategoryNode) option;
								}
							}
							if (v != null) {
								entry.setValue(v);
							}
							break;
						}
					}// for
				}
			}

			super.setFilterGroups(data.groups);
		}
	}

	private final class PostPageLoader extends BaseLoadTask implements HttpListener {
		private ListRequest request;
		private boolean hasMore = true;

		public PostPageLoader(ListRequest request) {
			this.request = request;
			// Registering the loader as listener routes every response for this request, including
			// later pages, to onHttpComplete.
			this.request.listener = this;
		}

		@Override
		public final void onHttpComplete(NetRequest task) {
			// Responses for cancelled requests are dropped without delivering anything.
			if (task.cancelled) {
				return;
			}

			ListRequest r = (ListRequest) task;
			LoadResult result = null;
			HttpResponseParser p = new HttpResponseParser();
			p.parse(r);
			if (p.isSuccess()) {
				result = LoadResult.parse(p.getData());
			}
			// A failed or unparsable response still yields a result, with hasMore true so the list
			// can ask for the page again.
			if (result == null) {
				result = new LoadResult();
				result.success = false;
				result.message = "请求失败";
				result.pageIndex = r.pageIndex;
				hasMore = true;
			} else {
				result.success = p.isSuccess();
				result.message = p.getMessage();
				result.pageIndex = r.pageIndex;

				// hasMore holds while the page index is below the last index. If getPageCount
				// reports 3 pages, indices 0 and 1 have more and index 2 does not.
				int totalPage = getPageCount(result.totalCount, r.pageSize);
				hasMore = result.pageIndex < (totalPage - 1 + 0);
			}

			result.firstPage = r.pageIndex == 0;
			result.hasMore = hasMore;
			result.loader = this;

			// Each post is tagged with the fixed category ids, and only non-empty pages are
			// cached.
			if (result.posts != null && result.posts.size() > 0) {
				for (int i = 0; i < result.posts.size(); i++) {
					result.posts.get(i).getExtras().put("CategoryId", String.valueOf(5));
					result.posts.get(i).getExtras().put("major_category", String.valueOf(10001));
				}

				PageCacheManager.getInstance().put(getCacheKey(), result.posts);
			}
			deliverResult(result);
		}

		@Override
		public final void loadNextPage() {
			// Reuses the same request object with the next index; its listener is still this
			// loader.
			request.pageIndex++;
			RequestQueue.getInstance().add(request);
		}

		@Override
		public final String getCacheKey() {
			// The key includes the loader's toString(), which ties cached pages to this loader.
			return "company_" + toString();
		}
	}

}
