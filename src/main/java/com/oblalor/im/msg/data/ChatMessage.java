/*
 * Base model for chat message content. Each subclass passes a numeric contentType to the
 * constructor, parses its fields from a JSON array (in the shown subclasses the payload is at
 * index 1), writes itself back with writeTo, and renders display text. fillContentsJson is a hook
 * where subclasses add local-only fields. The pending flag starts true and is cleared by
 * clearPending.
 */
package com.oblalor.im.msg.data;

import android.content.Context;
import android.text.SpannableStringBuilder;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聊天消息模型的基类
 *
 */
public abstract class ChatMessage implements Serializable {

    private static final long serialVersionUID = -7752898722684757993L;

    /**
     * 消息的业务类型
     */
    public int contentType;

    /**
     * 发送者
     */
    public MessageBody sender;

    private boolean pending = true;

    /**
     * 是否已发送(成功)或来自对方的消息
     */
    public final boolean isSentOrPending() {
        // Returns true if any one of these holds: there is no sender, the sender created it, it
        // was not self-sent, or sender.isSelfSending() reports true.
        return sender == null || sender.isSelfCreate || !sender.isSelfSend ||
                sender.isSelfSending();
    }

    public ChatMessage(int type) {
        contentType = type;
    }

    protected void fillContentsJson(JSONObject jsonObject) {

    }

    /**
     * 获取需要显示的文本内容
     */
    public abstract String getContent();

    /**
     * 从Json数组解析内容
     */
    public abstract void parseItems(JSONArray items);

    /**
     * 写入对应的Json
     */
    public abstract void writeTo(JSONArray jsonArray, boolean forDb);

    public abstract SpannableStringBuilder buildText(Context context);

    public final boolean getState() {
        return pending;
    }

    public final void clearPending(boolean save) {
        pending = false;
    }
}
