package com.oblalor.android.lib.ui.waterfall;

import android.content.Context;
import android.util.AttributeSet;

import com.oblalor.android.lib.ui.GJCustomListView;

/**
 * 瀑布流列表：在带"加载更多"底部的列表上，按页通知加载监听者。
 */
public class XListViewWrapper extends GJCustomListView {

    /** 加载监听：滚到底部时加载下一页 */
    public interface IOnLoadListener {
        void setLengthOfPages();

        void onLoadMore();
    }

    /** 下拉刷新监听 */
    public interface IOnRefreshListener {
        void onRefresh();
    }

    private IOnRefreshListener refreshListener;

    public XListViewWrapper(Context context) {
        super(context);
    }

    public XListViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each load-more event calls setLengthOfPages before onLoadMore, in that order. A null
     * listener fails only when the event fires.
     */
    public final void setOnLoadListener(final IOnLoadListener listener) {
        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                listener.setLengthOfPages();
                listener.onLoadMore();
            }
        });
    }

    public final void setOnRefreshListener(IOnRefreshListener listener) {
        this.refreshListener = listener;
    }
}
