/*
 * Carries a JSON-RPC error code whose message is the standard text; for example, -32601 gives
 * "Method not found".
 */
package com.oblalor.android.jsonrpc;

public class JsonRpcException extends Exception {

    private static final long serialVersionUID = 1932289676521177227L;

    private int mErrCode = 0;

    public JsonRpcException(final int errCode) {
        super(JsonRpcResponseError.getDefaultMessage(errCode));
        mErrCode = errCode;
    }

    public int getErrCode() {
        return mErrCode;
    }

}
