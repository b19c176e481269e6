/*
 * Keeps the signed-in account's recent conversations in memory and mirrors every change into
 * ChatDatabase. getTalks loads the list lazily, reloads it when the account changes, and sorts it
 * newest first. Message arrival, deletion, replacement and the server sync all edit that one list.
 * Every handled action notifies listeners and then broadcasts the total unread count read from the
 * database. A sync request goes out only when the server's version is ahead of the stored one, and
 * its callback merges server talks before storing the new version.
 */
package com.oblalor.im.constant;

import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.IMManager;
import com.oblalor.im.data.database.ChatDatabase;
import com.oblalor.im.data.database.ImContentUris;
import com.oblalor.im.network.ImUrlBuilder;
import com.oblalor.im.network.ResponseParser;
import com.oblalor.im.util.SyncVersionDao;
import com.oblalor.model.GroupMessage;
import com.oblalor.model.TalkSession;
import com.oblalor.model.UserProfile;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 最近会话逻辑：内存中的会话列表，收到消息时更新会话，按服务端版本同步最近会话，删除和替换会话，
 * 并广播全部未读数
 */
public class RecentTalkLogic extends BaseActionHandler {

    /**
     * The class name prefix keeps these action and extra names apart from other handlers' names.
     */
    private static final String PREFIX = RecentTalkLogic.class.getName() + ".";

    public static final String ACTION_GET_RECENT_TALK = PREFIX + "action_get_recent_talk";

    public static final String ACTION_ADD_TALK = PREFIX + "action_add_talk";

    public static final String ACTION_DELETE_TALK = PREFIX + "action_delete_talk";

    public static final String ACTION_REPLACE_TALK = PREFIX + "action_replace_talk";

    /**
     * Sent as a broadcast after each change and never handled here, which is why the constructor
     * does not register it.
     */
    public static final String ACTION_RECEIVE_ALL_NO_READ_MESSAGE_COUNT = PREFIX + "action_receive_all_no_read_message_count";

    /**
     * Holds the unread total from ChatDatabase.getUnreadCount.
     */
    public static final String EXTRA_KEY_ALL_NO_READ_MESSAGE_COUNT = PREFIX + "extra_all_no_read_message_count";

    /**
     * Null until the first getTalks call. Single list calls are synchronized by the wrapper, but
     * multi-step edits such as indexOf followed by remove rely on the lock on this object.
     */
    private List<TalkSession> talks;

    /**
     * The userId the list was loaded for; it is compared on every getTalks call.
     */
    private String talksOwner;

    /**
     * Read without a lock; isCurrentChat copies it to a local so it is checked and used as the
     * same value.
     */
    private TalkSession currentTalk;

    public RecentTalkLogic(IMManager imManager) {
        super(imManager, ACTION_GET_RECENT_TALK, ACTION_ADD_TALK, ACTION_DELETE_TALK, ACTION_REPLACE_TALK);
    }

    /**
     * 第一次调用时从数据库读出，新的在前
     */
    public final synchronized List<TalkSession> getTalks() {
        // the rows belong to the signed-in account (IMProvider filters by owner): reread them when it changes
        UserProfile owner = IMManager.getInstance().getHeartbeatManager().getAccount();
        // Example: the list is loaded for account A, and after signing in as B the next call sees
        // B differ from talksOwner and reloads. With no account both sides are null, so a list
        // loaded while signed out is kept.
        if (talks == null || !TextUtils.equals(owner == null ? null : owner.userId, talksOwner)) {
            talksOwner = owner == null ? null : owner.userId;
            talks = Collections.synchronizedList(ChatDatabase.getInstance().getAllTalks());
            sortTalks();
        }
        return talks;
    }

    private void sortTalks() {
        // Sorted by descending send time: talks sent at 200 and 100 end up as [200, 100].
        // Collections.sort is stable, so talks with equal times keep their order.
        Collections.sort(talks, (a, b) -> Long.compare(b.getSendTime(), a.getSendTime()));
    }

    /**
     * 聊天界面打开时设为它的会话，关闭时设为null
     */
    public final void setCurrentTalk(TalkSession talk) {
        currentTalk = talk;
    }

    public final boolean isCurrentChat(GroupMessage message) {
        TalkSession talk = currentTalk;
        // Matches a TalkSession against a GroupMessage through TalkSession.equals.
        return talk != null && talk.equals(message);
    }

    public final boolean isForeground() {
        return currentTalk != null;
    }

    @Override
    public final void handleAction(Intent intent, Object... args) {
        // The base handler runs first for every action, before the branches below.
        super.handleAction(intent, args);
        String action = intent.getAction();
        if (ACTION_GET_RECENT_TALK.equals(action)) {
            // args[0]为服务端的会话版本，比本地新时才请求
            String serverVersion = (String) args[0];
            // The stored version falls back to "0" when there is none for the current user.
            String nativeVersion = SyncVersionDao.getChatListVersion(GJApplication.getInstance(), getCurrentUserId(), "0");
            // Example: server 120 and local 100 request the talks changed since 100, while server
            // 100 sends nothing and notifies no one. A version that is not a number throws
            // NumberFormatException out of handleAction.
            if (Long.valueOf(serverVersion) > Long.valueOf(nativeVersion)) {
                StringBuilder url = ImUrlBuilder.recentTalkUrl(Long.valueOf(nativeVersion));
                HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url.toString(), "", null, null,
                        false);
                NetRequest netRequest = new NetRequest(0, request);
                netRequest.extra = 2;
                // The callback keeps the original intent, so listeners learn which request the
                // merged list answers.
                netRequest.setListener(new RecentTalkCallback(intent));
                RequestQueue.getInstance().add(netRequest);
            }
        } else if (ACTION_ADD_TALK.equals(action)) {
            // args: 收到或发出的消息，是否计入未读
            GroupMessage message = (GroupMessage) args[0];
            // Unread counting needs a Boolean.TRUE second argument; a missing or non-Boolean value
            // counts as false.
            boolean countUnread = args.length > 1 && Boolean.TRUE.equals(args[1]);
            TalkSession talk = addMessage(message, countUnread);
            // Null means the message mapped to no talk or the talk refused the update, so nothing
            // is notified or broadcast.
            if (talk != null) {
                notifyListeners(intent, talk);
                broadcastUnreadCount();
            }
        } else if (ACTION_DELETE_TALK.equals(action)) {
            // args: 会话，或者对方编号和会话类型
            TalkSession talk;
            // A TalkSession is deleted from the database directly. Otherwise the peer id and type
            // are handed to removeTalk with args[1] before args[0], and its result is what leaves
            // the list.
            if (args[0] instanceof TalkSession) {
                talk = (TalkSession) args[0];
                ChatDatabase.getInstance().deleteTalk(talk);
            } else {
                talk = ChatDatabase.getInstance().removeTalk((String) args[1], (String) args[0]);
            }
            // When removeTalk finds nothing, the list is left alone and no one is notified.
            if (talk != null) {
                getTalks().remove(talk);
                notifyListeners(intent, talk);
                broadcastUnreadCount();
            }
        } else if (ACTION_REPLACE_TALK.equals(action)) {
            // args: 更新后的会话（界面已存库）
            TalkSession talk = (TalkSession) args[0];
            List<TalkSession> list = getTalks();
            // Matched by TalkSession.equals, so an updated copy replaces the stored instance in
            // place.
            int index = list.indexOf(talk);
            if (index >= 0) {
                list.set(index, talk);
            } else if (talk.talkId > 0) {
                list.add(0, talk);
            }
            sortTalks();
            // Listeners get the whole args array here, unlike the other branches, which pass a
            // single talk.
            notifyListeners(intent, args);
            broadcastUnreadCount();
        }
    }

    /**
     * 把消息并入它的会话并存库，新会话放到最前
     */
    final synchronized TalkSession addMessage(GroupMessage message, boolean countUnread) {
        TalkSession incoming = TalkSession.fromMessage(message);
        // A message with no talk or an empty peer id returns null and changes nothing.
        if (incoming == null || TextUtils.isEmpty(incoming.userId)) {
            return null;
        }
        List<TalkSession> list = getTalks();
        int index = list.indexOf(incoming);
        TalkSession talk;
        if (index >= 0) {
            // The talk is taken out so it can go back at the front. If updateMessage returns false
            // it goes back at its old index, and null tells the caller nothing changed.
            talk = list.remove(index);
            if (!talk.updateMessage(message, true)) {
                list.add(index, talk);
                return null;
            }
        } else {
            // When the talk is not in memory, its stored row is reused and updated; only a talk
            // with no stored row starts at zero unread.
            talk = ChatDatabase.getInstance().queryTalk(incoming.talkType, incoming.userId);
            if (talk == null) {
                talk = incoming;
                talk.noReadCount = 0;
            } else {
                talk.updateMessage(message, true);
            }
        }
        boolean selfSend = message.msgBody != null && message.msgBody.isSelfSend;
        // Example: a counted message for a talk with 2 unread makes 3 when it is not self-sent and
        // that chat is not open. The same message while the chat is open leaves 2.
        if (countUnread && !selfSend && !isCurrentChat(message)) {
            talk.noReadCount++;
        }
        // The name and avatar are replaced together, and only when the message carries a name.
        if (!TextUtils.isEmpty(incoming.userName)) {
            talk.userName = incoming.userName;
            talk.avatarUrl = incoming.avatarUrl;
        }
        ChatDatabase.getInstance().insertTalk(talk);
        // Put at the front without a resort, so the talk that just changed leads the list.
        list.add(0, talk);
        return talk;
    }

    private void broadcastUnreadCount() {
        Intent intent = new Intent(ACTION_RECEIVE_ALL_NO_READ_MESSAGE_COUNT);
        // The total comes from the database, not from the in-memory list.
        intent.putExtra(EXTRA_KEY_ALL_NO_READ_MESSAGE_COUNT, ChatDatabase.getUnreadCount());
        GJApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * 服务端的最近会话：targetId、talkType、userName、avatar；未读数由随后收到的离线消息各记一条
     */
    public static List<TalkSession> parseTalks(JSONArray array) {
        // Never returns null: a null array gives an empty list, and items that are not objects are
        // skipped.
        List<TalkSession> list = new ArrayList<TalkSession>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    TalkSession talk = new TalkSession();
                    talk.userId = item.optString("targetId");
                    // The type defaults to private, while a missing id, name or avatar becomes an
                    // empty string through optString.
                    talk.talkType = item.optString("talkType", "private");
                    talk.userName = item.optString("userName");
                    talk.avatarUrl = item.optString("avatar");
                    list.add(talk);
                }
            }
        }
        return list;
    }

    /**
     * 存下服务端的最近会话和版本，已有的会话不覆盖
     */
    final class RecentTalkCallback implements HttpListener {

        final Intent intent;

        RecentTalkCallback(Intent intent) {
            this.intent = intent;
        }

        @Override
        public final void onHttpComplete(NetRequest request) {
            // A failed request or an unparsable body returns silently, with no version update and
            // no notification.
            if (request.errorCode != 0) {
                return;
            }
            Map<String, Object> result = ResponseParser.parseRecentTalkUsers((InputStream) request.body, null);
            if (result == null) {
                return;
            }
            List<TalkSession> list = getTalks();
            // under addMessage's lock: a message of the same talk may arrive on the IM thread meanwhile
            synchronized (RecentTalkLogic.this) {
                for (Object o : (List<?>) result.get("recentTalk")) {
                    TalkSession talk = (TalkSession) o;
                    // A server talk is added only when neither the list nor the database has it,
                    // so local unread counts and names win. Added talks go to the end without a
                    // resort.
                    if (!list.contains(talk) && ChatDatabase.getInstance().queryTalk(talk.talkType, talk.userId) == null) {
                        ChatDatabase.getInstance().insertTalk(talk);
                        list.add(talk);
                    }
                }
            }
            ContentValues values = new ContentValues();
            // Written only after the merge, so the next ACTION_GET_RECENT_TALK compares against
            // the version already merged.
            values.put("chat_list_version", String.valueOf(result.get("talkupdatetime")));
            getContentResolver().update(ImContentUris.userUri, values, "user_id=?", new String[]{getCurrentUserId()});
            Logger.debug(tag, "recent talks: " + list.size());
            // Listeners get the whole list here rather than a single talk.
            notifyListeners(intent, list);
            broadcastUnreadCount();
        }
    }
}
