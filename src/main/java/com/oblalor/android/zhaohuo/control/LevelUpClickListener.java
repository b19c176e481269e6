/*
 * Click handler for upgrading or renewing a shop. A shop whose isPublic flag is set gets the
 * shop-service request and an analytics event; any other shop gets a toast saying review has not
 * passed.
 */
package com.oblalor.android.zhaohuo.control;

import android.view.View;

import com.oblalor.android.lib.util.AppUtils;

final class LevelUpClickListener implements View.OnClickListener {
    final ZhaoHuoDetailActivity activity;

    LevelUpClickListener(ZhaoHuoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // shopData must already be loaded, since it is dereferenced without a null check.
        if (this.activity.shopData.isPublic) {
            ZhaoHuoDetailActivity.requestShopService(this.activity);
            AppUtils.onEventFlagJ("micro_shop_levelupdate");
            return;
        }
        this.activity.showToast("审核未通过,暂不能升级续费");
    }
}
