/*
 * Callback that BaseJsonRpcClient posts to the WebView's thread when a reply matches a pending
 * request.
 */
package com.oblalor.android.jsonrpc;

public interface JsonRpcResponseListener {
    void onResponse(JsonRpcResponse response);
}
