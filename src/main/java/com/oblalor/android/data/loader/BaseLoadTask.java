package com.oblalor.android.data.loader;

import com.oblalor.android.GJApplication;
import com.oblalor.android.control.PostListBaseActivity;
import com.oblalor.android.data.post.LoadResult;
import com.oblalor.android.data.post.PageCacheManager;
import com.oblalor.android.data.post.PostInfo;

import java.util.ArrayList;

/**
 * 分页加载帖子列表：子类请求下一页（loadNextPage），收到的每页交给 deliverResult，
 * 已加载的帖子按 getCacheKey 存在 PageCacheManager 里。
 */
public abstract class BaseLoadTask {

    private PostListBaseActivity.LoadListener listener;

    private boolean hasMore = true;

    public final void setListener(PostListBaseActivity.LoadListener listener) {
        this.listener = listener;
    }

    /** 加载第一页 */
    public final void start() {
        loadNextPage();
    }

    public abstract void loadNextPage();

    public abstract String getCacheKey();

    public final boolean hasMore() {
        return hasMore;
    }

    /** 已加载的各页帖子 */
    public final ArrayList<PostInfo> getData() {
        // Pages are looked up by getCacheKey, so two tasks with the same key share them.
        return PageCacheManager.getInstance().get(getCacheKey());
    }

    /** 总数 total、每页 pageSize 时的页数，如 45 条每页 20 条为 3 页 */
    protected static int getPageCount(int total, int pageSize) {
        // 40 items at 20 per page give 2 pages, and 0 items give 0. A pageSize of 0 or less also
        // gives 0 rather than dividing by zero.
        return pageSize <= 0 ? 0 : (total + pageSize - 1) / pageSize;
    }

    /** 在主线程把一页的结果交给监听者 */
    protected final void deliverResult(final LoadResult result) {
        // This is set before posting, so hasMore() already reflects this page when the listener
        // runs.
        hasMore = result.hasMore;
        GJApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the runnable runs, so clearing it first drops results
                // still pending.
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }
}
