/*
 * Click listener that makes the setting screen's right-side text button visible; it never hides
 * the button again.
 */
package com.oblalor.android.dingdong.control;

import android.view.View;

final class SayHelloShowListener implements View.OnClickListener {

    final DingdongSayHelloTextSettingActivity activity;

    SayHelloShowListener(DingdongSayHelloTextSettingActivity dingdongSayHelloTextSettingActivity) {
        this.activity = dingdongSayHelloTextSettingActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.rightTextBtn.setVisibility(View.VISIBLE);
    }
}
