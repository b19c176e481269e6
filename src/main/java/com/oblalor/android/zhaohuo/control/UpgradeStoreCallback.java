/*
 * Handles the reply to the upgrade-store lookup. On a good reply it reads the first contact phone
 * from the JSON array under key "0". It opens ZhaoHuoUpgradeStoreActivity with that phone plus the
 * shop's isUrgent and feeEndTime, using request code 2. A transport error or a parse failure gives
 * a connection-failure toast.
 */
package com.oblalor.android.zhaohuo.control;

import android.content.Intent;
import android.text.TextUtils;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

final class UpgradeStoreCallback extends RequestHandler {
    final ZhaoHuoDetailActivity detailActivity;

    UpgradeStoreCallback(ZhaoHuoDetailActivity activity) {
        detailActivity = activity;
    }

    @Override
    public final void onRawResponse(final NetRequest netRequest) {
        // If the activity is already finishing, the reply is ignored and the progress dialog is
        // not dismissed here.
        if (detailActivity.isFinishing()) {
            return;
        }

        if (netRequest.errorCode == 0 && (netRequest.body instanceof InputStream)) {
            try {
                // The dialog is dismissed before parsing, so it still closes when parsing throws.
                detailActivity.dismissProgressDialog();
                String respData = StreamUtils.readString((InputStream) netRequest.body);
                JSONObject jsonRoot = new JSONObject(respData);

                // If the array is missing or empty, or the phone is blank, the dialog just closes
                // with no toast and no navigation.
                JSONArray phoneArray = jsonRoot.optJSONArray("0");
                if (phoneArray != null && phoneArray.length() > 0) {
                    // If the first element is not a JSON object, optJSONObject returns null; the
                    // resulting exception is caught below and shows the failure toast.
                    String phone = phoneArray.optJSONObject(0).optString("phone");
                    if (!TextUtils.isEmpty(phone)) {
                        Intent intent = new Intent(detailActivity,
                                ZhaoHuoUpgradeStoreActivity.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("hasRenew", detailActivity.shopData.isUrgent);
                        intent.putExtra("feeEndTime", detailActivity.shopData.feeEndTime);
                        // Request code 2 is what the activity's result handling receives when the
                        // upgrade screen returns.
                        detailActivity.startActivityForResult(intent, 2);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                detailActivity.showToast("网络连接失败，请稍后再试");
            }
        } else {
            detailActivity.showToast("网络连接失败，请稍后再试");
            detailActivity.dismissProgressDialog();
        }
    }
}
