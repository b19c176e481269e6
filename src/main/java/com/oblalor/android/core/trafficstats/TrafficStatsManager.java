package com.oblalor.android.core.trafficstats;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.oblalor.android.GJApplication;

import java.util.ArrayList;

public final class TrafficStatsManager {

	private static TrafficStatsManager instance;

	/**
	 * 100 MB, written as 100 * 1024 * 1024 in long arithmetic.
	 */
	public static long maxCacheBytes = 100L * 1024 * 1024;

	private ArrayList<PendingChunk> pendingChunks = new ArrayList<PendingChunk>();

	private TrafficStatsDbHelper dbHelper;

	private SharedPreferences prefs;

	/**
	 * Lazily created; synchronized so concurrent first calls share one instance.
	 */
	public static synchronized TrafficStatsManager getInstance() {
		if (instance == null) {
			instance = new TrafficStatsManager();
		}
		return instance;
	}

	/**
	 * Returns -1 when there is no active network or it is not connected, otherwise the
	 * ConnectivityManager type.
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
	}

	/**
	 * Chunks are appended in call order; notifyAll wakes any thread waiting on this list for new
	 * chunks.
	 */
	final void enqueue(PendingChunk chunk) {
		synchronized (pendingChunks) {
			pendingChunks.add(chunk);
			pendingChunks.notifyAll();
		}
	}
}
