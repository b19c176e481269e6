package com.oblalor.android.lifeservice;

import android.content.DialogInterface;

/** 确认拨打服务的电话 */
final class CallConfirmListener implements DialogInterface.OnClickListener {
    private final LifeFragment fragment;
    private final String number;
    private final int model;

    CallConfirmListener(LifeFragment fragment, String number, int model) {
        this.fragment = fragment;
        this.number = number;
        this.model = model;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dials the number captured when the dialog was built. The button pressed is not checked,
        // so attach this only to the confirm button.
        LifeFragment.callPhone(fragment, number, model);
    }
}
