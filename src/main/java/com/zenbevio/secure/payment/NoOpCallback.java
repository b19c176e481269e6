/*
 * A BaseCallback whose four handlers all do nothing, so a task can run with no UI reaction; it
 * keeps a reference to its SmsTask.
 */
package com.zenbevio.secure.payment;

import android.content.Context;

import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayOrder;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.task.BaseCallback;

final class NoOpCallback extends BaseCallback {
    final SmsTask owner;

    NoOpCallback(SmsTask task, Context context, PayOrder order, BankCard cardInfo, int to) {
        // The to argument is ignored and 0 is always passed to the base constructor.
        super(context, order, cardInfo, 0);
        owner = task;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(PayResult result) {
    }

    @Override
    public void onFailure(PayResult result, String resultMsg) {
    }

    @Override
    public void onError(String msg) {
    }
}
