package com.oblalor.android.jsonrpc;

import org.json.JSONObject;

/**
 * Holds the code, message and data of an error reply. The constants are the standard JSON-RPC 2.0
 * error codes.
 */
public class JsonRpcResponseError {
    public final static int PARSE_ERROR = -32700;
    public final static int INVALID_REQUEST = -32600;
    public final static int METHOD_NOT_FOUND = -32601;
    public final static int INVALID_PARAMS = -32602;
    public final static int INTERNAL_ERROR = -32603;

    /**
     * Maps each known code to its fixed message. Any other code, including 0, falls to the
     * default, so this method never returns the initial "".
     */
    public static String getDefaultMessage(final int errCode) {
        String msg = "";

        switch (errCode) {
            case PARSE_ERROR:
                msg = "Parse error";
                break;

            case INVALID_REQUEST:
                msg = "Invalid Request";
                break;

            case METHOD_NOT_FOUND:
                msg = "Method not found";
                break;

            case INVALID_PARAMS:
                msg = "Invalid params";
                break;

            case INTERNAL_ERROR:
                msg = "Internal error";
                break;

            default:
                msg = "Server error";
        }

        return msg;
    }


    public int code;

    public String message;

    public JSONObject data;

}
