package com.oblalor.android.control;

import android.view.View;

/** "换一张": loads a new captcha image. */
final class ChangeRandomCodeClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    ChangeRandomCodeClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The old answer is cleared so it is not sent along with the new image.
        activity.randomCodeEdit.setText("");
        RegisterActivity.requestRandomCode(activity);
    }
}
