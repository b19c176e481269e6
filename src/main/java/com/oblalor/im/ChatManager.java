/*
 * Central sender for chat messages, reached through one lazily created shared instance. Each send
 * builds a GroupMessage in the sending state, stores it in ChatDatabase and files it in a
 * per-session pending group. Voice and picture content is first uploaded through ImageUploader,
 * and the upload callbacks then call postMessage. postMessage hands the message's JSON to
 * MessageSyncLogic with a SendResponseHandler, which settles the final state and removes the
 * pending entry. The manager also keeps an estimate of server time in seconds, taken from one sync
 * reply.
 */
package com.oblalor.im;

import android.os.SystemClock;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.im.constant.MessageSyncLogic;
import com.oblalor.im.data.database.ChatDatabase;
import com.oblalor.im.msg.data.ChatMessage;
import com.oblalor.im.msg.data.MessageBody;
import com.oblalor.im.msg.data.PicMessage;
import com.oblalor.im.msg.data.TextMessage;
import com.oblalor.im.msg.data.VoiceMessage;
import com.oblalor.im.image.ImageUploader;
import com.oblalor.model.GroupMessage;
import com.oblalor.model.GroupMessage.SenderInfo;
import com.oblalor.model.TalkSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

public final class ChatManager {
    /**
     * 发送消息状态回调：发送中、成功和失败，不反馈进度
     */
    public static interface ChatListener {
        public void onSending(GroupMessage msg);

        public void onSuccess();

        public void onFailure(GroupMessage msg);
    }

    /**
     * elapsedRealtime at the moment serverTimeOffset was set. ServerTimeCallback writes it and
     * getServerTime reads it.
     */
    static long			 lastSyncRealtime;

    private static ChatManager	 instance;

    /**
     * Server time in milliseconds as of the last successful sync, not a difference between clocks.
     * Zero means no sync yet and makes time reads request one.
     */
    long				serverTimeOffset	= 0L;

    /**
     * Told of every success and failure, in addition to the listener passed to each send call.
     */
    List<ChatListener>	 listeners          = new ArrayList<ChatListener>(2);

    /**
     * Messages that have been stored but have no server reply yet, by session key. Every change is
     * made under synchronized on this manager.
     */
    Map<String, MessageGroup>	 messageGroups      = new HashMap<String, MessageGroup>();

    /**
     * Zero core threads, at most one thread, and an unbounded queue: tasks run one after another
     * on a single worker, which stops after sixty idle seconds and is recreated for the next task.
     */
    private ThreadPoolExecutor executor	= new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue());

    private ChatManager() {
    }

    /**
     * 添加发送监听器
     */
    public final void addListener(ChatListener messageListener) {
        listeners.add(messageListener);
    }

    /**
     * 删除监听器
     */
    public final void removeListener(ChatListener messageListener) {
        listeners.remove(messageListener);
    }

    /**
     * 是否是本地的消息，即刚发出去，但还没有服务器返回的消息
     */
    public final boolean hasMessageGroup(String key) {
        return messageGroups.containsKey(key);
    }

    /**
     * 通过key和localId找到消息
     */
    public final GroupMessage getMessage(String key, int localId) {
        // Reads under the same lock that enqueueMessage and SendResponseHandler hold when they
        // change the groups.
        GroupMessage msg = null;
        synchronized (this) {
            MessageGroup group = messageGroups.get(key);
            if (group != null) {
                msg = group.messages.get(localId);
            }
        }
        return msg;
    }

    public static ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    /**
     * 通过同步接口来进行服务器时间通信
     */
    private void requestServerTime() {
        // The server is asked only while no time is known and both the user id and the customer id
        // are present. Each call made before the reply arrives queues another request.
        if (serverTimeOffset == 0L) {
            GJApplication application = GJApplication.getInstance();
            ServerTimeCallback callback = new ServerTimeCallback(this);
            if (!TextUtils.isEmpty(ImAccount.getUserId(application)) && !TextUtils.isEmpty(GJApplication.customerId)) {
                StringBuilder builder = new StringBuilder(ImSocketManager.indexUrl).append("?op=getservertime");
                HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), builder.toString(), "", null, null, false);
                NetRequest netRequest = new NetRequest(0, request);
                netRequest.extra = 2;
                netRequest.setListener(callback);
                RequestQueue.getInstance().add(netRequest);
            }
        }
    }

    /**
     * 同步当前时间
     */
    final void syncServerTime() {
        requestServerTime();
    }

    /**
     * 服务器当前时间
     */
    public final long getServerTime() {
        long serverTime;
        if (serverTimeOffset == 0) {
            requestServerTime();
            // Until the first sync succeeds, the local clock in seconds is returned.
            serverTime = System.currentTimeMillis() / 1000;
        } else {
            // Adds the time passed since the sync to the synced server time, then converts to
            // seconds. For example, an offset of 1,000,000 ms with 5,000 ms elapsed gives 1005.
            serverTime = (serverTimeOffset + (SystemClock.elapsedRealtime() - lastSyncRealtime)) / 1000;
        }
        return serverTime;
    }

    /**
     * 发送文本消息
     *
     * @param content
     * @param receiver
     * @param listener
     */
    public final void sendText(String content, SenderInfo receiver, ChatListener listener) {
        if (content != null) {
            TextMessage textMessage =  new TextMessage();
            // Newlines are removed outright, not replaced by spaces.
            textMessage.text = content.replaceAll("\n", "");
            // As on every path through postMessage, nothing is posted when listener is null. The
            // message is still stored and kept pending.
            postMessage(enqueueMessage(textMessage, receiver, listener), listener);
        }
    }

    /**
     * 发送音频消息。
     */
    public final void sendAudio(String audioPath, int voiceDuration, SenderInfo receiver, ChatListener listener) {
        if (!TextUtils.isEmpty(audioPath) && receiver != null) {
            VoiceMessage voiceMessage = new VoiceMessage();
            voiceMessage.localPath = audioPath;
            voiceMessage.duration = voiceDuration;
            GroupMessage chatMessage = enqueueMessage(voiceMessage, receiver, listener);
            // Voice messages are posted only from the upload callback, once the file's URL is
            // known.
            uploadAudio(voiceMessage, chatMessage, listener);
        }
    }

    /**
     * 发送消息
     */
    public final void sendMessage(ChatMessage message, SenderInfo receiver, ChatListener listener) {
        GroupMessage groupMessage = enqueueMessage(message, receiver, listener);
        uploadAndSend(groupMessage, listener, false);
    }

    /**
     * 重新发送，会自适应消息类型。
     */
    public final void retrySend(GroupMessage msg, ChatListener listener) {
        // A message without a receiver or a body is ignored, and no callback fires.
        if (msg.to != null && msg.msgBody != null) {
            if (msg.from == null) {
                msg.from = SenderInfo.forCurrentUser(msg.messageType);
            }
            // State 2 marks the message as sending again before any upload starts.
            msg.msgBody.setState(2);
            if (listener != null) {
                listener.onSending(msg);
            }
            if (msg.rowId > 0) {
                uploadAndSend(msg, listener, true);
            } else {
                uploadAndSend(msg, listener, false);
            }
        }
    }

    /**
     * 按消息类型先上传语音或图片，再发送消息。
     */
    private void uploadAndSend(GroupMessage chatMessage, ChatListener listener, boolean doUpdateData) {
        if (chatMessage != null && chatMessage.msgBody != null) {
            ChatMessage msg = chatMessage.msgBody.getContent();
            if (msg != null) {
                // 语音消息
                if (msg.contentType == 2) {
                    VoiceMessage voiceMsg = (VoiceMessage) msg;
                    // A retry whose upload already succeeded finds sourceUrl set and goes straight
                    // to posting; picture content is handled the same way through picUrl.
                    if (TextUtils.isEmpty(voiceMsg.sourceUrl)) {
                        uploadAudio(voiceMsg, chatMessage, listener);
                    } else {
                        postMessage(chatMessage, listener);
                    }
                // 图片消息
                } else if (msg.contentType == 4) {
                    PicMessage picMsg = (PicMessage) msg;
                    if (TextUtils.isEmpty(picMsg.picUrl)) {
                        uploadImage(picMsg, chatMessage, listener);
                    } else {
                        postMessage(chatMessage, listener);
                    }
                } else {
                    postMessage(chatMessage, listener);
                }
            }
        }
    }

    /**
     * 后台处理图片文件并发送图片消息
     */
    public final void sendTextInBackground(String content, SenderInfo receiver, ChatListener listener) {
        // SendTask treats the content string as an image file path. Empty content or a null
        // receiver is ignored.
        if (!TextUtils.isEmpty(content) && receiver != null) {
            // Runs on the single executor thread, so the listener's onSending arrives off the
            // caller's thread.
            executor.execute(new SendTask(this, content, receiver, listener));
        }
    }

    /**
     * 上传语音
     */
    private void uploadAudio(VoiceMessage voiceMessage, GroupMessage chatMessage, ChatListener listener) {
        if (voiceMessage != null && chatMessage != null) {
            AudioUploadCallback uploadCallback = new AudioUploadCallback(this, voiceMessage, chatMessage, listener);
            ImageUploader.enqueue(voiceMessage.localPath, uploadCallback, "audio/amr");
        }
    }

    /**
     * 上传图片
     */
    final void uploadImage(PicMessage messageData, GroupMessage chatMessage, ChatListener listener) {
        if (messageData != null && chatMessage != null) {
            ImageUploadCallback uploadCallback = new ImageUploadCallback(this, messageData, chatMessage, listener);
            ImageUploader.enqueue(messageData.picFilePath, uploadCallback, "image/jpeg");
        }
    }

    /**
     * 发送消息到服务器
     */
    final void postMessage(GroupMessage msg, ChatListener listener) {
        // Both the message and the listener are required. With a null listener the message is not
        // sent and stays in its pending group.
        if (msg != null && listener != null) {
            IMManager.getInstance().getSessionManager();
            String messageType = msg.messageType;
            JSONObject postObj = new JSONObject();
            msg.writeToJson(postObj);
            MessageSyncLogic.sendMessage(messageType, postObj.toString(), new SendResponseHandler(this, msg, listener));
        }
    }

    /**
     * 写消息队列. 设置消息值，消息接受者等值。
     *
     * @return 消息
     */
    GroupMessage enqueueMessage(ChatMessage message, SenderInfo receiver, ChatListener listener) {
        // The steps run in a fixed order. The listener sees the message in the sending state
        // before it is stored, and the message is stored before it is filed under its rowId in the
        // session's pending group.
        GroupMessage msg = new GroupMessage();
        msg.to = receiver;
        msg.msgBody = new MessageBody(msg);
        msg.msgBody.isSelfSend = true;
        msg.msgBody.setContent(message);
        long time = getServerTime();
        msg.msgBody.time = time;
        msg.msgBody.setState(2);
        if (listener != null) {
            listener.onSending(msg);
        }
        msg.from = SenderInfo.forCurrentUser(msg.messageType);
        ChatDatabase.getInstance().insertMessage(msg, true);
        String key = TalkSession.buildSessionKey(msg);
        synchronized (this) {
            // A second message for the same session key joins the existing group. A repeated rowId
            // replaces the earlier entry.
            if (messageGroups.containsKey(key)) {
                MessageGroup group = messageGroups.get(key);
                group.addMessage(msg);
            } else {
                MessageGroup newGroup = new MessageGroup();
                newGroup.addMessage(msg);
                messageGroups.put(key, newGroup);
            }
        }
        return msg;
    }

    public final GroupMessage createPrivateMessage(ChatMessage message, SenderInfo receiver) {
        // Builds a private message and stores it directly in state 3, the state set after a
        // successful send. It uses no listener, no pending group and no post to the server.
        GroupMessage msg = new GroupMessage();
        msg.from = SenderInfo.forCurrentUser("");
        msg.to = receiver;
        msg.messageType = "private";
        msg.msgBody = new MessageBody(msg);
        msg.msgBody.isSelfSend = true;
        msg.msgBody.setContent(message);
        long time = getServerTime();
        msg.msgBody.time = time;
        msg.msgBody.setState(3);
        ChatDatabase.getInstance().insertMessage(msg, true);
        return msg;
    }

    /**
     * Pending messages of one session, keyed by rowId. SendResponseHandler removes each entry when
     * its reply arrives and drops the group once it is empty.
     */
    final class MessageGroup {
        Map<Integer, GroupMessage> messages = new HashMap<Integer, GroupMessage>();

        final void addMessage(GroupMessage message) {
            // A null message is skipped, not stored.
            if (message != null) {
                messages.put(message.rowId, message);
            }
        }
    }
}
