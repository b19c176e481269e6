/*
 * Runs ImageUploader.uploadImages for its owner on a separate thread; uploadAll creates one of
 * these per item, each with a one-item list.
 */
package com.oblalor.common;

import java.util.ArrayList;

/**
* 为uploadAll上传图片的线程
**/
final class BatchUploadThread extends Thread {

    private final ImageUploader owner;
    final ArrayList items;

    BatchUploadThread(ImageUploader owner, ArrayList items){
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void run() {
        ImageUploader.uploadImages(owner, items);
    }

}
