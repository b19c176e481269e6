/*
 * Handles the server's reply to a ChatHistoryLoader history request. It parses the message array,
 * drops messages already stored, records the fetched range in the session's ChatCache, saves what
 * is new and notifies the loader's listeners. It also writes the loader's cursorDone flag, which
 * sends the next handleAction to the local cursor when false and to the server when true.
 */
package com.oblalor.im.constant;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.im.ChatCacheManager;
import com.oblalor.im.ChatCacheManager.CacheMarker;
import com.oblalor.im.ChatCacheManager.ChatCache;
import com.oblalor.im.data.StreamUtils;
import com.oblalor.im.data.database.ChatDatabase;
import com.oblalor.model.GroupMessage;

import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ChatHistoryCallback implements HttpListener {

	final ChatHistoryLoader owner;

	ChatHistoryCallback(ChatHistoryLoader owner) {
		this.owner = owner;
	}

	@Override
	public final void onHttpComplete(NetRequest request) {

		// An HTTP error takes the last branch, which sets cursorDone so the next load asks the
		// server again.
		if (request.errorCode == 0) {
			InputStream in = (InputStream) request.body;
			String json = StreamUtils.readStream(in);
			if (!TextUtils.isEmpty(json)) {

				List<GroupMessage> dataList = null;
				try {
					JSONObject result = new JSONObject(json);
					JSONArray array = result.optJSONArray("data");
					dataList = GroupMessage.fromJsonArray(array);

					if (dataList != null) {
						if (dataList != null && dataList.size() > 0) {
							long minMsgId = 0;
							long minMsgSendTime = 0;

							long maxMsgId = 0;
							long maxMsgSendTime = 0;

							CacheMarker cacheMarker = null;
							// The marker the loader attached is the range the request started
							// from. A request without one is handled like a first load further
							// down.
							if (request.extra != null && request.extra instanceof CacheMarker) {
								cacheMarker = (CacheMarker) request.extra;
							}
							// Only a system session whose marker has a positive lastMsgId takes
							// the range start from that marker. Every other case treats the first
							// returned message as the oldest.
							if (!("system".equals(owner.query.talkType))
									|| cacheMarker == null || cacheMarker.lastMsgId <= 0) {
								GroupMessage minMsg = dataList.get(0);
								minMsgId = minMsg.msgBody.serverId;
								minMsgSendTime = minMsg.msgBody.time;
							} else {
								minMsgId = cacheMarker.lastMsgId;
								minMsgSendTime = cacheMarker.lastSendTime;
							}

							GroupMessage maxMsg = dataList.get(dataList.size()
									- 1);
							maxMsgId = maxMsg.msgBody.serverId;
							maxMsgSendTime = maxMsg.msgBody.time;
							// loadTime is the id the request asked from. When the range starts
							// there, the first element is taken as the message already held and is
							// dropped.
							if (minMsgId == owner.loadTime) {
								//去掉第一个消息
								dataList.remove(0);
							}

							Uri uri = null;
							Cursor cursor = null;
							GroupMessage msg = null;
							int i = 0;
							// The uri comes from the first message's type and serves every query.
							// i advances only when nothing is removed, because a removal shifts
							// the next message into slot i.
							while (i < dataList.size()) {
								msg = dataList.get(i);
								if (msg != null) {
									if (uri == null) {
										uri = ChatDatabase.uriForType(msg.messageType);
									}
									//判断数据库是否已经存在该消息
									if (!TextUtils.isEmpty(owner.query.userId)) {
										cursor =
												GJApplication.getInstance().getContentResolver().query(uri,
														null,
														"msg_server_id=? and pair_user_id=? and message_type =? ",
														new String[]{
																"" + msg.msgBody.serverId,
																owner.query.userId,
																owner.query.talkType,
														}, null);
									}
									if (cursor != null
											&& cursor.getCount() > 0) {
										dataList.remove(i);
										cursor.close();
									} else {
										i++;
									}
									if (cursor != null) {
										cursor.close();
									}
								}

							}

							ChatCache cache = ChatCacheManager
									.getInstance().getCache(owner.cacheKey);
							// The count is the list size after duplicates were removed, while the
							// ids and times were taken from the list before that removal.
							CacheMarker newCacheMarker = new CacheMarker(
									minMsgId, maxMsgId, dataList.size(),
									minMsgSendTime, maxMsgSendTime);
							newCacheMarker.remaining = 0;
							if (cache == null || cacheMarker == null) {
								if (cache == null) {
									cache = new ChatCache(owner.cacheKey);
									cache.addMarker(newCacheMarker, true);
									ChatCacheManager.getInstance().putCache(owner.cacheKey, cache);
									cache.start();

								} else {
									cache.addMarker(newCacheMarker, true);
									cache.restart();
								}
								owner.cursorDone = true;

							} else if (cacheMarker.firstMsgId == newCacheMarker.firstMsgId
									&& cacheMarker.lastMsgId == newCacheMarker.lastMsgId) {


								if (cache.isComplete()) {
									owner.cursorDone = true;
								} else {
									owner.cursorDone = false;
								}
							} else {
								// A range that cannot be merged leaves a gap, so it becomes a
								// separate marker and the cache restarts.
								if (cache.tryMerge(newCacheMarker)) {
									if (cache.isComplete()) {
										owner.cursorDone = true;
									} else {
										owner.cursorDone = false;
									}

								} else {
									// 存在断层
									cache.addMarker(newCacheMarker, true);
									cache.restart();
									owner.cursorDone = true;


								}
							}

						}
						//按顺序保存数据库
						if (dataList.size() > 0) {
							ChatDatabase.getInstance().saveMessages(dataList, false);
							owner.notifyListeners(owner.currentIntent,
									dataList);

						} else {
							// Nothing new arrived: either the array was empty or every message was
							// already stored.
							ChatCache cache = ChatCacheManager
									.getInstance().getCache(owner.cacheKey);
							if (cache != null) {
								// The false flag tells listeners that no further network load is
								// needed. An incomplete cache instead serves the next page from
								// the loader's local cursor.
								if (cache.isAtEnd()) {
									cache.setFinished(true);
									owner.notifyListeners(owner.currentIntent,
											dataList, false);
								} else if (!cache.isComplete()) {
									List<GroupMessage> collisionGroups = owner
											.readMessages(owner.cursor, owner);

									owner.notifyListeners(owner.currentIntent,
											collisionGroups,
											owner.needsNetworkLoad());
								} else {
									// 已全部冲突,直接显示
									owner.notifyListeners(owner.currentIntent,
											dataList, true);
								}
							}
						}

						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// An empty body, bad JSON or a missing data array ends here. cursorDone false sends
			// the next handleAction to the local cursor.
			owner.cursorDone = false;
			owner.notifyListeners(owner.currentIntent);
		} else {
			owner.cursorDone = true;
			owner.notifyListeners(owner.currentIntent);
		}
	}
}
