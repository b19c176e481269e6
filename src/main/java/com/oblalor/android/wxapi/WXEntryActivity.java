/*
 * Title-less, short-lived activity that hands its launch intent to WeixinShareHelper and then
 * closes. The activity passes itself as both the context and the result receiver, so a() runs on
 * this instance. a() shows a toast for the response code and broadcasts the outcome as action
 * ShareActivity_Msg, with channelName and result extras.
 */
package com.oblalor.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.oblalor.android.R;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.weixinpay.WeixinShareHelper;
import com.tencent.mm.sdk.f.b_2;

/**
 * 微信客户端回调activity
 */
public class WXEntryActivity extends Activity implements b_2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content view is set, because Android rejects window feature requests
        // once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WeixinShareHelper.getInstance(this).handleIntent(this, this);
        finish();
    }

    @Override
    public final void a(com.tencent.mm.sdk.d.b_2 resp) {

        /** 用组件发送分享信息成功与否的广播通知分享结果 */
        int result_int;
        // 0 selects the success text, -2 the cancel text and -4 the deny text; every other value,
        // including -1, selects the unknown text.
        switch (resp.a) {
            // 成功
            case 0:
                result_int = R.string.errcode_success;
                break;
            // 用户取消
            case -2:
                result_int = R.string.errcode_cancel;
                break;
            // 拒绝授权
            case -4:
                result_int = R.string.errcode_deny;
                break;
            default:
                result_int = R.string.errcode_unknown;
                break;
        }
        Toast.makeText(this, result_int, Toast.LENGTH_LONG).show();
        //发送分享结果广播
        Intent intent = new Intent();
        intent.setAction("ShareActivity_Msg");
        intent.putExtra("channelName", "微信分享");
        // Unlike the toast, -4 gets no case of its own here: it falls into share_failed along with
        // every other non-zero value.
        if (resp.a == 0) {
            intent.putExtra("result", "share_success");
        } else if (resp.a == -2) {
            intent.putExtra("result", "share_cancel");
        } else {
            intent.putExtra("result", "share_failed");
        }
        sendBroadcast(intent);
        Logger.debug("WXEntryActivity", "分享完成，发送广播");
        finish();
    }

}
