/*
 * On click, hides the soft keyboard first and then sends the greeting, both through
 * SayHelloActivity's static helpers.
 */
package com.oblalor.android.dingdong.control;

import android.view.View;

final class SayHelloClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        final SayHelloActivity activity = this.activity;
        SayHelloActivity.hideKeyboard(activity);
        SayHelloActivity.sendGreeting(activity);
    }

    SayHelloClickListener(SayHelloActivity act) {

        activity = act;
    }

    final SayHelloActivity activity;
}
