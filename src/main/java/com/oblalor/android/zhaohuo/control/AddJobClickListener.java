/*
 * Click handler that forwards every click on its view to the add-job activity's loadStoreInfo,
 * whichever view was clicked.
 */
package com.oblalor.android.zhaohuo.control;

import android.view.View;

final class AddJobClickListener implements View.OnClickListener {
    final PublishZhaoHuoAddJobActivity activity;

    AddJobClickListener(PublishZhaoHuoAddJobActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.loadStoreInfo();
    }
}
