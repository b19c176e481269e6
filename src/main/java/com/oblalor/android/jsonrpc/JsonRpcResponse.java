/*
 * Holds a reply and serialises it. A non-null result wins over error, so only one of the two keys
 * is written, and neither is written when both are null. A missing error message is filled with
 * the default text for its code. A null data or id leaves that key out.
 */
package com.oblalor.android.jsonrpc;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRpcResponse {

    public String jsonrpc = JsonRpcRequest.DEFAULT_JSONRPC;

    public JSONObject result;

    public JsonRpcResponseError error;

    public String id;

    public String getRpcString() {
        JSONObject jsonRpcJsonObj = new JSONObject();

        try {
            jsonRpcJsonObj.put("jsonrpc", jsonrpc);

            if (result != null) {
                jsonRpcJsonObj.put("result", result);
            } else if (error != null) {
                JSONObject errorObj = new JSONObject();
                errorObj.put("code", error.code);

                String msg = error.message;
                if (msg == null) {
                    msg = JsonRpcResponseError.getDefaultMessage(error.code);
                }
                errorObj.put("message", msg);
                errorObj.put("data", error.data);

                jsonRpcJsonObj.put("error", errorObj);
            }

            jsonRpcJsonObj.put("id", id);
        } catch (JSONException e) {
        }

        return jsonRpcJsonObj.toString();
    }

}
