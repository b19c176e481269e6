package com.oblalor.android.control;

import com.oblalor.android.data.model.DecorateData;

/**
 * Shows the decoration sections once loaded (from the cached file or the server) and asks the
 * server whether a newer copy exists; a failed first load shows the error dialog.
 */
final class DecorateLoadCallback implements DecorateToHelpActivity.DecorateCallback {
    final DecorateToHelpActivity activity;

    DecorateLoadCallback(DecorateToHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataLoaded(DecorateData object) {
        if (activity.isFinishing()) {
            return;
        }
        // The data is stored on the activity and shown first; only then is a newer copy asked for.
        activity.decorateData = object;
        DecorateToHelpActivity.showDecorateView(activity);
        DecorateToHelpActivity.refreshDecorateData(activity);
    }

    @Override
    public void onError(String message) {
        if (activity.isFinishing()) {
            return;
        }
        // Everything is hidden before the error dialog appears.
        activity.hideAll();
        activity.showErrorDialog(message);
    }
}
