/*
 * Voice message with contentType 2, stored as a pair tagged "sound" followed by a third element.
 * The object holds the server source and duration, plus the read, downloaded and local-path state
 * from fillContentsJson except in reply writes. parseItems reads all of these and takes remark
 * from index 2, where writeTo puts sourceUrl. The display text is the placeholder "[语音]" coloured
 * gray.
 */
package com.oblalor.im.msg.data;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.oblalor.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音消息类
 *
 */
public final class VoiceMessage extends ChatMessage {

    /**
     * 语音文件在服务端的地址
     */
    public String sourceUrl;

    /**
     * 录音时长
     */
    public long duration;

    /**
     * 是否已读
     */

    public boolean read;

    /**
     * 语音在本地SD卡中存储的全路径
     */

    public String localPath;

    /**
     * voice是否已下载
     */

    public boolean downloaded;

    /**
     * 相关说明文字
     */
    public String remark;

    public VoiceMessage() {
        super(2);
    }

    @Override
    public final void parseItems(JSONArray jsonArray) {
        JSONObject jsonObject = jsonArray.optJSONObject(1);
        sourceUrl = jsonObject.optString("src");
        // duration is read as a long and is 0 when absent. Local keys missing from reply copies
        // read as false or "".
        duration = jsonObject.optLong("duration");
        read = jsonObject.optBoolean("isRead");
        localPath = jsonObject.optString("fileInSDPath");
        downloaded = jsonObject.optBoolean("mIsDownLoadedFile");
        // remark comes from the element after the object, not from inside it.
        remark = jsonArray.optString(2);
    }

    @Override
    public final String getContent() {

        return "[语音]";
    }

    public final void writeTo(JSONArray JSONArrayMsg, boolean isForReply) {

        if (JSONArrayMsg != null) {
            JSONArray dataArray = new JSONArray();
            try {
                dataArray.put("sound");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("src", sourceUrl);
                jsonObject.put("duration", duration);

                // Reply writes leave out the device-local state.
                if (!isForReply) {
                    fillContentsJson(jsonObject);
                }
                dataArray.put(jsonObject);
                dataArray.put(sourceUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONArrayMsg.put(dataArray);
        }
    }

    @Override
    protected final void fillContentsJson(JSONObject jsonObject) {
        // There is no null guard here, so the caller must pass a non-null object.
        try {
            jsonObject.put("isRead", read);
            jsonObject.put("mIsDownLoadedFile", downloaded);
            jsonObject.put("fileInSDPath", localPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final SpannableStringBuilder buildText(Context context) {
        final SpannableStringBuilder stringBuilder = new SpannableStringBuilder(getContent());
        // Gray covers the whole placeholder, from 0 to its length.
        stringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.gray_808080)), 0, stringBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return stringBuilder;
    }

}
