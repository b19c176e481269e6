/*
 * Turns touches on the capture button into two focus-state notifications, using Handler messages
 * on the thread that builds it. A press, or a move when no touch is active, sends BEGIN at once,
 * which sets state 0 and reports true. A release schedules END after delayMs, which sets state 1
 * and reports false. The listener hears only real changes, so a repeated message of one kind is
 * silent. startFocusWait arms one BEGIN/END pair and the pending flag, and cancelPending clears
 * both.
 */
package com.oblalor.android.lib.camera;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

/**
 * 根据触摸状态延时通知监听者对焦状态的变化
 */
public final class AutoFocusController extends Handler {

	private int delayMs;
	private int state;
	private boolean locked;
	private boolean touching;
	private boolean focusPending;
	private FocusStateListener listener;
	private static final int BEGIN_MSG_FOR_FOCUS = 200;
	private static final int END_MSG_FOR_FOCUS = 100;

	public AutoFocusController() {
		// Delay before END: 2800 ms until setDelay is called.
		delayMs = 2800;
		// Starts at 1, so an END with no BEGIN before it reports nothing.
		state = 1;
		locked = false;
		touching = false;
		focusPending = false;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case BEGIN_MSG_FOR_FOCUS:
			// A BEGIN drops any END queued by an earlier release, so that END cannot report false
			// while a finger is down.
			removeMessages(END_MSG_FOR_FOCUS);
			if (state != 0) {
				state = 0;
				if (listener != null)
					listener.onFocusStateChanged(true);
			}
			break;
		case END_MSG_FOR_FOCUS:
			removeMessages(END_MSG_FOR_FOCUS);
			if (state != 1) {
				state = 1;
				if (listener != null)
					listener.onFocusStateChanged(false);
			}
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}

	public final void setListener(FocusStateListener listener) {
		this.listener = listener;
	}

	/** 延时固定为800毫秒，参数未使用 */
	public final void setDelay(int stateLevel) {

		delayMs = 800;
	}

	public final void startFocusWait() {
		// Stays true until cancelPending, which is what the caller checks to avoid re-arming on
		// every touch.
		focusPending = true;
		sendEmptyMessage(BEGIN_MSG_FOR_FOCUS);
		sendEmptyMessageDelayed(END_MSG_FOR_FOCUS, delayMs);
	}

	public final void cancelPending() {
		removeMessages(BEGIN_MSG_FOR_FOCUS);
		removeMessages(END_MSG_FOR_FOCUS);
		focusPending = false;
	}

	/** 等待聚焦的状态 和 监听，注意为某个对象的状态，不是静态状态 */
	public final boolean isPending() {
		return focusPending;
	}

	public final boolean handleTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (!touching) {
				// Only the first DOWN or MOVE of a touch restarts focusing; later moves only keep
				// touching set.
				removeMessages(END_MSG_FOR_FOCUS);
				sendEmptyMessage(BEGIN_MSG_FOR_FOCUS);
			}
			touching = true;
			break;
		case MotionEvent.ACTION_DOWN:
			if (!touching) {
				removeMessages(END_MSG_FOR_FOCUS);
				sendEmptyMessage(BEGIN_MSG_FOR_FOCUS);
			}
			touching = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			touching = false;
			if (!locked) {
				removeMessages(END_MSG_FOR_FOCUS);
				// Replaces any earlier END. With an 800 ms delay, a release at time t fires END at
				// t+800 unless a new press removes it first.
				sendEmptyMessageDelayed(END_MSG_FOR_FOCUS, delayMs);
			}
			break;
		}
		// Always false, so the caller's view keeps its own touch handling.
		return false;
	}

	public static interface FocusStateListener {
		public void onFocusStateChanged(boolean isFocusing);
	}
}
