package com.oblalor.im.activity;

import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.util.NetworkUtils;
import com.oblalor.common.ImageUploader;
import com.oblalor.im.util.ToastUtil;

/**
 * 上传照片
 *
 */
final class PhotoUploadRunnable implements Runnable {

    final PhotoScanRunnable parent;

    final ImageUploader.UploadItem photoInfo;

    final String filePath;

    PhotoUploadRunnable(PhotoScanRunnable parent, ImageUploader.UploadItem photoInfo, String filePath) {
        this.parent = parent;
        this.photoInfo = photoInfo;
        this.filePath = filePath;
    }

    @Override
    public final void run() {
        // Runs on the handler posted by PhotoScanRunnable. It hands the item to the photo row,
        // shows a local preview when localPath is set, and then uploads or reports failure.
        parent.activity.photoItem.setPhotoInfo(photoInfo);

        if (!TextUtils.isEmpty(photoInfo.localPath)) {
            parent.activity.photoItem.loadLocalPhoto();
        }

        // Without a network connection no upload is attempted. The row gets a failed result under
        // the item's key, and the same message is shown as a toast.
        if (NetworkUtils.isNetworkConnected(GJApplication.getInstance())) {
            parent.activity.photoItem.uploadPhoto();
        } else {
            parent.activity.photoItem.onResult(filePath, false, "上传图片失败：网络没连接上，请连接网络");
            ToastUtil.showToast("上传图片失败：网络没连接上，请连接网络");
        }
    }
}
