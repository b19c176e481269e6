/*
 * Click handler that blocks editing of qualification photos: it only shows a toast through the
 * template activity and changes nothing.
 */
package com.oblalor.android.zhaohuo.ui;

import android.view.View;

final class ZiZhiEditClickListener implements View.OnClickListener {

    ZiZhiEditClickListener(PubZhaoHuoZiZhiPhotoView view) {
        this.outer = view;
    }

    @Override
    public final void onClick(View v) {
        outer.templateActivity.showToast("\u4e0d\u5141\u8bb8\u7f16\u8f91\u8d44\u8d28\u7167\u7247");
    }

    /** 所属的view */
    final PubZhaoHuoZiZhiPhotoView outer;
}
