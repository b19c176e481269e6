/*
 * Submit handler for the report screen. After the reason item validates and report data exists, it
 * builds an Intent whose action and extras depend on reportType, shows a progress dialog and
 * passes the Intent to registerAction with a callback of the matching type built from this
 * listener. reportData is read by position, so its order must match reportType.
 */
package com.oblalor.im.activity;

import android.content.Intent;
import android.view.View;

/**
 * 点击举报按钮的点击响应
 */
final class ReportSubmitClickListener implements View.OnClickListener {

    final GroupReportActivity activity;

    ReportSubmitClickListener(GroupReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A failed validation ends the click without any toast from this method.
        if (!activity.reasonItem.validate()) {
            return;
        }
        Intent data = new Intent();
        // Null or empty report data also ends the click silently, before the type is checked.
        if (activity.reportData == null || activity.reportData.length == 0) {
            return;
        }
        switch (activity.reportType) {
            case 0:
                // Types 0 and 1 need three entries and type 2 needs two; too few shows a toast and
                // sends nothing, and the screen stays open.
                if (activity.reportData.length < 3) {
                    activity.showToast("参数错误");
                    break;
                }
                activity.showProgressDialog("正在上传数据，请稍后", false);
                data.setAction("com.oblalor.im.logic.ClusterLogic.action.reportGroup");
                // For a group report the entries are the group's id, name and description, in that
                // order.
                data.putExtra("groupId", activity.reportData[0]);
                data.putExtra("groupName", activity.reportData[1]);
                data.putExtra("groupDesc", activity.reportData[2]);
                data.putExtra("reportReason", activity.reasonItem.getText());
                data.putExtra("otherReason", activity.otherItem.getText());
                activity.registerAction(data, new ReportCallback(this));
                break;
            case 1:
                if (activity.reportData.length < 3) {
                    activity.showToast("参数错误");
                    break;
                }
                activity.showProgressDialog("正在上传数据，请稍后", false);
                data.setAction("com.oblalor.im.logic.ClusterLogic.action.reportMember");
                data.putExtra("groupId", activity.reportData[0]);
                data.putExtra("memberId", activity.reportData[1]);
                data.putExtra("byReportUserName", activity.reportData[2]);
                if (activity.switchItem.isChecked()) {
                    // The switch becomes 1 or 0, read back into kickOut so the callback gets the
                    // same value that was sent.
                    data.putExtra("kickOut", 1);
                } else {
                    data.putExtra("kickOut", 0);
                }
                final int kickOut = data.getIntExtra("kickOut", 0);
                data.putExtra("reportReason", activity.reasonItem.getText());
                data.putExtra("otherReason", activity.otherItem.getText());
                activity.registerAction(data, new ReportMemberCallback(this, kickOut));
                break;
            case 2:
                if (activity.reportData.length < 2) {
                    activity.showToast("参数错误");
                    break;
                }
                activity.showProgressDialog("正在上传数据，请稍后", false);
                data.setAction("com.oblalor.im.logic.ClusterLogic.action.reportContact");
                data.putExtra("userId", activity.reportData[0]);
                data.putExtra("byReportUserName", activity.reportData[1]);
                if (activity.switchItem.isChecked()) {
                    // Same as for members: the switch state becomes 1 or 0 and goes both into the
                    // Intent and to the callback.
                    data.putExtra("pullBlack", 1);
                } else {
                    data.putExtra("pullBlack", 0);
                }
                final int pullBlack = data.getIntExtra("pullBlack", 0);
                data.putExtra("reportReason", activity.reasonItem.getText());
                data.putExtra("otherReason", activity.otherItem.getText());
                activity.registerAction(data, new ReportContactCallback(this, pullBlack));
                break;
            // An unknown report type toasts and closes the screen, unlike short report data, which
            // leaves it open.
            default:
                activity.showToast("参数错误");
                activity.finish();
                break;
        }
    }
}
