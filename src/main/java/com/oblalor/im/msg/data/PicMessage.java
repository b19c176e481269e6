/*
 * Picture message with contentType 4, stored as a pair tagged "pic". The object holds the server
 * URL and, outside history writes, the local download state added by fillContentsJson. parseItems
 * reads both groups back, getContent is the fixed placeholder "[图片]", and buildText colours all of
 * it gray.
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
 * PIC消息类
 *
 */
public final class PicMessage extends ChatMessage {

    /**
     * 图片在服务器上的地址
     */
    public String picUrl;

    /**
     * 是否上传成功标示
     */
    int uploadSuccess;

    /**
     * 若下载了图片在手机SD卡上，存放图片的路径
     */
    public String picFilePath;

    /**
     * 是否已经下载了图片到手机SD卡
     */
    public boolean downloaded;

    public PicMessage() {
        super(4);
    }

    @Override
    public final void parseItems(JSONArray jsonArray) {
        JSONObject jsonObject = jsonArray.optJSONObject(1);
        picUrl = jsonObject.optString("pic_url");
        uploadSuccess = jsonObject.optInt("success");
        // History copies lack the local keys, so on those downloaded reads false and picFilePath
        // reads "".
        downloaded = jsonObject.optBoolean("mIsDownLoadedFile");
        picFilePath = jsonObject.optString("mPicFilePath");
    }

    @Override
    public final String getContent() {
        return "[图片]";
    }

    public final void writeTo(JSONArray JSONArrayMsg, boolean isForHistory) {
        if (JSONArrayMsg != null) {
            JSONArray dataArray = new JSONArray();
            try {
                dataArray.put("pic");
                JSONObject jsonObject = new JSONObject();
                // success is always written as 1, whatever uploadSuccess holds.
                jsonObject.put("success", 1);
                jsonObject.put("pic_url", picUrl);

                // History copies omit the device-local path and download flag.
                if (!isForHistory) {
                    fillContentsJson(jsonObject);
                }

                dataArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONArrayMsg.put(dataArray);
        }
    }

    @Override
    protected final void fillContentsJson(JSONObject jsonObject) {
        // A null object is ignored. On a JSONException the error is printed and any keys added
        // before it remain.
        if (jsonObject != null) {
            try {
                jsonObject.put("mIsDownLoadedFile", downloaded);
                jsonObject.put("mPicFilePath", picFilePath);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final SpannableStringBuilder buildText(Context context) {
        final SpannableStringBuilder stringBuilder = new SpannableStringBuilder(getContent());
        // The span runs from 0 to the placeholder's length, colouring all of it with gray_808080.
        stringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.gray_808080)), 0, stringBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return stringBuilder;
    }

}
