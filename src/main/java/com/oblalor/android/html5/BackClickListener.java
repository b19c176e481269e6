/*
 * Click handler that asks the activity's JSON-RPC client to go back, passing the backEnabled flag
 * as it stands at click time.
 */
package com.oblalor.android.html5;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final Html5Activity activity;

    BackClickListener(Html5Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.jsonRpcClient.back(activity.backEnabled);
    }
}
