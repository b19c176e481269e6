/*
 * Receives the nearby-person reply started by NearbyLocationCallback. The status comes from an
 * intent extra, and a missing extra counts as -1.
 */
package com.oblalor.im.chatlist;

import android.content.Intent;

import com.oblalor.im.callback.ActionHandler;
import com.oblalor.im.parse.nearby.NearbyPerson;

import java.util.List;

@SuppressWarnings("unchecked")
final class NearbyIntentCallback implements ActionHandler {
    final NearbyGroupFragment fragment;

    NearbyIntentCallback(NearbyGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleAction(Intent intent, Object... objs) {
        int status = intent.getIntExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
        String errorReason = intent.getStringExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON");
        if (status == 0) {
            // 获取成功
            List<NearbyPerson> personList = (List<NearbyPerson>) objs[0];
            fragment.showPersons(personList);
        } else if (status == -1) {
            // 获取失败
            fragment.locationReady = true;
            if (!fragment.hasData && fragment.locationReady && fragment.pageRequested) {
                fragment.showNoData();
            }
        } else if (status == 1) {
            // 获取失败
            fragment.locationReady = true;
            if (!fragment.hasData && fragment.locationReady && fragment.pageRequested) {
                fragment.showNoData();
            }
        }
    }
}
