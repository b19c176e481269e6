/*
 * Handles the menu for an input item's chosen photo. Position 0 uploads the photo's file path
 * again, and position 1 clears the photo locally.
 */
package com.oblalor.im.msg.view;

import android.view.View;

import com.oblalor.im.dialog.ListDialog;

final class PhotoDeleteListener implements ListDialog.ItemSelectListener {
    final InputPhotoViewItem photoItem;

    PhotoDeleteListener(InputPhotoViewItem item) {
        photoItem = item;
    }


    @Override
    public final void onItemSelected(int position, String item, View view) {
        switch (position) {
            case 0:
                // photoInfo must be non-null here, because its filePath is read directly.
                photoItem.uploader.upload(photoItem.photoInfo.filePath);

                break;
            case 1:
                // 本地清楚
                photoItem.photoInfo = null;
                photoItem.setPhotoInfo(photoItem.photoInfo);
                break;
            default:
                break;
        }
    }
}
