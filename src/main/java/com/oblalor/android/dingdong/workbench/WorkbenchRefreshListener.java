/*
 * Pull-to-refresh handler for the workbench scroll view: each pull calls the owner's
 * fetchWorkbenchInfo, the same call the retry dialog makes.
 */
package com.oblalor.android.dingdong.workbench;

import android.widget.ScrollView;

import com.oblalor.android.lib.ui.pullrefresh.PullToRefreshBase;

final class WorkbenchRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView>
{
    final WorkbenchHostFragment owner;

    WorkbenchRefreshListener(final WorkbenchHostFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onRefresh() {
        this.owner.fetchWorkbenchInfo();
    }
}
