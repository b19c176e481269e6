/*
 * Loads a post list in one of three modes chosen from the intent data. With fromType 26 it lists a
 * broker's posts through BrokerPostRequest. Otherwise, when a city domain, a xiaoqu pinyin and a
 * positive sub-category are all known, it lists that xiaoqu's posts with the selected price,
 * huxing and area filters; failing that, it lists posts related to the post passed in.
 * readIntentParams fills the fields that loadFilters and reloadData test, onFilterChanged updates
 * selectedFilters and reloads, and onDestroy clears the page-cache prefixes used by the non-broker
 * modes.
 */
package com.oblalor.android.control;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.api.FilterRequest;
import com.oblalor.android.api.RelatedPostRequest;
import com.oblalor.android.api.XiaoquPostRequest;
import com.oblalor.android.cache.FilterCache;
import com.oblalor.android.data.broker.BrokerPostRequest;
import com.oblalor.android.data.catalog.CategoryGroup;
import com.oblalor.android.data.catalog.CategoryNode;
import com.oblalor.android.data.post.PageCacheManager;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.data.post.PostListRequest;

import java.util.ArrayList;

/**
 * 推荐房源
 * 
 */
public class HouseListActivity extends PostListBaseActivity {

	private String brokerUid = null;

	private String cityDomain;

	private String xiaoquPinyin;

	private int subCategoryId;

	private PostInfo post;
	
	private int sortOrder;
	private int filterType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate, which may call readIntentParams and createAdapter.
		setWindowFlagsIfSupported();

		super.onCreate(savedInstanceState);

		// A failed check during the base setup finishes the screen, so nothing is loaded.
		if (isFinishing()) {
			return;
		}
		
		loadFilters();
		reloadData(true);
	}

	// 读取并校验 Intent 传入的参数
	@Override
	protected final boolean readIntentParams() {
		if (!super.readIntentParams()) {
			return false;
		} else {

			Intent intent = getIntent();
			// Defaults to 25 when absent; only 25 and 26 change the loading and logging below.
			fromType = intent.getIntExtra("extra_from",
					25);

			String postObjKey = intent.getStringExtra("extra_post");

			// post stays null when no key is given.
			if (postObjKey != null)
				post = (PostInfo) DataCore.getFromCache(postObjKey, true);

			// 经纪人页面
			if (fromType == 26) {

				subCategoryId = getIntent().getIntExtra(
						"extra_subcategoryid", -1);

				brokerUid = intent.getStringExtra("broker_uid");
			} else {
				// 没有帖子时从 Intent 里拿 city domain、小区拼音和子类别
				if (post == null) {
					cityDomain = getIntent().getStringExtra(
							"extra_citydomain");
					xiaoquPinyin = getIntent().getStringExtra(
							"extra_xiaoqu_pinyin");
					subCategoryId = getIntent().getIntExtra(
							"extra_subcategoryid", -1);

					// All three values are required when there is no post; if one is missing, a
					// toast is shown, the screen finishes and false is returned. When a post is
					// given they are never read, so reloadData falls through to the related-post
					// request.
					if (TextUtils.isEmpty(cityDomain)
							|| TextUtils.isEmpty(xiaoquPinyin)
							|| subCategoryId <= 0) {
						showToast("小区信息缺失！");
						finish();
						return false;
					}
				}
			}
		}
		return true;
	}

	@Override
	protected final void loadFilters() {
		// Filters exist only in xiaoqu mode. Cached groups for the city domain and sub-category
		// are shown at once; otherwise a FilterRequest fetches them and HouseFilterResponseHandler
		// receives the result.
		if (!TextUtils.isEmpty(cityDomain) && !TextUtils.isEmpty(xiaoquPinyin)
				&& subCategoryId > 0) {
			ArrayList<CategoryGroup> groups = FilterCache
					.getFilterGroups(cityDomain, subCategoryId);
	
			if (groups != null) {
				setFilterGroups(groups);
			} else {
				FilterRequest request = new FilterRequest();
				request.cityDomain = cityDomain;
				request.subCategoryId = subCategoryId;
				request.listener = new HouseFilterResponseHandler(this, request);
	
				RequestQueue.getInstance().add(request);
			}
		}

	}

	@Override
	public final void onPostItemClick(View view, int position, long id) {
		super.onPostItemClick(view, position, id);

		// 租房列表，小区推荐房源，点击房源的展示数据
		if (fromType == 25) {
			// A non-empty pinyin marks a tap in the xiaoqu list.
			if (!TextUtils.isEmpty(xiaoquPinyin)) {
				GJApplication.getCrashReporter().logCode(
						2027);
			}

			if ("推荐房源".equals(title)
					&& post != null && post.getCategoryId() == 3
					&& subCategoryId == 1) {
				if (subCategoryId == 5) {
					// 推荐房源列表点击项
					GJApplication.getCrashReporter()
							.logCode(
									2028);
				}
			}
		} else if (fromType == 26) {



			// Broker lists log one code for sub-category 5 and another for 100; other values log
			// nothing.
			if (subCategoryId == 5) {
				GJApplication.getCrashReporter().logCode(
						2036);
			} else if (subCategoryId == 100) {
				GJApplication.getCrashReporter().logCode(
						2037);
			}
		}
	}

	/**
	 * 点击过滤器项目
	 * 
	 */
	@Override
	public final void onFilterChanged(ArrayList<CategoryNode> items) {
		// A null or empty list changes nothing and does not reload.
		if (items != null && items.size() > 0) {
			for (CategoryNode filterValue : items) {
				// The label "不限" or the value "-1" removes that filter type; any other value
				// replaces the entry for its type, so at most one value per type is kept.
				if (filterValue.label.equals("不限")
						|| filterValue.value.equals("-1")) {
					selectedFilters.remove(filterValue.type);
				} else {
					selectedFilters.put(filterValue.type, filterValue);
				}

				if (fromType == 25
						&& !TextUtils.isEmpty(xiaoquPinyin)) {
					// The log message uses the name of the group whose code equals the filter
					// type, or the raw type when no group matches.
					String key = filterValue.type;
					if (filterGroups != null) {
						for (CategoryGroup filterGroup : filterGroups) {
							if (key.equals(filterGroup.code)) {
								key = filterGroup.name;
								break;
							}
						}
					}
					GJApplication.getCrashReporter().logCodeMessage(
							2026,
							key);
				}
			}


			// One reload follows the whole batch rather than each item.
			reloadData(true);
		}
	}

	@Override
	protected final void reloadData(boolean showProgress) {
		// The current adapter is released before each new request.
		releaseAdapter();

		if (fromType == 26) {
			BrokerPostRequest request = new BrokerPostRequest();

			request.filterType = filterType;

			// Sub-category 100 asks for sub-categories 3 and 1 in one request; any other value is
			// sent alone.
			if (100 == subCategoryId) {
				ArrayList<Integer> subCategoryIds = new ArrayList<Integer>();
				subCategoryIds.add(3);
				subCategoryIds.add(1);
				request.subCategoryIds = subCategoryIds;
			} else {
				request.subCategoryId = subCategoryId;
			}

		
			request.filterType = 1;

			request.sortOrder = sortOrder;

			request.brokerUid = brokerUid;
			setLoadTask(request);
			request.start();

		} else {

			if (!TextUtils.isEmpty(cityDomain)
					&& !TextUtils.isEmpty(xiaoquPinyin) && subCategoryId > 0) {

				// Cached xiaoqu pages are dropped before the new request is built.
				PageCacheManager.getInstance().removeByPrefix("xiaoqu_post_");

				XiaoquPostRequest request = new XiaoquPostRequest();
				request.cityDomain = cityDomain;
				request.xiaoquPinyin = xiaoquPinyin;

				request.subCategoryId = subCategoryId;
				// Only the price, huxing and area filter types reach the request; other selected
				// types are kept but not sent.
				if (selectedFilters.containsKey("price")) {
					CategoryNode filterValue = selectedFilters.get("price");
					request.price = filterValue.value;
				}

				if (selectedFilters.containsKey("huxing")) {
					CategoryNode filterValue = selectedFilters.get("huxing");
					request.huxing = filterValue.value;
				}
				
				if (selectedFilters.containsKey("area")) {
					CategoryNode filterValue = selectedFilters.get("area");
					request.area = filterValue.value;
				}

				// PostListRequest wraps the API request and is also its listener; setLoadTask
				// registers it before it starts.
				PostListRequest listRequest = new PostListRequest();
				listRequest.apiRequest = request;
				request.listener = listRequest;
				setLoadTask(listRequest);
				listRequest.start();

			} else {
				PageCacheManager.getInstance().removeByPrefix("related_post_");

				RelatedPostRequest request = new RelatedPostRequest();
				request.post = post;

				PostListRequest listRequest = new PostListRequest();
				listRequest.apiRequest = request;
				request.listener = listRequest;
				setLoadTask(listRequest);
				listRequest.start();
			}
		}

		if (showProgress) {
			setViewState(11);
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both page prefixes are cleared whichever mode ran.
		PageCacheManager.getInstance().removeByPrefix("xiaoqu_post_");
		PageCacheManager.getInstance().removeByPrefix("related_post_");
	}
}
