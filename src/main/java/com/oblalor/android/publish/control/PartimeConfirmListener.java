/*
 * Dialog button handler that shows the progress layout and reloads the wanted-tag list for the
 * part-time activity. It uses the request parameters and callback held by its PartimeDataCallback.
 */
package com.oblalor.android.publish.control;

import android.content.DialogInterface;
import android.view.View;

import com.oblalor.android.jobs.data.JobApiClient;

final class PartimeConfirmListener implements DialogInterface.OnClickListener {
    final PubPartimePostionActivity.PartimeDataCallback holder;

    PartimeConfirmListener(PubPartimePostionActivity.PartimeDataCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.holder.activity.progressLayout.setVisibility(View.VISIBLE);
        // The returned instance is not used; the load itself is the static call below.
        JobApiClient.getInstance();
        JobApiClient.loadWantedTagList(this.holder.activity.context, this.holder, this.holder.requestParams);
    }
}
