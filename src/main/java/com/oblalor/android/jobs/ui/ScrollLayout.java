/*
 * Lays its children side by side, each measured at the layout's own width, and scrolls between
 * them one page at a time. A touch drag moves the content. On release it flings to the next or
 * previous page or snaps to the nearest one, through a Scroller that computeScroll advances each
 * frame. currentPage is set when a scroll starts, and the registered PageChangeListener receives
 * it on every animation frame.
 */
package com.oblalor.android.jobs.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

// horizontally paged view group, like a view pager
public class ScrollLayout extends ViewGroup {

	private Scroller scroller;
	private float lastX;
	private int dragState = 0;
	private int currentPage = 0, touchSlop;
	private VelocityTracker velocityTracker;
	private PageChangeListener pageChangeListener;
	// 用于此ScrollLayout在ViewPager中的情况，防止两边左右滑动时出现问题
	private ViewPager viewPager;

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		// The slop is a quarter of the system value, so horizontal drags are claimed after a
		// shorter move.
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() / 4;
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		// When the height is not fixed, only the first child's height is used, since the flag is
		// cleared after it. Every child is measured with the parent's own specs, so each gets the
		// full width.
		boolean isCalculateHeight = heightSpecMode != MeasureSpec.EXACTLY;
		int count = getChildCount();
		int measuredHeight = 0;
		for (int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			childView.measure(widthMeasureSpec, heightMeasureSpec);
			if (isCalculateHeight) {
				measuredHeight += childView.getMeasuredHeight();
				setMeasuredDimension(width, measuredHeight);
				isCalculateHeight = false;
			}
		}
		// Re-aligns the scroll to the current page after each measure; page 2 at width 1080
		// scrolls to 2160.
		scrollTo(currentPage * width, 0);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int count = getChildCount();
		int startLeft = 0;
		for (int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			// Gone children are skipped and take no horizontal slot.
			if (childView.getVisibility() != GONE) {
				int width = childView.getMeasuredWidth();
				childView.layout(startLeft, 0, startLeft + width,
						childView.getMeasuredHeight());
				startLeft += width;
			}
		}
	}

	@Override
	public void computeScroll() {
		// While the scroller runs, each frame moves the content and reports the target page to the
		// listener again, so dot updates repeat many times per scroll.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			if (pageChangeListener != null) {
				pageChangeListener.onPageChanged(currentPage);
			}
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (viewPager != null) {
			viewPager.requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	};

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// 用于此ScrollLayout在ViewPager中的情况，防止两边左右滑动时出现问题
		if (viewPager != null) {
			viewPager.requestDisallowInterceptTouchEvent(true);
		}
		int action = event.getAction();
		// Once a drag is under way, moves are claimed without further checks.
		if ((action == MotionEvent.ACTION_MOVE) && (dragState != 0)) {
			return true;
		}
		float x = event.getX();
		switch (action) {
		default:
			break;
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			// A down while a page scroll is still animating is claimed at once, so the user can
			// catch the page.
			dragState = scroller.isFinished() ? 0 : 1;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			dragState = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			int distance = (int) Math.abs(lastX - x);
			// Only horizontal movement is compared with the slop.
			if (distance > touchSlop) {
				dragState = 1;
			}
			break;
		}
		return dragState != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 用于此ScrollLayout在ViewPager中的情况，防止两边左右滑动时出现问题
		if (viewPager != null) {
			viewPager.requestDisallowInterceptTouchEvent(true);
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		int action = event.getAction();
		float curX = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = curX;
			break;
		case MotionEvent.ACTION_MOVE:
			int dX = (int) (lastX - curX);
			// 判断是否可以进行滚动
			if (((dX < 0) && (currentPage <= 0))
					|| ((dX > 0) && (currentPage >= getChildCount() - 1))) {
				// At the first page dragging right, or at the last page dragging left, the move is
				// dropped and lastX is kept, so the content does not scroll past either end. The
				// check uses currentPage, not the live scroll offset.
				break;
			}
			lastX = curX;
			scrollBy(dX, 0);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Velocity is in pixels per second: above 600 goes back a page, below -600 goes
			// forward, and anything else snaps to the nearest page.
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			if (velocityX > 600 && currentPage > 0) {// 手指向右滚动
				smoothScrollToPage(currentPage - 1);
			} else if (velocityX < -600 && currentPage < getChildCount() - 1) {// 手指向左滚动
				smoothScrollToPage(currentPage + 1);
			} else {
				int width = getWidth();
				// Rounds to the nearest page: scrollX 1400 at width 1000 gives (1400 + 500) / 1000
				// = 1.
				smoothScrollToPage((getScrollX() + (width / 2)) / width);
			}
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			dragState = 0;
			break;
		}
		return true;
	}

	private void smoothScrollToPage(int page) {
		// Clamps to a valid child index; nothing happens if the view already sits exactly on that
		// page.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		if (getScrollX() != page * getWidth()) {
			int distance = page * getWidth() - getScrollX(); // 算出距离有多远，是正数还是负数
			// Duration is 2 ms per pixel, so 540 px takes 1080 ms.
			scroller.startScroll(getScrollX(), 0, distance, 0,
					Math.abs(distance) * 2);
			// currentPage changes when the scroll starts, not when it ends.
			currentPage = page;
			invalidate();
		}
	}

	public interface PageChangeListener {
		void onPageChanged(int scrollX);
	}

	public final void setOnPageChangeListener(PageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	public final void reset() {
		// Also replaces the scroller, dropping any scroll still running, so a rebuilt page set
		// starts on page 0.
		currentPage = 0;
		scrollTo(0, 0);
		scroller = new Scroller(getContext());
	}

}
