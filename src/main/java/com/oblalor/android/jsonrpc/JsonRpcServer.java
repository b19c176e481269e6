/*
 * Declares how a JSON-RPC server answers a received call and writes out a response.
 */
package com.oblalor.android.jsonrpc;

public interface JsonRpcServer {

    JsonRpcResponse onReceiveCall(JsonRpcRequest request) throws JsonRpcException;

    void writeResponse(JsonRpcResponse response);
}
