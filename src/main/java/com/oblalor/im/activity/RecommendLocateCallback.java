/*
 * Location callback for GroupRecommendActivity. Failures only show a toast. A fix becomes a
 * request for the default recommended groups near that point, sent through registerAction, and
 * RecommendResultCallback handles the answer.
 */
package com.oblalor.im.activity;

import android.content.Intent;

import com.oblalor.android.lib.location.LocationInfo;
import com.oblalor.android.lib.location.PositionHandler;

final class RecommendLocateCallback extends PositionHandler {

    final GroupRecommendActivity activity;

    RecommendLocateCallback(GroupRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleLocationDisabled() {
        activity.showToast("\u65e0\u6cd5\u5b9a\u4f4d\u5f53\u524d\u4f4d\u7f6e\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
    }

    @Override
    public void handleTimeout() {
        activity.showToast("\u65e0\u6cd5\u5b9a\u4f4d\u5f53\u524d\u4f4d\u7f6e\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
    }

    @Override
    public void handleLocated(LocationInfo info) {
        // The intent carries the fix's latitude and longitude and the activity's url, and its
        // action names the logic operation to run.
        Intent intent = new Intent();
        intent.setAction("com.oblalor.im.logic.ClusterLogic.action.getDefaultRecommendGroup");
        intent.putExtra("latitude", info.getLatitude());
        intent.putExtra("longitude", info.getLongitude());
        intent.putExtra("url", activity.url);
        // Passing this callback lets RecommendResultCallback reach the activity through its
        // locateCallback field.
        activity.registerAction(intent, new RecommendResultCallback(RecommendLocateCallback.this));
    }

    @Override
    public void handleNetworkStatus(boolean enabled) {
        // The enabled flag is not read, so every network-status callback shows the same toast.
        activity.showToast("\u65e0\u6cd5\u5b9a\u4f4d\u5f53\u524d\u4f4d\u7f6e\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u662f\u5426\u5173\u95ed\uff01");
    }

}
