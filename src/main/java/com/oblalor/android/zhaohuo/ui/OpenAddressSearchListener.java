/*
 * Arrow handler of the address view. When the network is available it opens the address search
 * screen. Otherwise it shows a toast and puts a fixed prompt text back into the address field.
 */
package com.oblalor.android.zhaohuo.ui;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.lib.util.NetworkUtils;
import com.oblalor.android.zhaohuo.control.ZhaoHuoSearchAddressByPOIActivity;

final class OpenAddressSearchListener implements View.OnClickListener {

    OpenAddressSearchListener(ZhaoHuoPubMapAddressView view) {
        this.amav = view;
    }

    @Override
    public final void onClick(View v) {
        // 网络不可用时不进入搜索界面
        if (!NetworkUtils.isNetworkAvailable(amav.activity2)) {
            amav.activity2.showToast("\u7f51\u7edc\u6ca1\u8fde\u63a5\uff0c\u8bf7\u8fde\u63a5\u540e\u91cd\u8bd5");
            amav.addressInput.setText("\u8bf7\u641c\u7d22\u5e97\u94fa\u4f4d\u7f6e");
        } else {
            Intent mapView = new Intent(amav.activity2, ZhaoHuoSearchAddressByPOIActivity.class);
            // The chosen place comes back through activity2's onActivityResult with request code
            // 1009.
            amav.activity2.startActivityForResult(mapView, 1009);
        }
    }

    /** 所属的地点view */
    final ZhaoHuoPubMapAddressView amav;
}
