package com.oblalor.android.lifeservice;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

/** 从服务的多个电话里选一个拨打 */
final class PhoneItemClickListener implements AdapterView.OnItemClickListener {
    private final LifeFragment fragment;
    private final Dialog dialog;
    private final String[] tels;
    /**
     * Passed to callPhone unchanged.
     */
    private final int model;

    PhoneItemClickListener(LifeFragment fragment, Dialog dialog, String[] tels, int model) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.tels = tels;
        this.model = model;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is dismissed before the call starts. position indexes tels, so the dialog
        // rows must follow the order of tels.
        dialog.dismiss();
        LifeFragment.callPhone(fragment, tels[position], model);
    }
}
