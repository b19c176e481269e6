/*
 * Delete button handler for one qualification photo. It shows a confirmation dialog whose confirm
 * button runs ZiZhiConfirmDeleteListener with this listener's position and showDelete flag.
 */
package com.oblalor.android.zhaohuo.ui;

import android.view.View;

final class ZiZhiDeleteClickListener implements View.OnClickListener {

    ZiZhiDeleteClickListener(PubZhaoHuoZiZhiPhotoView view, int position, boolean showPlusView) {
        this.outer = view;
        this.position = position;
        // The showPlusView argument is kept as showDelete and handed to renderPhotos after a
        // deletion.
        this.showDelete = showPlusView;
    }

    /**
     * 删除图片
     */
    @Override
    public final void onClick(View v) {

        outer.templateActivity.showTwoButtonDialog("\u63d0\u793a", "\u786e\u8ba4\u8981\u5220\u9664\u6b64\u7167\u7247\uff1f", new ZiZhiConfirmDeleteListener(this, v), null);

    }

    /** 所属的view */
    final PubZhaoHuoZiZhiPhotoView outer;
    final int position;
    final boolean showDelete;
}
