/*
 * Handler, bound to the looper of the thread that creates it, that mirrors a photo upload onto an
 * input photo item. Message what 0 carries the final result (uploadKey, isSuccess, errMsg), and
 * what 1 carries uploadedBytes and totalBytes. Both cases update progressView and uploadStateView.
 * They also set photoInfo.state, when photoInfo is present, to 1 on success, 0 on failure and 2
 * while bytes are arriving.
 */
package com.oblalor.im.msg.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.oblalor.android.lib.util.Logger;

final class UploadHandler extends Handler {
    final InputPhotoViewItem photoItem;

    UploadHandler(InputPhotoViewItem item) {
        photoItem = item;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: // 0 for upload results
                Bundle data = msg.getData();
                if (data != null) {
                    Logger.error("lmf","id:" + data.getString("uploadKey") + "  " +
                            "isSuccess:" + data.getBoolean("isSuccess") + " errMsg:" + data.getString("errMsg"));

                    // Success hides the progress text and the state view. Failure shows both, with
                    // the progress text empty, and toasts the errMsg from the bundle.
                    if (data.getBoolean("isSuccess")) {
                        photoItem.progressView.setVisibility(View.GONE);
                        photoItem.progressView.setText("");
                        photoItem.uploadStateView.setVisibility(View.GONE);

                        if(photoItem.photoInfo != null) {
                            photoItem.photoInfo.state = 1;
                        }
                    } else {
                        photoItem.progressView.setVisibility(View.VISIBLE);
                        photoItem.progressView.setText("");
                        photoItem.uploadStateView.setVisibility(View.VISIBLE);

                        if(photoItem.photoInfo != null) {
                            photoItem.photoInfo.state = 0;
                        }
                        photoItem.activity.showToast(data.getString("errMsg"));

                    }
                }

                break;
            case 1: // 1 for upload progress
                data = msg.getData();
                photoItem.progressView.setVisibility(View.VISIBLE);
                // The percentage is computed in floating point and then truncated: 512 of 2048
                // bytes gives 0.25 * 100 = 25, shown as "25%".
                photoItem.progressView.setText(((int) (data.getLong("uploadedBytes") * 1.0 /
                        data.getLong("totalBytes") * 100)) + "%");

                if(data != null && photoItem.photoInfo != null) {
                    photoItem.photoInfo.state = 2;
                }
                break;
            default:
                break;
        }
    }
}
