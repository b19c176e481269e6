/*
 * Receives the outcome of an Alipay payment started by PayRpcHandler and answers the JavaScript
 * side through the router's JSON-RPC client. On success it first has the owner fetch user info
 * again, then sends a response whose id is the order id and whose result holds the tips. On
 * failure it sends an error built from the original request.
 */
package com.oblalor.android.pay;

import android.content.Context;

import com.alipay.android.app.pay.PayTask;
import com.oblalor.android.jsonrpc.JsonRpcHelper;
import com.oblalor.android.jsonrpc.JsonRpcRequest;
import com.oblalor.android.jsonrpc.JsonRpcResponse;
import com.oblalor.android.jsonrpc.JsonRpcRouter;

import org.json.JSONException;
import org.json.JSONObject;

final class PayCallback implements PayTask.OnPayListener {

    final String orderId;

    final JsonRpcRequest request;

    final JsonRpcRouter router;

    final PayRpcHandler owner;

    PayCallback(PayRpcHandler owner, String orderId, JsonRpcRequest request, JsonRpcRouter router) {
        this.owner = owner;
        this.orderId = orderId;
        this.request = request;
        this.router = router;
    }

    /**
     * 支付成功回调
     */
    @Override
    public final void onPaySuccess(Context payActivity, String tradeString, String tradeMd5,
            String resultTips) {
        // The owner's logout fetches user info again for the current login id before the reply is
        // sent.
        owner.logout();
        JsonRpcResponse response = new JsonRpcResponse();
        response.id = orderId;
        response.jsonrpc = request.jsonrpc;
        JSONObject json = new JSONObject();
        try {
            // Double quotes are removed from the tips, so a tip of ok wrapped in quotes is stored
            // as plain ok.
            json.put("result", resultTips.replaceAll("\"", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        response.result = json;
        router.getJsonRpcClient()
                .sendRpcString(JsonRpcHelper.getRpcStrToJS(response.getRpcString()));
    }

    /**
     * Failures are reported with error code -32004 and resultTips as the message.
     */
    @Override
    public final void onPayFailed(Context payActivity, String tradeString, String tradeMd5,
            String resultTips) {
        // The error reply takes its id from the original request rather than from orderId.
        JsonRpcResponse jsonRpcResponse = JsonRpcHelper.getJsonRpcResponseWithError(request, -32004,
                resultTips, null);
        router.getJsonRpcClient().sendRpcString(
                JsonRpcHelper.getRpcStrToJS(jsonRpcResponse.getRpcString()));
    }

}
