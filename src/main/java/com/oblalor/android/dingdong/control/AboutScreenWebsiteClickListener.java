/*
 * Click handler for the about screen that opens a fixed web page through ActionHelper, using the
 * held activity as the context for the launch.
 */
package com.oblalor.android.dingdong.control;

import android.view.View;

import com.oblalor.android.action.ActionHelper;

final class AboutScreenWebsiteClickListener implements View.OnClickListener {

    final AboutScreenActivity activity;

    AboutScreenWebsiteClickListener(final AboutScreenActivity aboutScreenActivity) {
        super();
        activity = aboutScreenActivity;
    }

    @Override
    public final void onClick(final View v) {
        final String wap = "http://wap.example";
        ActionHelper.openWebPage(activity, wap);
    }

}
