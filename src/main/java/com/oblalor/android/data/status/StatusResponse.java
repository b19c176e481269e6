/*
 * Parses the status backend's reply, whose fields sit under "params", and records the JSON shape
 * of data so that callers know how to cast it.
 */
package com.oblalor.android.data.status;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 状态服务返回值
 */
public final class StatusResponse {

    public String errorMsg = "";

    public int errorNo = 0;

    public String errorDetail = "";

    public ResponseType type;

    public Object data;

    /**
     * Returns null for a null object or a missing params, because getJSONObject throws and the
     * exception is caught here. data is tried as an object, then as an array, then as a string, so
     * {"params":{"data":[1]}} yields JSON_ARRAY.
     */
    public static StatusResponse parse(JSONObject obj) {
        try {
            if (obj != null) {
                JSONObject params = obj.getJSONObject("params");
                if (params != null) {
                    StatusResponse r = new StatusResponse();
                    if (params.optJSONObject("data") != null) {
                        r.data = params.optJSONObject("data");
                        r.type = ResponseType.JSON;
                    } else if (params.optJSONArray("data") != null) {
                        r.data = params.optJSONArray("data");
                        r.type = ResponseType.JSON_ARRAY;
                    } else {
                        r.data = params.optString("data");
                        r.type = ResponseType.STRING;
                    }

                    r.errorMsg = params.optString("errormsg");
                    // errorno becomes 0 when absent.
                    r.errorNo = params.optInt("errorno");
                    r.errorDetail = params.optString("error_msg");
                    return r;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "errorno = " + errorNo + " errorMsg = " + errorMsg + "type = " + type.name() + "error_msg = " + errorDetail;
    }
}
