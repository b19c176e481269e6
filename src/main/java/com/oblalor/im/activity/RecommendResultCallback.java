/*
 * Handles the recommended-groups answer for GroupRecommendActivity, reaching the activity through
 * the RecommendLocateCallback that sent the request. Success shows the content view and, for a
 * non-empty list, stores the list and pushes it into the list adapter. Errors show a toast and the
 * no-data view.
 */
package com.oblalor.im.activity;

import android.content.Intent;

import com.oblalor.im.callback.ActionHandler;
import com.oblalor.im.parse.pgroup.PGroup;

import java.util.List;

final class RecommendResultCallback implements ActionHandler {

    final RecommendLocateCallback locateCallback;

    RecommendResultCallback(RecommendLocateCallback locateCallback) {
        this.locateCallback = locateCallback;
    }

    @Override
    public void handleAction(Intent intent, Object... extArgs) {
        // A missing code defaults to -1 and takes the network-error branch.
        int code = intent.getIntExtra("data_code", -1);
        if (code == 0) {
            //获取成功
            locateCallback.activity.showContent();
            if (extArgs[0] != null) {
                // Unchecked cast: extArgs[0] is expected to be a List of PGroup.
                List<PGroup> groups = (List<PGroup>) extArgs[0];
                if (groups != null && groups.size() > 0) {
                    // Stored on the activity because RecommendItemClickListener looks up tapped
                    // rows in activity.groups by position.
                    locateCallback.activity.groups = groups;

                    // The adapter is created and attached on the first non-empty result; later
                    // results reuse it and only replace its groups.
                    if (locateCallback.activity.groupAdapter == null) {
                        locateCallback.activity.groupAdapter = locateCallback.activity.new GroupListAdapter(locateCallback.activity.context);
                        locateCallback.activity.listView.setAdapter(locateCallback.activity.groupAdapter);
                    }
                    locateCallback.activity.groupAdapter.setGroups(groups);
                    locateCallback.activity.groupAdapter.notifyDataSetChanged();
                }
            }
        }
        else if (code == -1) {
            locateCallback.activity.showToast("\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u91cd\u8bd5");
            locateCallback.activity.showNoData();
        }
        else {
            String msg = intent.getStringExtra("data_message");
            locateCallback.activity.showToast(msg);
            locateCallback.activity.showNoData();
        }
    }

}
