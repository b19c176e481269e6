/*
 * Holds one IM message's body: sender flags, state, time, a single parsed content segment and four
 * extras, linked both ways to its GroupMessage. loadFromCursor fills it from a database row by
 * parsing msg_content into segments and msg_not_content into extras. toContentValues writes it
 * back through buildContentJson and buildExtraJson. Both columns use a JSON object with a contents
 * array whose items are plain strings or arrays named by their first element. fillContentsJson
 * builds the outgoing form, and the state checks and isLinkable steer display.
 */
package com.oblalor.im.msg.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.oblalor.im.IMManager;
import com.oblalor.im.constant.MessageSyncLogic;
import com.oblalor.model.GroupMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM消息消息体
 */
public final class MessageBody {

    /**
     * Stored as msg_error_code and read back by loadFromCursor.
     */
    public int errorCode;

    /**
     * Stored as msg_error_detail, but only when it is not empty.
     */
    public String errorDetail;

    public boolean isSelfCreate;

    /**
     * Decides which branch isLinkable takes and how each state check below treats the message.
     */
    public boolean isSelfSend;

    /**
     * Stored and loaded as msg_server_id.
     */
    public long serverId;

    /**
     * 消息时间
     */
    public long time;

    /**
     * 消息内容
     */
    private ChatMessage content;

    /**
     * Read only by the checks below, each of which tests one value from 1 to 5.
     */
    private int state;

    // mobiledata字段值
    public AppDataMessage mobileDataInfo;

    // post字段值
    public PostMessage postInfo;

    // type字段值
    public int type;

    // appendType字段值
    public MessageInfo appendInfo;

    /**
     * 关联群组消息
     */
    public GroupMessage source;

    /**
     * Leaves source null; fillContentsJson reads source and needs it set first.
     */
    public MessageBody() {

    }

    /**
     * Links both ways, so the group message's msgBody points back at this body.
     */
    public MessageBody(GroupMessage source) {
        this.source = source;
        // A null source is allowed and leaves the body unlinked.
        if (this.source != null) {
            this.source.msgBody = this;
        }
    }

    public final ChatMessage getContent() {
        return content;
    }

    /**
     * Sets the content's sender back-reference, so isLinkable can reach source through
     * content.sender.
     */
    public final void setContent(ChatMessage content) {
        // A null content is stored without any back-reference.
        this.content = content;
        if (this.content != null) {
            this.content.sender = this;
        }
    }

    /**
     * Messages not sent by this user always count as true; only self-sent ones depend on state
     * being 1.
     */
    public final boolean isSentOrPending() {
        return !isSelfSend || state == 1;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final int getState() {
        return state;
    }

    /**
     * Like isSentOrPending, this is true for every message not sent by this user; only self-sent
     * ones need state 2.
     */
    public final boolean isSendFailed() {
        return !isSelfSend || state == 2;
    }

    public final boolean isSelfSending() {
        // Needs both a self-sent message and state 3, unlike the OR in isSelfReceived.
        return isSelfSend && (state == 3);
    }

    /**
     * Uses OR, so any self-sent message is true whatever its state; others need state 4.
     */
    public final boolean isSelfReceived() {
        return isSelfSend || (state == 4);
    }

    public final boolean isStateFive() {
        return state == 5;
    }

    /**
     * Column indexes are looked up by name, and every listed column is read unconditionally. A
     * null cursor leaves all fields untouched.
     */
    public final void loadFromCursor(Cursor cursor) {
        if (cursor != null) {
            // Every index below is looked up before any value is read.
            int msg_error_code = cursor.getColumnIndex("msg_error_code");
            int msg_error_detail = cursor.getColumnIndex("msg_error_detail");
            int msg_is_self_create = cursor.getColumnIndex("msg_is_self_create");
            int msg_is_self_send = cursor.getColumnIndex("msg_is_self_send");
            int msg_server_id = cursor.getColumnIndex("msg_server_id");
            int msg_state = cursor.getColumnIndex("msg_state");
            int msg_time = cursor.getColumnIndex("msg_time");
            int msg_type = cursor.getColumnIndex("type");
            int column_msg_content = cursor.getColumnIndex("msg_content");
            int column_msg_not_content = cursor.getColumnIndex("msg_not_content");
            // Flags are stored as integers, and only 1 counts as true.
            this.isSelfCreate = (cursor.getInt(msg_is_self_create) == 1);
            this.isSelfSend = (cursor.getInt(msg_is_self_send) == 1);
            this.serverId = cursor.getLong(msg_server_id);
            this.state = cursor.getInt(msg_state);
            this.time = cursor.getLong(msg_time);
            this.errorCode = cursor.getInt(msg_error_code);
            this.errorDetail = cursor.getString(msg_error_detail);
            // A type extra parsed further down overwrites this column value.
            this.type = cursor.getInt(msg_type);
            // Only the first parsed segment is kept as content; later segments are dropped.
            String contentJson = cursor.getString(column_msg_content);
            // An empty or null string leaves the current content as it was.
            if (!TextUtils.isEmpty(contentJson)) {
                try {
                    JSONObject jsonObject = new JSONObject(contentJson);
                    JSONArray contentsArray = jsonObject.optJSONArray("contents");
                    List<ChatMessage> contents = parseItems(contentsArray);
                    if (contents != null && contents.size() > 0) {
                        setContent(contents.get(0));
                    }
                } catch (JSONException e) {
                    // A malformed string is printed and skipped, leaving content as it was; the
                    // extras column is still read afterwards.
                    e.printStackTrace();
                }
            }
            // Extras are parsed after content. If parseItems should see appendInfo.code from this
            // row, the order must change first.
            String extraContentJson = cursor.getString(column_msg_not_content);
            if (!TextUtils.isEmpty(extraContentJson)) {
                try {
                    JSONObject jsonObject = new JSONObject(extraContentJson);
                    parseExtras(jsonObject);
                } catch (JSONException e) {
                    // A malformed extras string is printed and leaves the earlier extras
                    // untouched.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将contents填到contents字段中
     */
    public final void fillContentsJson(JSONObject json) {
        // Reads source.messageType unguarded, so source must be set; a null json returns before
        // that.
        if (json != null) {
            // Starts a fresh array, so only this body's segments end up in json.
            JSONArray contentsArray = new JSONArray();
            if (this.content != null) {
                content.writeTo(contentsArray, true);
            }
            // Post and mobiledata segments go into contents only for post_private messages;
            // otherwise they stay in the extras column.
            if ("post_private".equals(source.messageType)) {
                if (postInfo != null) {
                    postInfo.appendTo(contentsArray);
                }
                if (mobileDataInfo != null) {
                    mobileDataInfo.appendTo(contentsArray);
                }
            }
            try {
                // Replaces any contents key that json already holds.
                json.put("contents", contentsArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析contents字段 得到ChatMessage的list
     */
    public final List<ChatMessage> parseContents(JSONObject json) {
        // Returns null when json is null and when contents is missing or empty.
        if (json != null) {
            JSONArray jsonArray = json.optJSONArray("contents");
            return parseItems(jsonArray);
        }
        return null;
    }

    /**
     * 解析消息body里的扩展字段 目前包括type,mobiledata,post,appendType
     */
    public final void parseExtras(JSONObject json) {
        // Each entry is an array whose element 0 names the field and element 1 holds its value.
        // Entries that are not arrays, or that have unknown names, are skipped.
        if (json != null) {
            JSONArray jsonArray = json.optJSONArray("contents");
            if (jsonArray != null && jsonArray.length() > 0) {
                List<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
                int count = jsonArray.length();
                // Example: [["type",3],["post",{"id":"p1","title":"t","url":"u"}]] sets type to 3
                // and a new postInfo with postId p1. A plain string item in the array is skipped.
                for (int index = 0; index < count; index++) {
                    JSONArray itemArray = jsonArray.optJSONArray(index);
                    if (itemArray != null) {
                        String title = itemArray.optString(0);
                        if (title != null) {
                            if (title.equals("appendType")) {
                                // appendInfo is replaced even when the entry has no value element,
                                // which leaves its fields at their defaults.
                                appendInfo = new MessageInfo();
                                MessageInfo info = appendInfo;
                                if (itemArray.length() >= 2) {
                                    JSONObject infoJson = itemArray.optJSONObject(1);
                                    // Assumes element 1 is an object, unlike the post branch,
                                    // which checks for null.
                                    info.url = infoJson.optString("redirectUrl");
                                    info.code = infoJson.optInt("sysMsgType");
                                    info.productType = infoJson.optInt("productType");
                                    info.categoryType = infoJson.optInt("categoryId");
                                    info.actionType = infoJson.optInt("redirectPageType");
                                }
                            } else if (title.equals("post")) {
                                postInfo = new PostMessage();
                                PostMessage post = postInfo;
                                if (itemArray.length() >= 2) {
                                    JSONObject postJson = itemArray.optJSONObject(1);
                                    if (postJson != null) {
                                        post.postId = postJson.optString("id");
                                        post.title = postJson.optString("title");
                                        post.url = postJson.optString("url");
                                    }
                                }
                            } else if (title.equals("mobiledata")) { // mobiledata字段
                                mobileDataInfo = new AppDataMessage();
                                AppDataMessage mobileData = mobileDataInfo;
                                if (itemArray.length() >= 2) {
                                    mobileData.appData = itemArray.optString(1);
                                }
                            } else if (title.equals("type")) {
                                // A missing value element sets type to 0, the optInt default.
                                type = itemArray.optInt(1);
                            }
                        }
                    }
                }
            }
        }
    }

    // 解析一个contents
    private List<ChatMessage> parseItems(JSONArray contentsArray) {
        // Returns null for a null or empty array, not an empty list; callers check for both.
        if (contentsArray != null && contentsArray.length() > 0) {
            // Example: ["hello",["pic",...]] with no appendInfo gives a TextMessage holding hello,
            // then a PicMessage. With appendInfo.code 2, hello becomes a NoticeMessage instead.
            List<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
            int contentsCount = contentsArray.length();
            for (int itemIndex = 0; itemIndex < contentsCount; itemIndex++) {
                JSONArray itemArray = contentsArray.optJSONArray(itemIndex); // 单个消息段数组
                // A plain string element becomes a text or notice segment depending on
                // appendInfo.code. A negative code adds nothing.
                if (itemArray == null) {
                    // 系统消息类型为0或没有时构造为文本消息，大于0时构造为系统通知消息
                    if (appendInfo == null || appendInfo.code == 0) {
                        TextMessage textMessage = new TextMessage();
                        textMessage.text = contentsArray.optString(itemIndex);
                        chatMessages.add(textMessage);
                    } else if (appendInfo.code > 0) {
                        NoticeMessage noticeMessage = new NoticeMessage();
                        noticeMessage.text = contentsArray.optString(itemIndex);
                        chatMessages.add(noticeMessage);
                    }
                } else {
                    // Each known name maps to one ChatMessage subclass; unknown names add nothing.
                    String title = itemArray.optString(0); // 单个消息段类型
                    if(title != null) {
                        ChatMessage targetMessage = null;
                        if (title.equals("pic")) {
                            targetMessage = new PicMessage();
                        } else if (title.equals("url")) {
                            targetMessage = new ProductMessage();
                        } else if (title.equals("sound")) {
                            targetMessage = new VoiceMessage();
                        } else if (title.equals("notice")) {
                            targetMessage = new NoticeMessage();
                        } else if (title.equals("text")) {
                            targetMessage = new TextMessage();
                        } else if (title.equals("friendassist")) {
                            // These three segment types are only built while IMManager.started is
                            // false; otherwise they are dropped.
                            if (!IMManager.started) {
                                targetMessage = new FriendAssistMessage();
                            }
                        } else if (title.equals("groupAssist")) {
                            if (!IMManager.started) {
                                targetMessage = new GroupAssistMessage();
                            }
                        } else if (title.equals("templates")) {
                            if (!IMManager.started) {
                                targetMessage = new TemplateMessage();
                            }
                        } else if (title.equals("normal")) {
                            targetMessage = new NormalMessage();
                        }
                        // The segment is added before its own parseItems runs, so a segment that
                        // fails to fill in is still in the list.
                        if (targetMessage != null) {
                            chatMessages.add(targetMessage);
                            targetMessage.parseItems(itemArray);
                        }
                    }
                }
            }
            // May be empty when every item was skipped, although the array was not.
            return chatMessages;
        }
        return null;
    }

    /**
     * Copies the extras by reference, so both bodies then share the same mobileData, post and
     * appendInfo objects.
     */
    public final void copyExtrasFrom(MessageBody another) {
        if (another != null) {
            // The extras are replaced even when the other body's extras are null.
            type = another.type;
            mobileDataInfo = another.mobileDataInfo;
            postInfo = another.postInfo;
            appendInfo = another.appendInfo;
        }
    }

    /**
     * Copies core fields and the content reference, but not the extras or source. content.sender
     * is not repointed here, unlike setContent.
     */
    public final void copyFrom(MessageBody another) {
        if (another != null) {
            this.errorCode = another.errorCode;
            this.errorDetail = another.errorDetail;
            this.isSelfCreate = another.isSelfCreate;
            this.isSelfSend = another.isSelfSend;
            this.serverId = another.serverId;
            this.time = another.time;
            // Both bodies now share one content object, whose sender still points at the body it
            // came from.
            this.content = another.content;
            this.state = another.state;
        }
    }

    public final void toContentValues(ContentValues contentValues) {
        if (contentValues != null) {
            // Booleans are written as 1 and 0, the form loadFromCursor reads back as true and
            // false.
            contentValues.put("msg_error_code", errorCode);
            // An empty errorDetail is left out, so the stored column keeps its previous value on
            // update.
            if (!TextUtils.isEmpty(errorDetail)) {
                contentValues.put("msg_error_detail", errorDetail);
            }
            contentValues.put("msg_is_self_create", isSelfCreate ? 1 : 0);
            contentValues.put("msg_is_self_send", isSelfSend ? 1 : 0);
            contentValues.put("msg_server_id", serverId);
            contentValues.put("msg_time", time);
            contentValues.put("msg_state", state);
            // buildContentJson never returns null; with no content it still writes
            // {"contents":[]}.
            String contentJson = buildContentJson();
            if (contentJson != null) {
                contentValues.put("msg_content", contentJson);
            }
            // The content type column is set only when there is content, so without it the stored
            // value stays as it was.
            if (content != null) {
                contentValues.put("msg_content_type", content.contentType);
            }
            // Always written, because buildExtraJson also returns a string; with no extras it
            // holds an empty contents array.
            String extraJson = buildExtraJson();
            if (extraJson != null) {
                contentValues.put("msg_not_content", extraJson);
            }
        }
    }

    /**
     * Writes with flag false, unlike fillContentsJson, which passes true.
     */
    public final String buildContentJson() {
        // Holds at most the single content segment, matching loadFromCursor, which keeps only the
        // first one.
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        if (content != null) {
            content.writeTo(array, false);
        }
        try {
            object.put("contents", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSON error still returns the object, which then lacks contents.
        return object.toString();
    }

    /**
     * Its layout matches what parseExtras reads: each extra is an array with its name first. The
     * type field is not written here, so it does not round-trip through msg_not_content.
     */
    private String buildExtraJson() {
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        // mobiledata字段
        if (mobileDataInfo != null) {
            // mobiledata and post write their own entries through appendTo, while appendType is
            // built inline below.
            mobileDataInfo.appendTo(array);
        }
        // appendType字段
        if (appendInfo != null) {
            MessageInfo info = appendInfo;
            // Writes an entry such as ["appendType",{"sysMsgType":2,...}] whose five keys
            // parseExtras reads back into the same fields. A JSON error drops only this entry;
            // post is still written.
            try {
                JSONArray appendArray = new JSONArray();
                appendArray.put("appendType");
                JSONObject infoJson = new JSONObject();
                infoJson.put("redirectPageType", info.actionType);
                infoJson.put("categoryId", info.categoryType);
                infoJson.put("productType", info.productType);
                infoJson.put("sysMsgType", info.code);
                infoJson.put("redirectUrl", info.url);
                appendArray.put(infoJson);
                array.put(appendArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // post字段
        if (postInfo != null) {
            postInfo.appendTo(array);
        }
        try {
            object.put("contents", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public final SpannableStringBuilder buildText(Context context) {
        // Returns null when there is no content.
        if (content != null) {
            return content.buildText(context);
        }
        return null;
    }

    /**
     * True only for contentType values 1 through 4.
     */
    public final boolean hasContent() {
        return (content != null && (content.contentType == 4
                || content.contentType == 3 || content.contentType
                    == 1 || content.contentType == 2));
    }

    /**
     * 是否可以点击
     */
    public final boolean isLinkable() {
        // A self-sent message is linkable only as a notice (contentType 5) whose viewType is 0.
        if (isSelfSend) {
            if (content != null && content.contentType == 5) {
                // The cast assumes contentType 5 always means a NoticeMessage.
                NoticeMessage noticeMessage = (NoticeMessage) content;
                return noticeMessage.viewType == 0;
            }
            return false;
        } else {
            // A received notice is linkable unless its viewType is 1.
            if (content != null && content.contentType == 5) {
                NoticeMessage noticeMessage = (NoticeMessage) content;
                return noticeMessage.viewType != 1;
            }
            // A received message without content is not linkable. A received message with
            // no sync source is linkable; otherwise MessageSyncLogic.shouldNotify decides.
            return content != null && (content.sender == null || content.sender.source == null
                    || MessageSyncLogic.shouldNotify(content.sender.source));
        }
    }

}
