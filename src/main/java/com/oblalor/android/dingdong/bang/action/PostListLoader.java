/*
 * Pages through a post list as a PendingValue. onComplete moves the request to the next page and
 * enqueues it. onHttpComplete turns the reply into a PostPage, works out whether more pages
 * remain, caches the posts and passes the page on through setResult. isReady reports whether
 * another page may be fetched, and getKey returns the request's cache key. The loader and the
 * request refer to each other and share the request's page counter.
 */
package com.oblalor.android.dingdong.bang.action;

import com.oblalor.android.data.async.PendingValue;
import com.oblalor.android.dingdong.request.ShopResumeListRequest;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.http.ResponseModel;
import com.oblalor.android.lib.util.ImageUrlBuilder;

public final class PostListLoader extends PendingValue implements HttpListener {
    /**
     * Starts true so that the first page can be requested; it becomes false once the last page has
     * arrived.
     */
    private boolean hasMore = true;
    private ShopResumeListRequest request;

    public PostListLoader(ShopResumeListRequest request) {
        this.request = request;
        request.setListener(this);
    }

    @Override
    public final void onHttpComplete(NetRequest rawRequest) {
        // A reply whose request is still marked running is ignored.
        if (rawRequest.running) {
            return;
        }
        ShopResumeListRequest request = (ShopResumeListRequest) rawRequest;
        ResponseModel response = new ResponseModel();
        response.setResponse(request);
        PostPage page = null;
        // An unsuccessful response, or a body that fails to parse, leaves page null and takes the
        // failure branch.
        if (response.isSuccess()) {
            page = PostPage.parse(response.readBodyString());
        }
        if (page != null) {
            page.success = response.isSuccess();
            page.message = response.getErrorMessage();

            page.page = request.page;
            int total = page.total;
            // pageSize must be positive, or the division below throws.
            int pageSize = request.pageSize;
            // number of pages, rounded up
            int pageCount = total / pageSize + (total % pageSize > 0 ? 1 : 0);
            // Example: total 45 with pageSize 20 gives 2 + 1 = 3 pages; after page 3, 3 < 3 is
            // false and hasMore turns off.
            hasMore = page.page < pageCount;
            page.firstPage = request.page == 1;
        } else { // fail
            page = new PostPage();
            page.success = false;
            page.message = "请求失败";

            page.page = request.page;
            hasMore = true;
            page.firstPage = request.page == 1;
            // Stepping page back makes the next onComplete request the failed page again: a failed
            // page 3 becomes 2, then 3 once more.
            --request.page;
        }
        page.hasMore = hasMore;
        page.loader = this;

        if (page.posts != null && page.posts.size() > 0) {
            // The last post's updateAt minus one becomes the cursor for the next request. A
            // non-numeric key parses as 0, which gives -1.
            String sortKey = "" + page.posts.get(page.posts.size() - 1).updateAt;
            this.request.sortType = ImageUrlBuilder.parseInt(sortKey, 0) - 1;
            // Each successful page is added under the request's cache key, so the cache grows with
            // every page loaded.
            PostCache.getInstance().savePosts(this.request.getCacheKey(), page.posts);
        }
        setResult(page);
    }

    @Override
    protected final void onComplete() {
        // Incrementing before enqueueing makes each call fetch the page after the last one
        // handled.
        ++request.page;
        RequestQueue.getInstance().add(request);
    }

    @Override
    public final boolean isReady() {
        return hasMore;
    }

    @Override
    public final String getKey() {
        return request.getCacheKey();
    }
}
