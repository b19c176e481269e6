/*
 * The adapter is made on the first updateList call, whatever the refresh flag, and later calls
 * replace or append. hasMore compares the adapter's count with totalCount, so subclasses must set
 * totalCount from each reply. Page numbers come only from resetPaging and nextPage.
 */
package com.oblalor.android.dingdong.workbench;

import android.widget.ListView;

import com.oblalor.android.common.StartupFragment;
import com.oblalor.android.dingdong.control.PostListActivity;
import com.oblalor.android.dingdong.filter.ListAdapterFactory;
import com.oblalor.android.lib.ui.ContentAdapter;

import java.util.Vector;

/**
 * 分页帖子列表的基类: 子类创建适配器并请求每一页, 这里记录页码并把每页数据放进列表.
 */
public abstract class PagedPostListFragment extends StartupFragment implements ListAdapterFactory {

    protected PostListActivity activity;

    protected ListView listView;

    protected ContentAdapter adapter;

    /**
     * 服务器上的总数.
     */
    protected int totalCount;

    protected int pageSize = 20;

    private int pageIndex;

    protected final int resetPaging() {
        pageIndex = 0;
        return pageIndex;
    }

    protected final int nextPage() {
        // Pre-increment, so the first call after resetPaging returns 1.
        return ++pageIndex;
    }

    protected final boolean hasMore() {
        // False before any page arrives. For example, 40 loaded of 45 gives true, and 45 of 45
        // gives false.
        return adapter != null && adapter.getCount() < totalCount;
    }

    /**
     * 刷新时替换列表内容, 加载更多时追加.
     */
    protected final void updateList(Vector<?> posts, boolean refresh) {
        if (adapter == null) {
            adapter = createAdapter(posts);
            listView.setAdapter(adapter);
        } else if (refresh) {
            adapter.setContents(posts);
        } else {
            adapter.addContents(posts);
        }
    }
}
