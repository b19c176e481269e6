/*
 * Timer task that, under the cache's lock, drops one key and stops the cache's timer once the
 * cache is empty.
 */
package com.oblalor.android.lib.util;

import java.util.TimerTask;

final class ExpiryTask extends TimerTask {

	final TimedCache cache;

	final String key;

	ExpiryTask(TimedCache cache, String key) {
		this.cache = cache;
		this.key = key;
	}

	@Override
	public final void run() {
		synchronized (cache) {
			cache.entries.remove(key);
			cache.cancelTimerIfEmpty();
		}
	}
}
