/*
 * Friend-request notification with contentType 6, read from and written to a pair tagged
 * "friendassist". parseItems fills the profile fields, plus requestType from JSON key "type" and
 * requestState from "state". getContent turns requestType into a Chinese sentence, which buildText
 * wraps without styling.
 */
package com.oblalor.im.msg.data;

import android.content.Context;
import android.text.SpannableStringBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 好友助手消息
 *
 */
public final class FriendAssistMessage extends ChatMessage {

    public String userId;

    public String avatar;

    public String nickName;

    public String gender;

    public String birthday;

    public String reason;

    /**
     * 请求类型 1.加好友，2.同意, 3.拒绝
     */
    public int requestType;

    /**
     * 加好友请求状态
     */
    public int requestState;

    public FriendAssistMessage() {
        super(6);
    }

    public final void parseItems(JSONArray jsonArray) {
        if (jsonArray != null) {
            // The payload object sits at index 1, after the tag. A null array or a missing object
            // leaves all fields unchanged, and absent keys give "" or 0 through optString and
            // optInt.
            JSONObject jsonObject = jsonArray.optJSONObject(1);
            if (null != jsonObject) {
                userId = jsonObject.optString("userId");
                avatar = jsonObject.optString("avatar");
                nickName = jsonObject.optString("nickName");
                gender = jsonObject.optString("gender");
                birthday = jsonObject.optString("birthday");
                reason = jsonObject.optString("reason");
                requestType = jsonObject.optInt("type");
                requestState = jsonObject.optInt("state");
            }
        }
    }

    @Override
    public final String getContent() {
        String content;
        // Type 2 means accepted and 3 means rejected. Any other value, including 0 from a missing
        // key, is shown as an incoming request; for example, nickName "A" gives "A申请加您为好友".
        if (requestType == 2) {
            content = "你和对方已成好友，开始聊天吧！";
        } else if (requestType == 3) {
            content = nickName + "拒绝了您的好友申请！";
        } else {
            content = nickName + "申请加您为好友";
        }

        return content;
    }

    public final void writeTo(JSONArray JSONArrayMsg, boolean isForHistory) {
        JSONArray dataArray = new JSONArray();
        try {
            dataArray.put("friendassist");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", requestType);
            jsonObject.put("userId", userId);
            jsonObject.put("avatar", avatar);
            jsonObject.put("nickName", nickName);
            jsonObject.put("gender", gender);
            jsonObject.put("birthday", birthday);
            jsonObject.put("reason", reason);
            jsonObject.put("state", requestState);

            // The fillContentsJson hook runs unless writing for history. Calling the base version
            // adds no keys, so both forms carry the same fields.
            if (!isForHistory) {
                super.fillContentsJson(jsonObject);
            }

            dataArray.put(jsonObject);
            JSONArrayMsg.put(dataArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void fillContentsJson(JSONObject jsonMessage) {
        super.fillContentsJson(jsonMessage);
    }

    @Override
    public final SpannableStringBuilder buildText(Context context) {
        return new SpannableStringBuilder(getContent());
    }

}
