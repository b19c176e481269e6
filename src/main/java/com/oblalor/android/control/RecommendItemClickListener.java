package com.oblalor.android.control;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.comment.WebPageHelper;
import com.oblalor.android.data.model.RecommendApp;

/** A recommended app: opened when installed, its page shown (urlType 1), else its download offered. */
final class RecommendItemClickListener implements AdapterView.OnItemClickListener {
    RecommendItemClickListener(DonkeyGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecommendApp app = (RecommendApp) parent.getItemAtPosition(position);
        // An empty package name skips the lookup. getLaunchIntentForPackage returns null for an
        // app that is not installed, which falls through to the page or the download offer.
        Intent launch = TextUtils.isEmpty(app.getPackageName()) ? null
                : activity.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch != null) {
            activity.startActivity(launch);
        } else if (app.getUrlType() == 1) {
            WebPageHelper.openWebPage(activity, app.getName(), app.getDownUrl(), activity.pageAnimation, false);
        } else {
            activity.showRecommendDialog("是否下载安装" + app.getName() + "？", app);
        }
    }

    final DonkeyGalleryActivity activity;
}
