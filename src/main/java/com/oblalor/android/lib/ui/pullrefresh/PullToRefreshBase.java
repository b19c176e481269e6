package com.oblalor.android.lib.ui.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.oblalor.android.R;

/**
 * 下拉刷新控件的基类：顶部拉出头部，松开后进入刷新状态并通知OnRefreshListener，
 * 调用onRefreshComplete后收回；BOTH模式下也可从底部上拉。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh();
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, PullState state, PullMode direction);
    }

    /** 拉动距离与手指移动距离之比 */
    private static final float FRICTION = 2.0f;

    /**
     * The children are always header, content and footer, with the content at index 1.
     */
    private T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private PullState state = PullState.RESET;
    private PullMode direction = PullMode.PULL_FROM_START;
    private OnRefreshListener<T> refreshListener;
    private OnPullEventListener<T> pullEventListener;
    private final Scroller scroller;
    /**
     * This is the Scroller animation length in milliseconds.
     */
    private int scrollDuration = 200;
    private final int touchSlop;
    private float initialMotionY;
    private boolean isBeingDragged;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // This is called from the constructor, so subclass fields are not yet initialized when it
        // runs.
        refreshableView = createRefreshableView(context, attrs);
        if (refreshableView != null) {
            addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** 创建可刷新的内容视图；返回null时取布局文件中写的子视图 */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children inflated from XML come after the header and footer, so the first one is at
        // index 2; it is moved between them.
        if (refreshableView == null && getChildCount() > 2) {
            View content = getChildAt(2);
            removeViewAt(2);
            addView(content, 1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            refreshableView = (T) content;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 头部和底部藏在可见区域之外
        measureChild(headerLayout, widthMeasureSpec, heightMeasureSpec);
        measureChild(footerLayout, widthMeasureSpec, heightMeasureSpec);
        // Negative padding equal to the header and footer heights pushes both outside the view.
        // With a 120px header, scrolling to -120 shows all of it.
        setPadding(0, -headerLayout.getMeasuredHeight(), 0, -footerLayout.getMeasuredHeight());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final T getContentListView() {
        return refreshableView;
    }

    public final LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    public final LoadingLayout getFooterLayout() {
        return footerLayout;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.refreshListener = listener;
    }

    public final void setOnPullEventListener(OnPullEventListener<T> listener) {
        this.pullEventListener = listener;
    }

    public final void setMode(PullMode mode) {
        pullRefreshEnabled = mode == PullMode.PULL_FROM_START || mode == PullMode.BOTH;
        pullLoadEnabled = mode == PullMode.PULL_FROM_END || mode == PullMode.BOTH;
    }

    public final void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public final void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public final void setPullEnabled(boolean enabled) {
        setPullLoadEnabled(enabled);
    }

    public final void setScrollDuration(int duration) {
        scrollDuration = duration;
    }

    public final PullState getState() {
        return state;
    }

    public final boolean isRefreshing() {
        return state == PullState.REFRESHING;
    }

    /** 只显示刷新中的头部，不回调监听 */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean doScroll) {
        // This does nothing while already refreshing. Before the first layout the header height is
        // 0, so the scroll target is 0.
        if (!isRefreshing()) {
            // This always uses the header, whatever direction was last pulled.
            direction = PullMode.PULL_FROM_START;
            setState(PullState.REFRESHING);
            scrollToY(-headerLayout.getHeight(), doScroll);
        }
    }

    public final void onRefreshComplete() {
        if (state != PullState.RESET) {
            // setState uses the last direction, so the layout that was pulled gets its label
            // reset.
            setState(PullState.RESET);
            scrollToY(0, true);
        }
    }

    public final void setLastUpdatedLabel(CharSequence label) {
        headerLayout.setSubText(label);
    }

    public final void setHeaderSubText(CharSequence text) {
        headerLayout.setSubText(text);
    }

    public final void setFooterSubText(CharSequence text) {
        footerLayout.setSubText(text);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With both directions off, touches always go to the content.
        if (!pullRefreshEnabled && !pullLoadEnabled) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            initialMotionY = event.getY();
            isBeingDragged = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = event.getY() - initialMotionY;
            // Only the first move past the slop decides the direction, and never during a refresh.
            if (!isBeingDragged && !isRefreshing() && Math.abs(dy) > touchSlop) {
                if (dy > 0 && pullRefreshEnabled && isReadyForPullStart()) {
                    isBeingDragged = true;
                    direction = PullMode.PULL_FROM_START;
                } else if (dy < 0 && pullLoadEnabled && isReadyForPullEnd()) {
                    isBeingDragged = true;
                    direction = PullMode.PULL_FROM_END;
                }
            }
            break;
        default:
            // Any other action, including up and cancel, ends a drag.
            isBeingDragged = false;
            break;
        }
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            initialMotionY = event.getY();
            // Returning false on down means the gesture reaches here only after
            // onInterceptTouchEvent takes it over.
            return false;
        case MotionEvent.ACTION_MOVE:
            if (isBeingDragged) {
                pullTo(event.getY());
                return true;
            }
            return false;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (!isBeingDragged) {
                return false;
            }
            isBeingDragged = false;
            if (state == PullState.RELEASE_TO_REFRESH) {
                // The state changes before the listener runs, so isRefreshing() is already true
                // inside onRefresh.
                setState(PullState.REFRESHING);
                // Pulling from the end scrolls by the footer height so the footer stays shown.
                scrollToY(direction == PullMode.PULL_FROM_START ? -headerLayout.getHeight()
                        : footerLayout.getHeight(), true);
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            } else {
                setState(PullState.RESET);
                scrollToY(0, true);
            }
            return true;
        }
        return false;
    }

    private void pullTo(float y) {
        // A finger moved 300px down from the start gives -150, which shows 150px of header. The
        // min and max keep the opposite direction at 0.
        int value = direction == PullMode.PULL_FROM_START
                ? Math.round(Math.min(initialMotionY - y, 0) / FRICTION)
                : Math.round(Math.max(initialMotionY - y, 0) / FRICTION);
        scrollTo(0, value);
        LoadingLayout layout = direction == PullMode.PULL_FROM_START ? headerLayout : footerLayout;
        // 布局尚未量出高度时按60dp计算
        int size = Math.max(layout.getHeight(), (int) (60 * getResources().getDisplayMetrics().density));
        // At density 3 the threshold is at least 180px of pull, which is 360px of finger travel.
        PullState next = Math.abs(value) >= size ? PullState.RELEASE_TO_REFRESH : PullState.PULL_TO_REFRESH;
        // Listeners hear only state transitions, not every move.
        if (next != state) {
            setState(next);
        }
    }

    private void setState(PullState newState) {
        // Only the layout for the current direction changes its label.
        state = newState;
        (direction == PullMode.PULL_FROM_START ? headerLayout : footerLayout).show(newState);
        if (pullEventListener != null) {
            pullEventListener.onPullEvent(this, newState, direction);
        }
    }

    private void scrollToY(int y, boolean smooth) {
        // Cancelling any running animation stops two scrolls fighting over the position.
        scroller.forceFinished(true);
        if (smooth) {
            scroller.startScroll(0, getScrollY(), 0, y - getScrollY(), scrollDuration);
            postInvalidate();
        } else {
            scrollTo(0, y);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame scrolls one step and schedules the next until the Scroller finishes.
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * 头部/底部：一行提示文字和一行副标题（上次更新时间等）
     */
    public static class LoadingLayout extends LinearLayout {
        private final TextView label;
        private final TextView subLabel;
        private CharSequence pullLabel;
        private CharSequence releaseLabel;
        private final CharSequence refreshingLabel;

        LoadingLayout(Context context, boolean header) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            // This is 10dp of vertical padding, for example 30px at density 3.
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            setPadding(0, padding, 0, padding);
            label = new TextView(context);
            subLabel = new TextView(context);
            // The sub label stays hidden until setSubText gets non-empty text, so it takes no
            // space.
            subLabel.setVisibility(GONE);
            addView(label);
            addView(subLabel);
            pullLabel = context.getString(header ? R.string.pull_to_refresh_pull_label
                    : R.string.pull_to_refresh_from_bottom_pull_label);
            releaseLabel = context.getString(header ? R.string.pull_to_refresh_release_label
                    : R.string.pull_to_refresh_from_bottom_release_label);
            // The refreshing text is shared by header and footer and has no setter.
            refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
            label.setText(pullLabel);
        }

        public final void setPullLabel(CharSequence text) {
            pullLabel = text;
            // The new text is shown right away, whatever the current state.
            label.setText(text);
        }

        public final void setReleaseLabel(CharSequence text) {
            // The text is only stored here; it shows on the next switch to RELEASE_TO_REFRESH.
            releaseLabel = text;
        }

        final void setSubText(CharSequence text) {
            subLabel.setText(text);
            subLabel.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        }

        final CharSequence getLabel() {
            return label.getText();
        }

        final void show(PullState state) {
            label.setText(state == PullState.RELEASE_TO_REFRESH ? releaseLabel
                    : state == PullState.REFRESHING ? refreshingLabel : pullLabel);
        }
    }
}
