package com.oblalor.android.control;

import android.view.View;
import android.widget.AdapterView;

/**
 * A photo that failed to go up offers to upload the failed photos again.
 */
final class PhoneUploadItemClickListener implements AdapterView.OnItemClickListener {

    final PhoneUploadPhotoActivity activity;

    PhoneUploadItemClickListener(PhoneUploadPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignored while an upload is running; only a photo the adapter reports as failed opens the
        // prompt.
        if (!activity.uploadManager.uploading && activity.photoAdapter.isFailed(position)) {
            activity.showConfirmDialog("提示", "重新上传未成功的图片？", activity.dialogClickListener, null);
        }
    }
}
