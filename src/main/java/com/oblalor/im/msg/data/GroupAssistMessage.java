/*
 * Group-event notification with contentType 7, stored as a pair tagged "groupAssist". parseItems
 * copies every field from the object at index 1, and writeTo writes the same keys back. getContent
 * picks a display sentence from eventType, sometimes refined by noticeType, mostly through string
 * resources reached via GJApplication. buildText wraps that sentence without styling.
 */
package com.oblalor.im.msg.data;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群相关事件消息类
 *
 */
public final class GroupAssistMessage extends ChatMessage {

    public String userId;

    public String avatar;

    public String nickName;

    public String gender;

    public String birthday;

    public String reason;

    /**
     * 群头像
     */
    public String groupAvatar;

    /**
     * 群id
     */
    public String groupId;

    /**
     * 群名称
     */
    public String groupName;

    /**
     * 当前人数
     */
    public String currentCount;

    /**
     * 级别
     */
    public String level;

    /**
     * 管理员称呼
     */
    public String adminName;

    /**
     * 群管理权限
     */
    public int authority;

    /**
     * 通知类型
     */
    public String noticeType;

    /**
     * 事件类型 1.群开通通过审核, 2.群开通未通过审核, 3.群更新通过审核, 4.群更新未通过审核
     * 8、邀请加群结果通知 9、加群申请结果通知 10.解散群通知 21.群主选举结果通知
     */
    public int eventType;

    /**
     * 简短消息
     */
    public String miniMessage;

    /**
     * Stored under JSON key "state"; it stays 0 until parsed.
     */
    public int requestState = 0;

    public GroupAssistMessage() {
        super(7);
    }

    @Override
    public final void parseItems(JSONArray jsonArray) {
        if (jsonArray != null) {
            // Some keys differ from the field names: groupName comes from "name", eventType from
            // "type" and requestState from "state". Absent keys give "" or 0, and a missing object
            // leaves every field as it was.
            JSONObject jsonObject = jsonArray.optJSONObject(1);
            if (null != jsonObject) {
                userId = jsonObject.optString("userId");
                avatar = jsonObject.optString("avatar");
                nickName = jsonObject.optString("nickName");
                gender = jsonObject.optString("gender");
                birthday = jsonObject.optString("birthday");
                reason = jsonObject.optString("reason");
                groupId = jsonObject.optString("groupId");
                groupName = jsonObject.optString("name");
                eventType = jsonObject.optInt("type");
                level = jsonObject.optString("level");
                currentCount = jsonObject.optString("currentCount");
                groupAvatar = jsonObject.optString("groupAvatar");
                authority = jsonObject.optInt("authority");
                adminName = jsonObject.optString("adminName");
                miniMessage = jsonObject.optString("miniMessage");
                noticeType = jsonObject.optString("noticeType");
                requestState = jsonObject.optInt("state");
            }
        }
    }

    @Override
    public final String getContent() {
        // Starts as "" so that an unmatched branch returns an empty string. One example is
        // eventType 7 with a noticeType other than "0", "1" or "3".
        String content = "";
        if (this != null) {
            if (this.eventType == 1) {
                // getInstance() supplies the application whose resources resolve every string in
                // this method.
                content = GJApplication.getInstance().getString(R.string.group_review_success);
            } else if (this.eventType == 2) {
                // The group_review resource is formatted with groupName and reason as its two
                // arguments.
                content = GJApplication.getInstance().getString(R.string.group_review, groupName, reason);
            } else if (this.eventType == 3) {
                // For type 3, noticeType "0" shows miniMessage as it is. Any other value,
                // including "" when the key was absent, shows the formatted success text.
                if (!"0".equals(noticeType)) {
                    content = GJApplication.getInstance().getString(R.string.group_update_success, groupName);
                } else {
                    content = miniMessage;
                }
            } else if (this.eventType == 4) {
                // Type 4 builds its sentence inline, with reason appended after the fixed text.
                content = "您的群" + groupName + "资料修改未通过审核！" + reason;
            } else if (this.eventType == 5) {
                content = GJApplication.getInstance().getString(R.string.request_group, groupName);
            } else if (this.eventType == 6) {
                content = GJApplication.getInstance().getString(R.string.add_request_group, nickName, groupName);
            } else if (this.eventType == 7) {
                // For type 7, noticeType "3" reuses the request_group text and "1" gives a fixed
                // approval sentence; "0" (the else branch) shows miniMessage.
                if (!"0".equals(noticeType)) {
                    if ("3".equals(noticeType)) {
                        content = GJApplication.getInstance().getString(R.string.request_group, groupName);
                    } else if ("1".equals(noticeType)) {
                        content = "管理员已通过您的申请";
                    }
                } else {
                    content = miniMessage;
                }
            } else if (this.eventType == 8) {
                content = nickName + "已同意加入群！";
            } else if (this.eventType == 9) {
                content = groupName + "拒绝了您的加群申请！";
            } else if (this.eventType == 10) {
                content = GJApplication.getInstance().getString(R.string.disslove_group, groupName);
            } else if (this.eventType == 11) {
                content = GJApplication.getInstance().getString(R.string.add_admin);
            } else if (this.eventType == 12) {
                content = GJApplication.getInstance().getString(R.string.remove_admin, groupName);
            } else if (this.eventType == 13) {
                content = GJApplication.getInstance().getString(R.string.remove_member, groupName);
            } else if (this.eventType == 14) {
                content = GJApplication.getInstance().getString(R.string.exit_group, groupName);
            } else if (this.eventType == 21) { // 选举结果通知
                // For type 21, noticeType "0" congratulates nickName, and any other value
                // congratulates the reader using groupName. For example, groupName "G" gives
                // "恭喜您成功当选G群主".
                content = "0".equals(noticeType) ? "恭喜" + nickName + "成功当选本群群主" :
                        "恭喜您成功当选" + groupName + "群主";
            } else {
                // Unlisted event types, such as 0 from a message lacking "type", fall back to
                // miniMessage.
                content = miniMessage;
            }
        }
        return content;

    }

    /**
     * Writes the same key set that parseItems reads, so a round trip keeps all fields.
     * isForHistory changes nothing here. Any exception, including one from a null target, is
     * printed and no pair is appended.
     */
    public final void writeTo(JSONArray JSONArrayMsg, boolean isForHistory) {
        JSONArray dataArray = new JSONArray();
        try {
            dataArray.put("groupAssist");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", eventType);
            jsonObject.put("userId", userId);
            jsonObject.put("avatar", avatar);
            jsonObject.put("gender", gender);
            jsonObject.put("nickName", nickName);
            jsonObject.put("birthday", birthday);
            jsonObject.put("reason", reason);
            jsonObject.put("groupId", groupId);
            jsonObject.put("name", groupName);
            jsonObject.put("level", level);
            jsonObject.put("currentCount", currentCount);
            jsonObject.put("groupAvatar", groupAvatar);
            jsonObject.put("authority", authority);
            jsonObject.put("adminName", adminName);
            jsonObject.put("miniMessage", miniMessage);
            jsonObject.put("noticeType", noticeType);
            jsonObject.put("state", requestState);

            dataArray.put(jsonObject);
            JSONArrayMsg.put(dataArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty, so this type adds no local-only fields.
     */
    @Override
    protected final void fillContentsJson(JSONObject jsonMessage) {

    }

    @Override
    public final SpannableStringBuilder buildText(Context context) {
        return new SpannableStringBuilder(getContent());
    }

}
