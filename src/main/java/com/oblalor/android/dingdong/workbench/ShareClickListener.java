/*
 * Handles the workbench share button according to the contact status in the parent's ShopInfo.
 */
package com.oblalor.android.dingdong.workbench;

import android.view.View;

import com.oblalor.android.dingdong.post.DebouncedClickListener;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.util.AppUtils;

final class ShareClickListener extends DebouncedClickListener {
    final WorkbenchContentFragment parent;

    ShareClickListener(final WorkbenchContentFragment parent) {
        this.parent = parent;
    }

    @Override
    public final void onSafeClick(final View view) {
        int status;
        if (this.parent.data != null) {
            status = this.parent.data.contact.status;
        }
        else {
            status = 0;
        }
        // Status 1 opens the share dialog, and 2 and 3 each show a toast instead. Any other value,
        // including 0 when no data is loaded, shows nothing, while the analytics event below is
        // logged in every case.
        if (status == 1) {
            this.parent.showShareDialog();
        }
        else if (status == 2) {
            this.parent.activity.showToast("您的无线站暂无内容，请维护后分享");
        }
        else if (status == 3) {
            this.parent.activity.showToast("您暂未开通微商通，请开通后分享");
        }
        AppUtils.onEventWithParam("front_service_wst_share", "status", LoginUtil.getIdentity(this.parent.activity));
    }
}
