/*
 * Holds an outgoing or incoming call and serialises it as JSON-RPC 2.0 text. Params are left out
 * when null. The responseListener is never serialised; it stays local so the client can run it
 * when a reply with the same id arrives.
 */
package com.oblalor.android.jsonrpc;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRpcRequest {

    public final static String DEFAULT_JSONRPC = "2.0";

    public String jsonrpc = DEFAULT_JSONRPC;

    public String method;

    public JSONObject params;

    public String id;

    public JsonRpcResponseListener responseListener;

    public String getRpcString() {
        JSONObject jsonRpcJsonObj = new JSONObject();

        try {
            jsonRpcJsonObj.put("jsonrpc", jsonrpc);
            jsonRpcJsonObj.put("method", method);

            if (params != null) {
                jsonRpcJsonObj.put("params", params);
            }

            // org.json removes a key whose value is null, so a request without an id, as in a
            // notification, is written with no "id" field.
            jsonRpcJsonObj.put("id", id);
        } catch (JSONException e) {
        }

        return jsonRpcJsonObj.toString();
    }
}
