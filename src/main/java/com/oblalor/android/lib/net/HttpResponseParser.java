package com.oblalor.android.lib.net;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.ResponseModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 读接口的回复：成功是 HTTP 成功且 JSON 的 status 为 0，data 是回复的原文，
 * 失败时 message 是服务器的 Message 或网络错误的说明。
 */
public class HttpResponseParser {

    private boolean success;

    private String data = "";

    private String message = "";

    public void parse(NetRequest request) {
        ResponseModel model = new ResponseModel(request);
        // data holds the raw body, whether or not the call succeeded.
        data = model.readBodyString();
        try {
            if (!model.isSuccess()) {
                // 服务器的错误回复：[{"Code":n,"Message":"..."}]
                message = model.describeError();
                // describeError runs first, so a body not in this array form keeps the
                // describeError text.
                message = new JSONArray(data).getJSONObject(0).optString("Message", message);
                return;
            }
            JSONObject json = new JSONObject(data);
            // A body without status counts as success, since optInt defaults to 0.
            success = json.optInt("status") == 0;
            message = json.optString("message");
        } catch (Exception e) {
            // Also covers a success body that is not a JSON object. message keeps any value
            // already set.
            success = false;
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
