/*
 * Pages a chat session's history, first from the local message table and then from the server,
 * with the session's ChatCache tracking the known range. bindQuery opens a newest-first cursor for
 * the session and resets the paging state. Each handleAction then either reads the next local page
 * through readMessages, with this object as the CursorReader that decides where a page stops, or
 * sends a history request whose reply ChatHistoryCallback handles. The cursorDone flag chooses
 * between the two, and both this class and the callback set it. cursorPos carries the cursor
 * position from one page to the next.
 */
package com.oblalor.im.constant;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.ChatCacheManager;
import com.oblalor.im.ChatCacheManager.CacheMarker;
import com.oblalor.im.ChatCacheManager.ChatCache;
import com.oblalor.im.ChatManager;
import com.oblalor.im.IMManager;
import com.oblalor.im.ImAccount;
import com.oblalor.im.data.database.ChatDatabase;
import com.oblalor.im.network.ImUrlBuilder;
import com.oblalor.model.GroupMessage;
import com.oblalor.model.TalkSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;

public class ChatHistoryLoader extends BaseActionHandler implements
		ChatDatabase.CursorReader {

	private static final String ACTION_PREFIX = ChatHistoryLoader.class
			.getName() + ".";

	public static final String ACTION_LOAD_MSGS = ACTION_PREFIX
			+ "action_load_msgs";

	/**
	 * Holds the rows of the bound session, newest first. bindQuery opens it, release closes it,
	 * and it is read one page at a time starting from cursorPos.
	 */
	Cursor cursor;

	/**
	 * 当前会话的cacheKey,用于关联缓存
	 */
	String cacheKey;

	/**
	 * 当前消息查询任务的会话信息
	 */
	TalkSession query;

	/**
	 * 当前游标位置
	 */
	int cursorPos = -1;

	/**
	 * 当前向服务器请求的起始消息ID
	 */
	long loadTime;

	/**
	 * 当前查询偏移量
	 */
	int offset;

	/**
	 * 游标读取完毕的标记
	 */
	boolean cursorDone;

	/**
	 * 刷新标记
	 */
	boolean refreshing;

	/**
	 * 是否使用缓存
	 */
	boolean useCache;


	/**
	 * Each handleAction sets it. The callback reads it when a reply arrives and reports against
	 * it.
	 */
	Intent currentIntent;

	private HttpListener httpCallback;

	/**
	 * 构造函数
	 */
	public ChatHistoryLoader(IMManager imManager) {
		super(imManager, ACTION_LOAD_MSGS);

		this.httpCallback = new ChatHistoryCallback(this);
	}

	@Override
	public final void handleAction(Intent intent, Object... args) {
		super.handleAction(intent, args);

		if (intent == null || !ACTION_LOAD_MSGS.equals(intent.getAction())) {
			return;
		}
		currentIntent = intent;

		// While local rows remain, the next page comes from the cursor. The flag tells listeners
		// whether the server still has to be asked.
		if (!cursorDone) {
			List<GroupMessage> dataList = readMessages(cursor, this);
			notifyListeners(intent, dataList, needsNetworkLoad());
		} else {
			ChatCache cache = ChatCacheManager.getInstance().getCache(cacheKey);
			if (cache == null) {
				//first load
				cache = new ChatCache(cacheKey);
				cache.start();
				ChatCacheManager.getInstance().putCache(cacheKey, cache);
			}
			long count = 0;
			CacheMarker marker = cache.getMarker();
			if (marker == null && (marker = storedBlock()) != null) {
				// 已读出的本地消息记成一块，服务器从它最旧的一条往前给
				cache.addMarker(marker, true);
			}
			if (marker != null) {
				Logger.info("niu", " -----=" + cache.toString());
				Logger.info("niu", " 请求历史------=" + marker.toString());
				// The server answers the marker's oldest message and the ones before it.
				count = marker.firstMsgId;
			}
			// With no marker, for instance when no rows are stored, the request starts from id 0.
			requestHistory(count, 20, marker);

		}
	}

	/**
	 * 初始化查询会话
	 */
	public final void bindQuery(TalkSession talkSession) {
		// Every cache is cleared, along with the previous session's cursor and cache, so each
		// bound session starts without markers.
		release();
		this.query = talkSession;

		ChatCacheManager.getInstance().clearCaches();

		if (this.query != null) {
			Uri uri = ChatDatabase.uriForType(query.talkType);
			if (uri != null && !TextUtils.isEmpty(this.query.userId)) {
				try {
					cursor = GJApplication.getInstance().getContentResolver()
							.query(uri,
									null,
									"pair_user_id =? and message_type =?",
									new String[]{this.query.userId, query.talkType},
									"msg_time DESC,msg_server_id DESC");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			cacheKey = this.query.getSessionKey(GJApplication.getInstance());
			ChatCacheManager.getInstance().getCache(cacheKey);
		}
		cursorPos = -1;
		loadTime = 0;

		offset = 0;
		cursorDone = false;
		refreshing = false;

		// An empty table sends the first handleAction straight to the server. With a null cursor
		// the flag stays false, and readMessages then returns null.
		if (cursor != null && cursor.getCount() == 0) {
			cursorDone = true;
		}
	}

	/**
	 * 请求历史记录
	 *
	 * @param marker 是否有缓存标记
	 */
	private void requestHistory(long min_msg_id, int page_size, CacheMarker marker) {
		loadTime = min_msg_id;

		String msgType = query.talkType;
		if ("system".equals(query.talkType)) {
			msgType = "post_system";
		}

		GJApplication mApplication = GJApplication.getInstance();
		String talkId = query.userId;

		HttpListener callback = httpCallback;
		// Without a user id or a customer id, nothing is sent and no listener is notified.
		if (TextUtils.isEmpty(ImAccount.getUserId(mApplication))) {
			return;
		}
		String customId = GJApplication.customerId;
		if (TextUtils.isEmpty(customId)) {
			return;
		}

		StringBuilder url_b = ImUrlBuilder.historyMsgUrl(talkId, 20, min_msg_id, msgType);

		HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url_b.toString(), "", null,
				null, false);
		NetRequest netRequest = new NetRequest(0, request);
		// The callback reads this marker back to tell whether the reply repeats, extends or breaks
		// away from the known range.
		netRequest.extra = marker;
		netRequest.setListener(callback);
		Logger.info("niu", " 请求历史数据前------------------------");
		RequestQueue.getInstance().add(netRequest);
	}

	public final void release() {
		query = null;

		if (cursor != null) {
			if (!cursor.isClosed()) {
				cursor.close();
			}
			cursor = null;
		}

		if (cacheKey != null) {
			ChatCacheManager.getInstance().removeCache(cacheKey);
			cacheKey = null;
		}
	}

	@Override
	public final void fillRecord(Cursor cursor) {
		// Restores the position saved by the previous page. After bindQuery it is -1, so the first
		// moveToNext lands on row 0.
		cursor.moveToPosition(cursorPos);
	}

	@Override
	public final boolean parseRows(Cursor cursor, List<GroupMessage> dataList) {
		boolean next = false;
		final ChatCache cache = ChatCacheManager.getInstance().getCache(cacheKey);
		if (cache != null) {
			CacheMarker cacheMarker = cache.getMarker();
			if (cacheMarker != null) {
				// The position is saved before advancing, so the next page restarts on the row
				// after the last one read.
				cursorPos = cursor.getPosition();
				if (cacheMarker.count == 0) {
					cursorDone = true;
				} else {
					cursor.moveToNext();
					// Example with remaining 50: since 50 is at least 40, 20 rows are read and
					// remaining becomes 30. The next page reads until the list holds 30 rows, then
					// sets remaining to 0 and marks the cursor done.
					if (cacheMarker.remaining < 40) {
						if (cacheMarker.remaining == dataList.size()) {
							cacheMarker.remaining = 0;
							offset = dataList.size();
							cursorDone = true;
						} else {
							next = advance(cursor);
						}
					} else {
						if (dataList.size() == 20) {
							cacheMarker.remaining -= 20;
							cursorDone = false;
							offset = 20;
						} else {
							next = advance(cursor);
						}
					}

				}
			} else {
				next = readPage(cursor, dataList);
			}
		} else {
			next = readPage(cursor, dataList);
		}
		return next;
	}

	/**
	 * 没有消息块时本地消息按页(20条)读出，读完后再向服务器请求
	 */
	private boolean readPage(Cursor cursor, List<GroupMessage> dataList) {
		cursorPos = cursor.getPosition();
		// Example over 45 rows: the first two pages of 20 stop without moving. The third reads
		// rows 40 to 44, then moveToNext fails past the last row and cursorDone is set.
		boolean result = dataList.size() < 20 && cursor.moveToNext();
		cursorDone = !result && cursor.getPosition() >= cursor.getCount() - 1;
		return result;
	}

	/**
	 * 本地已存的这个会话的消息合成一块(已全部读出)，没有时为null
	 */
	private CacheMarker storedBlock() {
		// Uses the same rows and order as bindQuery's cursor, so the last row is the oldest
		// message and the first row is the newest.
		Cursor stored = getContentResolver().query(ChatDatabase.uriForType(query.talkType), null,
				"pair_user_id =? and message_type =?", new String[]{query.userId, query.talkType},
				"msg_time DESC,msg_server_id DESC");
		try {
			if (stored == null || !stored.moveToLast()) {
				return null;
			}
			GroupMessage oldest = new GroupMessage();
			oldest.loadFromCursor(stored);
			// Local rows (unsent messages, the non-friend notice) have negative ids the server does
			// not know; the server is asked from the oldest message it sent.
			while (oldest.msgBody.serverId < 0 && stored.moveToPrevious()) {
				oldest.loadFromCursor(stored);
			}
			stored.moveToFirst();
			GroupMessage newest = new GroupMessage();
			newest.loadFromCursor(stored);
			// A newest message not yet sent has a negative local id; the block then ends at the
			// oldest one.
			CacheMarker marker = new CacheMarker(oldest.msgBody.serverId,
					Math.max(oldest.msgBody.serverId, newest.msgBody.serverId),
					stored.getCount(), oldest.msgBody.time, newest.msgBody.time);
			// In parseRows, remaining 0 matches the empty list at a page's first row, so such a
			// marker yields no local rows.
			marker.remaining = 0;
			return marker;
		} finally {
			if (stored != null) {
				stored.close();
			}
		}
	}

	private boolean advance(Cursor cursor) {
		boolean result = !cursor.isAfterLast();

		if (result) {
			cursorDone = false;
		} else {
			cursorDone = true;
		}
		return result;
	}

	/**
	 * 从游标中读取消息
	 *
	 * @param cursor 游标
	 * @return 消息列表(旧的在前，同一秒的按存储顺序)
	 */
	List<GroupMessage> readMessages(Cursor cursor, ChatDatabase.CursorReader reader) {
		// No rows or no reader gives null, not an empty list.
		if (cursor == null || cursor.getCount() <= 0 || reader == null)
			return null;
		Logger.info("test", "   getChatMsgsFromCursor  count=" + cursor.getCount());
		reader.fillRecord(cursor);
		List<GroupMessage> dataList = new ArrayList<>();

		int msgIdIndex = cursor.getColumnIndex("_id");
		while (reader.parseRows(cursor, dataList)) {
			GroupMessage msg;
			// A message that ChatManager already holds under this session key and row _id is used
			// instead of one built from the row.
			if (useCache) {
				int msgId = cursor.getInt(msgIdIndex);
				msg = ChatManager.getInstance().getMessage(cacheKey,
						msgId);
				if (msg == null) {
					msg = new GroupMessage();
					msg.loadFromCursor(cursor);
				}
			} else {
				msg = new GroupMessage();
				msg.loadFromCursor(cursor);
			}
			Logger.info("test", "------msg=" + msg);

			dataList.add(msg);
		}
		// The cursor runs newest first, so the returned list is oldest first.
		Collections.reverse(dataList);
		return dataList;
	}

	final boolean needsNetworkLoad() {
		ChatCache cache = ChatCacheManager.getInstance().getCache(cacheKey);
		// A network load is still needed unless the cache exists, has reached its end and was
		// marked finished.
		return (cache == null || !cache.isAtEnd() || !cache.isFinished());
	}


}
