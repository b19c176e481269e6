/*
 * Process-wide singleton that turns queued PendingChunks into stored traffic totals. enqueue,
 * called from HttpTrafficRecord.flushBuffer, adds chunks to a list under that list's monitor and
 * wakes a single daemon thread started in the constructor. That thread removes chunks in arrival
 * order and passes each to record(). record() adds to per-URI daily rows through
 * TrafficStatsDbHelper and to running totals in the TrafficStats preferences file. getNetworkType
 * is a separate static helper that reports the active connection type.
 */
package com.oblalor.android.core.trafficstats;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.oblalor.android.GJApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class TrafficStatsManager {

	private static TrafficStatsManager instance;

	public static long maxCacheBytes = 100L * 1024 * 1024;

	private ArrayList<PendingChunk> pendingChunks = new ArrayList<PendingChunk>();

	private TrafficStatsDbHelper dbHelper;

	private SharedPreferences prefs;

	/**
	 * Lazily creates the instance under the class lock; the first call therefore also opens the
	 * preferences, creates the helper and starts the recorder thread.
	 */
	public static synchronized TrafficStatsManager getInstance() {
		if (instance == null) {
			instance = new TrafficStatsManager();
		}
		return instance;
	}

	/**
	 * Returns the ConnectivityManager type of the active network only when that network is
	 * connected; it returns -1 when there is no service, no active network, or no connection.
	 */
	public static int getNetworkType() {
		Context appContext = GJApplication.getInstance();
		ConnectivityManager mConnMgr = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnMgr != null) {
			NetworkInfo activeNetInfo = mConnMgr.getActiveNetworkInfo();
			if (activeNetInfo == null) {
				return -1;
			}
			if (activeNetInfo.isConnected()) {
				// 有网络连接
				return activeNetInfo.getType();
			}
		}
		return -1;
	}

	private TrafficStatsManager() {
		prefs = GJApplication.getInstance().getSharedPreferences("TrafficStats", Context.MODE_PRIVATE);
		dbHelper = new TrafficStatsDbHelper();
		Thread recorder = new Thread(new Runnable() {
			@Override
			public void run() {
				// The list's monitor guards both add and remove. The thread waits while the list
				// is empty and processes each chunk outside the lock, so enqueue is not blocked
				// during database work.
				while (true) {
					PendingChunk chunk;
					synchronized (pendingChunks) {
						while (pendingChunks.isEmpty()) {
							try {
								pendingChunks.wait();
							} catch (InterruptedException e) {
								// Interruption returns from run and ends the recorder thread.
								return;
							}
						}
						chunk = pendingChunks.remove(0);
					}
					record(chunk);
				}
			}
		}, "TrafficStats");
		// Marked as a daemon, so this thread does not keep the process alive.
		recorder.setDaemon(true);
		recorder.start();
	}

	/**
	 * Adds a chunk to today's row of its URI (the URL without its query) and to the totals in the
	 * preferences. Request sections (0x1 header, 0x2 body) count as sent, response sections (0x4,
	 * 0x8) as received; a chunk holding the request header counts one request.
	 */
	final synchronized void record(PendingChunk chunk) {
		String url = chunk.owner.url == null ? "" : chunk.owner.url;
		int query = url.indexOf('?');
		String uri = query >= 0 ? url.substring(0, query) : url;
		long bytes = chunk.data == null ? 0 : chunk.data.length;
		// For example, flags 0x3 with 500 bytes give send 500, receive 0 and one request, while
		// flags 0xC with 500 bytes give receive 500.
		long send = (chunk.flags & 0x3) != 0 ? bytes : 0;
		long receive = send == 0 ? bytes : 0;
		int requests = (chunk.flags & 0x1) != 0 ? 1 : 0;

		// Truncates the current local time to midnight, so all chunks from one calendar day share
		// a date key; for example, 14:35:10.250 becomes 00:00:00.000 of that day.
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		String[] args = new String[] {uri, String.valueOf(day.getTimeInMillis())};
		List<UriUsageEntity> rows = dbHelper.query(UriUsageEntity.class, "uri = ? AND date = ?", args);
		UriUsageEntity usage = rows.isEmpty() ? new UriUsageEntity() : rows.get(0);
		usage.uri = uri;
		usage.date = day.getTimeInMillis();
		usage.sendBytes += send;
		usage.receiveBytes += receive;
		usage.totalBytes += bytes;
		usage.requestCount += requests;
		// A new row is inserted only when no row matched the uri and date; otherwise the loaded
		// values plus the new amounts overwrite the matched row.
		if (rows.isEmpty()) {
			dbHelper.insert(usage);
		} else {
			dbHelper.update(usage, "uri = ? AND date = ?", args);
		}

		// Each total is read, increased and written back; record is synchronized, so two calls
		// cannot interleave these reads and writes.
		prefs.edit().putLong("sendBytes", prefs.getLong("sendBytes", 0) + send)
				.putLong("receiveBytes", prefs.getLong("receiveBytes", 0) + receive)
				.putLong("totalBytes", prefs.getLong("totalBytes", 0) + bytes)
				.putInt("requestCount", prefs.getInt("requestCount", 0) + requests).commit();
	}

	/**
	 * notifyAll wakes the recorder thread if it is waiting on the empty list.
	 */
	final void enqueue(PendingChunk chunk) {
		synchronized (pendingChunks) {
			pendingChunks.add(chunk);
			pendingChunks.notifyAll();
		}
	}
}
