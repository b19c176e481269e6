/*
 * Models one conversation row: the peer user's identity, unread count, draft flag and the newest
 * message, held as a GroupMessage. Instances are filled from a database cursor, from an incoming
 * message via fromMessage, or from Intent extras written by saveToIntent. They are written back
 * either through writeToValues or directly by saveDraft and clearDraft, which update the talk row
 * addressed by talkId. updateMessage decides whether a new message replaces the held one, so the
 * draft flag must be loaded before it is called. A static map of registered special accounts,
 * keyed by user id and shared by all instances, drives display names.
 */
package com.oblalor.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.ChatManager;
import com.oblalor.im.ImAccount;
import com.oblalor.im.data.database.ImContentUris;
import com.oblalor.im.msg.data.MessageBody;
import com.oblalor.im.msg.data.TextMessage;
import com.oblalor.model.GroupMessage.SenderInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个会话
 * 
 */
public final class TalkSession extends BaseEntity {

    /* 不存表的数据 */

    private int sendState = 3;

    /**
     * Filled by registerSpecialAccounts and keyed by userId; being static, entries last for the
     * process, and a later registration with the same id replaces the earlier one.
     */
    private static Map<String, GroupMessage.SenderInfo> specialAccounts = new HashMap<String, GroupMessage.SenderInfo>(2);

    /* 表里的存库 */
    public String talkType;

    /**
     * Row id read from the _id column; saveDraft and clearDraft append it to the talk content URI,
     * so it must be loaded before either runs.
     */
    public int talkId;

    /* 对方用户ID */
    public String userId;

    public String userName;

    public String remarkName;

    public String phone;

    public String address;

    public String avatarUrl;

    /**
     * Stored in no_read_msg_count; fromMessage sets it to 1 only when the message body is
     * linkable, otherwise it stays 0.
     */
    public int noReadCount;

    /**
     * Newest message of the conversation, or the draft text when hasDraft is set; replaced or
     * merged by updateMessage and rebuilt by loadFromCursor and saveDraft.
     */
    private GroupMessage message;

    /**
     * Mirrors the newest_msg_is_draft_box_msg column, where 1 means true; while set, updateMessage
     * only moves the draft's time and keeps the draft as the shown message.
     */
    public boolean hasDraft;

    /**
     * The four data fields are read in loadFromCursor and passed on by saveToIntent, but
     * fromIntent does not read them back.
     */
    public String data1;

    public String data2;

    public int data3;

    public int data4;

    public TalkSession() {

    }

    /**
     * Only the value 1 makes isSending return true; the field starts at 3.
     */
    public final void setSendState(int state) {
        this.sendState = state;
    }

    /**
     * Null arrays, null entries and entries with an empty userId are skipped; an entry whose id is
     * already registered overwrites the previous one.
     */
    public static void registerSpecialAccounts(GroupMessage.SenderInfo[] accounts) {
        if (accounts != null && accounts.length > 0) {
            for (GroupMessage.SenderInfo account : accounts) {
                if (account != null && !TextUtils.isEmpty(account.userId)) {
                    specialAccounts.put(account.userId, account);
                }
            }
        }
    }

    public final boolean isSending() {
        return sendState == 1;
    }

    public final GroupMessage getMessage() {
        return message;
    }

    /**
     * Returns null when no message is held or when buildSpannable returns null. A draft is built
     * with false as the second argument and prefixed with the literal [草稿] marker; a normal
     * message is built with true.
     */
    public final SpannableStringBuilder getDisplayText(Context context) {
        SpannableStringBuilder sp = null;
        if (message != null) {
            if (hasDraft) {
                sp = message.buildSpannable(context, false);
                if (sp != null) {
                    sp.insert(0, "[草稿]");
                }
            } else {
                sp = message.buildSpannable(context, true);
            }
        }
        return sp;
    }

    /**
     * True only for a non-draft message whose body was sent by this user and not self-created, and
     * which is still sent-or-pending or has failed; getStateIconRes uses the same sender checks
     * but ignores the draft flag.
     */
    public final boolean hasSendingState() {
        return (message != null && !hasDraft && message.msgBody != null && !message.msgBody.isSelfCreate
                && message.msgBody.isSelfSend && (message.msgBody.isSentOrPending() || message.msgBody.isSendFailed()));
    }

    /**
     * The sending icon is chosen first when the body is sent-or-pending, otherwise the failed
     * icon; -1 means no icon, so callers must check for it before using the value as a resource
     * id.
     */
    public final int getStateIconRes() {
        if (message != null && message.msgBody != null
                && !message.msgBody.isSelfCreate && message.msgBody.isSelfSend) {
            if (message.msgBody.isSentOrPending()) {
                return R.drawable.ic_msg_sending_state;
            } else if (message.msgBody.isSendFailed()) {
                return R.drawable.ic_msg_sended_failed;
            }
        }
        return -1;
    }

    /**
     * Puts text into the held body as a TextMessage stamped with server time, or first builds a
     * new GroupMessage of this talkType with a fresh body when none is held. The message columns
     * plus draft flag 1 are then written to the talk row; for talkId 7 the URI is the talk URI
     * with /7 appended.
     */
    public final void saveDraft(String text) {
        if (message != null && message.msgBody != null && message.msgBody != null) {
            message.msgBody.setContent(new TextMessage(text));
            message.msgBody.time = ChatManager.getInstance().getServerTime();
        } else {
            message = new GroupMessage(talkType);
            message.msgBody = new MessageBody(message);
            message.msgBody.setContent(new TextMessage(text));
            message.msgBody.time = ChatManager.getInstance().getServerTime();
        }
        hasDraft = true;
        ContentValues values = new ContentValues();
        message.writeToValues(values);
        values.put("newest_msg_is_draft_box_msg",
                Integer.valueOf(1));
        GJApplication.getInstance().getContentResolver().update(Uri.withAppendedPath(ImContentUris.talkUri, talkId + ""), values, null, null);
    }

    /**
     * Does nothing unless a draft is set. It empties the held body's content and writes the body's
     * values with draft flag 0 to the talk row; when no body is held, only the flag is written.
     */
    public final void clearDraft() {
        if (hasDraft) {
            hasDraft = false;
            ContentValues values = new ContentValues();
            if (message != null && message.msgBody != null) {
                message.msgBody.setContent(null);
                message.msgBody.toContentValues(values);
            }
            values.put("newest_msg_is_draft_box_msg",
                    Integer.valueOf(0));
            GJApplication.getInstance().getContentResolver().update(Uri.withAppendedPath(ImContentUris.talkUri, talkId + ""),
                    values, null, null);
        }
    }

    /**
     * Returns false only when priorSource is set and the held message is newer than the incoming
     * one; every other path returns true. With a draft held, only the draft's time moves to the
     * incoming time, so the draft stays the shown entry. Without priorSource, the incoming message
     * replaces the held one outright.
     */
    public final boolean updateMessage(GroupMessage message, boolean priorSource) {
        boolean updated = true;
        if (message == null) {
            // 删除自己的最后消息
            if (this.message != null && this.message.msgBody != null) {
                this.message.msgBody.setContent(null);
            }
        } else {
            // 最后一条消息包含草稿
            if (hasDraft) {
                if (this.message != null && this.message.msgBody != null) {
                    this.message.msgBody.time = message.msgBody.time;
                }
            } else if (priorSource) {
                if (this.message != null && this.message.msgBody != null) {
                    // Equal times count as newer. Example: held time 1000 and incoming 1000
                    // merges; incoming 999 keeps the held message and returns false.
                    if (this.message.msgBody.time <= message.msgBody.time) {
                        // A new GroupMessage is assembled instead of modifying either input;
                        // addresses come through copy(), and type and rowId from the incoming
                        // message.
                        GroupMessage source = new GroupMessage();
                        if (message.to != null) {
                            source.to = message.to.copy();
                        }
                        if (message.from != null) {
                            source.from = message.from.copy();
                        }
                        source.messageType = message.messageType;
                        source.rowId = message.rowId;

                        source.msgBody = new MessageBody();
                        source.msgBody.source = source;
                        // Extras come from the held message first; postInfo and mobileDataInfo (for
                        // "post_private" talks only), appendInfo and type are then overlaid from
                        // the incoming message when present, before copyFrom applies the incoming
                        // body.
                        source.msgBody.copyExtrasFrom(this.message.msgBody);
                        MessageBody merged = source.msgBody;
                        MessageBody incoming = message.msgBody;
                        if (merged != null && incoming != null) {
                            if ("post_private".equals(talkType)) {
                                if (incoming.postInfo != null) {
                                    merged.postInfo = incoming.postInfo;
                                }
                                if (incoming.mobileDataInfo != null) {
                                    merged.mobileDataInfo = incoming.mobileDataInfo;
                                }
                            }
                            if (incoming.appendInfo != null) {
                                merged.appendInfo = incoming.appendInfo;
                            }
                            merged.type = incoming.type;
                        }

                        // copyFrom runs after the extras are merged, so any field it also sets
                        // takes the incoming body's value over the merged one.
                        source.msgBody.copyFrom(message.msgBody);
                        this.message = source;
                    } else {
                        updated = false;
                    }
                } else {
                    // With no held body there is nothing to compare times against, so the incoming
                    // message is taken as is.
                    this.message = message;
                }
            } else {
                this.message = message;
            }
        }
        return updated;
    }

    /**
     * Returns null for a null message or one with no messageType. When the message has no display
     * sender, the session has only talkType set. Otherwise the sender's id, name and avatar fill
     * the peer fields and the message becomes the newest one.
     */
    public static TalkSession fromMessage(GroupMessage source) {
        TalkSession talk = null;
        if (source != null && source.messageType != null) {
            talk = new TalkSession();
            talk.talkType = source.messageType;
            if (source != null) {
                GroupMessage.SenderInfo sender = source.getDisplaySender();
                if (sender != null) {
                    talk.message = source;
                    if (source.msgBody != null && source.msgBody.isLinkable()) {
                        talk.noReadCount = 1;
                    }
                    talk.userId = sender.userId;
                    talk.userName = sender.userName;
                    talk.avatarUrl = sender.avatar;
                    talk.talkType = source.messageType;
                }
            }
        }
        return talk;
    }

    /**
     * Reads the row the cursor is positioned on. The talk columns are read first, then
     * GroupMessage.loadFromCursor reads its own columns from the same row. The data1 to data4
     * columns are read inside a try, so a failure there is printed and leaves those four fields
     * unchanged while the rest are already set.
     */
    public final void loadFromCursor(Cursor cursor) {
        if (cursor != null) {
            int indexNoreadCount = 0, indexTalkType = 0, indexAddress = 0, indexAvatar = 0, indexUserName = 0, indexRemarkName = 0, indexPhone = 0, indexUserId = 0;
            int indexId = 0, indexDraft = 0;
            indexId = cursor.getColumnIndex("_id");
            indexNoreadCount = cursor.getColumnIndex("no_read_msg_count");
            cursor.getColumnIndex("talk_id");
            indexTalkType = cursor.getColumnIndex("talk_type");
            indexAddress = cursor.getColumnIndex("address");
            indexAvatar = cursor.getColumnIndex("avatar");
            indexUserName = cursor.getColumnIndex("nick_name");
            indexRemarkName = cursor.getColumnIndex("remark_name");
            indexPhone = cursor.getColumnIndex("phone");
            indexUserId = cursor.getColumnIndex("user_id");
            indexDraft =
                    cursor.getColumnIndex("newest_msg_is_draft_box_msg");
            this.noReadCount = cursor.getInt(indexNoreadCount);
            this.address = cursor.getString(indexAddress);
            this.avatarUrl = cursor.getString(indexAvatar);
            userId = cursor.getString(indexUserId);
            this.userName = cursor.getString(indexUserName);
            this.phone = cursor.getString(indexPhone);
            this.remarkName = cursor.getString(indexRemarkName);
            this.talkType = cursor.getString(indexTalkType);
            this.talkId = cursor.getInt(indexId);
            // Only the stored value 1 counts as a draft; 0 or any other number clears the flag.
            this.hasDraft = cursor.getInt(indexDraft) == 1;
        }

        // The held message is replaced by a freshly loaded one on each call.
        message = new GroupMessage();
        message.loadFromCursor(cursor);

        try {
            int indexData1 = 0, indexData2 = 0, indexData3 = 0, indexData4 = 0;
            indexData1 = cursor.getColumnIndex("data1");
            indexData2 = cursor.getColumnIndex("data2");
            indexData3 = cursor.getColumnIndex("data3");
            indexData4 = cursor.getColumnIndex("data4");
            this.data1 = cursor.getString(indexData1);
            this.data2 = cursor.getString(indexData2);
            this.data3 = cursor.getInt(indexData3);
            this.data4 = cursor.getInt(indexData4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches another session, or a GroupMessage, when both the peer user id and the talk type
     * match; for a message, the peer is its display sender and the type is its messageType. A
     * session with a null userId or talkType equals nothing, not even itself.
     */
    @Override
    public final boolean equals(Object obj) {
        boolean isEq = false;
        if (obj == null) {
            isEq = false;
        } else if (obj instanceof TalkSession) {
            TalkSession talk = (TalkSession) obj;
            if (userId != null && talkType != null && userId.equals(talk.userId)
                    && talkType.equals(talk.talkType)) {
                isEq = true;
            }
        } else if (obj instanceof GroupMessage) {
            GroupMessage msg = (GroupMessage) obj;
            SenderInfo sender = msg.getDisplaySender();
            if (userId != null && talkType != null && sender != null && userId.equals(sender.userId)
                    && talkType.equals(msg.messageType)) {
                isEq = true;
            }
        }
        return isEq;
    }

    /**
     * Returns 0 when no message or body is held.
     */
    public final long getSendTime() {
        if (message != null && message.msgBody != null) {
            return message.msgBody.time;
        } else {
            return 0;
        }
    }

    /**
     * Joins talkType, the peer userId and the current account id with hyphens; for example
     * post_private, user 42 and account 9 give post_private-42-9. Returns null when the user or
     * account id is empty. buildSessionKey builds the same shape from a message, so the two keys
     * can be compared.
     */
    public final String getSessionKey(Context context) {
        String accountId = ImAccount.getAccountId(context);
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(accountId)) {
            return null;
        } else {
            return talkType + "-" + userId + "-" + accountId;
        }
    }

    /**
     * Takes the peer from the message's display sender and the account id through the application
     * context; returns null for a null message, a missing sender or an empty id.
     */
    public static String buildSessionKey(GroupMessage message) {
        if (message != null) {
            String accountId = ImAccount.getAccountId(GJApplication.getInstance());
            SenderInfo sender = message.getDisplaySender();
            if (sender != null && !TextUtils.isEmpty(sender.userId)
                    && !TextUtils.isEmpty(accountId)) {
                return message.messageType + "-" + sender.userId + "-" + accountId;
            }
        }
        return null;
    }

    /**
     * The draft flag and unread count are always written, but other text fields only when
     * non-null, so an update from a partly filled session leaves those columns as they are. The
     * held message then adds its own columns, plus its rowId as newest_msg_local_id.
     */
    public final void writeToValues(ContentValues cvs) {
        if (cvs != null) {
            cvs.put("newest_msg_is_draft_box_msg",
                    Integer.valueOf(hasDraft ? 1 : 0));
            cvs.put("no_read_msg_count", noReadCount);
            if (talkType != null) {
                cvs.put("talk_type", talkType);
            }
            if (address != null) {
                cvs.put("address", address);
            }
            if (avatarUrl != null) {
                cvs.put("avatar", avatarUrl);
            }
            if (userName != null) {
                cvs.put("nick_name", userName);
            }
            if (remarkName != null) {
                cvs.put("remark_name", remarkName);
            }
            if (phone != null) {
                cvs.put("phone", phone);
            }
            if (userId != null) {
                cvs.put("user_id", userId);
            }
            if (this.message != null) {
                this.message.writeToValues(cvs);
                cvs.put("newest_msg_local_id", this.message.rowId);
            }
        }
    }

    /**
     * Compares the peer id with a fixed id; a null userId gives false.
     */
    public final boolean isRecommendAccount() {
        return "101".equals(userId);
    }

    public final boolean isOfficialAccount() {
        return "100".equals(userId);
    }

    /**
     * True for the two fixed ids checked above; for any other id, true only when it is registered
     * in specialAccounts.
     */
    public final boolean isSpecialAccount() {
        return !isRecommendAccount() && !isOfficialAccount() ? specialAccounts.containsKey(userId)
                : true;
    }

    /**
     * Consults only the registered map, not the two fixed ids, and uses the message's display
     * sender as the peer.
     */
    public static boolean isSpecialMessage(GroupMessage message) {
        if (message != null) {
            SenderInfo sender = message.getDisplaySender();
            if (sender != null) {
                return specialAccounts.containsKey(sender.userId);
            }
        }
        return false;
    }

    /**
     * Returns null when the peer id is not registered.
     */
    public final SenderInfo getSpecialAccount() {
        return specialAccounts.get(userId);
    }

    /**
     * The two fixed ids map to string resources. A registered special account returns its
     * registered userName directly, skipping the empty-name fallback. Any other peer uses
     * userName, and an empty result falls back to the default user name resource.
     */
    public final String getDisplayName(Context context) {
        String text = null;
        if (isRecommendAccount()) {
            text = context.getResources().getString(R.string.string_gj_tuijian);
        } else if (isOfficialAccount()) {
            text = context.getResources().getString(R.string.string_gj_official);
        } else if (isSpecialAccount()) {
            return specialAccounts.get(userId).userName;
        } else {
            text = userName;
        }
        if (TextUtils.isEmpty(text)) {
            text = context.getResources().getString(R.string.default_user_name);
        }
        return text;
    }

    /**
     * Dumps the row values only while logging is enabled; otherwise it returns the inherited
     * object text.
     */
    @Override
    public final String toString() {
        String text = null;
        if (Logger.enabled) {
            ContentValues cvs = new ContentValues();
            writeToValues(cvs);
            text = cvs.toString();
        } else {
            text = super.toString();
        }
        return text;
    }

    /**
     * Null string fields are left out, while data3 and data4 are always put. fromIntent reads back
     * only the peer id, name, avatar and talk type.
     */
    public final void saveToIntent(Intent intent) {
        if (intent != null) {
            if (userId != null) {
                intent.putExtra("extra_talk_pair_user_id", userId);
            }
            if (userName != null) {
                intent.putExtra("extra_talk_pair_user_name", userName);
            }
            if (avatarUrl != null) {
                intent.putExtra("extra_talk_pair_user_picture", avatarUrl);
            }
            if (talkType != null) {
                intent.putExtra("extra_talk_type", talkType);
            }
            if (data1 != null) {
                intent.putExtra("extra_talk_data1", data1);
            }
            if (data2 != null) {
                intent.putExtra("extra_talk_data2", data2);
            }
            intent.putExtra("extra_talk_data3", data3);
            intent.putExtra("extra_talk_data4", data4);
        }
    }

    /**
     * Returns null only for a null intent; any missing extra leaves its field null.
     */
    public static TalkSession fromIntent(Intent intent) {
        TalkSession talk = null;
        if (intent != null) {
            talk = new TalkSession();
            talk.userId = intent.getStringExtra("extra_talk_pair_user_id");
            talk.userName = intent.getStringExtra("extra_talk_pair_user_name");
            talk.avatarUrl = intent.getStringExtra("extra_talk_pair_user_picture");
            talk.talkType = intent.getStringExtra("extra_talk_type");
        }
        return talk;
    }
}
