/*
 * Holds values under string keys and removes each one after its own delay, using one Timer that
 * exists only while entries do. put, get and remove lock the cache, and ExpiryTask takes the same
 * lock from the timer thread.
 */
package com.oblalor.android.lib.util;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 带定时过期的缓存
 */
public final class TimedCache {

	HashMap<String, Object> entries = new HashMap<String, Object>();

	private Timer expiryTimer;

	private final HashMap<String, TimerTask> expiryTasks = new HashMap<String, TimerTask>();

	public synchronized final void put(String key, Object value, long millis) {
		// A delay of zero or less means the entry never expires.
		if (millis <= 0) {
			millis = Long.MAX_VALUE;
		}

		boolean firstPut = this.entries.isEmpty();
		this.entries.put(key, value);
		if (firstPut) {
			// A new timer is made whenever the map was empty, since emptying the map cancels the
			// old one.
			expiryTimer = new Timer();
		}
		TimerTask oldTask = expiryTasks.remove(key);
		if (oldTask != null) {
			oldTask.cancel();
		}
		// Long.MAX_VALUE means never expire; Timer rejects a delay that overflows
		if (millis != Long.MAX_VALUE) {
			// Replacing a key cancels its old task above, so only the newest lifetime applies.
			TimerTask task = new ExpiryTask(this, key);
			expiryTasks.put(key, task);
			expiryTimer.schedule(task, millis);
		}
	}

	public synchronized final Object get(String key) {
		return entries.get(key);
	}

	public synchronized final Object remove(String key) {
		Object value = entries.remove(key);
		TimerTask task = expiryTasks.remove(key);
		if (task != null) {
			task.cancel();
		}
		cancelTimerIfEmpty();
		return value;
	}

	final void cancelTimerIfEmpty() {
		if (expiryTimer != null && entries.isEmpty()) {
			// A cancelled Timer cannot schedule again, hence the null here and a fresh Timer on
			// the next first put.
			expiryTimer.cancel();
			expiryTimer = null;
			expiryTasks.clear();
		}
	}

	private static TimedCache instance;

	public synchronized static TimedCache getInstance() {
		if (instance == null) {
			instance = new TimedCache();
		}
		return instance;
	}

}
