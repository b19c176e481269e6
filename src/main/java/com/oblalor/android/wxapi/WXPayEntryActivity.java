/*
 * Title-less activity that passes its launch intent to the shared PayManager, when both are
 * present, and then closes; PayManager gets this activity as the receiver, so results come back
 * through a(). Only responses whose a() returns 5 are handled. For those, the code in field a
 * becomes pay_satus and pay_result_info extras on a weixin_pay broadcast, and the success case
 * also calls PayManager.login(). Other responses produce no broadcast.
 */
package com.oblalor.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.weixinpay.PayManager;
import com.tencent.mm.sdk.f.b_2;

/**
 * 微信支付
 */
public class WXPayEntryActivity extends Activity implements b_2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        Logger.error("WeiXinPay", "WXEntryActivity oncreate log");
        if (intent != null) {
            // getInstance can return null here; in that case the intent is dropped and the
            // activity simply finishes.
            PayManager payManager = PayManager.getInstance();
            if (payManager != null) {
                payManager.handleIntent(intent, this);
            }
        }
        finish();
    }

    @Override
    public final void a(com.tencent.mm.sdk.d.b_2 resp) {
        // 5: 支付结果
        if (resp.a() == 5) {
            Logger.error("WeiXinPay", "resp.getType()  type right");
            Intent intent = new Intent();
            intent.setAction("weixin_pay");
            // 0 gives pay_success with the response's g text, -2 gives pay_cancle, and -1 or any
            // other value gives pay_failed with a fixed message.
            switch (resp.a) {
                case -1:
                    intent.putExtra("pay_satus", "pay_failed");
                    intent.putExtra("pay_result_info", "错误");
                    break;
                case -2:
                    Logger.error("com.oblalor.android", "weixin pay result cancle :" + resp.b);
                    intent.putExtra("pay_satus", "pay_cancle");
                    intent.putExtra("pay_result_info", "操作已经取消。");
                    break;
                case 0:
                    intent.putExtra("pay_satus", "pay_success");
                    intent.putExtra("pay_result_info", ((com.tencent.mm.sdk.e.b_2) resp).g);
                    PayManager.getInstance().login();
                    break;
                default:
                    Logger.error("com.oblalor.android", "weixin pay result default error:" + resp.b);
                    intent.putExtra("pay_satus", "pay_failed");
                    intent.putExtra("pay_result_info", "交易已取消");
                    break;
            }
            Logger.error("WeiXinPay", "onResp发广播之前");
            sendBroadcast(intent);
            Logger.error("WeiXinPay", "onResp发广播之后");
            finish();
        }
    }
}
