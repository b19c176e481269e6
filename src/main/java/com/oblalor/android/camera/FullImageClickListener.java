/*
 * Opens the full-image screen for a tapped photo. It builds an ImageItem with URI and file path
 * for each photo the picker holds, in order, and stores the list in AppDataManager's cache under a
 * fresh id. Only that id travels in the intent, and FullImageActivity starts for result with
 * request code 99.
 */
package com.oblalor.android.camera;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.publish.catalog.ImageItem;
import com.oblalor.android.publish.control.FullImageActivity;

import java.util.Vector;

final class FullImageClickListener implements View.OnClickListener {

    final CameraPicker picker;
    final Uri uri;

    FullImageClickListener(CameraPicker picker, Uri uri) {
        this.picker = picker;
        this.uri = uri;
    }

    @Override
    public final void onClick(View view) {
        Vector<ImageItem> imageItemList = new Vector<ImageItem>();
        ImageItem imageItem;
        for (Uri photoUri : picker.photoUris) {
            imageItem = new ImageItem();
            imageItem.uri = photoUri;
            imageItem.filePath = picker.getPathFromUri(photoUri);
            imageItemList.add(imageItem);
        }

        Intent intent = new Intent(picker, FullImageActivity.class);
        String key = AppDataManager.nextId();
        AppDataManager.putToCache(key, imageItemList);
        intent.putExtra("image_data", key);
        // The start position is the tapped photo's index in the same list, as given by
        // indexOfPhoto.
        intent.putExtra("image_position", picker.indexOfPhoto(uri));

        picker.startActivityForResult(intent, 99);
    }
}
