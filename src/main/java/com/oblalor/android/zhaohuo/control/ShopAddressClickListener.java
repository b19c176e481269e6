/*
 * Opens the shop map from the address row. It first logs an analytics event whose listname tells
 * the management page apart from the preview page.
 */
package com.oblalor.android.zhaohuo.control;

import android.view.View;

import com.oblalor.android.lib.util.AppUtils;

final class ShopAddressClickListener implements View.OnClickListener {
    final ZhaoHuoDetailActivity detailActivity;
    /**
     * Chosen by the creator; it affects only the analytics label, not what the tap opens.
     */
    final boolean isManagePage;

    ShopAddressClickListener(ZhaoHuoDetailActivity activity,
                             boolean isManageMatch) {
        detailActivity = activity;
        isManagePage = isManageMatch;
    }

    @Override
    public final void onClick(View v) {
        if (isManagePage) {
            AppUtils.onEventWithParam("micro_view_shopaddr", "listname",
                    "管理页面");
        } else {
            AppUtils.onEventWithParam("micro_view_shopaddr", "listname", "预览页");
        }
        detailActivity.openShopMap();
    }
}
