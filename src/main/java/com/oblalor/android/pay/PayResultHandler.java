/*
 * Turns the raw result string of a secure pay call, posted by the pay thread under what code 11,
 * into a JSON-RPC reply for the JavaScript side. Messages are dropped once the launcher's activity
 * is finishing. Return code 0000 sends the whole result object as a success; 2008 sends it only
 * when result_pay is PROCESSING; any other code, including an empty one, sends error -32004 with
 * ret_msg. Replies use the request and router the launcher stored last.
 */
package com.oblalor.android.pay;

import android.os.Handler;
import android.os.Message;

import com.oblalor.android.jsonrpc.JsonRpcHelper;
import com.oblalor.android.jsonrpc.JsonRpcResponse;
import com.oblalor.android.lib.util.Logger;

import org.json.JSONObject;

final class PayResultHandler extends Handler {

    final SecurePayLauncher launcher;

    PayResultHandler(SecurePayLauncher launcher) {
        super();
        this.launcher = launcher;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Results that arrive after the activity has started finishing get no reply at all.
        if (launcher.activity.isFinishing()) {
            return;
        }

        String strRet = (String) msg.obj;
        switch (msg.what) {
            case 11: {
                // A string that is not JSON, such as the exception text the pay thread posts on
                // error, parses to an empty object, so retCode is empty and the failure branch
                // runs.
                JSONObject objContent = SecurePayLauncher.parseJson(strRet);
                String retCode = objContent.optString("ret_code");
                String retMsg = objContent.optString("ret_msg");
                Logger.error("PayDebug", "\u8fde\u8fde\u652f\u4ed8\u8fd4\u56de:retCode = " + retCode + "retMsg = " + retMsg);
                if ("0000".equals(retCode)) // 支付成功
                {
                    JsonRpcResponse response = new JsonRpcResponse();
                    response.id = launcher.request.id;
                    response.jsonrpc = launcher.request.jsonrpc;
                    JSONObject json = new JSONObject();
                    try {
                        json.put("result", objContent.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    response.result = json;
                    launcher.router.getJsonRpcClient().sendRpcString(
                            JsonRpcHelper.getRpcStrToJS(response.getRpcString()));
                    Logger.info("PayDebug", " objContent = " + objContent.toString());
                } else if ("2008".equals(retCode)) // 支付结果未知,请稍后查询确认用户是否支付
                {
                    // For 2008 with any other result_pay value, nothing is sent to the JavaScript
                    // side; only the log line below is written.
                    if ("PROCESSING".equalsIgnoreCase(objContent.optString("result_pay"))) {
                        JsonRpcResponse response = new JsonRpcResponse();
                        response.id = launcher.request.id;
                        response.jsonrpc = launcher.request.jsonrpc;
                        JSONObject json = new JSONObject();
                        try {
                            json.put("result", objContent.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        response.result = json;
                        launcher.router.getJsonRpcClient().sendRpcString(
                                JsonRpcHelper.getRpcStrToJS(response.getRpcString()));
                    }
                    Logger.info("PayDebug", "\u5904\u7406\u4e2d... retCode = " + retCode);
                } else {
                    // 支付失败
                    JsonRpcResponse jsonRpcResponse = JsonRpcHelper.getJsonRpcResponseWithError(
                            launcher.request, -32004, retMsg, null);
                    launcher.router.getJsonRpcClient().sendRpcString(
                            JsonRpcHelper.getRpcStrToJS(jsonRpcResponse.getRpcString()));
                    Logger.info("PayDebug", "cancel... retCode = " + retCode);
                }
            }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
