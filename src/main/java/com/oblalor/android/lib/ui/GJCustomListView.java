package com.oblalor.android.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import com.oblalor.android.R;

/**
 * 带"加载更多"底部的列表：滚到底部后上拉或点击底部时通知OnLoadMoreListener
 */
public class GJCustomListView extends ListView implements AbsListView.OnScrollListener,
        ListHost, FooterController {

    /** 加载更多监听 */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /** 自己管理底部视图的适配器 */
    public interface FooterAdapter {
        void addFooterView(View v);

        boolean removeFooterView(View v);
    }

    public interface FooterSupport extends FooterAdapter {
    }

    private LoadMoreFooter loadMoreHelper;

    private OnScrollListener scrollListener;

    private View footerView;

    public GJCustomListView(Context context) {
        super(context);
        initHelper();
    }

    public GJCustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper();
    }

    public GJCustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHelper();
    }

    private void initHelper() {
        loadMoreHelper = new LoadMoreFooter(this);
        // This goes to super because setOnScrollListener is overridden here to store outside
        // listeners, and onScroll forwards to them.
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // True once the last adapter row, headers and footers included, is on screen: first 10 +
        // visible 5 == total 15. An empty list gives 0 + 0 == 0, which is also true.
        loadMoreHelper.setCanLoadMore(firstVisibleItem + visibleItemCount == totalItemCount);
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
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
        // Every touch goes through the helper, which reaches ListView's own handling through
        // forwardTouchEvent.
        return loadMoreHelper.handleTouch(event);
    }

    public final void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreHelper.setLoadListener(listener);
    }

    /**
     * Unchecked cast: a wrong T fails with ClassCastException where the caller assigns the result.
     */
    @Override
    public final <T extends Adapter> T getTypedAdapter() {
        return (T) super.getAdapter();
    }

    @Override
    public final void setFooterHeight(int height) {
        super.setSelection(0);
    }

    @Override
    public final int getScrollBottom() {
        return super.getBottom();
    }

    /**
     * This must call super, because this class's onTouchEvent would route the event back through
     * the helper.
     */
    @Override
    public final boolean forwardTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public final int getScrollOffset() {
        // This is an estimate that treats every row as being as tall as the first visible one.
        // Position 4, height 200 and top -50 give 850. With no children it returns 0.
        View first = getChildAt(0);
        return first == null ? 0 : getFirstVisiblePosition() * first.getHeight() - first.getTop();
    }

    @Override
    public void addFooterView(View v) {
        // Only a footer holding moreView is remembered, and setFooterProgressVisibility expects it
        // to hold loading_layout as well.
        if (v.findViewById(R.id.moreView) != null) {
            footerView = v;
        }
        super.addFooterView(v);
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

    /**
     * The attach, detach and state aliases below all funnel into the three FooterController
     * methods above.
     */
    public final void addLoadMoreFooter() {
        attachFooter();
    }

    public final void removeLoadMoreFooter() {
        detachFooter();
    }

    public final void enableLoadMore() {
        attachFooter();
    }

    public final void disableLoadMore() {
        detachFooter();
    }

    public final void setFooterState(int state) {
        setMoreState(state);
    }

    public final void setLoadMoreState(int state) {
        setMoreState(state);
    }

    public final void setLoadState(int state) {
        setMoreState(state);
    }

    public final int getFooterState() {
        return loadMoreHelper.getMoreState();
    }

    /** 一页数据载入完毕，底部回到"点击加载更多" */
    public final void notifyLoadFinished() {
        setMoreState(0);
    }

    public final void setFooterTexts(String defaultText, String loadingText, String failedText) {
        loadMoreHelper.setMoreTexts(defaultText, loadingText, failedText);
    }

    public final void setFooterTexts(String defaultText, String loadingText, String failedText,
            String noNetworkText) {
        loadMoreHelper.setMoreTextsWithHint(defaultText, loadingText, failedText, noNetworkText);
    }

    public final void setFooterVisibility(int visibility) {
        // INVISIBLE and GONE both detach the footer.
        if (visibility == VISIBLE) {
            attachFooter();
        } else {
            detachFooter();
        }
    }

    public final void setFooterProgressVisibility(int visibility) {
        if (footerView != null) {
            footerView.findViewById(R.id.loading_layout).setVisibility(visibility);
        }
    }
}
