/*
 * Outgoing half of the bridge: it sends tracked calls or raw strings and accepts the matching
 * replies.
 */
package com.oblalor.android.jsonrpc;

public interface JsonRpcClient {
    /**
     *  返回response，以便其他具体实现
     */
    void onReceiveResponse(JsonRpcResponse response);

    void sendCall(JsonRpcRequest request);

    void sendRpcString(String rpcStr);

}
