/*
 * Models one chat message and moves it between server JSON, the local database and the UI.
 * fromJsonArray turns each server record into one message per content item parsed by MessageBody
 * and marks those sent by the current account. loadFromCursor and writeToValues read and write
 * database rows, writeToJson rebuilds the JSON form, and buildSpannable makes display text.
 * SenderInfo holds one party, its own flag choosing sender or recipient keys.
 */
package com.oblalor.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.IMManager;
import com.oblalor.im.msg.data.ChatMessage;
import com.oblalor.im.msg.data.MessageBody;
import com.oblalor.im.util.PrivacyUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GroupMessage extends BaseEntity {

    public String messageType;
    public int kind;

    /**
     * from is the sender and to the recipient; getDisplaySender picks which one names the
     * conversation.
     */
    public SenderInfo from;
    public SenderInfo to;

    public long msgSeq;

    public MessageBody msgBody = null;

    public boolean local;
    /**
     * Row id from the "_id" column; equals compares GroupMessage instances by this value alone.
     */
    public int rowId;

    public static final class SenderInfo {

        public String avatar;
        public String userName;
        public String userId;
        public int type;

        /**
         * true makes this object read and write the sender keys and database columns, false the
         * recipient keys; writeToValues writes nothing when false.
         */
        private boolean own;
        public SenderInfo(boolean own) {
            this.own = own;
        }

        /**
         * Empty or null id and name are left out instead of being written as empty values, and the
         * avatar is never written to JSON.
         */
        public final void writeToJson(JSONObject json) {
            try {
                if (json != null) {
                    // 填充ID
                    if (!TextUtils.isEmpty(this.userId)) {
                        if (own) {
                            json.put("senderId", this.userId);
                        } else {
                            json.put("toId", this.userId);
                        }
                    }

                    // 填充名称
                    if (!TextUtils.isEmpty(this.userName)) {
                        if (own) {
                            json.put("senderName", this.userName);
                        } else {
                            json.put("toName", this.userName);
                        }
                    }
                }
            } catch (JSONException exp) {
                exp.printStackTrace();
            }
        }

        public final void readFromJson(JSONObject from) {
            if ((from != null) && own) {
                this.userId = from.optString("senderId");
                this.userName = from.optString("senderName");
            } else {
                this.userId = from.optString("toId");
                this.userName = from.optString("toName");
            }
        }

        /**
         * An empty name is replaced by a placeholder on this instance as well as on the copy, so
         * the source object changes too; type is not copied.
         */
        public final SenderInfo copy() {
            SenderInfo rt = new SenderInfo(this.own);
            rt.avatar = avatar;
            rt.userId = userId;
            if (TextUtils.isEmpty(userName)) {
                userName = "匿名用户";
            }
            rt.userName = userName;
            return rt;
        }

        /**
         * 当前用户的发送者信息, 没有当前用户时返回null
         */
        public static SenderInfo forCurrentUser(String messageType) {
            SenderInfo rt = new SenderInfo(true);
            // The heartbeat manager's account decides whether a current user exists; without one
            // the method returns null, not a partly filled object.
            UserProfile curPmember = IMManager.getInstance().getHeartbeatManager().getAccount();
            if (curPmember != null) {
                rt.userId = curPmember.userId;

                // For "post_private" the avatar and name come from the login helper, preferring
                // the third-party login name and falling back to the plain login name when it is
                // empty.
                if ("post_private".equals(messageType)) {
                    // 使用登录用户信息
                    rt.avatar = LoginHelper.getAvatar(GJApplication.getInstance());
                    String name = LoginHelper.getThirdLoginName(GJApplication.getInstance());
                    if (TextUtils.isEmpty(name))
                        name = LoginHelper.getLoginName(GJApplication.getInstance());
                    rt.userName = name;
                } else {
                    rt.avatar = curPmember.avatar;
                    rt.userName = curPmember.nickName;
                }

                if (TextUtils.isEmpty(rt.userName)) {
                    rt.userName = "匿名用户";
                }

            } else {
                rt = null;
            }

            return rt;
        }

        public final void writeToValues(ContentValues values) {
            if (values != null) {
                // Only the own side fills the owner columns, and null fields are left out of the
                // values.
                if (own) {
                    if (this.userId != null) {
                        values.put("msg_owner_id", this.userId);
                    }
                    if (this.userName != null) {
                        values.put("msg_owner_name", this.userName);
                    }
                    if (this.avatar != null) {
                        values.put("msg_owner_picture", this.avatar);
                    }
                }
            }
        }
    }

    public GroupMessage() {

    }

    public GroupMessage(String messageType) {
        this.messageType = messageType;
    }

    /**
     * Returns null for a null array and otherwise a list, possibly empty, holding the messages
     * produced from the records in order.
     */
    public static List<GroupMessage> fromJsonArray(JSONArray msgJsonArry) {
        List<GroupMessage> rt = null;

        if (msgJsonArry != null) {
            rt = new ArrayList<GroupMessage>();
            for (int i = 0; i < msgJsonArry.length(); i++) {
                JSONObject objson = msgJsonArry.optJSONObject(i);
                // While the IM manager is started, records of type "group" are skipped here;
                // otherwise every record is converted.
                if ( !IMManager.started ||  !objson.optString("msgType").equals("group")){
                    List<GroupMessage> tempChatMessage = fromJsonObject(objson);
                    if (tempChatMessage != null) {
                        rt.addAll(tempChatMessage);
                    }
                }
            }
        }
        return rt;
    }

    /**
     * 生成消息对象
     *
     * @param msgJson
     * @return
     */
    private static List<GroupMessage> fromJsonObject(JSONObject msgJson) {
        List<GroupMessage> rt = null;
        if (msgJson != null) {
            rt = new ArrayList<GroupMessage>();
            GroupMessage msg = new GroupMessage();

            if (msgJson != null) {
                // 消息类型
                msg.messageType = msgJson.optString("msgType");
                if ("post_system".equals(msg.messageType)) {
                    msg.messageType = "system";
                }

                // 发送者
                msg.from = new SenderInfo(true);
                // The same record fills both parties; the own flag makes from read senderId and
                // senderName and to read toId and toName.
                msg.from.readFromJson(msgJson);

                // 接收者
                msg.to = new SenderInfo(false);
                msg.to.readFromJson(msgJson);

                // 消息Seq
                msg.msgSeq = msgJson.optLong("msgSeq");
            }

            // 消息体本体
            msg.msgBody = new MessageBody(msg);
            // The body keeps a link to msg; updateTime becomes its time and msgId its serverId
            // before the extras and contents are parsed.
            MessageBody body = msg.msgBody;
            body.time = msgJson.optLong("updateTime");
            body.serverId = msgJson.optLong("msgId");
            msg.msgBody.parseExtras(msgJson);

            // 消息的具体内容可能有多条
            List<ChatMessage> addedMessage = msg.msgBody.parseContents(msgJson);
            // Marks only msg itself; the extra messages below get their bodies through copyFrom
            // and copyExtrasFrom.
            msg.markAsSelfMessage();

            // A record whose contents parse to nothing yields an empty list. Otherwise the first
            // content stays in msg and each further non-null content gets its own message with
            // copied parties and body, the same type and msgSeq, and a body source pointing at the
            // new message; three contents give three messages.
            if (addedMessage != null && addedMessage.size() > 0) {
                msg.msgBody.setContent(addedMessage.get(0));
                rt.add(msg);
                if (addedMessage.size() > 0) {
                    for (int i = 1; i < addedMessage.size(); i++) {
                        ChatMessage temp = addedMessage.get(i);
                        if (temp != null) {
                            GroupMessage tempGroup = new GroupMessage();
                            tempGroup.from = msg.from.copy();
                            tempGroup.to = msg.to.copy();
                            tempGroup.msgBody = new MessageBody();
                            tempGroup.msgBody.copyFrom(msg.msgBody);
                            tempGroup.msgBody.copyExtrasFrom(msg.msgBody);
                            tempGroup.messageType = msg.messageType;
                            tempGroup.msgBody.setContent(temp);
                            tempGroup.msgBody.source = tempGroup;
                            tempGroup.msgSeq = msg.msgSeq;
                            rt.add(tempGroup);

                        }
                    }
                }

            }
        }

        return rt;
    }

    public final void markAsSelfMessage() {
        if ((from.userId == null)) {
            return;
        }
        UserProfile curPmember = IMManager.getInstance().getHeartbeatManager().getAccount();
        // A sender id equal to the current account's marks the body as sent by this user and sets
        // its state to 3; from must already be set.
        if (curPmember != null && from.userId.equals(curPmember.userId)) {
            if (msgBody != null) {
                msgBody.isSelfSend = true;
                msgBody.setState(3);
            }
        }
    }

    public final void loadFromCursor(Cursor cursor) {
        if (cursor != null) {
            messageType = cursor.getString(cursor.getColumnIndex("message_type"));
            rowId = cursor.getInt(cursor.getColumnIndex("_id"));
            msgBody = new MessageBody(this);
            // The body loads first because its isSelfSend flag decides whether the sender columns
            // are read.
            msgBody.loadFromCursor(cursor);
            if (!msgBody.isSelfSend) {
                // Only group messages not sent by this user rebuild from from the owner columns;
                // otherwise from keeps its earlier value, null on a new object, and to is never
                // restored.
                if ("group".equals(messageType)) {
                    from = new SenderInfo(true);
                    int pictureIndex = cursor.getColumnIndex("msg_owner_picture");
                    int idIndex = cursor.getColumnIndex("msg_owner_id");
                    int nameIndex = cursor.getColumnIndex("msg_owner_name");
                    from.avatar = cursor.getString(pictureIndex);
                    from.userId = cursor.getString(idIndex);
                    from.userName = cursor.getString(nameIndex);
                }
            }
        }
    }

    /**
     * Writes sender keys, recipient keys, body contents, updateTime and msgType into the given
     * object; a JSON error is printed and stops the remaining writes.
     */
    public final void writeToJson(JSONObject json) {
        try {
            if (json != null) {

                if (from != null) {
                    from.writeToJson(json);
                }

                if (to != null) {
                    to.writeToJson(json);
                }

                if (msgBody != null)
                    msgBody.fillContentsJson(json);

                // 消息更新时间
                json.put("updateTime", msgBody.time);

                // 会话类型
                json.put("msgType", messageType);
            }
        } catch (JSONException exp) {
            exp.printStackTrace();
        }

    }

    /**
     * Returns to for self-sent and group messages, from for the rest, and null when there is no
     * body.
     */
    public final SenderInfo getDisplaySender() {
        if (msgBody != null) {
            if (msgBody.isSelfSend) {
                return to;
            } else if ("group".equals(messageType)) {
                return to;
            } else {
                return from;
            }
        } else {
            return null;
        }
    }

    public final void writeToValues(ContentValues values) {
        if (values != null) {
            values.put("message_type", messageType);
            /*
             * sender不是私有消息才需要
			 */
            if (!PrivacyUtil.isPrivate(messageType)) {
                // Sender columns are written only for types PrivacyUtil does not treat as private,
                // and SenderInfo writes them only when from is the own side.
                if (from != null) {
                    from.writeToValues(values);
                }
            }

            if (msgBody != null) {
                msgBody.toContentValues(values);
            }
        }
    }

    @Override
    public final boolean equals(Object object) {
        boolean rt = false;
        if (object != null) {
            if (object instanceof GroupMessage) {
                GroupMessage rightObj = (GroupMessage) object;
                // Two GroupMessage objects are equal when their rowId matches, so two unsaved
                // messages, both with the default 0, compare equal.
                rt = rightObj.rowId == this.rowId;
            } else if (object instanceof TalkSession) {
                // A TalkSession matches when its userId equals the display sender's id and its
                // talkType equals messageType.
                TalkSession session = (TalkSession) object;
                SenderInfo sender = getDisplaySender();
                if ((session.userId != null) && (sender != null) &&
                        session.userId.equals(sender.userId) && session.talkType.equals(messageType)) {
                    rt = true;
                }
            }
        }
        return rt;
    }

    public String toString() {
        String rt;

        if (Logger.enabled) {
            ContentValues values = new ContentValues();
            writeToValues(values);
            rt = values.toString();
        } else {
            rt = super.toString();
        }

        return rt;
    }

    public final SpannableStringBuilder buildSpannable(Context context, boolean forceShowMemberName) {
        SpannableStringBuilder rt = null;
        if (msgBody != null) {
            rt = msgBody.buildText(context);
            // Group messages get the sender's name and a colon in front only when forced and the
            // body has content; self-sent ones use the current account's nickname, and an empty
            // name adds nothing.
            if (rt != null && msgBody.hasContent() &&
                    "group".equals(this.messageType) && forceShowMemberName) {
                String name = "";
                if (msgBody.isSelfSend) {
                    name = IMManager.getInstance().getHeartbeatManager().getAccount().nickName;
                } else if (from != null) {
                    name = from.userName;
                }
                if (!TextUtils.isEmpty(name)) {
                    rt.insert(0, name + ":");
                }
            }
        }
        return rt;
    }
}
