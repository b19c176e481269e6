/*
 * Finishes at once after handing its intent to the PayManager singleton, giving itself as the
 * receiver of the result; that hand-off is skipped when the intent or the manager is null. When
 * a(...) runs with a response whose a() returns 5, it broadcasts "weixin_pay" within this package
 * with a status and an info extra, chosen by the response's a field. For any other a() value it
 * does nothing.
 */
package com.oblalor.android.dingdong.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.weixinpay.PayManager;
import com.tencent.mm.sdk.f.b_2;

public class WXPayEntryActivity extends Activity implements b_2 {

    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Intent intent = getIntent();

        Logger.error("WeiXinPay", "WXEntryActivity oncreate log");
        if (intent != null) {
            final PayManager handler = PayManager.getInstance();
            if (handler != null) {
                handler.handleIntent(intent, WXPayEntryActivity.this);
            }
        }
        finish();
    }

    @Override
    public final void a(final com.tencent.mm.sdk.d.b_2 resp) {

        if (resp.a() == 5) {
            Logger.error("WeiXinPay", "resp.getType()  type right");
            /** 发广播，通知所得结果 */
            Intent intent = new Intent();
            // Receivers must read the keys exactly as spelled here, including "pay_satus".
            intent.setAction("weixin_pay");
            intent.setPackage(getPackageName());
            switch (resp.a) {
                // Only this case reads g from a cast of the response and calls login on the
                // manager.
                case 0:// 成功
                    intent.putExtra("pay_satus", "pay_success");
                    intent.putExtra("pay_result_info", ((com.tencent.mm.sdk.e.b_2) resp).g);
                    PayManager.getInstance().login();
                    break;
                case -1:
                    intent.putExtra("pay_satus", "pay_failed");
                    intent.putExtra("pay_result_info", "错误");
                    break;
                case -2:
                    Logger.error("com.oblalor.android", "weixin pay result cancle :"
                            + resp.b);
                    intent.putExtra("pay_satus", "pay_cancle");
                    intent.putExtra("pay_result_info", "交易已取消");
                    break;

                // Values other than 0, -1 and -2 are reported as failed but carry the same info
                // text as a cancel.
                default:
                    Logger.error("com.oblalor.android", "weixin pay result default error:"
                            + resp.b);
                    intent.putExtra("pay_satus", "pay_failed");
                    intent.putExtra("pay_result_info", "交易已取消");
                    break;
            }
            // 发广播
            Logger.error("WeiXinPay", "onResp发广播之前");
            sendBroadcast(intent);
            Logger.error("WeiXinPay", "onResp发广播之后");
            finish();
        }

    }

}
