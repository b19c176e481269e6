/*
 * Settles one posted message from the server reply. A completed request whose body yields at least
 * one id stores the first id as the server id, adjusts the session's cache marker, marks the
 * message sent and notifies listeners. A failed request or an empty id list marks the message
 * failed instead. Either way, the message is then removed from the manager's pending group for its
 * session.
 */
package com.oblalor.im;

import android.content.ContentValues;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.im.data.database.ChatDatabase;
import com.oblalor.im.data.database.ImContentUris;
import com.oblalor.im.network.ResponseParser;
import com.oblalor.model.GroupMessage;
import com.oblalor.model.TalkSession;

import java.io.InputStream;

final class SendResponseHandler implements HttpListener {

	final GroupMessage chatMessage;
	final ChatManager.ChatListener listener;
	final ChatManager manager;

	SendResponseHandler(ChatManager chatManager, GroupMessage message,
			ChatManager.ChatListener messageListener) {
		this.manager = chatManager;
		this.chatMessage = message;
		this.listener = messageListener;
	}

	@Override
	public void onHttpComplete(NetRequest request) {
		// errorCode 0 means the request completed. The body is then parsed for ids, while
		// AudioProgressListener copies any error code and message from the response into the body
		// for failMessage to store.
		if (request.errorCode == 0) {
			InputStream bodyStream = (InputStream) request.body;
			AudioProgressListener audioProgressListener = new AudioProgressListener(
					this);
			long[] idArray = ResponseParser.parseMessageIds(bodyStream,
					audioProgressListener);
			if (idArray != null && idArray.length > 0) {
				if (this.chatMessage.msgBody != null) {
					this.chatMessage.msgBody.serverId = idArray[0]; // 得到message id
					ChatCacheManager.ChatCache chatCache = ChatCacheManager.getInstance()
							.getCache(TalkSession.buildSessionKey(this.chatMessage));
					if (chatCache != null) {
						// The marker is found by the message's local send time. Without a cache or
						// a marker, the cache is left alone.
						ChatCacheManager.CacheMarker marker = chatCache
								.findMarker(this.chatMessage.msgBody.time);
						if (marker != null) {
							// A marker with no responseTime gets both times set to the server id.
							// Otherwise only requestTime moves.
							if (marker.responseTime == 0) {
								marker.requestTime = this.chatMessage.msgBody.serverId;
								marker.responseTime = this.chatMessage.msgBody.serverId;
							} else {
								marker.requestTime = this.chatMessage.msgBody.serverId;
							}
							chatCache.save();
						}
					}
				}
				if (this.chatMessage.msgBody != null) {
					// State 3 is the sent state. The server id is stored in the same update.
					this.chatMessage.msgBody.setState(3);
					ContentValues messageValues = new ContentValues();
					messageValues.put("msg_state",
							Integer.valueOf(3));
					messageValues.put("msg_server_id",
							Long.valueOf(this.chatMessage.msgBody.serverId));
					int result = ChatDatabase.getInstance().updateMessage(
							this.chatMessage, messageValues);

					if (this.listener != null) {
						this.listener.onSuccess();
					}
					for (ChatManager.ChatListener tmpListener : this.manager.listeners) {
						if (tmpListener != null) {
							tmpListener.onSuccess();
						}
					}
					// The conversation row whose newest local message is this one gets the sent
					// state, but only when the message row changed and the message is local.
					if (result > 0 && this.chatMessage.local) {
						ContentValues updateValues = new ContentValues();
						updateValues.put("msg_state",
								Integer.valueOf(3));
						if (this.chatMessage.to != null) {
							GJApplication
									.getInstance()
									.getContentResolver()
									.update(ImContentUris.talkUri,
											updateValues,
											"user_id="
													+ this.chatMessage.to.userId
													+ " and newest_msg_local_id="
													+ this.chatMessage.rowId,
											null);
						}
					}
				}
			} else {
				failMessage();
			}
		} else {
			failMessage();
		}
		// Runs after both success and failure, under the manager lock that enqueueMessage also
		// uses. For example, a group holding rowIds 5 and 7 keeps 7 after the reply for 5, and is
		// removed from messageGroups after the reply for 7.
		synchronized (this.manager) {
			if (this.chatMessage != null) {
				String sessionKey = TalkSession.buildSessionKey(this.chatMessage);
				if (sessionKey != null) {
					ChatManager.MessageGroup tmpGroup = this.manager.messageGroups
							.get(sessionKey);
					if (tmpGroup != null) {
						int rowId = this.chatMessage.rowId;
						tmpGroup.messages.remove(Integer.valueOf(rowId));
						if (tmpGroup.messages.size() == 0) {
							this.manager.messageGroups.remove(sessionKey);
						}
					}
				}
			}
		}
	}

	/**
	 * Sets failure state 1 and stores the body's error code, plus the detail only when non-empty.
	 * It then tells the per-call listener and every registered listener, and marks the
	 * conversation row failed when this message is its newest local one.
	 */
	private void failMessage() {
		if (this.chatMessage.msgBody != null) {
			this.chatMessage.msgBody.setState(1);
			ContentValues messageValues = new ContentValues();
			messageValues.put("msg_state",
					Integer.valueOf(1));
			messageValues.put("msg_error_code",
					Integer.valueOf(this.chatMessage.msgBody.errorCode));
			if (!TextUtils.isEmpty(this.chatMessage.msgBody.errorDetail)) {
				messageValues.put("msg_error_detail",
						this.chatMessage.msgBody.errorDetail);
			}
			int result = ChatDatabase.getInstance().updateMessage(
					this.chatMessage, messageValues);
			if (this.listener != null) {
				this.listener.onFailure(this.chatMessage);
			}
			for (ChatManager.ChatListener tmpListener : this.manager.listeners) {
				if (tmpListener != null) {
					tmpListener.onFailure(this.chatMessage);
				}
			}
			if (result > 0 && this.chatMessage.local) {
				ContentValues updateValues = new ContentValues();
				updateValues.put("msg_state",
						Integer.valueOf(1));
				if (this.chatMessage.to != null) {
					GJApplication
							.getInstance()
							.getContentResolver()
							.update(ImContentUris.talkUri,
									updateValues,
									"user_id=" + this.chatMessage.to.userId
											+ " and newest_msg_local_id="
											+ this.chatMessage.rowId, null);
				}
			}
		}
	}
}
