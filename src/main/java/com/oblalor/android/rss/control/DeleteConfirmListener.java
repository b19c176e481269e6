package com.oblalor.android.rss.control;

import android.content.DialogInterface;

import com.oblalor.android.rss.data.Subscription;

/** 确认删除订阅 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final RssMainActivity activity;
    private final Subscription subscription;

    DeleteConfirmListener(RssMainActivity activity, Subscription subscription) {
        this.activity = activity;
        this.subscription = subscription;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is ignored; the subscription given when the dialog was built is the one
        // deleted.
        activity.deleteSubscription(subscription);
    }
}
