/*
 * Tap handler for one qualification photo that opens the full-size viewer over galleryEntities. It
 * runs only when the list exists and position is at most its size, and it passes position plus
 * one, so 0 becomes 1.
 */
package com.oblalor.android.zhaohuo.ui;

import android.view.View;

final class ZiZhiPhotoClickListener implements View.OnClickListener {

    ZiZhiPhotoClickListener(PubZhaoHuoZiZhiPhotoView view, int position) {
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
        if (outer.galleryEntities != null && position <= outer.galleryEntities.size()) {
            outer.openFullImage(position + 1, outer.galleryEntities);
        }
    }

    /** 所属的view */
    final PubZhaoHuoZiZhiPhotoView outer;
    final int position;
}
