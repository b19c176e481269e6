/*
 * Processes the raw response to an upgrade-code submission on the upgrade activity. A failed
 * request or a body that is not a stream shows a network-failure toast. Otherwise the body is read
 * as JSON, and its errCode picks the outcome: 0 switches to the upgraded panel with the expiry
 * date and sets result 101. A code of 12 keeps the code panel and shows a wrong-code toast, and
 * any other code shows the server's errMsg.
 */
package com.oblalor.android.zhaohuo.control;

import android.text.TextUtils;
import android.view.View;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

final class UpgradeResponseCallback extends RequestHandler {
    final ZhaoHuoUpgradeStoreActivity activity;

    UpgradeResponseCallback(ZhaoHuoUpgradeStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRawResponse(NetRequest request) {
        // No views are touched once the activity is finishing.
        if (!this.activity.isFinishing()) {
            String errCode;
            if (request.errorCode != 0 || !(request.body instanceof InputStream)) {
                this.activity.dismissProgressDialog();
                this.activity.showToast("网络连接失败，请稍后再试");
            } else {
                try {
                    // The progress dialog is dismissed before parsing, so it closes even when
                    // parsing throws.
                    this.activity.dismissProgressDialog();
                    JSONObject jsonObject = new JSONObject(StreamUtils.readString((InputStream) request.body));
                    if (jsonObject.getInt("errCode") == 0) {
                        this.activity.notUpgradedLayout.setVisibility(View.GONE);
                        this.activity.upgradedLayout.setVisibility(View.VISIBLE);
                        JSONObject retJson = jsonObject.optJSONObject("ret");
                        // The expiry text comes from ret.display_upgrade_end; optString yields an
                        // empty string when that key is absent.
                        this.activity.validTimeText.setText("有效期至：" + retJson.optString("display_upgrade_end"));
                        this.activity.setResult(101);
                        this.activity.showToast("激活成功，店铺已实地认证");
                    } else if (jsonObject.getInt("errCode") == 12) {
                        this.activity.notUpgradedLayout.setVisibility(View.VISIBLE);
                        this.activity.upgradedLayout.setVisibility(View.GONE);
                        this.activity.showToast("激活失败，请输入正确的激活码");
                    } else {
                        errCode = jsonObject.getString("errMsg");
                        if (!TextUtils.isEmpty(errCode)) {
                            this.activity.showToast(errCode);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    this.activity.showToast("网络连接失败，请稍后再试");
                }
            }
        }
    }
}
