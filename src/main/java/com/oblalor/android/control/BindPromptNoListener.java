package com.oblalor.android.control;

import android.content.DialogInterface;

/** "取消" on the bind-phone prompt: no prize without a phone. */
final class BindPromptNoListener implements DialogInterface.OnClickListener {
    /**
     * Only closes the prompt; nothing is claimed and no bind screen is started.
     */
    final BaseDetailActivity activity;

    BindPromptNoListener(BaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
