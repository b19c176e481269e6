/*
 * Turns each object of an array reply into a ReplyInfo, mapping "key" to content and "value" to
 * remark.
 */
package com.oblalor.android.dingdong.api;

import com.oblalor.android.dingdong.model.ReplyInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class KeyValueResponse extends JsonListResponse<ReplyInfo> {
    public KeyValueResponse(String rawText) throws JSONException {
        super(rawText);
    }

    @Override
    protected final Object parseItem(JSONObject jsonObject) {
        // Missing keys give 0 or an empty string.
        ReplyInfo info = new ReplyInfo();
        info.setType(jsonObject.optInt("type"));
        info.setContent(jsonObject.optString("key"));
        info.setRemark(jsonObject.optString("value"));
        return info;
    }
}
