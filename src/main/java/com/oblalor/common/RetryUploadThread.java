/*
 * Runs ImageUploader.uploadImages on a separate thread for the one-item list that
 * ImageUploader.retry builds for a matching label.
 */
package com.oblalor.common;

import java.util.List;

/**
 *重新上传单张图片
 **/
final class RetryUploadThread extends Thread {
    private final ImageUploader owner;
    final List items;

    RetryUploadThread(ImageUploader owner, List items){
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void run() {
        ImageUploader.uploadImages(owner, items);
    }

}
