package com.oblalor.android.jsonrpc;

import org.json.JSONObject;

public class JsonRpcHelper {

    public static String getRpcStrToJS(final String rpcString) {
        // 单引号转义为JSON的unicode形式，防止跳出js字符串
        String escaped = rpcString == null ? null : rpcString.replace("'", "\\u0027");
        String jsStr = "javascript:window.GJNativeAPI.onMessage ? window.GJNativeAPI.onMessage('"
                + escaped + "') : window.GJNativeAPI._onMessage('" + escaped + "')";
        return jsStr;
    }

    public static JsonRpcResponse getJsonRpcResponse(
            final JsonRpcRequest request, final JSONObject result) {
        JsonRpcResponse response = getJsonRpcResponseFromRequest(request);
        response.result = result;
        return response;
    }

    public static JsonRpcResponse getJsonRpcResponseWithError(
            final JsonRpcRequest request,
            final int code, final String msg, final JSONObject data) {
        JsonRpcResponse response = getJsonRpcResponseFromRequest(request);

        JsonRpcResponseError error = new JsonRpcResponseError();
        error.code = code;
        error.message = msg;
        error.data = data;

        response.error = error;
        return response;
    }

    /**
     * 根据request获取response，保证双方的jsonrpc版本和id相同
     */
    private static JsonRpcResponse getJsonRpcResponseFromRequest(final JsonRpcRequest request) {
        JsonRpcResponse response = new JsonRpcResponse();
        if (request != null) {
            response.jsonrpc = request.jsonrpc;
            response.id = request.id;
        }

        return response;
    }

}
