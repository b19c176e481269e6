package com.oblalor.android.data.post;

import com.oblalor.android.data.loader.BaseLoadTask;
import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.net.HttpResponseParser;

/**
 * 分页加载一个帖子列表接口（回复 {"total":n,"posts":[...]}）：apiRequest 是该接口的请求，
 * 每页带上 pageIndex、pageSize 再发一次；各页以 apiRequest.label 为前缀缓存。
 */
public class PostListRequest extends BaseLoadTask implements HttpListener {

    private static final int PAGE_SIZE = 20;

    public ApiRequest apiRequest;

    /**
     * Starts at -1 so the first loadNextPage advances it to 0, which is the first page.
     */
    private int pageIndex = -1;

    @Override
    public void loadNextPage() {
        pageIndex++;
        apiRequest.addParam("pageIndex", String.valueOf(pageIndex));
        apiRequest.addParam("pageSize", String.valueOf(PAGE_SIZE));
        // 请求在发送时按当前参数重新生成
        apiRequest.request = null;
        RequestQueue.getInstance().add(apiRequest);
    }

    @Override
    public String getCacheKey() {
        // The key adds this object's toString() to the label, so pages cached by different request
        // objects never share a key.
        return (apiRequest.label == null ? "post_list_" : apiRequest.label) + toString();
    }

    @Override
    public void onHttpComplete(NetRequest request) {
        // A cancelled request delivers nothing and leaves pageIndex as it is.
        if (request.cancelled) {
            return;
        }
        HttpResponseParser parser = new HttpResponseParser();
        parser.parse(request);
        LoadResult result = parser.isSuccess() ? LoadResult.parse(parser.getData()) : null;
        if (result == null) {
            result = new LoadResult();
            result.message = parser.getMessage();
        } else {
            result.success = true;
        }
        result.pageIndex = pageIndex;
        result.firstPage = pageIndex == 0;
        // A failed page always reports more, so it can be retried. Otherwise more remain until the
        // last page index, page count minus 1.
        result.hasMore = !result.success || pageIndex < getPageCount(result.totalCount, PAGE_SIZE) - 1;
        result.loader = this;
        if (!result.success) {
            // 失败的一页下次重新加载
            pageIndex--;
        } else if (result.posts.size() > 0) {
            // Empty successful pages are not cached.
            PageCacheManager.getInstance().put(getCacheKey(), result.posts);
        }
        deliverResult(result);
    }
}
