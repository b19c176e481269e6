/*
 * Controls the load-more footer of a list or grid host. The host must also be a View and a
 * ViewGroup, since the constructor casts it to both to inflate the footer and a blank spacer row.
 * handleTouch watches drags: an upward drag while the footer's bottom is within 3 px of the host's
 * scroll bottom shows the loading state and sets isLoading, and lifting the finger then calls the
 * load listener; when the footer bottom lies at or below that edge the flag is cleared and the
 * more view refreshed. Footers go into the host's FooterAdapter when it uses one, otherwise into
 * the host directly.
 */
package com.oblalor.android.lib.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;

/**
 * 列表底部加载更多的控制器
 * 
 */
public final class LoadMoreFooter implements FooterController {

    private ListHost host;

    private View footerView;
    private View blankView;
    MoreView moreView;
    private boolean attached = false;
    private boolean canLoadMore = false;
    private boolean hasBlankArea = false;
    
    /**
     * Must be set before a drag can set isLoading, since the release path calls it directly.
     */
    GJCustomListView.OnLoadMoreListener loadListener;
    /**
     * True means a load is pending until the finger lifts; cleared on release, detach, a click, or
     * when the footer bottom reaches the scroll edge again.
     */
    boolean isLoading = false;
    private float touchStartY = 0;

    public LoadMoreFooter(final ListHost host) {
        this.host = host;
        LayoutInflater inflater = (LayoutInflater) ((View) host).getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.item_list_more, (ViewGroup)this.host, false);
        if (this.host instanceof GridView) {
            final ViewGroup.LayoutParams params = footerView.getLayoutParams();
            params.width = GJApplication.getShortSide();
            footerView.setLayoutParams(params);
        }
        blankView = inflater.inflate(R.layout.item_list_bottom_blank_area, (ViewGroup)this.host, false);
        moreView = (MoreView) footerView.findViewById(R.id.moreView);

        moreView.setOnClickListener(new LoadMoreClickListener(this));
    }
    
    public final void setCanLoadMore(final boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public final boolean handleTouch(final MotionEvent touchEvent) {
        float currentY = touchEvent.getY();
        switch (touchEvent.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Start point for measuring how far the finger has moved up.
            touchStartY = currentY;
            break;
        case MotionEvent.ACTION_UP:
            if (isLoading) {
                isLoading = false;
                loadListener.onLoadMore();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Example: a press at y=600 moving to y=570 gives 30 > 20, so with the footer in view
            // and loading allowed, the load state starts. A footer bottom exactly at scroll bottom
            // plus 3 meets both this test and the one below; this branch wins because it breaks
            // first.
            if (!isLoading && canLoadMore && attached
                    && footerView.getBottom() <= host.getScrollBottom()+3
                    && touchStartY - currentY > 20) {
                // 处于这两种状态时不重复触发加载
                if ((moreView.getDisplayState() == 3
                        || moreView.getDisplayState() == 1)) {
                    break;
                }
                isLoading = true;
                // Posting defers the state change to the view's message queue, after the current
                // touch handling finishes.
                moreView.post(new ShowMoreRunnable(this));
                break;
            }
            // Reached when the upward-drag test fails, for example when the footer bottom lies at
            // or below the scroll bottom plus 3.
            if (attached && footerView.getBottom() >= host.getScrollBottom()+3) {
                isLoading = false;
                moreView.post(new HideMoreRunnable(this));
            }
            break;
        }
        // Every event, handled here or not, goes on to the host, whose result is returned.
        return host.forwardTouchEvent(touchEvent);
    }

    public final void setDividerVisibility(final int visibility) {
        if (footerView != null) {
            footerView.findViewById(R.id.moreview_divider).setVisibility(visibility);
        }
    }

    public final void setLoadListener(final GJCustomListView.OnLoadMoreListener loadListener) {
        this.loadListener = loadListener;
    }

    public final boolean attachFooter() {
        if (footerView != null && !attached) {
            // The blank spacer must stay below the footer, so it is removed and re-added after the
            // footer is appended.
            if (hasBlankArea) {
                removeFromHost(blankView);
            }
            addToHost(footerView);
            if (hasBlankArea) {
                addToHost(blankView);
            }
            attached = true;
            return true;
        }
        // False when already attached or no footer view exists.
        return false;
    }

    public final void detachFooter() {
        if (footerView != null && attached) {
            // Only the footer is removed; a blank spacer that was added stays in the host.
            removeFromHost(footerView);
            attached = false;
            isLoading = false;
        }
    }

    public final void setMoreState(final int state) {
        if (moreView != null) {
            moreView.updateState(state);
        }
    }
    
    public final int getMoreState() {
        // -1 means no more view was found.
        int state = -1;
        if (moreView != null) {
            state = moreView.getDisplayState();
        }
        return state;
    }
    
    public final void setMoreTexts(final String noMoreButLoadText, final String loadingText, final String hasNoMoreText) {
        if (moreView != null) {
            moreView.setTexts(noMoreButLoadText, loadingText, hasNoMoreText);
        }
    }
    
    public final void setMoreTextsWithHint(final String noMoreButLoadText, final String loadingText, final String hasNoMoreText, final String noNetHintText) {
        if (moreView != null) {
            moreView.setTextsWithNetworkHint(noMoreButLoadText, loadingText, hasNoMoreText, noNetHintText);
        }
    }

    private void addToHost(final View view) {
        if (host.getTypedAdapter() instanceof GJCustomListView.FooterAdapter) {
            ((GJCustomListView.FooterAdapter)host.getTypedAdapter()).addFooterView(view);
        } else {
            host.addFooterView(view);
        }
    }

    private boolean removeFromHost(final View footer) {
        if (host.getTypedAdapter() instanceof GJCustomListView.FooterAdapter) {
            return ((GJCustomListView.FooterAdapter)host.getTypedAdapter()).removeFooterView(footer);
        } else {
            return host.removeFooterView(footer);
        }
    }
}
