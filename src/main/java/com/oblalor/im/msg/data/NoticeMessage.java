/*
 * System notice with contentType 5, kept as a pair tagged "notice" whose object holds "type",
 * "text" and "viewType". noticeKind maps to key "type", and getContent shows text or "". selfSend
 * is set only through setSelfSend and is not serialized.
 */
package com.oblalor.im.msg.data;

import android.content.Context;
import android.text.SpannableStringBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统通知消息类
 */
public final class NoticeMessage extends ChatMessage {

    public int noticeKind; // 通知的类型

    public String text; // 通知的具体内容

    public int viewType; // 消息显示的方式

    /**
     * Neither parseItems nor writeTo touches this flag.
     */
    public boolean selfSend; // 是否由自己的操作产生

    public NoticeMessage() {
        super(5);
    }

    public final void setSelfSend(boolean selfSend) {
        this.selfSend = selfSend;
    }

    @Override
    public final void parseItems(JSONArray jsonArray) {
        // Expects an object at index 1; missing keys give 0 or "" through optInt and optString.
        JSONObject jsonObject = jsonArray.optJSONObject(1);
        this.noticeKind = jsonObject.optInt("type");
        this.text = jsonObject.optString("text");
        this.viewType = jsonObject.optInt("viewType");
    }

    @Override
    public final String getContent() {

        return text != null ? text : "";
    }

    public final void writeTo(JSONArray JSONArrayMsg, boolean isForHistory) {
        // History writes are skipped entirely, so no notice pair is produced in that form.
        if (isForHistory) {
            return;
        }

        if (JSONArrayMsg != null) {
            final JSONArray dataArray = new JSONArray();
            try {
                dataArray.put("notice");

                final JSONObject jsonContentObject = new JSONObject();
                jsonContentObject.put("type", this.noticeKind);
                jsonContentObject.put("text", this.text);
                jsonContentObject.put("viewType", viewType);

                dataArray.put(jsonContentObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Appended even after a JSONException, carrying whatever was put before the failure.
            JSONArrayMsg.put(dataArray);
        }
    }

    @Override
    public final SpannableStringBuilder buildText(Context context) {
        return new SpannableStringBuilder(getContent());
    }

}
