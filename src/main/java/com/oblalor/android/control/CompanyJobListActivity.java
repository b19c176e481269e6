/*
 * Shows the jobs of one company as a paged list. reloadData builds a CompanyJobsRequest from
 * Intent extras and wraps it in JobListCallback, which acts as both the list loader and the HTTP
 * listener. Each response is parsed into a LoadResult whose hasMore comes from the total count.
 * Non-empty pages are cached in PageCacheManager under "company_" keys, which onDestroy removes by
 * prefix.
 */
package com.oblalor.android.control;

import android.content.Intent;
import android.os.Bundle;

import com.oblalor.android.lib.net.HttpResponseParser;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.api.CompanyJobsRequest;
import com.oblalor.android.data.loader.BaseLoadTask;
import com.oblalor.android.data.post.LoadResult;
import com.oblalor.android.data.post.PageCacheManager;

public class CompanyJobListActivity extends PostListBaseActivity {

	@Override
	protected final void reloadData(final boolean forceLoad) {
		// Releases the current adapter before a new loader replaces it.
		releaseAdapter();
		final Intent params = getIntent();
		final CompanyJobsRequest request = new CompanyJobsRequest();

		request.companyId = params.getIntExtra("extra_company_id", -1); // 公司id

		request.postId = params.getIntExtra("extra_job_post_id", 0); // 信息id

		// The callback is registered as the load task and as the request listener before start(),
		// so the first response finds both in place.
		final JobListCallback callback = new JobListCallback(request);
		setLoadTask(callback);
		request.setListener(callback);
		callback.start();
		if (forceLoad) {
			setViewState(11);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Window flags are set before super.onCreate, ahead of any layout work.
		setWindowFlagsIfSupported();
		super.onCreate(savedInstanceState);
		if (!isFinishing()) {
			reloadData(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PageCacheManager.getInstance().removeByPrefix("company_");// 清除缓存
	}

	private final class JobListCallback extends BaseLoadTask implements
			HttpListener {
		private boolean hasMore;
		private CompanyJobsRequest request;

		public JobListCallback(final CompanyJobsRequest request) {
			hasMore = true;
			this.request = request;
		}

		@Override
		public final void onHttpComplete(final NetRequest task) {
			boolean hasNext = true;
			// A cancelled task delivers nothing, so the list keeps its current state.
			if (!task.cancelled) {
				final CompanyJobsRequest request = (CompanyJobsRequest) task;
				final HttpResponseParser parser = new HttpResponseParser();
				parser.parse(request);
				LoadResult result = null;
				if (parser.isSuccess()) {
					result = LoadResult.parse(parser.getData());
				}
				// When the parse fails or yields nothing, a failed result is built for the same
				// page index; hasNext stays true, so more pages are still offered.
				if (result == null) {
					result = new LoadResult();
					result.success = false;
					result.message = "请求失败";
					result.pageIndex = request.pageIndex;
				} else {// 构建成功
					result.success = parser.isSuccess();
					result.message = parser.getMessage();
					result.pageIndex = request.pageIndex;
					final int totalPages = getPageCount(result.totalCount,
							request.pageSize);
					// For example, with 3 pages, indexes 0 and 1 report more pages and index 2
					// does not.
					hasNext = (result.pageIndex < totalPages - 1 + 0);
				}
				this.hasMore = hasNext;
				result.firstPage = (request.pageIndex == 0);
				result.hasMore = this.hasMore;
				result.loader = this;
				if ((result.posts != null) && result.posts.size() > 0) {
					// Only pages with posts are cached, under this loader's key.
					PageCacheManager.getInstance().put(getCacheKey(), result.posts);// 缓存本页数据
				}
				deliverResult(result);
			}
		}

		@Override
		public final void loadNextPage() {
			// The same request object is reused. onHttpComplete reads the advanced pageIndex back
			// from it to number the result and to set firstPage.
			this.request.pageIndex++;
			// 请求按新的页号重新生成
			this.request.request = null;
			RequestQueue.getInstance().add(this.request);
		}

		@Override
		public final String getCacheKey() {
			// The "company_" prefix links each key to the removeByPrefix call in onDestroy.
			return "company_" + toString();
		}
	}
}
