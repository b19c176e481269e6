package com.oblalor.android.lib.ui.pullrefresh;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.oblalor.android.lib.ui.MoreView;

/**
 * 列表滚到最后一项时通知OnLoadMoreListener加载下一页，底部显示加载中/失败，没有更多时收起底部
 */
public class LoadMoreHelper implements AbsListView.OnScrollListener, View.OnClickListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnScrollPositionListener {
        void onFirstVisibleItemChanged(int firstVisibleItem);
    }

    private final ListView listView;
    private final MoreView moreView;
    private OnLoadMoreListener loadMoreListener;
    private OnScrollPositionListener scrollPositionListener;
    private boolean enabled;
    private boolean loading;
    private boolean failed;
    private boolean noMore;
    private boolean footerShown;
    /**
     * -1 makes the first onScroll always report.
     */
    private int firstVisible = -1;

    public LoadMoreHelper(Context context, ListView listView) {
        this.listView = listView;
        moreView = new MoreView(context);
        moreView.setOnClickListener(this);
        listView.setOnScrollListener(this);
    }

    public final void setLoadMoreEnabled(boolean enabled) {
        this.enabled = enabled;
        // After showNoMore the footer stays hidden until reset.
        showFooter(enabled && !noMore);
    }

    public final void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public final void setOnScrollPositionListener(OnScrollPositionListener listener) {
        this.scrollPositionListener = listener;
    }

    public final boolean isLoading() {
        return loading;
    }

    public final void showLoading() {
        // loading blocks both the scroll trigger and the retry click.
        loading = true;
        failed = false;
        moreView.updateState(1);
    }

    public final void showLoadFailed() {
        loading = false;
        failed = true;
        moreView.updateState(2);
    }

    public final void showNoMore() {
        loading = false;
        noMore = true;
        showFooter(false);
    }

    public final void reset() {
        loading = false;
        failed = false;
        noMore = false;
        moreView.updateState(0);
        showFooter(enabled);
    }

    private void showFooter(boolean show) {
        if (show && !footerShown) {
            // footerShown stops the same footer being added twice. The footer is added as not
            // selectable.
            listView.addFooterView(moreView, null, false);
        } else if (!show && footerShown) {
            listView.removeFooterView(moreView);
        }
        footerShown = show;
    }

    private void loadMore() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /** 失败后点击底部重试 */
    @Override
    public void onClick(View view) {
        if (!loading) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (firstVisibleItem != firstVisible) {
            firstVisible = firstVisibleItem;
            if (scrollPositionListener != null) {
                scrollPositionListener.onFirstVisibleItemChanged(firstVisibleItem);
            }
        }
        // Loading, failed or finished lists don't auto-load; a failure needs a click. The header
        // and footer count keeps a list with no data rows from triggering. loading turns true only
        // in showLoading, so the listener must call it or every scroll at the bottom loads again.
        if (enabled && !loading && !failed && !noMore && visibleItemCount > 0
                && totalItemCount > listView.getHeaderViewsCount() + listView.getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // 布局完成后再加载，收起底部等改动不落在列表布局中途
            listView.post(new Runnable() {
                @Override
                public void run() {
                    // This is checked again because several scroll events can post before loading
                    // is set.
                    if (!loading) {
                        loadMore();
                    }
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
