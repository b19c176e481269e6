/*
 * Receives pushed chat messages, acknowledges them to the server, stores them and fans them out to
 * listeners and notifications, all on one background worker thread. handleMessage and
 * enqueueMessage wrap incoming messages into batches and add them to a queue guarded by this
 * object's monitor, and the worker waits on that monitor. For each batch the worker sends one
 * acknowledgement request for private messages and one per group. It then has the MessageHandler
 * filter and persist the list, hands per-listener copies to the registered listeners, and lets the
 * handler raise a notification for the newest eligible message. init starts the worker and release
 * stops it.
 */
package com.oblalor.im.constant;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import com.oblalor.im.msg.data.ChatMessage;
import com.oblalor.im.msg.data.MessageBody;
import com.oblalor.im.msg.data.GroupAssistMessage;
import com.oblalor.im.msg.data.ProductMessage;
import com.oblalor.im.network.ImUrlBuilder;
import com.oblalor.im.request.ImRequestSender;
import com.oblalor.im.util.AnalyticsUtil;
import com.oblalor.im.util.GroupDao;
import com.oblalor.model.GroupMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageSyncLogic extends BaseActionHandler implements com.oblalor.im.MessageHandler {

    /**
     * Thread running the current worker; created by init and interrupted by release to break it
     * out of wait.
     */
    private Thread workerThread;

    /**
     * FIFO queue of batches not yet processed; enqueue and pollBatch both synchronize on this
     * object, and the worker waits on the same monitor.
     */
    private List<MessageBatch> pendingBatches = new ArrayList<MessageBatch>();

    private MessageWorker worker;

    /**
     * Listeners that receive copies of each stored batch; addListener inserts at the head, so the
     * most recently added listener is called first.
     */
    private List<MessageListener> listeners = new ArrayList<MessageSyncLogic.MessageListener>();

    private Context context = GJApplication.getInstance();

    /**
     * Filters and persists each batch and raises notifications through onMessage; setHandler and
     * the constructor replace null with a default instance.
     */
    private MessageHandler handler;

    /**
     * Passing null installs a plain MessageHandler, whose onMessage does nothing, so the worker
     * still stores and dispatches messages but shows no notification.
     */
    public final void setHandler(final MessageHandler aHandler) {
        if (aHandler != null) {
            this.handler = aHandler;
        } else {
            this.handler = new MessageHandler(this.context);
        }
    }

    /**
     * The default handler is built from the application context, so the worker can store batches
     * even if setHandler is never called.
     */
    public MessageSyncLogic(final IMManager aImManager) {
        super(aImManager);

        if (this.handler == null) {
            this.handler = new MessageHandler(this.context);
        }
    }

    public final void addListener(MessageListener aListener) {

        this.listeners.add(0, aListener);
    }

    public final void removeListener(MessageListener aListener) {

        this.listeners.remove(aListener);
    }

    /**
     * notify wakes the worker if it is parked in wait because the queue was empty.
     */
    private synchronized void enqueue(final MessageBatch aMsgBatch) {

        this.pendingBatches.add(aMsgBatch);
        notify();
    }

    /**
     * Returns the oldest batch, or null when the queue is empty.
     */
    private synchronized MessageBatch pollBatch() {

        return this.pendingBatches.isEmpty() ? null : this.pendingBatches.remove(0);
    }

    /**
     * One unit of work for the worker; the list may be replaced or changed in place by
     * saveMessages before listeners see it.
     */
    private final class MessageBatch {

        List<GroupMessage> messages;
    }

    /**
     * Server ids and sequence numbers collected for one acknowledgement request; the worker always
     * adds one of each per message, so index k of both lists refers to the same message.
     */
    private final class MessageIdBatch {

        List<Long> msgIds;

        List<Long> msgSeqs;

        private MessageIdBatch() {

            this.msgIds = new ArrayList<Long>(1);
            this.msgSeqs = new ArrayList<Long>(1);
        }

        final void addMsgId(final Long aId) {

            this.msgIds.add(aId);
        }

        final void addMsgSeq(final Long aMsgSeq) {

            this.msgSeqs.add(aMsgSeq);
        }

        /**
         * Puts the ids under "msgIds" as a JSON array; a null target is ignored, and if put fails
         * the key is left out and the error is only printed.
         */
        final void writeMsgIds(final JSONObject aObject) {

            if (aObject != null) {
                JSONArray idsArray = new JSONArray();
                for (int i = 0; i < msgIds.size(); i++) {
                    idsArray.put(msgIds.get(i));
                }
                try {
                    aObject.put("msgIds", idsArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Same as writeMsgIds for the sequence numbers, under "msgSeqs".
         */
        final void writeMsgSeqs(final JSONObject aObject) {

            if (aObject != null) {
                JSONArray seqsArray = new JSONArray();
                for (int i = 0; i < msgSeqs.size(); i++) {
                    seqsArray.put(msgSeqs.get(i));
                }
                try {
                    aObject.put("msgSeqs", seqsArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Cancels the notification posted with id 0; the context must be non-null.
     */
    public static void cancelNotification(final Context aContext) {

        NotificationManager notificationManager = (NotificationManager) aContext
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
    }

    /**
     * Only group messages can be muted: when the display sender's receive policy read from
     * GroupDao equals 1 the result is false, e.g. a group message whose policy is 1 gives false,
     * while a private message or a group message without a display sender gives true.
     */
    public static boolean shouldNotify(final GroupMessage aMsg) {

        boolean shouldNotify = true;
        if ("group".equals(aMsg.messageType) && (aMsg.getDisplaySender() != null)) {
            int receivePolicy = GroupDao.getReceivePolicy(GJApplication.getInstance(), aMsg.getDisplaySender().userId);
            if (receivePolicy == 1) {
                shouldNotify = false;
            } else {
                shouldNotify = true;
            }
        }

        return shouldNotify;
    }

    /**
     * Worker loop run on workerThread; each pass takes at most one batch, so batches are processed
     * strictly in arrival order.
     */
    private final class MessageWorker implements Runnable {

        /**
         * Set by release and read at the top of each pass, so a batch already being processed is
         * finished before the thread exits.
         */
        boolean stopped = false;

        @Override
        public final void run() {

            while (!this.stopped) {
                synchronized (MessageSyncLogic.this) {
                    // The wait sits under "if" rather than a loop, so an interrupt or a wakeup
                    // with nothing queued falls through to pollBatch below, which then returns
                    // null and the pass is skipped.
                    if (MessageSyncLogic.this.pendingBatches.isEmpty()) {
                        try {
                            MessageSyncLogic.this.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }

                // The oldest batch is taken under the monitor, as enqueue adds to the queue
                // under the monitor.
                MessageBatch batch = MessageSyncLogic.this.pollBatch();
                if (batch != null) {
                    Logger.info("test", "----------------Worker-----data="
                            + MessageSyncLogic.this.pendingBatches.size());
                    if ((batch != null) && (batch.messages != null) && batch.messages.size() != 0) {
                        List<GroupMessage> msgList = batch.messages;
                        if ((msgList != null) && (msgList.size() != 0)) {
                            // Both collectors are created lazily, so a batch with no private
                            // messages sends no "private" request and one with no group messages
                            // sends no "group" request.
                            MessageIdBatch personalBatch = null;
                            Map<String, MessageIdBatch> groupBatchMap = null;
                            for (int i = 0; i < msgList.size(); i++) {
                                GroupMessage msg = msgList.get(i);
                                // Messages without a body contribute no ids, since serverId is
                                // read from the body.
                                if ((msg != null) && (msg.msgBody != null)) {
                                    if ("group".equals(msg.messageType)) {
                                        GroupMessage.SenderInfo senderInfo = msg.getDisplaySender();
                                        // Group messages are keyed by the display sender's userId;
                                        // one without a display sender or userId is left out of
                                        // every acknowledgement.
                                        if ((senderInfo != null) && (senderInfo.userId != null)) {
                                            if (groupBatchMap == null) {
                                                groupBatchMap = new HashMap<String, MessageIdBatch>(1);
                                            }
                                            // Example: group messages from senders A, A and B give
                                            // two entries, A holding two ids and two seqs and B
                                            // holding one, hence two "group" requests later.
                                            MessageIdBatch groupBatch = groupBatchMap.get(senderInfo.userId);
                                            if (groupBatch == null) {
                                                groupBatch = new MessageIdBatch();
                                                groupBatch.addMsgId(msg.msgBody.serverId);
                                                groupBatch.addMsgSeq(msg.msgSeq);
                                                groupBatchMap.put(senderInfo.userId, groupBatch);
                                            } else {
                                                groupBatch.addMsgId(msg.msgBody.serverId);
                                                groupBatch.addMsgSeq(msg.msgSeq);
                                            }
                                        }
                                    } else {
                                        if (personalBatch == null) {
                                            personalBatch = new MessageIdBatch();
                                        }
                                        personalBatch.addMsgId(msg.msgBody.serverId);
                                        personalBatch.addMsgSeq(msg.msgSeq);
                                    }
                                }
                            }
                            JSONObject _object;
                            if (personalBatch != null) {
                                _object = new JSONObject();
                                personalBatch.writeMsgIds(_object);
                                personalBatch.writeMsgSeqs(_object);

                                // One request carries every private message of the batch, e.g.
                                // {"msgIds":[..],"msgSeqs":[..]}; no response listener is passed.
                                ImRequestSender.sendRequest("private", _object.toString(), null);
                            }

                            if ((groupBatchMap != null) && groupBatchMap.size() > 0) {
                                Iterator<String> iterator = groupBatchMap.keySet().iterator();
                                while (iterator.hasNext()) {
                                    String groupId = iterator.next();
                                    if (groupId != null) {
                                        MessageIdBatch groupBatch = groupBatchMap.get(groupId);
                                        // Each group gets its own request, with the map key
                                        // written as "groupId" next to the id and seq arrays.
                                        _object = new JSONObject();
                                        groupBatch.writeMsgIds(_object);
                                        groupBatch.writeMsgSeqs(_object);
                                        try {
                                            _object.put("groupId", groupId);
                                            ImRequestSender.sendRequest("group", _object.toString(), null);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }

                        if (MessageSyncLogic.this.handler != null) {
                            // saveMessages changes batch.messages in place: stored notices may
                            // replace or be appended to entries, cards may be inserted and failed
                            // inserts removed, so listeners and the notification below see the
                            // filtered list.
                            MessageSyncLogic.this.handler.saveMessages(batch.messages);
                            dispatchToListeners(batch.messages);
                            // The list can be empty after saving when every insert failed, hence
                            // the size check before reading the last element.
                            if (batch.messages.size() > 0) {
                                // Falls back to the last message; the backward scan replaces it
                                // with the latest message whose content state is true, and if none
                                // has that state the check further down still blocks the
                                // notification.
                                GroupMessage rm = batch.messages.get(batch.messages.size() - 1);

                                for (int ii = batch.messages.size() - 1; ii >= 0; ii--) {
                                    GroupMessage m = batch.messages.get(ii);
                                    // Messages without a body are skipped, as in the
                                    // acknowledgement loop above.
                                    if ((m != null) && (m.msgBody != null)
                                            && (m.msgBody.getContent().getState() == true)) {
                                        rm = m;
                                        break;
                                    }
                                }

                                if (rm != null) {
                                    boolean needShowNotify = true;
                                    // No notification when the chosen message belongs to the chat
                                    // on screen and the app is in the foreground.
                                    if (IMManager.getInstance().getSyncManager().isCurrentChat(rm)
                                            && IMManager.getInstance().getSyncManager().isForeground()) {
                                        needShowNotify = false;
                                    }

                                    // All three gates must pass: not the visible chat, a body
                                    // whose content state is true, and shouldNotify not muting the
                                    // group; only then does onMessage run and the stat get
                                    // recorded.
                                    if (needShowNotify && (rm.msgBody != null)
                                            && (rm.msgBody.getContent().getState() == true)) {
                                        if (MessageSyncLogic.shouldNotify(rm)) {
                                            MessageSyncLogic.this.handler.onMessage(rm);

                                            AnalyticsUtil.recordStat(12038);
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts a ChatMessage into a GroupMessage through ChatDatabase and queues it as a
     * one-message batch; when the conversion returns null nothing is queued.
     */
    public final void enqueueMessage(ChatMessage msg, boolean delete) {

        GroupMessage m = ChatDatabase.getInstance().messageFromNotice(msg);
        if (m != null) {
            MessageBatch batch = new MessageBatch();
            List<GroupMessage> itemizedOverlay = new ArrayList<GroupMessage>(1);
            itemizedOverlay.add(m);
            batch.messages = itemizedOverlay;
            enqueue(batch);
        }
    }

    /**
     * Called once for every message stored by saveMessages, sending an ACTION_ADD_TALK intent with
     * the message through IMManager.
     */
    public static void broadcastMessage(final GroupMessage aMessage) {

        Intent intent = new Intent(RecentTalkLogic.ACTION_ADD_TALK);
        IMManager.getInstance().dispatchAction(intent, aMessage, true);
    }

    /**
     * Storage and notification strategy used by the worker; subclasses override onMessage to show
     * notifications and may override filterMessages.
     */
    public static class MessageHandler {

        protected Context context;

        public MessageHandler(Context context) {

            super();
            this.context = context;
        }

        /**
         * Hook called by the worker with at most one message per batch, after storing; the base
         * version does nothing.
         */
        protected void onMessage(GroupMessage aMsg) {
        }

        /**
         * 保存消息
         * @param msgList
         */
        final void saveMessages(List<GroupMessage> msgList) {

            Logger.info("test", "---收到的消息长度=" + msgList.size());
            filterMessages(msgList);
            for (int i = 0; i < msgList.size(); i++) {
                GroupMessage msg = msgList.get(i);
                Logger.info("test", "---收到的消息=" + msg);
                // Removing inside this index loop moves the next message into the current slot, so
                // the index is stepped back to visit that message.
                if (ChatDatabase.getInstance().insertMessage(msg, true) != null) {
                    broadcastMessage(msg);
                } else {
                    Logger.info("test", "---消息存储失败移掉=" + msg);
                    msgList.remove(msg);
                    i--;
                }
            }

            Logger.info("test", "-处理之后--收到的消息长度=" + msgList.size());

        }

        /**
         * 用已入库的通知消息替换或追加，并在需要时为私信补一条帖子消息
         */
        protected void filterMessages(List<GroupMessage> msgList) {

            for (int i = 0; i < msgList.size(); i++) {
                GroupMessage msg = msgList.get(i);

                // 已入库的同一通知：按事件类型替换或追加
                if (msg.msgBody != null) {
                    ChatMessage as = msg.msgBody.getContent();
                    GroupMessage oldAssistMsg = ChatDatabase.getInstance().messageFromNotice(as);
                    if (oldAssistMsg != null) {
                        boolean isDeletMsg = true;
                        if (as instanceof GroupAssistMessage) {
                            GroupAssistMessage msgc = (GroupAssistMessage) as;
                            if (msgc.eventType == 3) {
                                if (!"0".equals(msgc.noticeType)) {
                                    isDeletMsg = false;
                                }
                            } else if (msgc.eventType == 21) {
                                if (!"0".equals(msgc.noticeType)) {
                                    isDeletMsg = false;
                                }
                            } else if (msgc.eventType == 7) {
                                if ("1".equals(msgc.noticeType)) {
                                    isDeletMsg = false;
                                }
                            }
                        }

                        if (isDeletMsg) {
                            Logger.info("test", "--------移掉消息=" + msg);
                            msgList.remove(i);
                            msgList.add(i, oldAssistMsg);
                        } else {
                            msgList.add(oldAssistMsg);
                        }
                    }
                }

                GroupMessage privateMessage = null;
                // PostPrivateMessage 判断服务端发过来的帖子信息是不是某个消息的第一条
                if ((msg != null) && (msg.msgBody != null) && (msg.msgBody.postInfo != null)
                        && "post_private".equals(msg.messageType)) {
                    // A post id of four underscore-separated parts whose third part is "1009" is
                    // treated as a system id and gets no card, e.g. "a_b_1009_c" is skipped while
                    // "a_b_1008_c" or "a_1009" is not.
                    String itemId = msg.msgBody.postInfo.postId;
                    boolean isSysId = false;
                    if (!TextUtils.isEmpty(itemId)) {
                        String[] split = itemId.split("_");
                        if ((split.length == 4) && "1009".equals(split[2])) {
                            isSysId = true;
                        }
                    }

                    if (!isSysId) {
                        String title = msg.msgBody.postInfo.title;
                        String source = msg.msgBody.postInfo.url;
                        if ("post_private".equals(msg.messageType) && !TextUtils.isEmpty(itemId)
                                && !TextUtils.isEmpty(title)) {
                            // A product card is built only when hasPendingPrivateMessage reports
                            // that the latest stored card with this user is for another post, or
                            // there is none.
                            if (hasPendingPrivateMessage(itemId, msg.from.userId)) {
                                privateMessage = new GroupMessage();
                                privateMessage.to = msg.to.copy();
                                privateMessage.from = msg.from.copy();
                                privateMessage.messageType = msg.messageType;
                                privateMessage.msgBody = new MessageBody();
                                privateMessage.msgBody.copyExtrasFrom(msg.msgBody);
                                privateMessage.msgBody.isSelfSend = false;
                                privateMessage.msgBody.isSelfCreate = true;
                                ProductMessage prod = new ProductMessage();
                                prod.itemId = itemId;
                                prod.title = title;
                                prod.source = source;
                                privateMessage.msgBody.setContent(prod);
                                // One unit earlier than the received message, so the synthesized
                                // card sorts just before the message it introduces.
                                privateMessage.msgBody.time = msg.msgBody.time - 1;
                            }
                        }
                    }
                }

                // The card goes into slot i and pushes the message to i+1; stepping i here makes
                // the loop's own increment skip both, e.g. a message at 2 becomes card 2 and
                // message 3, and the next pass looks at 4.
                if (privateMessage != null) {
                    msgList.add(i, privateMessage);
                    i++;
                }
            }
        }

        /**
         * @ 若之前没有私信消息(若也没有任何私聊消息也代表没有私信消息),则返回true
         * 1) 若有私有邀约接着产生了私聊消息,若该私聊消息的邀约itemId等于该私信邀约itemId,则返回false,否则返回true
         */
        private boolean hasPendingPrivateMessage(String itemId, String userId) {
            if ((TextUtils.isEmpty(itemId)) || (TextUtils.isEmpty(userId))) {
                return false;
            }

            Cursor cursor = null;
            try {
                cursor = this.context.getContentResolver().query(ImContentUris.p2pMessageUri, null,
                        "pair_user_id=? and msg_content_type=3", new String[] {userId},
                        "msg_time DESC,msg_server_id DESC");
                if ((cursor == null) || (cursor.getCount() <= 0)) {
                    return true;
                } else {
                    cursor.moveToFirst();
                    GroupMessage lastMessage = new GroupMessage();
                    lastMessage.loadFromCursor(cursor);
                    if ((lastMessage.msgBody == null) || (lastMessage.msgBody.postInfo == null)
                            || (TextUtils.isEmpty(lastMessage.msgBody.postInfo.postId))) {
                        return true;
                    }
                    return !itemId.equals(lastMessage.msgBody.postInfo.postId);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

    }

    /**
     * Only a JSONArray payload is accepted; anything else, or a null parse result, is dropped
     * without queuing.
     */
    @Override
    public final void handleMessage(Object aMessage) {

        if ((aMessage != null) && (aMessage instanceof JSONArray)) {
            List<GroupMessage> result = GroupMessage.fromJsonArray((JSONArray) aMessage);
            if (result != null) {
                MessageBatch batch = new MessageBatch();
                batch.messages = result;
                enqueue(batch);
            }
        }
    }

    @Override
    public final boolean accepts(final String aTopic) {

        return "message".equals(aTopic);
    }

    /**
     * Starts a fresh worker only when none exists or the last one was stopped, so a second init
     * while running does nothing; batches left in the queue by a stopped worker are taken up by
     * the new one.
     */
    @Override
    public final void init() {

        if ((this.worker == null) || this.worker.stopped) {
            this.worker = new MessageWorker();
            this.workerThread = new Thread(this.worker);
            this.workerThread.start();
        }
    }

    /**
     * The interrupt breaks the worker out of wait; it then finishes its current pass and exits at
     * the next stopped check.
     */
    @Override
    public final void release() {

        if (this.worker != null) {
            this.worker.stopped = true;
            this.workerThread.interrupt();
        }
    }

    /**
     * 消息监听器
     */
    public interface MessageListener {

        public boolean shouldHandle(GroupMessage aMsg);

        public void onMessages(List<GroupMessage> msgList);
    }

    /**
     * Each listener receives its own list holding a new GroupMessage for every message its
     * shouldHandle accepts, with a new MessageBody filled through copyFrom and copyExtrasFrom and
     * the addresses taken from copy(). onMessages is called even when that list is empty.
     */
    private void dispatchToListeners(final List<GroupMessage> aMsgList) {

        if (aMsgList != null && aMsgList.size() != 0) {
            for (int i = 0; i < this.listeners.size(); i++) {
                MessageListener listener = this.listeners.get(i);
                if (listener != null) {
                    List<GroupMessage> messageList = new ArrayList<GroupMessage>(1);
                    for (int j = 0; j < aMsgList.size(); j++) {
                        GroupMessage sourceMessage = aMsgList.get(j);
                        if ((sourceMessage != null) && (listener.shouldHandle(sourceMessage))) {
                            GroupMessage message = new GroupMessage();
                            message.rowId = sourceMessage.rowId;
                            message.local = sourceMessage.local;
                            message.msgBody = new MessageBody(message);
                            message.msgBody.copyFrom(sourceMessage.msgBody);
                            message.msgBody.copyExtrasFrom(sourceMessage.msgBody);
                            message.msgSeq = sourceMessage.msgSeq;
                            message.messageType = sourceMessage.messageType;
                            message.to = sourceMessage.to.copy();
                            message.from = sourceMessage.from.copy();
                            message.kind = sourceMessage.kind;
                            messageList.add(message);
                        }
                    }
                    listener.onMessages(messageList);
                }
            }
        }
    }

    @Override
    public final String getName() {

        return MessageSyncLogic.class.getName();
    }

    /**
     * 发消息
     * @param aTo
     * @param aBody
     * @param aListener
     */
    public static void sendMessage(final String aTo, final String aBody, final HttpListener aListener) {

        GJApplication gjApplication = GJApplication.getInstance();
        StringBuilder url = ImUrlBuilder.sendMsgUrl(aTo);
        HttpUriRequest httpRequest = ApiRequestFactory.buildHttpRequest(gjApplication, url.toString(), aBody, null,
                null, true);

        NetRequest request = new NetRequest(0, httpRequest);
        request.extra = 3;
        request.setListener(aListener);
        RequestQueue.getInstance().enqueue(request);
    }
}
