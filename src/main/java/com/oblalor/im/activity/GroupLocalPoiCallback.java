/*
 * Handles the answer to the nearby-POI request for GroupLocalActivity. On success with a non-empty
 * list, it fills poiAdapter and replaces the state layout with the list. On failure, it shows a
 * toast and a retry prompt, and tags stateLayout with poiLock.
 */
package com.oblalor.im.activity;

import android.content.Intent;
import android.view.View;

import com.oblalor.im.callback.ActionHandler;
import com.oblalor.im.parse.Poi.GroupPoi;
import com.oblalor.im.parse.Poi.GroupPoiRspArgs;

import java.util.List;

/**
 * 搜索周边请求回调
 * 
 * 
 */
final class GroupLocalPoiCallback implements ActionHandler {

    final GroupLocalActivity activity;

    GroupLocalPoiCallback(GroupLocalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleAction(Intent intent, Object... extArgs) {
        // A missing code defaults to -1, which is the network-error branch.
        int code = intent.getIntExtra("data_code", -1);
        if (code == 0) {
            // 获取成功
            GroupPoiRspArgs args = (GroupPoiRspArgs) extArgs[0];
            // A null payload or null data returns without changing anything, so the state layout
            // keeps showing its previous text.
            if (args == null || args.getData() == null) return;
            List<GroupPoi> poiList = args.getData().getPostList();
            // With a null or empty list, the state layout stays on screen and only its text
            // changes; the POI list stays hidden.
            if (poiList == null || poiList.size() == 0) {
                activity.stateText.setText("\u5468\u8fb9\u6ca1\u6709\u53ef\u7528\u4fe1\u606f");
            }
            else {
                // The adapter gets the new list before the list view is shown, and
                // notifyDataSetChanged then makes it redraw its rows.
                activity.poiAdapter.setPois(poiList);
                activity.poiList.setVisibility(View.VISIBLE);
                activity.stateLayout.setVisibility(View.GONE);
                activity.poiAdapter.notifyDataSetChanged();
            }
        }
        else if (code == -1) {
            activity.showToast("\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u91cd\u8bd5");
            activity.stateText.setText("\u83b7\u53d6\u5468\u8fb9\u6d88\u606f\u5931\u8d25,\u70b9\u51fb\u91cd\u8bd5");
            // The poiLock tag, unlike locationLock, records that the location was found and only
            // the POI search failed.
            activity.stateLayout.setTag(GroupLocalActivity.poiLock);
        }
        else {
            String msg = intent.getStringExtra("data_message");
            activity.showToast(msg);
            activity.stateText.setText("\u83b7\u53d6\u5468\u8fb9\u6d88\u606f\u5931\u8d25,\u70b9\u51fb\u91cd\u8bd5");
            activity.stateLayout.setTag(GroupLocalActivity.poiLock);
        }

    }

}
