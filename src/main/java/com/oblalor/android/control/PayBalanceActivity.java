/*
 * Shows a screen confirming payment for a refresh option from the account balance. onCreate takes
 * the RefreshOption from DataCore's cache by the key extra and fills in the price, rate and
 * balance texts. The pay button opens the payment URL in MineWebCommonActivity with request code
 * 100, and onActivityResult finishes with RESULT_OK when that screen returns OK. highlightUnit
 * enlarges the number before the first unit character.
 */
package com.oblalor.android.control;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.R;

/**
 * 使用余额支付
 * */

public class PayBalanceActivity extends GJLifeActivity {
    /** 刷新的数据 **/
    private BuyRefreshActivity.RefreshOption refreshOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent != null) {
            setContentView(R.layout.activity_pay_balance);
            final String balance = intent.getStringExtra("balance");
            final String payUrl = intent.getStringExtra("url");
            final String key = intent.getStringExtra("extra_editpost_key");
            // The option is fetched only when the key exists in the cache; without it the layout
            // is shown with no texts and no button handler.
            if (key != null && DataCore.containsCacheKey(key)) {
                refreshOption = (BuyRefreshActivity.RefreshOption)DataCore.getFromCache(key, true);
            }
            if (refreshOption != null) { // 数据填放
                ((TextView) findViewById(R.id.center_text)).setText("余额支付");
                final TextView onePoint = (TextView) findViewById(R.id.tv_yuan_point);
                final TextView applyPoint = (TextView) findViewById(R.id.tv_each_yuan_point);
                // A sortOrder of 0 gives the plain price line. Any other value is shown as that
                // many bonus points after the price, and the rate line gets a "低至" prefix.
                if (refreshOption.sortOrder == 0) {
                    onePoint.setText(highlightUnit("<font color='#FF5500'>"
                            + refreshOption.price + "</font>元/" + refreshOption.title));
                    applyPoint.setText(Html.fromHtml("<font color='#FF5500'>"
                            + refreshOption.description + "</font>元/点"));
                } else {
                    onePoint.setText(highlightUnit("<font color='#FF5500'>"
                            + refreshOption.price + "</font>元/" + refreshOption.title
                            + " + 赠送" + refreshOption.sortOrder + "点"));
                    applyPoint.setText(Html.fromHtml("低至<font color='#FF5500'>"
                            + refreshOption.description + "</font>元/点"));
                }
                ((TextView) findViewById(R.id.tv_msg)).setText("账户余额：您的悦市账户余额"
                        + balance + "元");
                ((TextView) findViewById(R.id.tv_pay_count)).setText(highlightUnit("<font color='#FF5500'>"
                        + refreshOption.price + "</font>元"));

                final LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.order_content_ui_component_publishpanel);
                final Button submitBtn = (Button)bottomLayout.findViewById(R.id.ui_component_one_button);
                submitBtn.setText("确认，付款");
                submitBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(payUrl);
                        Intent intent = new Intent(PayBalanceActivity.this, MineWebCommonActivity.class);
                        intent.setData(uri);
                        // Request code 100 is the one onActivityResult checks before finishing.
                        startActivityForResult(intent, 100);

                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the payment screen passes RESULT_OK back; other results leave
        // this screen open.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 放大单位之前的文字
     **/
    private static SpannableString highlightUnit(String text) {
        // The span ends at the first unit character. "30元/次" gives start 2, so "30" is enlarged.
        // When both 元 and 万 appear, the earlier one is used, so "1.5万元" gives 3.
        Spanned s = Html.fromHtml(text);
        SpannableString style = new SpannableString(s);

        int start = 0;
        if (style.toString().contains("元") && style.toString().contains("万")) {
            int unitW = style.toString().indexOf("万");
            int unitY = style.toString().indexOf("元");
            if (unitW != -1 && unitY != -1) {
                start = Math.min(unitW, unitY);
            }

        } else if (style.toString().contains("元") && style.toString().contains("亿")) {
            int unitW = style.toString().indexOf("亿");
            int unitY = style.toString().indexOf("元");
            if (unitW != -1 && unitY != -1) {
                start = Math.min(unitW, unitY);
            }
        } else if (style.toString().contains("元")) {
            start = style.toString().indexOf("元");
        } else if (style.toString().contains("万")) {

            start = style.toString().indexOf("万");
        } else if (style.toString().contains("亿")) {

            start = style.toString().indexOf("亿");
        }
        // With no unit character, start stays 0 and the span covers nothing.
        style.setSpan(new AbsoluteSizeSpan(20, true), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }
}
