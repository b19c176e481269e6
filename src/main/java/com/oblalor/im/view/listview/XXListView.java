/*
 * A ListView with a pull-down header that drives a refresh. While the header row is on screen,
 * finger moves grow or shrink the header's visible height. On release, a pull past the content
 * height marks a refresh as pending and calls the refresh listener. A Scroller then animates the
 * header back to either zero or its content height, and computeScroll applies each frame. The list
 * registers itself as its own scroll listener and forwards scroll events to the listener set by
 * callers.
 */
package com.oblalor.im.view.listview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;

import com.oblalor.android.R;

/**
 * 带下拉刷新功能的ListView Example: <com.oblalor.im.view.listview.XXListView
 * android:id="@+id/listview" android:layout_width="fill_parent"
 * android:layout_height="fill_parent" android:dividerHeight="1dp"
 * android:divider="#dadada" android:background="#ffffff"/>
 */
public class XXListView extends ListView implements OnScrollListener {

	public interface ScrollListener extends OnScrollListener {
	}

	public interface ListViewListener {

		public void onRefresh();

	}

	/**
	 * -1 means no previous touch point. The next touch event seeds it, so the first move of a
	 * gesture never jumps.
	 */
	private float lastY = -1;

	/**
	 * Animates the header height; startScroll is given the height as its y value, and
	 * computeScroll reads it back.
	 */
	private Scroller scroller;

	/**
	 * Holds the caller's listener. The list itself is what is registered with the superclass, and
	 * onScroll/onScrollStateChanged forward events here.
	 */
	private AbsListView.OnScrollListener scrollListener;
	private ListViewListener refreshListener;

	public XXListViewHeader header;
	LinearLayout headerContent;
	/**
	 * Height of the header content, set by HeaderHeightListener after the first layout. It is zero
	 * until then, so before that any visible header counts as pulled far enough.
	 */
	int headerHeight;
	private ProgressBar progressBar;
	private View line1, line2;

	private boolean refreshing; // 是否处于刷新状态中

	private boolean pullRefreshEnabled = true; // set to false to disable pull to
												// refresh

	private boolean pendingRefresh = false;
	/**
	 * computeScroll handles only mode 0, which applies the scroller's current y as the header
	 * height.
	 */
	private int scrollMode;

	/**
	 * Target position for layoutChildren; -1 means none. It is cleared once consumed.
	 */
	private int pendingSelection = -1;
	private boolean smoothMode;

	public XXListView(Context context) {
		super(context);
		init(context);
	}

	public XXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public XXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

		// The decelerate interpolator makes the header slow down as it settles during the collapse
		// animation.
		scroller = new Scroller(context, new DecelerateInterpolator());
		// XXListView need the scroll event, and it will dispatch the event to
		// user's listener (as a proxy).
		super.setOnScrollListener(this);

		// init header view
		header = new XXListViewHeader(context);
		headerContent = (LinearLayout) header.findViewById(R.id.xxlistview_header_content);
		progressBar = (ProgressBar) header.findViewById(R.id.xxlistview_header_progressbar);
		line1 = (View) header.findViewById(R.id.xxlistview_header_line1);
		line2 = (View) header.findViewById(R.id.xxlistview_header_line2);
		// As a header view the header occupies adapter position 0, so getFirstVisiblePosition() ==
		// 0 means it is on screen.
		addHeaderView(header);

		// init header height
		header.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderHeightListener(this));

	}

	@Override
	public void setAdapter(ListAdapter adapter) {

		super.setAdapter(adapter);
	}

	/**
	 * 没有更早的消息时关掉下拉加载
	 */
	public final void setHasMoreHistory(boolean hasMore) {
		// When false, releasing a pull still collapses the header, but no refresh is triggered.
		pullRefreshEnabled = hasMore;
	}

	/**
	 * 停止刷新，然后收头
	 */
	public final void stopRefresh() {
		// Clearing the flag before the reset makes resetHeaderHeight collapse the header fully
		// instead of holding it at content height.
		if (pendingRefresh) {
			pendingRefresh = false;
		}
		resetHeaderHeight();
	}

	private void updateScrollListener() {
		if (scrollListener instanceof ScrollListener) {
			final AbsListView.OnScrollListener listener = scrollListener;
		}
	}

	/**
	 * reset header view's height.
	 */
	private void resetHeaderHeight() {
		// Example with headerHeight 60: at a visible height of 90 with a refresh pending, it
		// animates from 90 to 60 (dy -30) over 200 ms. With no refresh pending it animates from 90
		// to 0. With a refresh pending at 50, it returns and leaves the height at 50.
		int height = header.getVisibleHeight();
		if (height == 0){
		    return;
		}
		// while refreshing, only a header taller than its content is shrunk
		if (pendingRefresh && height <= headerHeight) {
			return;
		}
		int finalHeight = 0;
		if (pendingRefresh && height > headerHeight) {
			finalHeight = headerHeight;
		}
		scrollMode = 0;
		// invalidate leads to computeScroll, which steps the animation frame by frame.
		scroller.startScroll(0, height, 0, finalHeight - height, 200);
		invalidate();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Covers gestures whose DOWN never reached this view, so the first delta is zero.
		if (lastY == -1) {
			lastY = event.getRawY();
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = event.getRawY() - lastY;
			lastY = event.getRawY();
			// Only acts while the header row is shown and either the header is already open or the
			// finger moves down. Moving up therefore shrinks an open header, clamped at zero by
			// setVisibleHeight.
			if (getFirstVisiblePosition() == 0 && (header.getVisibleHeight() > 0 || deltaY > 0)) {

				// the first item is showing, header has shown or pull down.

				final float offset = deltaY / 1.5f;
				// Dividing by 1.5 adds resistance: a 30 px finger move grows the header by 20 px.
				header.setVisibleHeight((int) offset + header.getVisibleHeight());
				// Keeps the list pinned at the top, so the move resizes the header instead of
				// scrolling items.
				setSelection(0); // scroll to top each time

				updateScrollListener();

			}
			break;
		default:
			// Reached for UP, CANCEL and other actions. Resetting lastY makes the next gesture
			// start fresh.
			lastY = -1; // reset

			if (getFirstVisiblePosition() == 0) {
				// invoke refresh
				if (pullRefreshEnabled && header.getVisibleHeight() > headerHeight) {
					// onRefresh runs synchronously, before the collapse animation starts, and
					// resetHeaderHeight then holds the header at content height.
					pendingRefresh = true;
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			break;
		}
		// The event always reaches ListView too, so normal scrolling and item clicks still work.
		return super.onTouchEvent(event);
	}

	@Override
	public void computeScroll() {

		// computeScrollOffset stays true while the animation runs. postInvalidate schedules the
		// next frame until it finishes.
		if (scroller.computeScrollOffset()) {
			switch (scrollMode) {
			case 0:
				header.setVisibleHeight(scroller.getCurrY());
				break;
			default:
				break;
			}

			postInvalidate();
			updateScrollListener();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		// Only stores the listener; the internal registration made in init stays in place.
		this.scrollListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public final void setRefreshListener(ListViewListener listener) {
		this.refreshListener = listener;
	}

	/**
	 * The flag is only stored. The visible effect is showing or hiding the progress bar and the
	 * two line views.
	 */
	public final void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;

		progressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		line1.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		line2.setVisibility(refreshing ? View.VISIBLE : View.GONE);

	}

	@SuppressLint("NewApi")
	@Override
	protected void layoutChildren() {
		// Brings a pending target position into view about a third of the way down, and only if it
		// is outside the visible range.
		super.layoutChildren();

		if (pendingSelection != -1) {
			final int position = pendingSelection;
			pendingSelection = -1;

			// Adding 1 excludes the pull-down header at position 0 from the visible range.
			final int first = getFirstVisiblePosition() + 1; // skip header
			// view.

			final int last = getLastVisiblePosition();
			// For example, a 900 px tall list gives a top offset of 297 px.
			final int middle = (int) (getHeight() * 0.33f);

			if (position < first || position > last) {

				// The second super.layoutChildren applies the jump within the same layout pass.
				if (!smoothMode) {
					setSelectionFromTop(position, middle);
					super.layoutChildren();
				} else {

					// For a long distance, first jumps close to the target, then scrolls smoothly.
					// Example: with first 11 and last 20, the distance is 18. For position 100,
					// temp is 82 > 20, so it jumps to 82 and smooth-scrolls the rest of the way.
					final int distance = (last - first) * 2;
					if (position < first) {
						int temp = position + distance;
						if (temp >= getCount()) {
							temp = getCount() - 1;
						}
						if (temp < first) {
							// jump some items first.
							setSelection(temp);
							super.layoutChildren();
						}
					} else if (position > last) {
						int temp = position - distance;
						if (temp < 0) {
							temp = 0;
						}
						if (temp > last) {
							// jump some items first.
							setSelection(temp);
							super.layoutChildren();
						}
					}

					// Runs whether or not a jump happened, and ends with the target at the
					// one-third offset.
					smoothScrollToPositionFromTop(position, middle);
				}
			}
		}
	}
}
