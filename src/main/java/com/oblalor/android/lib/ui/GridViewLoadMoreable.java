/*
 * A GridView that takes part in load-more paging by handing footer, state and touch work to a
 * LoadMoreFooter built around it. The grid registers itself as its own scroll listener. On each
 * scroll it tells the helper whether the last item is on screen, then forwards the event to any
 * listener the caller set. The ListHost methods give the helper the grid's adapter, bottom edge,
 * first visible position and default touch handling.
 */
package com.oblalor.android.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListAdapter;

public class GridViewLoadMoreable extends GridView implements AbsListView.OnScrollListener,
        ListHost, FooterController {

    /**
     * Created in every constructor by initHelper; onTouchEvent and the footer methods assume it is
     * already set.
     */
    private LoadMoreFooter loadMoreHelper;

    private OnScrollListener scrollListener;

    public GridViewLoadMoreable(Context context) {
        super(context);
        initHelper();
    }

    public GridViewLoadMoreable(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper();
    }

    public GridViewLoadMoreable(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initHelper();
    }

    private void initHelper() {
        loadMoreHelper = new LoadMoreFooter(this);
        // Registers through super because this class overrides setOnScrollListener to store caller
        // listeners; calling the override here would not register the grid itself.
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Keeps the caller's listener for forwarding and leaves the grid's own registration in
        // place, so load-more detection keeps working.
        this.scrollListener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (loadMoreHelper == null) {
            loadMoreHelper = new LoadMoreFooter(this);
        }
        // True when the visible range reaches the end, e.g. first 10 + visible 6 == total 16; an
        // empty adapter gives 0 + 0 == 0, which is also true.
        boolean canLoadMore = firstVisibleItem + visibleItemCount == totalItemCount;
        loadMoreHelper.setCanLoadMore(canLoadMore);
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return loadMoreHelper.handleTouch(event);
    }

    public final void setOnLoadMoreListener(GJCustomListView.OnLoadMoreListener listener) {
        loadMoreHelper.setLoadListener(listener);
    }

    @Override
    public final void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public final void setFooterHeight(int height) {
        super.setSelection(0);
    }

    @Override
    public final <T extends Adapter> T getTypedAdapter() {
        return (T) super.getAdapter();

    }

    @Override
    public final void addFooterView(View v) {
        // nothing to do
    }

    @Override
    public final boolean removeFooterView(View v) {
        return false;
    }

    @Override
    public final int getScrollBottom() {
        return super.getBottom();
    }

    @Override
    public final boolean forwardTouchEvent(MotionEvent ev) {
        // Runs GridView's own touch handling, bypassing the onTouchEvent override that routes
        // touches to the helper.
        return super.onTouchEvent(ev);
    }

    @Override
    public final int getScrollOffset() {
        // Returns an adapter position, not a pixel offset.
        return super.getFirstVisiblePosition();
    }

    @Override
    public final void setDividerVisibility(int visibility) {
        loadMoreHelper.setDividerVisibility(visibility);
    }

    @Override
    public final boolean attachFooter() {
        return loadMoreHelper.attachFooter();
    }

    @Override
    public final void detachFooter() {
        loadMoreHelper.detachFooter();
    }

    @Override
    public final void setMoreState(int state) {
        loadMoreHelper.setMoreState(state);
    }
}
