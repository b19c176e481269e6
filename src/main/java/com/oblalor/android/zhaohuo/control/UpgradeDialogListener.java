package com.oblalor.android.zhaohuo.control;

import android.content.DialogInterface;

/**
 * 发布成功后的升级提示："立即升级" 去取升级服务的联系方式。
 */
final class UpgradeDialogListener implements DialogInterface.OnClickListener {
    final ZhaoHuoDetailActivity activity;

    UpgradeDialogListener(ZhaoHuoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any button this listener is attached to requests the shop service; which button was
        // pressed is not checked.
        ZhaoHuoDetailActivity.requestShopService(this.activity);
    }
}
