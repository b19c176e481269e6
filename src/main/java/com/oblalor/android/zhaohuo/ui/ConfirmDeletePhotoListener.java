/*
 * Confirm handler of the delete-photo dialog. It removes the tapped item's view from the
 * store-photo container and drops its PostAddition from the view's photo list. It also removes it,
 * and any related entry, from the activity's stored photos, then redraws the list.
 */
package com.oblalor.android.zhaohuo.ui;

import android.content.DialogInterface;
import android.view.View;

import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.zhaohuo.model.PostAddition;

final class ConfirmDeletePhotoListener implements DialogInterface.OnClickListener {

    ConfirmDeletePhotoListener(DeletePhotoClickListener parent, View v) {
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
            // The view index is the list position plus one; for example, position 2 removes child
            // 3 of imageContainer.
            parent.outer.imageContainer.removeViewAt(parent.position + 1);
            Logger.info("info", "-------------------------\u5220\u9664\u540e\uff1amImageContainer.size():"
                    + parent.outer.imageContainer.getChildCount());
            // The clicked view's tag must hold the PostAddition for this photo, otherwise the cast
            // fails.
            PostAddition pt = (PostAddition) itemView.getTag();
            Logger.info("info", "\u5220\u9664\u7684\u5e16\u5b50\u94fe\u63a5\uff1a" + pt.url + "," + pt.title);
            parent.outer.photos.removeElement(pt);
            parent.outer.templateActivity.removeStorePhoto(pt);
            if (pt.related != null) {
                parent.outer.templateActivity.removeStorePhoto(pt.related);
            }
            parent.outer.refreshPhotos(parent.outer.photos);
            Logger.info("info", "\u5220\u9664\u540e\uff1agalleryEntities.size():" + parent.outer.photos.size());
        } catch (Exception e) {
        }
    }

    /** 发起删除的监听 */
    final DeletePhotoClickListener parent;
    final View itemView;
}
