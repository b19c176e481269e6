/*
 * Check listener for the greeting screen whose handler ignores every state change; it only holds a
 * reference to the activity.
 */
package com.oblalor.android.dingdong.control;

import android.widget.CompoundButton;

final class SayHelloCheckListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
    }


    SayHelloCheckListener(SayHelloActivity act) {
        activity = act;
    }

    final SayHelloActivity activity;
}
