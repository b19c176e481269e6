/*
 * Checks the amount typed into moneyText on click and opens PayWebActivity with it when it is
 * valid. Empty input and amounts rejected by PayActivity.isValidAmount each show their own message
 * in reminderView. Only a valid amount starts the payment page.
 */
package com.oblalor.android.control;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;

final class PayAmountSubmitListener implements View.OnClickListener {
    final EditText moneyText;
    final TextView reminderView;
    final PayActivity activity;

    PayAmountSubmitListener(PayActivity activity, EditText editText, TextView textView) {
        this.activity = activity;
        this.moneyText = editText;
        this.reminderView = textView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Code 721 is logged before any check, so every click is recorded, valid or not.
        GJApplication.getCrashReporter().logCode(721);
        String inputMoney = this.moneyText.getText().toString();
        // The empty check comes first, so isValidAmount only ever sees non-empty text.
        if (inputMoney == null || inputMoney.equals("")) {
            this.reminderView.setText("充值金额没有填写");
            // 0 is View.VISIBLE.
            this.reminderView.setVisibility(0);
        } else if (!PayActivity.isValidAmount(this.activity, inputMoney)) {
            this.reminderView.setText("充值金额必须为大于0的有效数字");
            this.reminderView.setVisibility(0);
        } else {
            Intent intent = new Intent(this.activity, PayWebActivity.class);
            // The raw input string is passed unchanged; pay_type_key is fixed at 0.
            intent.putExtra("pay_money_key", inputMoney);
            intent.putExtra("pay_type_key", 0);
            // 8 is View.GONE; the error view found by id is hidden only after a successful launch.
            this.activity.startActivity(intent);
            ((TextView) this.activity.findViewById(R.id.erro_textview)).setVisibility(8);
        }
    }
}
