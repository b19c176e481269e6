package com.oblalor.android.control;

import android.content.Intent;

import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.lib.net.HttpResponseParser;

import org.json.JSONObject;

/**
 * The created refresh order ({"data": {"balance", "pay_url"}}) is paid from the balance on
 * PayBalanceActivity; a refused order shows the server's reason. The reply is parsed as the options'
 * reply is.
 */
final class CreateOrderCallback extends RefreshOptionsCallback {

    CreateOrderCallback(BuyRefreshActivity activity, Class<? extends HttpResponseParser> parserClass) {
        super(activity, parserClass);
    }

    @Override
    public void run() {
        // Once finishing, neither the dialog nor the navigation is touched.
        if (activity.isFinishing()) {
            return;
        }
        // Dialog 1 is dismissed on every outcome, before anything else is shown.
        activity.dismissDialogSafely(1);
        JSONObject order = null;
        if (parser.isSuccess()) {
            try {
                // A success without a usable "data" object is treated as a failed order.
                order = new JSONObject(parser.getData()).getJSONObject("data");
            } catch (Exception e) {
                order = null;
            }
        }
        if (order == null) {
            String message = parser.getMessage();
            // A null or empty server message falls back to "订单提交失败".
            activity.showOptionPrompt(message == null || message.length() == 0 ? "订单提交失败" : message, false);
            return;
        }
        Intent intent = new Intent(activity, PayBalanceActivity.class);
        intent.putExtra("balance", order.optString("balance"));
        intent.putExtra("url", order.optString("pay_url"));
        // The selected option goes through AppDataManager; only the generated key travels in the
        // Intent.
        intent.putExtra("extra_editpost_key", AppDataManager.putWithGeneratedKey(activity.selectedOption));
        // Request code 100 must match the activity's handling of the payment result.
        activity.startActivityForResult(intent, 100);
    }
}
