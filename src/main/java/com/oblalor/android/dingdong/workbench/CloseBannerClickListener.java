/*
 * Closing the banner logs an analytics event with the user's identity name, hides the action
 * layout and records the closure on the owner.
 */
package com.oblalor.android.dingdong.workbench;

import android.view.View;

import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.util.AppUtils;

final class CloseBannerClickListener implements View.OnClickListener
{
    final WorkbenchHostFragment owner;

    CloseBannerClickListener(final WorkbenchHostFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        AppUtils.onEventWithParam("front_bn_closead", "身份", LoginUtil.getIdentityName(this.owner.activity));
        this.owner.actionLayout.setVisibility(View.GONE);
        // This handler sets the flag but nothing in this class ever resets it.
        this.owner.bannerClosed = true;
    }
}
