/*
 * Click handler for the next step: when validateInputs accepts the form, the activity finishes and
 * hands back its pubData. If validation fails, nothing happens here.
 */
package com.oblalor.android.zhaohuo.control;

import android.view.View;

final class NextStepClickListener implements View.OnClickListener {
    final PublishZhaoHuoAddJobBaseActivity activity;

    NextStepClickListener(PublishZhaoHuoAddJobBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (PublishZhaoHuoAddJobBaseActivity.validateInputs(this.activity)) {
            PublishZhaoHuoAddJobBaseActivity.finishWithData(this.activity, this.activity.pubData);
        }
    }
}
