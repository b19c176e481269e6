/*
 * Forwards each delivered ActionData to the owner activity's UI thread, wrapped in an
 * ActionUpdateTask, because Android views may only be changed on that thread.
 */
package com.oblalor.android.dingdong.workbench;

import com.oblalor.android.action.ActionData;
import com.oblalor.android.action.ActionDataListener;

final class ActionCallbackListener implements ActionDataListener
{
    final WorkbenchHostFragment owner;
    
    ActionCallbackListener(final WorkbenchHostFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onDataReady(final ActionData actionData) {
        this.owner.activity.runOnUiThread(new ActionUpdateTask(this, actionData));
    }
}
