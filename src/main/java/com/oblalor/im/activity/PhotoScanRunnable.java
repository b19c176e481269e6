/*
 * Background step after a photo is picked. It rotates and saves the JPEG, asks the media scanner
 * to index the saved file, and wraps it in an upload item. It then posts a PhotoUploadRunnable to
 * the activity's handler, so the photo row is updated on that handler's thread.
 */
package com.oblalor.im.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.oblalor.android.data.AppDataManager;
import com.oblalor.common.ImageUploader;
import com.oblalor.im.util.PhotoUtil;

import java.io.File;

/**
 * 处理照片并通知媒体库扫描
 *
 */
final class PhotoScanRunnable implements Runnable {

    final CreateUserInfoStep1Activity activity;

    PhotoScanRunnable(CreateUserInfoStep1Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The source is the photo row's uploadKey. An empty returned path, or a path whose file
        // does not exist, ends the run without uploading anything.
        String tmpImagePath = PhotoUtil.rotateAndSaveJpeg(activity.photoItem.uploadKey);

        if (!TextUtils.isEmpty(tmpImagePath)) {
            File file = new File(tmpImagePath);
            if (file.exists()) {
                Uri tmpUri = Uri.fromFile(file);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(tmpUri);
                activity.sendBroadcast(intent);

                // The id from AppDataManager.nextId becomes the upload item's key and is also
                // passed on as filePath. PhotoUploadRunnable uses it to report a failed upload for
                // this item.
                String filePath = AppDataManager.nextId();
                final ImageUploader.UploadItem photoInfo = new ImageUploader.UploadItem();
                photoInfo.key = filePath;
                photoInfo.uri = tmpUri;
                photoInfo.path = tmpImagePath;

                activity.handler.post(new PhotoUploadRunnable(this, photoInfo, filePath));
            }
        }
    }
}
