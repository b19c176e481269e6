/*
 * Click handler that submits the entered upgrade code with surrounding whitespace trimmed, or
 * shows a toast asking for a code when the field is empty.
 */
package com.oblalor.android.zhaohuo.control;

import android.text.TextUtils;
import android.view.View;

final class UpgradeCodeSubmitListener implements View.OnClickListener {
    final ZhaoHuoUpgradeStoreActivity activity;

    UpgradeCodeSubmitListener(ZhaoHuoUpgradeStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Emptiness is checked on the raw text, before trimming.
        if (!TextUtils.isEmpty(this.activity.codeEdit.getText())) {
            ZhaoHuoUpgradeStoreActivity.submitUpgradeCode(this.activity, this.activity.codeEdit.getText().toString().trim());
        } else {
            this.activity.showToast("请输入升级码");
        }
    }
}
