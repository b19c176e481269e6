/*
 * Handles the retry dialog from FullTimeCategoryCallback: shows the progress view again and
 * resends the original request with the same callback and parameters, so success or another
 * failure takes the same path.
 */
package com.oblalor.android.jobs.control;

import android.content.DialogInterface;
import android.view.View;

import com.oblalor.android.jobs.data.JobApiClient;

final class RetryClickListener implements DialogInterface.OnClickListener {

    final FulltimeActivity.FullTimeCategoryCallback callback;

    RetryClickListener(FulltimeActivity.FullTimeCategoryCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        callback.getFulltimeActivity().progressLayout.setVisibility(View.VISIBLE);
        JobApiClient.getInstance().loadWantedTagList(callback.getFulltimeActivity().context, callback, callback.params);
    }
}
