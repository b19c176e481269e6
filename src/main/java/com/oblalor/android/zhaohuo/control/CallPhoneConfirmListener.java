/*
 * Dialog button handler run when the user confirms the call prompt; it reaches the upgrade-store
 * activity through the click listener that created it and places the service call.
 */
package com.oblalor.android.zhaohuo.control;

import android.content.DialogInterface;

final class CallPhoneConfirmListener implements DialogInterface.OnClickListener {
    final CallPhoneClickListener listener;

    CallPhoneConfirmListener(CallPhoneClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ZhaoHuoUpgradeStoreActivity.callServicePhone(this.listener.activity);
    }
}
