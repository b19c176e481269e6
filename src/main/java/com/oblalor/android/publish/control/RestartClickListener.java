/*
 * Retry button listener that shows the loading state again and reloads the publish templates
 * through the activity.
 */
package com.oblalor.android.publish.control;

import android.content.DialogInterface;

/**
 * 重新加载模版
 *
 */
final class RestartClickListener implements DialogInterface.OnClickListener {
    final PubBaseTemplateActivity activity;

    RestartClickListener(final PubBaseTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.showLoading();
        activity.loadTemplates();
    }
}
