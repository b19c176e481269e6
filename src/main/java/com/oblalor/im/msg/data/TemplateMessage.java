/*
 * Template message with contentType 8, stored as a pair tagged "templates"; description is keyed
 * "desc" and picUrl is keyed "pic". getContent and buildText both use the title. fillContentsJson
 * is empty, so every write has the same shape.
 */
package com.oblalor.im.msg.data;

import android.content.Context;
import android.text.SpannableStringBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模板消息类型
 *
 */
public final class TemplateMessage extends ChatMessage {

    /**
     * 模板类消息的链接地址
     */
    public String url;

    public String title;

    public String description;

    /**
     * 图片
     */
    public String picUrl;

    /**
     * 模板类型
     */
    public int templateType;

    /**
     * 按钮中文字
     */
    public String buttonText;

    public TemplateMessage() {
        super(8);
    }

    @Override
    public final void parseItems(JSONArray jsonArray) {
        // A null array or a missing object at index 1 leaves every field unchanged. Absent keys
        // give "" or 0.
        if (jsonArray != null) {
            JSONObject jsonObject = jsonArray.optJSONObject(1);
            if (null != jsonObject) {
                url = jsonObject.optString("url");
                title = jsonObject.optString("title");
                description = jsonObject.optString("desc");
                picUrl = jsonObject.optString("pic");
                templateType = jsonObject.optInt("type");
                buttonText = jsonObject.optString("buttonText");
            }
        }
    }

    @Override
    public final String getContent() {
        // Returns title unchanged, so it is null before parsing, unlike the text and notice types,
        // which substitute "".
        return title;
    }

    /**
     * isForReply is not consulted. Any failure, including one from a null target, is printed and
     * the pair is not appended.
     */
    public final void writeTo(JSONArray JSONArrayMsg, boolean isForReply) {
        JSONArray dataArray = new JSONArray();
        try {
            dataArray.put("templates");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("url", url);
            jsonObject.put("title", title);
            jsonObject.put("desc", description);
            jsonObject.put("pic", picUrl);
            jsonObject.put("type", templateType);
            jsonObject.put("buttonText", buttonText);

            dataArray.put(jsonObject);
            JSONArrayMsg.put(dataArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void fillContentsJson(JSONObject jsonMessage) {

    }

    @Override
    public final SpannableStringBuilder buildText(Context context) {
        return new SpannableStringBuilder(title);
    }

}
