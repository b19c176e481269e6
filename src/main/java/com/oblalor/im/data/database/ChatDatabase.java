/*
 * Reads and writes chat messages and conversations through the app's content resolver. uriForType
 * picks the group, private or system message table from a message type, and conversations live in
 * the separate talk table. Inserting a message skips duplicates by server ID and pair user, and
 * gives a message with no server ID a negative local ID kept in SharedPreferences. Deleting a
 * message lowers the count of its cached block; deleting a conversation also removes its messages,
 * its block row through MessageBlockDao and its ChatCacheManager cache. messageFromNotice turns
 * friend and group assistant notices into local GroupMessage records.
 */
package com.oblalor.im.data.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.ChatCacheManager;
import com.oblalor.im.ChatCacheManager.CacheMarker;
import com.oblalor.im.ChatCacheManager.ChatCache;
import com.oblalor.im.IMManager;
import com.oblalor.im.ImAccount;
import com.oblalor.im.constant.RecentTalkLogic;
import com.oblalor.im.msg.data.ChatMessage;
import com.oblalor.im.msg.data.MessageBody;
import com.oblalor.im.msg.data.FriendAssistMessage;
import com.oblalor.im.msg.data.GroupAssistMessage;
import com.oblalor.im.msg.data.NoticeMessage;
import com.oblalor.im.util.PrivacyUtil;
import com.oblalor.model.GroupMessage;
import com.oblalor.model.GroupMessage.SenderInfo;
import com.oblalor.model.TalkSession;
import com.oblalor.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChatDatabase {
    /**
     * Last negative local message ID handed out, shared by every insertMessage call. Zero means it
     * has not yet been loaded from SharedPreferences in this process, so the stored value is read
     * only once.
     */
    private static long lastMsgId = 0;

    /*object instance*/
    private static ChatDatabase instance;


    /**
     * Lazily creates the single instance. Being static synchronized, it locks on the class, so two
     * threads calling it first still create only one object; the instance methods then lock on
     * that object.
     */
    public synchronized static ChatDatabase getInstance() {
        if (instance == null) {
            instance = new ChatDatabase();
        }
        return instance;
    }

    private ChatDatabase() {

    }


    /**
     * 查询本地指定会话中前N条消息
     *
     * @param count    前N条
     * @param ownerId
     * @param msgType
     * @param userId
     * @return
     */
    private synchronized List<GroupMessage> queryMessages(int count, String ownerId, String msgType, String userId) {
        // An empty ownerId is accepted only for group messages, where it selects the whole group.
        if (msgType == null || (TextUtils.isEmpty(ownerId) && !"group".equals(msgType)) || TextUtils.isEmpty(userId)) {
            return null;
        }


        List<GroupMessage> messages = null;
        // Only the private and group branches set a selection, so for any other type the query
        // runs with a null selection and reads the whole table that uriForType returns.
        Uri contentUri = uriForType(msgType);
        String msgSelection = null;
        String[] msgSelectionArgs = null;
        if (PrivacyUtil.isPrivate(msgType)) {
            // For a private chat, ownerId is the peer's ID. Only rows the peer sent are returned,
            // because self-sent rows have msg_is_self_send set.
            msgSelection = "pair_user_id=? AND msg_is_self_send = 0 ";
            msgSelectionArgs = new String[]{ownerId};
        } else if ("group".equals(msgType)) {
            if (TextUtils.isEmpty(ownerId)) {
                // msgOwnerId空是自己讲的话
                msgSelection = "pair_user_id=?";
                msgSelectionArgs = new String[]{userId};
            } else {
                // With an ownerId, a group query narrows to that one sender's rows inside group
                // userId.
                msgSelection = "pair_user_id=? and msg_owner_id=?";
                msgSelectionArgs = new String[]{userId, ownerId};
            }
        }
        Cursor cursor = null;
        try {
            // Rows are newest first: ordered by time, with server ID breaking ties between equal
            // times. The first count rows read below are therefore the latest messages.
            cursor = GJApplication.getInstance().getContentResolver().query(contentUri, null, msgSelection, msgSelectionArgs, "msg_time DESC,msg_server_id DESC");
            // No rows gives null rather than an empty list, and buildJsonMessages passes that null
            // on to its caller.
            if (cursor != null && cursor.getCount() > 0) {
                messages = new ArrayList<GroupMessage>();
                int i = 0;
                cursor.moveToFirst();
                // Reading stops after count rows or at the end of the cursor. For example, count
                // 20 over 35 rows returns the newest 20, and over 5 rows returns all 5.
                while (!cursor.isAfterLast() && i < count) {
                    final GroupMessage message = new GroupMessage();
                    message.loadFromCursor(cursor);
                    messages.add(message);
                    i++;
                    cursor.moveToNext();
                }
            }
        } finally {
            // Closing in finally releases the cursor even when loadFromCursor throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return messages;
    }

    /**
     * 构建历史消息，作为打开新会话界面时数据的初始化（固定读取20条本地消息）
     *
     * @param count    未使用
     * @param ownerId  返回的json消息里的msgOwnerId
     * @param msgType
     * @param userId
     * @param pairUser 返回的json消息里的pairedUserNick
     * @return
     */
    public final JSONArray buildJsonMessages(int count, String ownerId, String msgType, String userId, String pairUser) {
        JSONArray jsonArr = null;
        // Always asks queryMessages for 20 rows, whatever count is passed. A null result, from bad
        // arguments or no stored rows, returns null before the account is looked up.
        List<GroupMessage> messages = queryMessages(20, ownerId, msgType, userId);
        if (messages == null) {
            return null;
        }
        // The logged-in profile supplies the local user's ID and nickname for the from and to
        // fields. Without a profile no JSON is built at all.
        UserProfile userProfile = IMManager.getInstance().getHeartbeatManager().getAccount();
        if (userProfile == null) {
            return null;
        }
        jsonArr = new JSONArray();
        for (int i = 0; i < messages.size(); i++) {
            GroupMessage message = messages.get(i);
            try {
                if (message != null) {
                    JSONObject json = new JSONObject();
                    // Private history holds only the peer's messages, because queryMessages
                    // filtered out self-sent rows. So every entry is set as from the peer
                    // (ownerId, pairUser) to the local user.
                    if (PrivacyUtil.isPrivate(msgType)) {
                        message.to = new SenderInfo(false);
                        message.to.userId = userProfile.userId;
                        message.to.userName = userProfile.nickName;

                        message.from = new SenderInfo(true);
                        message.from.userId = ownerId;
                        message.from.userName = pairUser;
                    }else if("group".equals(msgType)){
                        // Without an ownerId the rows cover the whole group, and the group becomes
                        // the recipient. Only self-sent rows get a sender here, namely the local
                        // user; other rows keep the from value loaded from the cursor.
                        if(TextUtils.isEmpty(ownerId)){
                            message.to = new SenderInfo(false);
                            message.to.userId = userId;
                            message.to.userName = pairUser;
                            if(message.msgBody.isSelfSend){
                                message.from = new SenderInfo(true);
                                message.from.userId = userProfile.userId;
                                message.from.userName = userProfile.nickName;
                            }
                        }else{
                            // With an ownerId, only the recipient is set to the group; the sender
                            // stays as loaded from the row.
                            message.to = new SenderInfo(false);
                            message.to.userId = userId;
                            message.to.userName = pairUser;
                        }
                    }
                    message.writeToJson(json);
                    // This put runs after writeToJson, so the server ID replaces any msgId key
                    // that writeToJson may have written.
                    json.put("msgId", message.msgBody.serverId);
                    jsonArr.put(json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArr;
    }

    /**
     * Removes one stored message by its rowId. Before that, it lowers the message count of the
     * cached block that holds it, so the session's block index stays in step with the table.
     */
    public final synchronized boolean deleteMessage(GroupMessage message) {
        if (message != null && message.msgBody != null) {
            // 清理消息块索引
            if (message != null && message.msgBody != null) {
                final ChatCache localBlock = ChatCacheManager.getInstance().getCache(TalkSession.buildSessionKey(message));
                if (localBlock != null) {
                    // The block is looked up by server ID first, and by message time only when no
                    // block matches the server ID. persist then saves the lowered count.
                    CacheMarker block = localBlock.findByServerId(message.msgBody.serverId);
                    if (block == null) {
                        block = localBlock.findByTime(message.msgBody.time);
                    }
                    if (block != null) {
                        block.count--;
                        localBlock.persist();
                    }
                }
            }
            // The row is addressed by appending rowId to the table URI. The method returns true
            // only when the provider reports at least one deleted row; an unknown type returns
            // false.
            Uri contentUri = uriForType(message.messageType);
            if (contentUri != null) {
                int count = GJApplication.getInstance().getContentResolver().delete(Uri.withAppendedPath(contentUri, "" + message.rowId), null, null);
                if (count > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public final synchronized Uri insertTalk(TalkSession session) {
        Uri uri = null;
        // Nothing is inserted without a logged-in user ID. On success the new row ID is parsed
        // from the returned URI into session.talkId, so later code can address the row.
        if (!TextUtils.isEmpty(ImAccount.getUserId(GJApplication.getInstance())) && session != null) {
            ContentValues values = new ContentValues();
            session.writeToValues(values);
            uri = GJApplication.getInstance().getContentResolver().insert(ImContentUris.talkUri, values);

            if (uri != null) {
                session.talkId = (int) ContentUris.parseId(uri);
            }
        }
        return uri;
    }

    /**
     * 将ChatMessage 的系统消息，转成本地的 GroupMessage系统消息
     *
     * @param notice
     * @return
     */
    public static GroupMessage messageFromNotice(ChatMessage notice) {
        // Only friend and group assistant notices that have a sender with a source are converted.
        // Any other input, and any unhandled request type, event type or state, returns null.
        if (notice == null || notice.sender == null || notice.sender.source == null) {
            return null;
        }
        if (!(notice instanceof FriendAssistMessage) && !(notice instanceof GroupAssistMessage)) {
            return null;
        }
        // Defaults for notices that only show text: recipient ID "100", an empty name and the
        // system table. Branches that address a conversation overwrite all three.
        String userId = "100";
        String userName = "";
        String msgType = "system";
        NoticeMessage notice1 = new NoticeMessage();
        if (notice instanceof FriendAssistMessage) {
            FriendAssistMessage friendMsg = (FriendAssistMessage) notice;
            // requestType 1 converts only when requestState is 1, and then builds the same
            // private-chat notice as requestType 2, addressed to the friend's ID and nickname.
            if (friendMsg.requestType == 1) {
                if (friendMsg.requestState != 1) {
                    return null;
                }
                userId = friendMsg.userId;
                userName = friendMsg.nickName;
                msgType = "private";
                notice1.text = "你和对方已成好友，开始聊天吧！";
                // Throughout this method, notices that target a chat set viewType 1 and are marked
                // not self-sent. Notices left in the system table use viewType 0.
                notice1.viewType = 1;
                notice1.setSelfSend(false);
            } else if (friendMsg.requestType == 2) {
                userId = friendMsg.userId;
                userName = friendMsg.nickName;
                msgType = "private";
                notice1.text = "你和对方已成好友，开始聊天吧！";
                notice1.viewType = 1;
                notice1.setSelfSend(false);
            } else if (friendMsg.requestType == 3) {
                notice1.text = friendMsg.nickName + "拒绝了您的好友申请！";
                // This rejection text stays a system message, addressed to the default recipient.
                notice1.viewType = 0;
            } else {
                return null;
            }

        } else {
            GroupAssistMessage groupMsg = (GroupAssistMessage) notice;
            // Group notices branch on eventType. Each branch either addresses the group's chat
            // (groupId, groupName, type "group") or leaves a system notice with the defaults.
            if (groupMsg.eventType == 3) {
                notice1.text = groupMsg.miniMessage;
                userId = groupMsg.groupId;
                userName = groupMsg.groupName;
                msgType = "group";
                notice1.viewType = 1;
                notice1.setSelfSend(false);
            } else if (groupMsg.eventType == 4) { // 编辑群资料审核不通过
                notice1.text = "您的群" + groupMsg.groupName + "资料修改未通过审核！" + groupMsg.reason;
                notice1.viewType = 0;
            } else if (groupMsg.eventType == 5) { // 有新群成员加入
                // A member-joined event is shown only when requestState is 1.
                if (groupMsg.requestState != 1) {
                    return null;
                }
                notice1.text = groupMsg.nickName + "加入了群组，大家欢迎新成员！";
                userId = groupMsg.groupId;
                userName = groupMsg.groupName;
                msgType = "group";
                notice1.viewType = 1;
                notice1.setSelfSend(false);
            } else if (groupMsg.eventType == 10) { // 群被解散
                //删除会话
                if (groupMsg.authority == 1) {
                    notice1.text = "您已将群" + groupMsg.groupName + "解散！";
                } else {
                    notice1.text = "群主已将群" + groupMsg.groupName + "解散！";
                }
                notice1.viewType = 0;
                final Intent intent = new Intent(RecentTalkLogic.ACTION_DELETE_TALK);
                // Converting this notice has a side effect: it dispatches a delete-talk action for
                // the group's conversation, so each conversion of the same notice dispatches
                // again.
                IMManager.getInstance().dispatchAction(intent, groupMsg.groupId, "group");
            } else if (groupMsg.eventType == 12) { // 解任群管理员
                // noticeType "0" puts the demotion notice into the group chat. Any other value
                // leaves a system notice addressed to the local user.
                if ("0".equals(groupMsg.noticeType)) { // 取消管理员
                    userId = groupMsg.groupId;
                    userName = groupMsg.groupName;
                    notice1.text = groupMsg.nickName + "被解任群管理员！";
                    notice1.viewType = 1;
                    notice1.setSelfSend(false);
                    msgType = "group";
                } else { // 管理员取消
                    notice1.text = "您已不再是群" + groupMsg.groupName + "的管理员！";
                    notice1.viewType = 0;
                }
            } else if (groupMsg.eventType == 9) { // 加群申请被拒绝
                notice1.text = groupMsg.groupName + "拒绝了您的加群申请！";
                notice1.viewType = 0;
            } else if (groupMsg.eventType == 7) {
                // Event 7 converts only for noticeType "0" or "1"; any other value returns null
                // before the defaults change.
                if (!"0".equals(groupMsg.noticeType) && !"1".equals(groupMsg.noticeType)) {
                    return null;
                }
                userId = groupMsg.groupId;
                userName = groupMsg.groupName;
                notice1.text = groupMsg.miniMessage;
                notice1.viewType = 1;
                notice1.setSelfSend(false);
                msgType = "group";
            } else if (groupMsg.eventType == 8) {
                notice1.text = groupMsg.miniMessage;
                notice1.viewType = 1;
                userId = groupMsg.groupId;
                userName = groupMsg.groupName;
                msgType = "group";
                notice1.setSelfSend(false);
            } else if (groupMsg.eventType == 14) { // 成员退出群组
                notice1.text = groupMsg.nickName + "退出了群组！";
                notice1.viewType = 1;
                userId = groupMsg.groupId;
                userName = groupMsg.groupName;
                msgType = "group";
                notice1.setSelfSend(false);
            } else if (groupMsg.eventType == 11) {
                // Event 11 converts only for noticeType "0".
                if (!"0".equals(groupMsg.noticeType)) {
                    return null;
                }
                notice1.text = groupMsg.miniMessage;
                notice1.viewType = 1;
                userId = groupMsg.groupId;
                userName = groupMsg.groupName;
                msgType = "group";
                notice1.setSelfSend(false);
            } else if (groupMsg.eventType == 13) { // 成员被踢
                // noticeType "0" adds the server-provided text to the group chat. Any other value
                // makes a system notice and also dispatches the delete-talk action for that group.
                if ("0".equals(groupMsg.noticeType)) {
                    notice1.text = groupMsg.miniMessage;
                    notice1.viewType = 1;
                    userId = groupMsg.groupId;
                    userName = groupMsg.groupName;
                    msgType = "group";
                    notice1.setSelfSend(false);
                } else {
                    notice1.text = "您被管理员踢出了群" + groupMsg.groupName + "！";
                    notice1.viewType = 0;
                    //删除会话
                    final Intent intent = new Intent(RecentTalkLogic.ACTION_DELETE_TALK);
                    IMManager.getInstance().dispatchAction(intent, groupMsg.groupId, "group");
                }
            } else if (groupMsg.eventType == 21) {
                notice1.text = groupMsg.miniMessage;
                notice1.viewType = 1;
                userId = groupMsg.groupId;
                userName = groupMsg.groupName;
                msgType = "group";
                notice1.setSelfSend(false);
            } else if (groupMsg.eventType == 22) {
                notice1.text = groupMsg.miniMessage;
                notice1.viewType = 1;
                userId = groupMsg.groupId;
                userName = groupMsg.groupName;
                msgType = "group";
                notice1.setSelfSend(false);
            } else {
                return null;
            }
        }
        //创建了一个假的sender和标准的MessageBody
        GroupMessage groupMessage = new GroupMessage();
        // The local record is stored as sent by the current user, with an empty name, to the
        // chosen conversation target. This is why msgBody is flagged self-sent just below.
        groupMessage.from = SenderInfo.forCurrentUser("");
        groupMessage.to = new SenderInfo(false);
        groupMessage.to.userId = userId;
        groupMessage.to.userName = userName;

        groupMessage.msgBody = new MessageBody(groupMessage);
        groupMessage.msgBody.isSelfSend = true;

        groupMessage.msgBody.setContent(notice1);
        // The time is taken from the original notice's sender, so the local record keeps the time
        // of the notice.
        groupMessage.msgBody.time = notice.sender.time;
        groupMessage.msgBody.setState(3);

        groupMessage.messageType = msgType;
        return groupMessage;
    }

    public interface CursorReader {


        public boolean parseRows(Cursor cursor, List<GroupMessage> messages);

        public void fillRecord(Cursor cursor);


    }

    /**
     * 依据用户 Id 和 消息类型，查询出对应的 TalkSession 对象。
     *
     * @param talkType
     * @param userId
     * @return
     */
    public final synchronized TalkSession queryTalk(String talkType, String userId) {
        Cursor cursor = null;
        if (!TextUtils.isEmpty(userId)) {
            try {
                // String.valueOf turns a null talkType into the text "null", so a null type
                // matches only rows stored with that literal text.
                cursor = GJApplication.getInstance().getContentResolver().query(ImContentUris.talkUri, null, "user_id= ? and talk_type = ?", new String[]{userId, String.valueOf(talkType)}, null);
                // Only the first matching row is read; with no match, null is returned after the
                // cursor is closed.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    TalkSession talkSession = new TalkSession();
                    talkSession.loadFromCursor(cursor);
                    return talkSession;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * 依据用户 Id 和 消息类型，删除对应的 TalkSession 对象。同时删除对应的 聊天记录
     *
     * @param talkType
     * @param userId
     * @return
     */
    public final TalkSession removeTalk(final String talkType, final String userId) {
        // When no talk matches, session is null; deleteTalk then returns false and nothing else is
        // removed.
        final TalkSession session = queryTalk(talkType, userId);
        deleteTalk(session);
        return session;
    }

    /**
     * 删除会话 TalkSession，同时删除对应的 聊天记录
     *
     * @param session
     * @return
     */
    public final synchronized boolean deleteTalk(TalkSession session) {
        if (session == null || TextUtils.isEmpty(session.userId)) {
            return false;
        }
        // The talk row is deleted first. Its messages, block row and cached blocks are cleared
        // only when that delete removed at least one row.
        int count = GJApplication.getInstance().getContentResolver().delete(ImContentUris.talkUri, "user_id=? and talk_type = ?", new String[]{session.userId, String.valueOf(session.talkType)});
        if (count > 0) {
            Uri contentUri = uriForType(session.talkType);
            if (contentUri != null) {
                // Message rows are matched on both pair user and message type inside the table for
                // that type.
                GJApplication.getInstance().getContentResolver().delete(contentUri, "pair_user_id =? and message_type =? ", new String[]{session.userId, session.talkType});
            }
            //同时删除表中对应的消息块
            final StringBuilder selection = new StringBuilder();
            // The block row's _id is the session key, so this builds a selection for just that one
            // session's row.
            MessageBlockDao.appendIdClause(selection, session.getSessionKey(GJApplication.getInstance()));
            MessageBlockDao.getInstance().deleteRows(selection.toString(), null);

            //同时删除内存中缓存的消息块
            ChatCacheManager.getInstance().removeCache(session.getSessionKey(GJApplication.getInstance()));
            return true;
        }
        return false;
    }

    /**
     * 按照 消息类型 查询出对应的 消息表 URI
     *
     * @param msgType
     * @return 消息表Uri
     */
    public static Uri uriForType(String msgType) {
        // Any type other than group, private or system, including null, gives null. Callers such
        // as deleteMessage, updateMessage and deleteTalk check for that before touching a table.
        Uri uri = null;
        if ("group".equals(msgType)) {
            uri = ImContentUris.groupMessageUri;
        } else if (PrivacyUtil.isPrivate(msgType)) {
            uri = ImContentUris.p2pMessageUri;
        } else if ("system".equals(msgType)) {
            uri = ImContentUris.systemMessageUri;
        }
        return uri;
    }

    /**
     * 查询出所有的会话列表
     *
     * @return TalkSession 列表
     */
    public final synchronized List<TalkSession> getAllTalks() {
        // Returns an empty list, not null, when there are no talks. Rows come in provider order
        // because no sort order is passed.
        List<TalkSession> talks = new ArrayList<TalkSession>();
        Cursor cursor = null;
        try {
            cursor = GJApplication.getInstance().getContentResolver().query(ImContentUris.talkUri, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                TalkSession talk;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    talk = new TalkSession();
                    talk.loadFromCursor(cursor);
                    talks.add(talk);
                    if (Logger.enabled) {
                        // Each talk is logged only when Logger is enabled, so toString is not
                        // built otherwise.
                        Logger.info("test", "  talk=" + talk.toString());
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return talks;
    }

    /**
     * 保存消息到数据库
     *
     * @param messages 要保存的消息列表
     */
    public final synchronized void saveMessages(List<GroupMessage> messages, boolean bcTalkList) {
        // Each message goes through insertMessage with incUnread false. Duplicates are still
        // skipped, but block caches are not updated for the batch.
        if (messages != null && messages.size() > 0) {
            for (GroupMessage message : messages) {
                insertMessage(message, false);
            }
        }
    }

    /**
     * 获取未读消息数量，从会话表中获取。
     *
     * @return 未读消息数量
     */
    public static int getUnreadCount() {
        // Sums no_read_msg_count over talk rows whose count is positive. For example, talks with
        // 2, 0 and 3 unread give 5.
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = GJApplication.getInstance().getContentResolver()
                    .query(ImContentUris.talkUri, new String[]{"no_read_msg_count"}, "no_read_msg_count> 0", null, null);
            if (cursor != null && cursor.getCount() > 0) {
                int numCol = cursor.getColumnIndex("no_read_msg_count");
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    count += cursor.getInt(numCol);
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 更新 已保存的某一条消息的内容
     *
     * @param message 待更新的消息。
     * @param values  待更新的字段值。{@link ContentValues}
     * @return 修改的行数
     */
    public final synchronized int updateMessage(GroupMessage message, ContentValues values) {
        // Null input or empty values return 0 without a query. Provider exceptions are printed and
        // also reported as 0 rows changed.
        if (message == null || values == null || values.size() <= 0) {
            return 0;
        }
        Uri contentUri = uriForType(message.messageType);
        if (contentUri != null) {
            try {
                return GJApplication.getInstance().getContentResolver().update(Uri.withAppendedPath(contentUri, "" + message.rowId), values, null, null);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 更新消息内容
     *
     * @param message
     * @return
     */
    public final synchronized int updateMessageContent(GroupMessage message) {
        if (message != null && message.msgBody != null) {
            Uri contentUri = uriForType(message.messageType);
            if (contentUri != null) {
                ContentValues cv = new ContentValues();
                // Only msg_content is rewritten, using the body's rebuilt content JSON, and the
                // row is addressed by rowId. Unlike updateMessage, provider exceptions are not
                // caught here.
                cv.put("msg_content", message.msgBody.buildContentJson());
                return GJApplication.getInstance().getContentResolver().update(Uri.withAppendedPath(contentUri, "" + message.rowId), cv, null, null);
            }
        }
        return 0;
    }

    /**
     * 插入消息Message到数据库，已存在相同服务器ID的消息时不插入
     *
     * @param message
     * @param incUnread 插入成功后是否同步更新消息块缓存。
     * @return 返回插入数据的 URI。
     */
    public final synchronized Uri insertMessage(GroupMessage message, boolean incUnread) {
        Uri uri = null;
        // Needs a logged-in user and a message body; otherwise it returns null without inserting.
        if (!TextUtils.isEmpty(ImAccount.getUserId(GJApplication.getInstance())) && message != null && message.msgBody != null) {
            Uri contentUri = ChatDatabase.uriForType(message.messageType);
            // The duplicate check runs only for messages that already have a server ID, and only
            // when the display sender has a user ID.
            if (contentUri != null && message.msgBody.serverId != 0) {
                SenderInfo senderInfo = message.getDisplaySender();
                if (senderInfo != null && !TextUtils.isEmpty(senderInfo.userId)) {
                    Cursor cursor = null;
                    try {
                        // The server ID, a number, is written into the selection text; the pair
                        // user ID is bound as an argument. Any row with both matching means the
                        // message is already stored, and null is returned.
                        cursor = GJApplication.getInstance().getContentResolver().query(contentUri, null, "msg_server_id=" + message.msgBody.serverId + " and pair_user_id=?", new String[]{senderInfo.userId}, null);
                        if (cursor != null && cursor.getCount() > 0) {
                            return null;
                        }
                    } catch (Exception e) {
                        // If the duplicate query fails, the error is printed and the insert still
                        // goes ahead.
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
            // Messages without a server ID get a decreasing local ID. For example, with nothing
            // stored, the default -1 is loaded, so the first such message gets -2 and the next -3.
            // Each value is committed before use, so numbering goes on after a restart.
            if (message.msgBody.serverId == 0) {
                // 没有服务器ID的消息使用本地递减生成的ID，并持久化到SharedPreferences
                MessageBody body = message.msgBody;
                Context context = GJApplication.getInstance();
                if (lastMsgId == 0) {
                    lastMsgId = context.getSharedPreferences("current_msgId_file", 0).getLong("current_msgId", -1L);
                }
                lastMsgId -= 1;
                context.getSharedPreferences("current_msgId_file", 0).edit().putLong("current_msgId", lastMsgId).commit();
                body.serverId = lastMsgId;
            }
            final ContentValues values = new ContentValues();
            message.writeToValues(values);
            SenderInfo senderInfo = message.getDisplaySender();
            if (senderInfo != null) {
                // pair_user_id is set after writeToValues, so it overrides any value written
                // there. It is the column that the duplicate check, queryMessages and deleteTalk
                // filter on.
                values.put("pair_user_id", senderInfo.userId);
            }
            Uri messageUri = uriForType(message.messageType);
            if (messageUri != null) {
                try {
                    //插入消息到本地数据库
                    uri = GJApplication.getInstance().getContentResolver().insert(messageUri, values);
                    if (uri != null) {
                        final long _id = ContentUris.parseId(uri);
                        // rowId is what deleteMessage, updateMessage and updateMessageContent
                        // later use to address this row.
                        message.rowId = (int) _id;
                        if (incUnread) {
                            // With incUnread, the message's server ID and time are passed to
                            // ChatCacheManager.updateBlock for its session's cache.
                            ChatCacheManager.getInstance().updateBlock(TalkSession.buildSessionKey(message), message.msgBody.serverId, message.msgBody.time, 1, true);
                        }
                    }
                } catch (final Exception e) {
                    // Insert failures are printed and the method returns null, since uri is still
                    // unset.
                    e.printStackTrace();
                }
            }
        }
        return uri;
    }
}
