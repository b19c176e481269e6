/*
 * Plain notice message with contentType 9. It is parsed from the object at index 1 and displayed
 * as its content text without styling. Nothing is written for history.
 */
package com.oblalor.im.msg.data;

import android.content.Context;
import android.text.SpannableStringBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通通知消息
 *
 * <pre>
 * 存储格式：["normal", {"content":"消息内容", "noticeType":"消息分类", "miniMessage":"简短消息"}]
 * </pre>
 */
public final class NormalMessage extends ChatMessage {

    public String content; // 通知的具体内容

    public String miniMessage;

    /**
     * 消息分类
     */
    public int noticeType;

    public NormalMessage() {
        super(9);
    }

    @Override
    public final void parseItems(JSONArray jsonArray) {
        // Expects a JSON object at index 1. Absent keys give "" for the strings and 0 for
        // noticeType.
        JSONObject jsonObject = jsonArray.optJSONObject(1);
        this.content = jsonObject.optString("content");
        this.noticeType = jsonObject.optInt("noticeType");
        this.miniMessage = jsonObject.optString("miniMessage");
    }

    @Override
    public final String getContent() {

        // Returns "" instead of null, so buildText always gets a string.
        return content != null ? content : "";
    }

    public final void writeTo(JSONArray JSONArrayMsg, boolean isForHistory) {
        // Nothing is written for history, so the target array gains no entry in that case.
        if (isForHistory) {
            return;
        }

        if (JSONArrayMsg != null) {
            final JSONArray dataArray = new JSONArray();
            try {
                dataArray.put("normal");

                final JSONObject jsonContentObject = new JSONObject();
                jsonContentObject.put("content", this.content);
                jsonContentObject.put("noticeType", noticeType);
                jsonContentObject.put("miniMessage", miniMessage);

                dataArray.put(jsonContentObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The pair is appended even after a JSONException. In that case it holds only what was
            // put before the failure.
            JSONArrayMsg.put(dataArray);
        }
    }

    @Override
    public final SpannableStringBuilder buildText(Context context) {
        return new SpannableStringBuilder(getContent());
    }

}
