/*
 * Applies upload progress messages to the photo adapter and counters on the handler's thread.
 * pendingCount is counted down here. uploadManager.uploading is cleared here once nothing is
 * pending.
 */
package com.oblalor.android.control;

import android.os.Handler;
import android.os.Message;

/**
 * The phone upload screen's main-thread steps: 51 shows a text, 53 marks a photo as uploading, 54
 * shows a photo's result (arg2 1 uploaded, 0 failed); once no upload is pending and every photo went
 * up, the button offers to finish.
 */
final class PhoneUploadHandler extends Handler {

    final PhoneUploadPhotoActivity activity;

    PhoneUploadHandler(PhoneUploadPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 51:
            activity.showToast((String) msg.obj);
            break;
        case 53:
            // The photo index comes boxed in obj; the two flags mark the item as uploading and not
            // failed.
            activity.photoAdapter.updateItemState((Integer) msg.obj, Boolean.TRUE, Boolean.FALSE);
            break;
        case 54:
            activity.pendingCount--;
            // Here the index comes in arg1, not obj; the third argument is true when arg2 is 0,
            // the failed case.
            activity.photoAdapter.updateItemState(Integer.valueOf(msg.arg1), Boolean.FALSE, Boolean.valueOf(msg.arg2 == 0));
            // With 3 pending, the third result brings the count to 0 and triggers the check; <= 0
            // also covers extra results.
            if (activity.pendingCount <= 0) {
                activity.uploadManager.uploading = false;
                boolean all = true;
                for (int i = 0; i < activity.photoList.size(); i++) {
                    // A single photo with a null uploadResult makes all false, giving state 0.
                    all &= activity.photoList.get(i).uploadResult != null;
                }
                activity.setUploadButtonState(all ? 2 : 0);
            }
            break;
        default:
            break;
        }
    }
}
