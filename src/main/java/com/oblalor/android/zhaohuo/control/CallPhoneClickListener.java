/*
 * Click handler that asks before placing a call: it shows a two-button dialog with a call prompt
 * as the title and the activity's phone number as the message.
 */
package com.oblalor.android.zhaohuo.control;

import android.view.View;

final class CallPhoneClickListener implements View.OnClickListener {
    final ZhaoHuoUpgradeStoreActivity activity;

    CallPhoneClickListener(ZhaoHuoUpgradeStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Only the confirm button gets a listener; the second button gets none.
        this.activity.showTwoButtonDialog("是否拨打电话 ", this.activity.phone, new CallPhoneConfirmListener(this), null);
    }
}
