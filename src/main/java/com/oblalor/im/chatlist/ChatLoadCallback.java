package com.oblalor.im.chatlist;

import android.content.Intent;

import com.oblalor.im.callback.ActionHandler;
import com.oblalor.im.parse.pgroup.PGroup;

import java.util.List;

/**
 * Handles one page of nearby groups; status 0 is success, any other status a failure.
 */
@SuppressWarnings("unchecked")
final class ChatLoadCallback implements ActionHandler {
    final NearbyGroupFragment fragment;
    final int page;

    ChatLoadCallback(NearbyGroupFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public final void handleAction(Intent intent, Object... objs) {
        int status = intent.getIntExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
        // The page counts as requested even when the request failed.
        fragment.pageRequested = true;
        if (status == 0) {
            // On success objs[0] must be the page's List<PGroup>.
            fragment.onGroupsLoaded(page, (List<PGroup>) objs[0]);
        } else if (!fragment.hasData && fragment.locationReady) {
            fragment.showNoData();
        }
    }
}
