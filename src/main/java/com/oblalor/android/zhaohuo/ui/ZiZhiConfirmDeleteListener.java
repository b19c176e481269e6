/*
 * Confirm handler for deleting a qualification photo. It removes the tapped item's view from the
 * container and drops its PostAddition from galleryEntities and from the activity's qualification
 * queue. It then re-renders the gallery with the same showDelete flag, and removes any related
 * entry from the activity's store photos.
 */
package com.oblalor.android.zhaohuo.ui;

import android.content.DialogInterface;
import android.view.View;

import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.zhaohuo.model.PostAddition;

final class ZiZhiConfirmDeleteListener implements DialogInterface.OnClickListener {

    ZiZhiConfirmDeleteListener(ZiZhiDeleteClickListener parent, View v) {
        this.itemView = v;
        this.parent = parent;
    }

    /**
     * 删除图片
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any Exception from these steps is caught and ignored, so a failure part-way skips every
        // step after it.
        try {
            Logger.info("info", "-------------------------\u5220\u9664\u524d\uff1amImageContainer.size():"
                    + parent.outer.imageContainer.getChildCount() + ",pos:" + parent.position);
            // The child index is the position plus one; for example, position 0 removes child 1.
            parent.outer.imageContainer.removeViewAt(parent.position + 1);
            Logger.info("info", "-------------------------\u5220\u9664\u540e\uff1amImageContainer.size():"
                    + parent.outer.imageContainer.getChildCount());
            PostAddition pt = (PostAddition) itemView.getTag();
            Logger.info("info", "\u5220\u9664\u7684\u5e16\u5b50\u94fe\u63a5\uff1a" + pt.url + "," + pt.title);
            parent.outer.galleryEntities.removeElement(pt);
            // 同时从资质照片的队列中删除
            parent.outer.templateActivity.removeQualificationPhoto(pt);
            parent.outer.renderPhotos(parent.outer.galleryEntities, parent.showDelete);
            if (pt.related != null) {
                // The related entry is removed from the store-photo list, not from the
                // qualification queue.
                parent.outer.templateActivity.removeStorePhoto(pt.related);
            }
            Logger.info("info", "\u5220\u9664\u540e\uff1agalleryEntities.size():" + parent.outer.galleryEntities.size());

        } catch (Exception e) {
        }
    }

    /** 发起删除的监听 */
    final ZiZhiDeleteClickListener parent;
    final View itemView;
}
