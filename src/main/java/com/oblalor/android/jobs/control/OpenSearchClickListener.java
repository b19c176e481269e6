/*
 * Opens LocalSearchActivity from the full-time category screen, passing its fromSource, with
 * request code 1 so FulltimeActivity.onActivityResult returns the chosen result to its own caller.
 */
package com.oblalor.android.jobs.control;

import android.content.Intent;
import android.view.View;

final class OpenSearchClickListener implements View.OnClickListener {

    final FulltimeActivity activity;

    OpenSearchClickListener(final FulltimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final Intent intent = new Intent(activity, LocalSearchActivity.class);
        intent.putExtra("extra_from", activity.fromSource);
        activity.startActivityForResult(intent, 1);
    }

}
