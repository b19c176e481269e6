/*
 * Runs on the UI thread to store the delivered banner action data on the owning fragment and to
 * show or hide its action layout to match.
 */
package com.oblalor.android.dingdong.workbench;

import android.view.View;

import com.oblalor.android.action.ActionData;

final class ActionUpdateTask implements Runnable
{
    final ActionData info;
    final ActionCallbackListener parent;

    ActionUpdateTask(final com.oblalor.android.dingdong.workbench.ActionCallbackListener parent, final ActionData info) {
        this.parent = parent;
        this.info = info;
    }

    @Override
    public final void run() {
        final WorkbenchHostFragment owner = this.parent.owner;
        // The data is stored even when it is null, so owner.actionData always holds the latest
        // delivery.
        owner.actionData = this.info;
        // Null data, a null topItems list or an empty list all hide the banner; for example, zero
        // top items gives GONE.
        if (owner.actionData == null || owner.actionData.topItems == null || owner.actionData.topItems.size() <= 0) {
            owner.actionLayout.setVisibility(View.GONE);
        } else {
            owner.actionLayout.setVisibility(View.VISIBLE);
            owner.topActionView.setItems(owner.actionTopLayout, owner.actionData.topItems, false);
            owner.actionLayout.requestFocus();
        }
    }
}
