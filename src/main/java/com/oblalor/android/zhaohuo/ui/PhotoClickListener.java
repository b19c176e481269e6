/*
 * Tap handler for one store photo that opens the full-size viewer over the view's photo list.
 */
package com.oblalor.android.zhaohuo.ui;

import android.view.View;

final class PhotoClickListener implements View.OnClickListener {

    PhotoClickListener(PubZhaoHuoStorePhotoView view, int position) {
        this.outer = view;
        this.position = position;
    }

    /**
     * 显示图片预览
     * 
     * @param v
     */
    @Override
    public final void onClick(View v) {

        // 位置有效时才显示预览
        if (outer.photos != null && position <= outer.photos.size()) {
            // The viewer receives position plus one; for example, the photo at position 0 is
            // passed as 1.
            outer.openFullImage(position + 1, outer.photos);
        }
    }

    /** 所属的view */
    final PubZhaoHuoStorePhotoView outer;
    final int position;
}
