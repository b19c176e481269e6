/*
 * Handles a selected banner item by ignoring null, or else by logging the item id to the crash
 * reporter, recording an analytics event with the identity name, and opening the item's action
 * through ActionHelper.
 */
package com.oblalor.android.dingdong.workbench;

import com.oblalor.android.GJApplication;
import com.oblalor.android.action.ActionHelper;
import com.oblalor.android.action.ActionItem;
import com.oblalor.android.action.ActionItemListener;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.util.AppUtils;

final class WorkbenchAdListener implements ActionItemListener
{
    final WorkbenchHostFragment owner;
    
    WorkbenchAdListener(final WorkbenchHostFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onItemSelected(final ActionItem actionItem) {
        // A null selection does nothing, so no logging and no navigation happen.
        if (actionItem != null) {
            GJApplication.getCrashReporter().logCodeMessage(546, "" + actionItem.id);
            AppUtils.onEventWithParam("front_bn_ad", "身份", LoginUtil.getIdentityName(this.owner.activity));
            ActionHelper.openAction(this.owner.activity, actionItem);
        }
    }
}
