/*
 * Runs ImageUploader.uploadImages on a separate thread for the one-item list built by
 * ImageUploader.upload.
 */
package com.oblalor.common;

import java.util.ArrayList;

/**
* 上传单张图片
**/
final class SingleUploadThread extends Thread {

    private final ImageUploader owner;
    final ArrayList items;

    SingleUploadThread(ImageUploader owner, ArrayList items){
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void run() {
        ImageUploader.uploadImages(owner, items);
    }

}
