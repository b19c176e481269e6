package com.oblalor.im;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.im.data.database.MessageBlockDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聊天记录缓存：每个会话(TalkSession的会话键)一个ChatCache，记下本地已存的消息块(CacheMarker)，
 * 消息块保存在im_roam表里
 */
public final class ChatCacheManager {

	/**
	 * One instance. Its monitor guards caches, including in the static checkCache and
	 * checkPending.
	 */
	private static ChatCacheManager instance = new ChatCacheManager();

	private final Map<String, ChatCache> caches = new HashMap<String, ChatCache>();

	public static ChatCacheManager getInstance() {
		return instance;
	}

	private ChatCacheManager() {
	}

	/**
	 * 内存里没有时从im_roam表读取
	 */
	public final synchronized ChatCache getCache(String key) {
		// A null or empty key returns null without touching the table.
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		ChatCache cache = caches.get(key);
		if (cache == null) {
			// Only a loaded cache is kept, so a key with no row is looked up in the table again on
			// every call.
			cache = ChatCache.load(key);
			if (cache != null) {
				caches.put(key, cache);
			}
		}
		return cache;
	}

	public final synchronized void putCache(String key, ChatCache cache) {
		if (!TextUtils.isEmpty(key) && cache != null) {
			caches.put(key, cache);
			// Putting also writes the cache to im_roam.
			cache.save();
		}
	}

	public final synchronized void removeCache(String key) {
		// Removes from memory only; the im_roam row stays.
		caches.remove(key);
	}

	public final synchronized void clearCaches() {
		caches.clear();
	}

	/**
	 * 把一条新存的消息计入它所在的消息块：按服务端编号找，找不到时按时间找，再没有时计入最新的块
	 */
	public final void updateBlock(String key, long serverId, long time, int count, boolean save) {
		// Nothing is counted when the key has no cache or the cache has no blocks. Only count
		// changes; remaining stays as it was.
		ChatCache cache = getCache(key);
		if (cache != null) {
			CacheMarker marker = cache.findByServerId(serverId);
			if (marker == null) {
				marker = cache.findMarker(time);
			}
			if (marker != null) {
				marker.count += count;
				if (save) {
					cache.save();
				}
			}
		}
	}

	/**
	 * 建立长连接前丢掉不属于当前账号的缓存
	 */
	public static void checkCache() {
		// Read outside the lock, since it may touch SharedPreferences.
		String accountId = ImAccount.getAccountId(GJApplication.getInstance());
		synchronized (instance) {
			Iterator<String> keys = instance.caches.keySet().iterator();
			while (keys.hasNext()) {
				// Keeps only keys ending in "-" plus the account id. Dropped entries are not saved
				// first.
				if (!keys.next().endsWith("-" + accountId)) {
					keys.remove();
				}
			}
		}
	}

	/**
	 * 建立长连接前把内存里的消息块写回im_roam表
	 */
	public static void checkPending() {
		synchronized (instance) {
			for (ChatCache cache : instance.caches.values()) {
				cache.save();
			}
		}
	}

	/**
	 * 一段连续的消息：服务端编号和发送时间的范围，本地条数，以及还没有读出的条数
	 */
	public static final class CacheMarker {
		public long firstMsgId;
		public long lastMsgId;
		public int count;
		public int remaining;
		public long firstSendTime;
		public long lastSendTime;
		public long requestTime;
		public long responseTime;

		/**
		 * remaining starts equal to count. Later changes to count through merges or updateBlock
		 * don't touch it.
		 */
		public CacheMarker(long firstMsgId, long lastMsgId, int count, long firstSendTime, long lastSendTime) {
			this.firstMsgId = firstMsgId;
			this.lastMsgId = lastMsgId;
			this.count = count;
			this.remaining = count;
			this.firstSendTime = firstSendTime;
			this.lastSendTime = lastSendTime;
		}

		/**
		 * Both ends are inclusive.
		 */
		final boolean containsId(long msgId) {
			return msgId >= firstMsgId && msgId <= lastMsgId;
		}

		final boolean containsTime(long time) {
			return time >= firstSendTime && time <= lastSendTime;
		}

		@Override
		public String toString() {
			return "{" + firstMsgId + "-" + lastMsgId + ", count=" + count + ", remaining=" + remaining + "}";
		}
	}

	/**
	 * 一个会话的消息块，新的在前；读取位置从最新的块开始向旧的移动
	 */
	public static final class ChatCache {
		private final String key;
		/**
		 * Newest first: addMarker inserts at index 0, and position 0 is the newest block.
		 */
		private final List<CacheMarker> markers = new ArrayList<CacheMarker>();
		private int position;
		private boolean finished;

		public ChatCache(String key) {
			this.key = key;
		}

		public final synchronized void start() {
			position = 0;
			finished = false;
		}

		public final void restart() {
			start();
		}

		public final synchronized CacheMarker getMarker() {
			return position < markers.size() ? markers.get(position) : null;
		}

		public final synchronized void addMarker(CacheMarker marker, boolean save) {
			markers.add(0, marker);
			if (save) {
				save();
			}
		}

		/**
		 * 新块和当前块相接或重叠时并入当前块
		 */
		public final synchronized boolean tryMerge(CacheMarker marker) {
			CacheMarker current = getMarker();
			// Adjacent ranges also merge. Current 10-20 with 21-25 becomes 10-25, but 23-25 does
			// not merge because 21-22 is missing. remaining is left unchanged.
			if (current == null || marker.lastMsgId < current.firstMsgId - 1 || marker.firstMsgId > current.lastMsgId + 1) {
				return false;
			}
			current.firstMsgId = Math.min(current.firstMsgId, marker.firstMsgId);
			current.firstSendTime = Math.min(current.firstSendTime, marker.firstSendTime);
			current.lastMsgId = Math.max(current.lastMsgId, marker.lastMsgId);
			current.lastSendTime = Math.max(current.lastSendTime, marker.lastSendTime);
			current.count += marker.count;
			save();
			return true;
		}

		/**
		 * 当前块已全部读出
		 */
		public final synchronized boolean isComplete() {
			CacheMarker current = getMarker();
			// No current block counts as complete.
			return current == null || current.remaining == 0;
		}

		/**
		 * 当前块是最旧的一块
		 */
		public final synchronized boolean isAtEnd() {
			// Also true when there are no blocks, since position >= -1.
			return position >= markers.size() - 1;
		}

		public final synchronized boolean isFinished() {
			return finished;
		}

		public final synchronized void setFinished(boolean finished) {
			this.finished = finished;
		}

		public final synchronized CacheMarker findByServerId(long serverId) {
			// Searches newest first, so with overlapping ranges the newest matching block wins.
			for (CacheMarker marker : markers) {
				if (marker.containsId(serverId)) {
					return marker;
				}
			}
			return null;
		}

		public final synchronized CacheMarker findByTime(long time) {
			for (CacheMarker marker : markers) {
				if (marker.containsTime(time)) {
					return marker;
				}
			}
			return null;
		}

		/**
		 * 按时间找，没有时返回最新的块
		 */
		public final synchronized CacheMarker findMarker(long time) {
			CacheMarker marker = findByTime(time);
			// Null only when no block matches the time and there are no blocks at all.
			return marker != null || markers.isEmpty() ? marker : markers.get(0);
		}

		public final void persist() {
			save();
		}

		/**
		 * 写入im_roam表
		 */
		public final synchronized void save() {
			JSONArray array = new JSONArray();
			try {
				for (CacheMarker m : markers) {
					JSONObject o = new JSONObject();
					// remaining, requestTime and responseTime are not stored. After load,
					// remaining starts again equal to count.
					o.put("first", m.firstMsgId).put("last", m.lastMsgId).put("count", m.count);
					o.put("firstTime", m.firstSendTime).put("lastTime", m.lastSendTime);
					array.put(o);
				}
			} catch (Exception e) {
				// A failed put leaves the array partly filled, and that partial array is still
				// written.
				e.printStackTrace();
			}
			ContentValues values = new ContentValues();
			MessageBlockDao.putRecord(values, key, array.toString());
			MessageBlockDao.insertRow(values);
		}

		static ChatCache load(String key) {
			StringBuilder selection = new StringBuilder();
			MessageBlockDao.appendIdClause(selection, key);
			Cursor cursor = MessageBlockDao.queryRows(null, selection.toString(), null, null);
			if (cursor == null) {
				return null;
			}
			try {
				// No row gives null, so getCache retries on the next call.
				if (!cursor.moveToFirst()) {
					return null;
				}
				ChatCache cache = new ChatCache(key);
				JSONArray array = new JSONArray(cursor.getString(cursor.getColumnIndex("msg_blocks")));
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					cache.markers.add(new CacheMarker(o.getLong("first"), o.getLong("last"), o.getInt("count"),
							o.getLong("firstTime"), o.getLong("lastTime")));
				}
				return cache;
			} catch (Exception e) {
				return null;
			} finally {
				// Runs on every path once a cursor exists, including both early returns.
				cursor.close();
			}
		}
	}
}
