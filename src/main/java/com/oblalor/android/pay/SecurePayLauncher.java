/*
 * Starts a secure pay with the params string of a JSON-RPC request. It stores the activity,
 * request and router so PayResultHandler can reply once the pay thread posts its result. Each call
 * uses a new SecurePayer, which binds the service and runs the payment.
 */
package com.oblalor.android.pay;

import android.app.Activity;
import android.os.Handler;

import com.oblalor.android.jsonrpc.JsonRpcRequest;
import com.oblalor.android.jsonrpc.JsonRpcRouter;

import org.json.JSONObject;

public final class SecurePayLauncher {
    boolean busy = false;

    JsonRpcRouter router;

    JsonRpcRequest request;

    Activity activity;

    /**
     * Created in the constructor, so results are handled on the looper of the thread that built
     * this launcher.
     */
    private Handler resultHandler;

    public SecurePayLauncher() {
        super();
        this.resultHandler = new PayResultHandler(this);
    }

    /**
     * 转换为json
     * 
     * @param strResult
     * @return
     */
    static JSONObject parseJson(String strResult) {
        JSONObject objResult = null;
        try {
            objResult = new JSONObject(strResult);
        } catch (Exception e) {
            e.printStackTrace();
            // Invalid or null input yields an empty object rather than null, so callers' optString
            // calls return empty strings.
            objResult = new JSONObject();
        }
        return objResult;
    }

    /**
     * 启动连连支付
     * 
     * @param activity
     * @param request
     * @param router
     */
    public final void pay(Activity activity, JsonRpcRequest request, JsonRpcRouter router) {
        // These fields are replaced on each call, and the result handler replies with whichever
        // request was stored last.
        this.activity = activity;
        this.request = request;
        this.router = router;

        String strPaySpec = request.params.optString("params");

        SecurePayer msp = new SecurePayer();
        msp.pay(strPaySpec, this.resultHandler, 11, activity, false);
    }

}
