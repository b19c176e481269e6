package com.oblalor.android.control;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.oblalor.android.comment.WebPageHelper;
import com.oblalor.android.data.model.TreasureData;
import com.oblalor.android.ui.RecommendAdapter;
import com.oblalor.android.ui.ToolsAdapter;

/**
 * The treasure box's messages: 1 the configuration was read (or not), 3 open the tool at arg1,
 * 4 a notice (obj the text), 5 wifi is needed, 6 open a page (obj the address).
 */
final class DonkeyGalleryHandler extends Handler {
    final DonkeyGalleryActivity activity;

    DonkeyGalleryHandler(DonkeyGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // LOADED and OPEN_TOOL are handled even while the screen finishes. The other codes run
        // only while it lives, and they first close the pending dialog.
        if (msg.what == LOADED) {
            showTreasure();
        } else if (msg.what == OPEN_TOOL) {
            activity.openToolPage(msg.arg1);
        } else if (!activity.isFinishing()) {
            // the locating or checking dialog gives way to what comes next
            if (activity.dialog != null && activity.dialog.isShowing()) {
                activity.dialog.dismiss();
            }
            if (msg.what == NOTICE) {
                activity.showNoticeDialog((String) msg.obj);
            } else if (msg.what == NEED_WIFI) {
                activity.showWifiDialog();
            } else if (msg.what == OPEN_URL) {
                WebPageHelper.openWebPage(activity, "失窃查询", (String) msg.obj, activity.pageAnimation, false);
            }
        }
    }

    /** The tools and apps, or the retry hint when the configuration did not come. */
    private void showTreasure() {
        TreasureData data = activity.treasureData;
        // A status other than 0, or no tools, counts as a failure. The server's errDetail is shown
        // when it is not empty; otherwise 加载失败 is shown.
        if (data == null || data.getStatus() != 0 || data.getTools() == null) {
            activity.progressImage.setVisibility(View.GONE);
            activity.loadingText.setText(data != null && data.getErrDetail() != null && data.getErrDetail().length() > 0
                    ? data.getErrDetail() : "加载失败");
            activity.reuploadText.setVisibility(View.VISIBLE);
            activity.noDataLayout.setVisibility(View.VISIBLE);
            return;
        }
        activity.refreshNewStates();
        activity.progressLayout.setVisibility(View.GONE);
        activity.treasureScroll.setVisibility(View.VISIBLE);
        activity.toolsAdapter = new ToolsAdapter(activity, data.getTools());
        activity.utilsGrid.setAdapter(activity.toolsAdapter);
        activity.recommendAdapter = new RecommendAdapter(activity, data.getRecommendApps());
        activity.recommendGrid.setAdapter(activity.recommendAdapter);
        // The recommend title, both lines and the grid show only when there is at least one app.
        int apps = activity.recommendAdapter.getCount() > 0 ? View.VISIBLE : View.GONE;
        activity.recommendTitle.setVisibility(apps);
        activity.topLine.setVisibility(apps);
        activity.bottomLine.setVisibility(apps);
        activity.recommendGrid.setVisibility(apps);
    }

    /**
     * Senders must use these values for what. A message with what 2 matches no case, so it only
     * closes the dialog.
     */
    static final int LOADED = 1;
    static final int OPEN_TOOL = 3;
    static final int NOTICE = 4;
    static final int NEED_WIFI = 5;
    static final int OPEN_URL = 6;
}
