/*
 * Receives JSON-RPC calls from the page and dispatches them by reflection to public methods of the
 * runtime class. A handler must have the method's name, take one JsonRpcRequest and return
 * JSONObject. Handler failures become JSON-RPC error codes. A returned object containing
 * "is_error" becomes an error response, any other object becomes a result, and null produces no
 * response. writeResponse sends replies back through the router's client.
 */
package com.oblalor.android.jsonrpc;

import android.webkit.WebView;

import com.oblalor.android.html5.Html5Activity;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收并解析js的方法
 */
public class BaseJsonRpcServer implements JsonRpcServer {

    protected JsonRpcRouter mRpcRouter;
    protected WebView mWebView;
    protected Html5Activity mHtml5Activity;

    public BaseJsonRpcServer(final Html5Activity activity, final JsonRpcRouter router) {
        mHtml5Activity = activity;
        this.mRpcRouter = router;
        mWebView = mRpcRouter.getWebView();
    }

    @Override
    public JsonRpcResponse onReceiveCall(final JsonRpcRequest request) throws JsonRpcException {
        JsonRpcResponse response = null;

        // 反射调用方法
        Method m;
        try {
            // getMethod sees public methods only, including inherited ones. onReceiveCall itself
            // is not reachable this way, because it returns JsonRpcResponse rather than
            // JSONObject.
            m = getClass().getMethod(request.method, JsonRpcRequest.class);
            if (m.getReturnType() != JSONObject.class) {
                throw new JsonRpcException(JsonRpcResponseError.METHOD_NOT_FOUND);
            }
        } catch (Exception e) {
            // This catch also takes the exception thrown just above, so a missing method and a
            // wrong return type both end as METHOD_NOT_FOUND.
            throw new JsonRpcException(JsonRpcResponseError.METHOD_NOT_FOUND);
        }

        // 未传参数的话置为空对象
        if (request.params == null) {
            request.params = new JSONObject();
        }
        if (!(request.params instanceof JSONObject)) {
            throw new JsonRpcException(JsonRpcResponseError.INVALID_PARAMS);
        }

        JSONObject result = null;
        try {
            // invoke wraps a handler's exception in InvocationTargetException, so getCause() below
            // is the handler's own exception. A JSONException maps to INVALID_PARAMS and any other
            // failure to INTERNAL_ERROR.
            Object returned = m.invoke(this, request);
            if (returned != null) {
                result = (JSONObject) returned;
            }
        } catch (Exception e) {
            if (e.getCause() instanceof JSONException) {
                throw new JsonRpcException(JsonRpcResponseError.INVALID_PARAMS);
            }

            throw new JsonRpcException(JsonRpcResponseError.INTERNAL_ERROR);
        }

        // 不需要返回结果的返回null，需要返回结果和错误的返回JSONObject
        if (result != null) {
            // A handler reports an error by including "is_error". The code, message and data are
            // then read with defaults of 0, "" and null when absent.
            if (result.has("is_error")) {
                result.remove("is_error");
                response = JsonRpcHelper.getJsonRpcResponseWithError(request,
                        result.optInt("code"), result.optString("message"),
                        result.optJSONObject("data"));
            } else {
                response = JsonRpcHelper.getJsonRpcResponse(request, result);
            }
        }

        return response;
    }

    @Override
    public void writeResponse(final JsonRpcResponse response) {
        // Replies go through the client's sendRpcString, so they take the same escaping and
        // WebView path as outgoing calls.
        mRpcRouter.getJsonRpcClient().sendRpcString(JsonRpcHelper.getRpcStrToJS(response.getRpcString()));
    }

}
