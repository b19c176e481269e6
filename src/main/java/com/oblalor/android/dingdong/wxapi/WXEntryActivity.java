/*
 * Finishes at once after passing its launch to WeixinShareHelper, giving itself as the receiver of
 * the result. When a(...) runs, it maps the response's a value to a toast and broadcasts
 * "ShareActivity_Msg" to this package with a result extra.
 */
package com.oblalor.android.dingdong.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.oblalor.android.R;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.weixinpay.WeixinShareHelper;
import com.tencent.mm.sdk.f.b_2;

public class WXEntryActivity extends Activity implements b_2 {

    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final WeixinShareHelper handler = WeixinShareHelper.getInstance(WXEntryActivity.this);
        handler.handleIntent(WXEntryActivity.this, this);
        finish();
    }

    @Override
    public final void a(final com.tencent.mm.sdk.d.b_2 resp) {
        int result;

        // 0, -2 and -4 get their own toast text; every other value shows errcode_unknown.
        switch (resp.a) {
            case 0:
                result = R.string.errcode_success;
                break;
            case -2:
                result = R.string.errcode_cancel;
                break;
            case -4:
                result = R.string.errcode_deny;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }

        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        Intent intent = new Intent();
        intent.setAction("ShareActivity_Msg");
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(getPackageName());
        // The extra takes only three values: -4 shows the deny toast but sends "share_failed",
        // like every other non-zero value.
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
