/*
 * Click handler that returns the upgrade screen to its input state by hiding the upgraded panel,
 * showing the code panel and clearing the code field.
 */
package com.oblalor.android.zhaohuo.control;

import android.view.View;

final class UpgradeResetClickListener implements View.OnClickListener {
    final ZhaoHuoUpgradeStoreActivity activity;

    UpgradeResetClickListener(ZhaoHuoUpgradeStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.upgradedLayout.setVisibility(View.GONE);
        this.activity.notUpgradedLayout.setVisibility(View.VISIBLE);
        this.activity.codeEdit.setText("");
    }
}
