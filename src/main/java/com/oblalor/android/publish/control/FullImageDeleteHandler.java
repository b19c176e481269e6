/*
 * Receives the delete result posted back to the full image screen and, unless the activity is
 * already destroyed, closes dialog 1 and then either removes the shown image with a success toast
 * or toasts the server's error message.
 */
package com.oblalor.android.publish.control;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.ApiError;

final class FullImageDeleteHandler extends Handler {
    final FullImageActivity activity;

    FullImageDeleteHandler(FullImageActivity activity) {
        super();
        this.activity = activity;
    }

	@Override
	public final void handleMessage(final Message msg) {
		// A message can arrive after the activity is gone, so nothing touches its dialogs or
		// images once destroyed is set.
		if (this.activity.destroyed) {
		    return;
		}
		switch (msg.what) {
		case 0:
			// Only what 0 is handled, and for it msg.obj must be an ApiError or the cast throws.
			ApiError error = (ApiError)msg.obj;
			this.activity.dismissDialog(1);
			if (error.success) {
			    this.activity.removeCurrentImage();
			    Toast.makeText(GJApplication.getInstance(), "删除成功！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(GJApplication.getInstance(), error.errorMsg, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
