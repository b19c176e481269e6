/*
 * Bridges JSON-RPC 2.0 messages between a WebView page's scripts and native code. The constructor
 * exposes a GJNativeAPI object to the page. Its send method moves each incoming string onto the
 * WebView's thread and parses it with parseRpcString. Requests go to the server, whose response
 * (or an error response) is written back; responses go to the client. _onMessage answers each
 * message with an error reply routed through send. The server and client must be set before
 * scripts send a message of the matching kind.
 */
package com.oblalor.android.jsonrpc;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.oblalor.android.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRpcRouter {
    private WebView mWebView;
    JsonRpcServer mRpcServer;
    JsonRpcClient mRpcClient;

    public JsonRpcRouter(WebView webView) {
        mWebView = webView;
        // Page scripts reach the bridge as GJNativeAPI.send(...) and GJNativeAPI._onMessage(...).
        mWebView.addJavascriptInterface(new GJNativeAPI(), "GJNativeAPI");
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void setJsonRpcClient(JsonRpcClient jsonRpcClient) {
        mRpcClient = jsonRpcClient;
    }


    synchronized public JsonRpcClient getJsonRpcClient() {
        return mRpcClient;
    }

    public void setJsonRpcServer(JsonRpcServer jsonRpcServer) {
        mRpcServer = jsonRpcServer;
    }

    public JsonRpcServer getJsonRpcServer() {
        return mRpcServer;
    }


    /**
     * Returns a JsonRpcRequest when "method" is a non-empty string and a JsonRpcResponse
     * otherwise. Returns null when "jsonrpc" is not exactly "2.0" or the text is not a JSON
     * object. For example, {"jsonrpc":"2.0","id":5,"result":{}} has no method, so it becomes a
     * response whose id is the string "5", because optString converts the number.
     */
    final Object parseRpcString(String jsonRpcString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonRpcString);

            String jsonrpc = jsonObject.optString("jsonrpc");

            if (!"2.0".equals(jsonrpc))
                return null;

            String method = jsonObject.optString("method");
            final String id = jsonObject.optString("id");
            if (!TextUtils.isEmpty(method)) {
                JsonRpcRequest rpcRequest = new JsonRpcRequest();
                rpcRequest.jsonrpc = jsonrpc;
                rpcRequest.method = method;

                // Only object-form params are kept; an array or an absent params leaves the field
                // null.
                JSONObject params = jsonObject.optJSONObject("params");
                rpcRequest.params = params;


                rpcRequest.id = id;
                return rpcRequest;
            } else {
                JsonRpcResponse rpcResponse = new JsonRpcResponse();
                rpcResponse.jsonrpc = jsonrpc;
                // Likewise, a scalar or array result becomes null, so only object results reach
                // the client.
                rpcResponse.result = jsonObject.optJSONObject("result");

                JSONObject errorObject = jsonObject.optJSONObject("error");
                // error stays null when the message has none, which lets callers tell success from
                // failure.
                if (errorObject != null) {
                    rpcResponse.error = new JsonRpcResponseError();
                    rpcResponse.error.code = errorObject.optInt("code");
                    rpcResponse.error.message = errorObject.optString("message");
                    rpcResponse.error.data = errorObject.optJSONObject("data");
                }

                rpcResponse.id = id;
                return rpcResponse;
            }

        } catch (Exception e) {
            if (Logger.enabled)
                Logger.logException("JsonRpc", e);
        }
        return null;
    }


    public class GJNativeAPI {

        @JavascriptInterface
        public void send(final String jsonRpcString) {
            // JavascriptInterface methods are not called on the UI thread, so the work is posted
            // to the WebView's thread before touching the server or client.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    Object objMsg = parseRpcString(jsonRpcString);
                    // A null from parseRpcString matches neither branch, so invalid messages are
                    // dropped without a reply.
                    if (objMsg instanceof JsonRpcRequest) {
                        JsonRpcRequest rpcRequest = (JsonRpcRequest) objMsg;

                        JsonRpcResponse rpcResponse = null;
                        try {
                            rpcResponse = mRpcServer.onReceiveCall(rpcRequest);
                        } catch (JsonRpcException e) {
                            // The exception's error code becomes the response, with no message or
                            // data.
                            rpcResponse = JsonRpcHelper.getJsonRpcResponseWithError(rpcRequest, e.getErrCode(), null, null);
                        }

                        // When the server returns null, nothing is written back.
                        if (rpcResponse != null)
                            mRpcServer.writeResponse(rpcResponse);

                    } else if (objMsg instanceof JsonRpcResponse) {
                        JsonRpcResponse rpcResponse = (JsonRpcResponse) objMsg;
                        mRpcClient.onReceiveResponse(rpcResponse);
                    }
                }
            });
        }


        @JavascriptInterface
        public void _onMessage(final String message) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {

                    JSONObject requestJson = null;


                    try {
                        requestJson = new JSONObject(message);
                    } catch (JSONException e) {
                        // Malformed JSON is answered with a parse-error object that has no id and
                        // no method.
                        e.printStackTrace();

                        //parse error
                        JSONObject parseErrorJson = new JSONObject();

                        try {
                            parseErrorJson.put("jsonrpc", "2.0");
                            JSONObject errorJson = new JSONObject();
                            errorJson.put("code", JsonRpcResponseError.PARSE_ERROR);
                            errorJson.put("message", "Parse error");
                            parseErrorJson.put("error", errorJson);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        // Passing the reply through send makes parseRpcString read it as a
                        // response, so it is delivered to the client.
                        send(parseErrorJson.toString());
                        return;
                    }

                    // Any message carrying an id gets method-not-found, again routed to the client
                    // through send; messages without an id get no reply.
                    if (requestJson.has("id")) {
                        JSONObject errorJson = new JSONObject();
                        try {
                            errorJson.put("jsonrpc", "2.0");
                            errorJson.put("id", requestJson.optString("id"));

                            JSONObject error = new JSONObject();
                            error.put("code", JsonRpcResponseError.METHOD_NOT_FOUND);
                            error.put("message", "Method not found");

                            errorJson.put("error", error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        send(errorJson.toString());
                    }

                }
            });


        }
    }
}
