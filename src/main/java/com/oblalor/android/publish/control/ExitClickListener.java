/*
 * Dialog button listener that finishes the publish activity for any button it is attached to,
 * ignoring the dialog and which index.
 */
package com.oblalor.android.publish.control;

import android.content.DialogInterface;

/**
 * 点击后finish掉发布界面
 *
 */
final class ExitClickListener implements DialogInterface.OnClickListener {
    final PubBaseTemplateActivity activity;

    ExitClickListener(final PubBaseTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.finish();
    }
}
