package com.oblalor.android.control;

import android.view.View;

import com.oblalor.android.data.model.RecommendApp;

/** "确定" on a recommended app: its APK is downloaded and installed by ApkInstallerService. */
final class RecommendConfirmClickListener implements View.OnClickListener {
    final DonkeyGalleryActivity activity;
    final RecommendApp app;

    RecommendConfirmClickListener(DonkeyGalleryActivity activity, RecommendApp app) {
        this.activity = activity;
        this.app = app;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the download starts. app is the one the dialog was built for.
        activity.dialog.dismiss();
        activity.downloadApk(app.getName(), app.getDownUrl());
    }
}
