/*
 * Delete button handler for one store photo. It asks for confirmation and hands the deletion to
 * ConfirmDeletePhotoListener, which reads outer and position from this object.
 */
package com.oblalor.android.zhaohuo.ui;

import android.view.View;

final class DeletePhotoClickListener implements View.OnClickListener {

    DeletePhotoClickListener(PubZhaoHuoStorePhotoView view, int position) {
        this.outer = view;
        this.position = position;
    }

    /**
     * 删除图片
     */
    @Override
    public final void onClick(View v) {

        // Only the confirm button gets a listener; null is passed for the other button.
        outer.templateActivity.showTwoButtonDialog("\u63d0\u793a", "\u786e\u8ba4\u8981\u5220\u9664\u6b64\u7167\u7247\uff1f", new ConfirmDeletePhotoListener(this, v), null);

    }

    /** 所属的view */
    final PubZhaoHuoStorePhotoView outer;
    final int position;
}
