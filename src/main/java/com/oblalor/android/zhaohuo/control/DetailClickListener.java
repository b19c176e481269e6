/*
 * Click handler that opens the store dialog on the detail activity only when shop data has loaded
 * and has a non-empty address; otherwise the click does nothing.
 */
package com.oblalor.android.zhaohuo.control;

import android.text.TextUtils;
import android.view.View;

final class DetailClickListener implements View.OnClickListener {
    final ZhaoHuoDetailActivity activity;

    DetailClickListener(ZhaoHuoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.shopData != null && !TextUtils.isEmpty(this.activity.shopData.address) && !TextUtils.isEmpty(this.activity.shopData.address)) {
            this.activity.showStoreDialog();
        }
    }
}
