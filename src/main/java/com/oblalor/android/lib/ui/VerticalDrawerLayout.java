/*
 * ScrollView with two stacked children, a background and a foreground, where the foreground can be
 * dragged down to reveal the background and then settles up or down. Children passed to addView go
 * into an inner RelativeLayout, and onFinishInflate takes child 0 as background and child 1 as
 * foreground. Touch handling moves the foreground with offsetTopAndBottom while the content is
 * unscrolled, a release starts a Scroller animation that computeScroll plays frame by frame, and
 * the foreground's top drives a parallax shift of the background and a dark shade drawn above the
 * foreground. drawerState is 0 with the foreground at the top, 1 while dragging, 2 while settling
 * and 3 once settled away from the top.
 */
package com.oblalor.android.lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * 可上下拉伸的模拟ScrollView的滚动载体
 */
public class VerticalDrawerLayout extends ScrollView {

	private RelativeLayout contentContainer;

	private ImageView shadowView;
	/**
	 * Only setDrawerState changes it; onTouchEvent returns true for every event while it is not 0,
	 * so the ScrollView's own scrolling runs only in state 0.
	 */
	private int drawerState = 0;
	private boolean parallaxEnabled = true, shadowEnabled = true;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	/**
	 * touchSlop is the platform's scaled slop, the distance a finger must move before a drawer
	 * drag starts.
	 */
	private int touchSlop,  shadowThreshold;
	/**
	 * snapDistance is 400 dp in pixels but is compared with fling velocity in pixels per second;
	 * releases slower than it are treated as having no velocity.
	 */
	private float snapDistance, maxFlingVelocity;
	private DrawerScrollListener drawerListener;
	private DrawerStateListener stateListener;
	private View backgroundView;
	private View foregroundView;
	/**
	 * How far the background sits above its laid-out top while the foreground is at the top: 20%
	 * of its measured height.
	 */
	private int backgroundOffset;
	private final Paint shadowPaint = new Paint();
	/**
	 * Holds the y coordinate of the active pointer at the last drag step.
	 */
	private int lastTouchX;
	private int activePointerId;
	/**
	 * Latches true once the content has scrolled during a gesture, which stops a drawer drag from
	 * starting until the next press.
	 */
	private boolean hasScrolled;

	private int	shadowAlpha;
	
	private int downY = 0;
	private int dragThreshold = 0;
	/**
	 * Pull-down stage used only while drawerState is 3: 0 while pulled less than dragThreshold, 1
	 * at or past it, 2 released past it, 3 released before it.
	 */
	private int dragState;
	public boolean isDragging = false;
	/**
	 * Pull distance, at a third of finger travel, recorded when a pull is released past the
	 * threshold.
	 */
	public int dragOffset;
	
	public VerticalDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setFadingEdgeLength(0);
		scroller = new Scroller(context, new EaseOutQuintInterpolator(this));
		final ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();

		snapDistance = getResources().getDisplayMetrics().density * 400;
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();

		// The single direct child of the ScrollView; setFillViewport stretches it to at least the
		// viewport height.
		contentContainer = new RelativeLayout(context);
		contentContainer.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0));
		// contentContainer is assigned first, so this call takes the branch that adds it to the
		// ScrollView itself; every later child, including inflated ones, lands inside it.
		addView(contentContainer);
	}

	/**
	 * The ScrollView holds only contentContainer; each overload redirects any other child into it.
	 */
	@Override
	public void addView(final View child) {
		if (child != contentContainer )
			contentContainer.addView(child);
		else
			super.addView(child);
	}

	@Override
	public void addView(final View child, final int index) {
		if (child != contentContainer )
			contentContainer.addView(child, index);
		else
			super.addView(child, index);
	}

	@Override
	public void addView(final View child, final ViewGroup.LayoutParams params) {
		if (child != contentContainer )
			contentContainer.addView(child, params);
		else
			super.addView(child, params);
	}

	@Override
	public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
		if (child != contentContainer )
			contentContainer.addView(child, index, params);
		else
			super.addView(child, index, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The drawer needs exactly one background and one foreground, so any other child count
		// fails right after inflation.
		if ( contentContainer.getChildCount() != 2)
			throw new IllegalStateException("VerticalDrawerLayout must and only host two children, the first one use for the background, and the second for the foreground");

		backgroundView = contentContainer.getChildAt(0);
		foregroundView = contentContainer.getChildAt(1);

		if (parallaxEnabled) {
			// measure(0, 0) passes unspecified specs, so the height is the background's natural
			// height; 500 px gives an offset of 100 px and moves the background's top to -100.
			backgroundView.measure(0, 0);
			backgroundOffset = (int) (.2f * backgroundView.getMeasuredHeight());
			backgroundView.offsetTopAndBottom(-backgroundOffset);
		}
	}

	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		// super.onLayout puts children back at their laid-out positions, so the tops saved before
		// it are restored afterward to keep drag and parallax offsets.
		final int oldBackgroundTop = backgroundView.getTop();
		final int oldForegroundTop = foregroundView.getTop();
		super.onLayout(changed, l, t, r, b);

		final int offset1 = backgroundView.getTop();
		if (offset1 != oldBackgroundTop)
			backgroundView.offsetTopAndBottom(oldBackgroundTop - offset1);

		final int offset2 = foregroundView.getTop();
		if (offset2 != oldForegroundTop)
			foregroundView.offsetTopAndBottom(oldForegroundTop - offset2);

		// In state 3 with an empty background, the foreground is pulled back to top 0.
		if (drawerState == 3 && backgroundView.getHeight() == 0) {
			foregroundView.offsetTopAndBottom(0
					- foregroundView.getTop());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadowEnabled) {
			// shadowAlpha runs from 100 to 255 as the foreground opens, so this paint's alpha goes
			// from 155 down to 0; the rectangle covers the strip above the foreground.
			shadowPaint.setColor( Color.argb(255-shadowAlpha, 0, 0, 0));
			canvas.drawRect(0, 0, foregroundView.getWidth(),
					foregroundView.getTop(), shadowPaint);
		}

		// The shadow view fades only while the gap between the background's bottom and the
		// foreground's top is within shadowThreshold and the drawer is not in state 3.
		if (shadowView != null && shadowThreshold > 0
				&& (backgroundView.getHeight() - foregroundView.getTop()) <= shadowThreshold && drawerState != 3) {
			shadowView
					.setAlpha((255 - (int) (255 * ((float) backgroundView.getHeight() - foregroundView.getTop())) / shadowThreshold));
		}
	}	

	private void scrollForegroundBy(int pixel) {
		// Clamps the new top to 0 through the background height, then converts it to a fraction:
		// top 480 plus 40 on a 500 px background clamps to 500 and gives fraction 1.
		int to = foregroundView.getTop() + pixel;
		if (to < 0)
			to = 0;
		else if (to > backgroundView.getHeight())
			to = backgroundView.getHeight();
		setForegroundFraction(to
				/ (float) backgroundView.getHeight());
	}

	private void setForegroundFraction(float frac) {
		int currentForegroundTop = foregroundView.getTop();
		// Views move by the difference from their current tops because offsetTopAndBottom is
		// relative. With a 500 px background, offset 100 and fraction 0.5, the foreground top
		// becomes 250 and the background top 50 - 100 = -50.
		int foregroundTop = (int) (frac * backgroundView.getHeight());

		foregroundView.offsetTopAndBottom(foregroundTop - currentForegroundTop);

		if (parallaxEnabled) {
			int currentBackgroundTop = backgroundView.getTop();
			int backgroundTop = (int) (frac * backgroundOffset);
			backgroundView
					.offsetTopAndBottom((backgroundTop - currentBackgroundTop)
							- backgroundOffset);
		}

		// Fraction 0 gives 100 and fraction 1 gives 255.
		shadowAlpha = (int) (155 * frac + 100);
		ViewCompat.postInvalidateOnAnimation(VerticalDrawerLayout.this);
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Same reset as onTouchEvent's DOWN case, since this layout's onTouchEvent receives
			// the press only when no child handles it.
			activePointerId = MotionEventCompat.getPointerId(ev, 0);
			lastTouchX = (int) MotionEventCompat.getY(ev, 0);
			hasScrolled = false;
			resetVelocityTracker();
			velocityTracker.addMovement(ev);
			// remember where the press started; a new press starts a new pull
			downY = (int)ev.getY();
			dragState = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			final boolean dragging = shouldStartDrag(ev);
			if (dragging) {
				ensureVelocityTracker();
				velocityTracker.addMovement(ev);
			}
			// Intercepting once a drawer drag qualifies sends the rest of the gesture to
			// onTouchEvent instead of the child.
			return dragging || super.onInterceptTouchEvent(ev);
		case MotionEvent.ACTION_POINTER_UP:
			handlePointerUp(ev);
			return super.onInterceptTouchEvent(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}
	private boolean shouldStartDrag(final MotionEvent ev) {
		// A drawer drag can start only while the content is at scroll position 0 and has not
		// scrolled during this gesture.
		if (hasScrolled || getScrollY() != 0)
			return false;

		final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
		final int x = (int) MotionEventCompat.getY(ev, index);
		
		// Movement must pass the slop; in state 3 either direction starts a drag, in state 0 only
		// a downward move (y growing), and in states 1 and 2 this returns false.
		if (Math.abs(x - lastTouchX) > touchSlop) {
			if (drawerState == 3) {
				return true;
			} else if (drawerState == 0) {
				return x > lastTouchX;
			} else {
				return false;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		final int action = MotionEventCompat.getActionMasked(ev);
		int i;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			activePointerId = MotionEventCompat.getPointerId(ev, 0);
			lastTouchX = (int) MotionEventCompat.getY(ev, 0);
			hasScrolled = false;
			resetVelocityTracker();
			velocityTracker.addMovement(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			i = MotionEventCompat.findPointerIndex(ev, activePointerId);
			final int x = (int) MotionEventCompat.getY(ev, i);
			// dragState 2 means the pull-down gesture has finished, and move handling stops until
			// the next press.
			if ( dragState != 2 ){
				int y = (int)ev.getY();
				// A downward pull on a drawer settled in state 3 pads both views instead of moving
				// the foreground, and the break skips drawer dragging and velocity tracking for
				// this move.
				if ( drawerState == 3 && y -downY > 0)
				{
					// pull-down while open: content follows at a third of the finger distance
					if ( dragState == 1 && (y - downY) / 3 < dragThreshold && y - downY >0 )
					{
						// Pulling back under the threshold returns a stage-1 pull to stage 0.
						dragState = 0;
					}
					if ( dragState == 0){
						isDragging = true;
						// With dragThreshold 30, a finger 90 px below the press gives 30 and
						// enters stage 1; at 60 px it gives 20 and stays in stage 0.
						if ( (y - downY) / 3 >= dragThreshold  )
						{
							dragState = 1;
						}
						else if ( y - downY <= 0)
						{
							dragState = 3;
						}
						
					}
					if (dragState == 3 && y - downY >0 )
					{
						isDragging = false;
						dragState = 0;
					}
					if ( dragState == 1 || dragState == 0)
					{
						// The background's top padding trails the foreground's by dragThreshold: a
						// pull of 30 with threshold 10 gives 20 and 30.
						backgroundView.setPadding(0, (y - downY) / 3 - dragThreshold, 0, 0 );
						foregroundView.setPadding(0, (y - downY) / 3 , 0, 0 );
					}
					break;
				}
				// While dragging, the foreground follows each move by the same distance, clamped
				// by scrollForegroundBy.
				if (drawerState == 1) {
					scrollForegroundBy(x - lastTouchX);
					lastTouchX = x;

				} else if (shouldStartDrag(ev)) {
					int dy = x - lastTouchX;
					// For a downward first step the slop is subtracted, so the foreground moves
					// only by the travel beyond it: a 30 px move with 16 px slop moves it 14 px.
					scrollForegroundBy(dy > 0 ? dy - touchSlop : -dy
							+ touchSlop);
					lastTouchX = x;
					setDrawerState(1);

				}
				ensureVelocityTracker();
				velocityTracker.addMovement(ev);
			}
			break;
		

		case MotionEvent.ACTION_POINTER_UP:
			handlePointerUp(ev);
			break;

		case MotionEvent.ACTION_UP:
			{
			// A state-3 pull released before the threshold becomes stage 3, and one released past
			// it becomes stage 2 with dragOffset saved; stage 2 then blocks move handling until
			// the next press.
			if ( dragState != 2  && drawerState == 3 )
			{
				if ( dragState == 0)
				{
					dragState = 3;
				}
				if ( dragState == 1)
				{
					dragState = 2;
					dragOffset = ((int) ev.getY() - downY) / 3;
				}
			}
			
			if (drawerState == 1) {
				VelocityTracker vt = velocityTracker;
				// Velocity in pixels per second, capped at maxFlingVelocity.
				vt.computeCurrentVelocity(1000, maxFlingVelocity);

				final int initialVelocity = (int) VelocityTrackerCompat.getYVelocity(
						vt, activePointerId);
				// A downward fling targets the fully revealed position at the background's height;
				// anything else returns to top 0.
				int finalY = initialVelocity > 0 ? backgroundView.getHeight() : 0; 
				int startY = foregroundView.getTop();
				int dy = finalY - startY;

				final int snapDistance = (int) this.snapDistance;
				final int maximumVelocity = (int) maxFlingVelocity;

				int velocity = initialVelocity;

				final int absV = Math.abs(velocity);
				// Releases slower than snapDistance count as zero velocity, so the duration then
				// comes from distance alone.
				if (absV < snapDistance) {
					velocity = 0;
				} else if (absV > maximumVelocity) {
					velocity = velocity > 0 ? maximumVelocity : -maximumVelocity;
				}

				// settle duration from distance and velocity, at most 600ms
				final int duration;

				if (dy == 0) {
					duration = 0;
				} else {
					final float distance;
					final int halfSnapDistance;
					final int height = getHeight();
					halfSnapDistance = height / 2;
					final float distanceInfluenceForSnapDuration = (float) (0.4712389167638204 * (Math
							.min(1,
									Math.abs((float) dy)
											/ height) - 0.5f));
					distance = halfSnapDistance + halfSnapDistance
							* (float) Math.sin(distanceInfluenceForSnapDuration);
					velocity = Math.abs(velocity);
					// Without velocity the duration is 256 ms scaled by 1 plus the distance over
					// the background height, so 250 px on a 500 px background gives 384 ms; with
					// velocity it is four times the milliseconds needed to cover a distance
					// derived from dy and the view height.
					duration = Math.min(velocity > 0 ? 4 * Math.round(1000 * Math.abs(distance / velocity))
							: (int) (256 * (1 + (float) Math.abs(dy) / backgroundView.getHeight())), 600);
				}

				scroller.startScroll(0, startY, 0, dy, duration);
				invalidate();
				// State 2 hands the motion to computeScroll, which follows the scroller each
				// frame.
				setDrawerState(2);

				// The tracker is released here; the next press obtains a new one.
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;
			}
			break;
			}
		}

		// True in every state but 0, so the ScrollView does not scroll during a drag, a settle or
		// while settled in state 3.
		final boolean consumed = drawerState != 0 ;
		final boolean rtn = consumed || super.onTouchEvent(ev);
		hasScrolled = hasScrolled || getScrollY() > 0;
		return rtn;
	}

	private void handlePointerUp(final MotionEvent ev) {
		final int pointerIndex = MotionEventCompat.getActionIndex(ev);
		final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
		if (pointerId == activePointerId) {
			// Only two pointers are handled: the other of indices 0 and 1 becomes active, and its
			// y becomes the new reference.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			lastTouchX = (int) MotionEventCompat.getY(ev, newPointerIndex);
			activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
		}
	}

	@Override
	public void computeScroll() {

		if (drawerState == 2) {
			boolean more = scroller.computeScrollOffset();
			final int curY = scroller.getCurrY();
			// The foreground moves only when the scroller's y differs from its current top.
			if (curY - foregroundView.getTop() != 0) {
				setForegroundFraction(curY
						/ (float) backgroundView.getHeight());
			}
			// An animation that has already reached its final y is stopped early instead of
			// running out its duration.
			if (more && curY == scroller.getFinalY()) {
				scroller.abortAnimation();
				more = false;
			}

			if (!more) {
				// Settles to 0 when the foreground top ends within 10 px of 0, otherwise to 3.
				int state = Math.abs(foregroundView.getTop()) < 10 ? 0 : 3;
				setDrawerState(state);
			}
			// Requests another frame so computeScroll runs again; once settled, later calls fall
			// through to the ScrollView's own computeScroll.
			ViewCompat.postInvalidateOnAnimation(VerticalDrawerLayout.this);
		} else {
			super.computeScroll();
		}

	}
	private void setDrawerState(final int state) {
		drawerState = state;
	}
	
	private void resetVelocityTracker() {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		} else {
			velocityTracker.clear();
		}
	}

	private void ensureVelocityTracker() {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
	}

	public interface DrawerScrollListener {
	}

	public interface DrawerStateListener {
	}


}
