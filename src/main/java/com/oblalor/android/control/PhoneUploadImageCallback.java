package com.oblalor.android.control;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * The reply to one photo's upload: the server's address of the photo becomes its result; a first
 * failure uploads it once more, a second one marks it failed. The handler (message 54, arg1 the
 * photo, arg2 1 when it went up) updates the grid.
 */
final class PhoneUploadImageCallback implements HttpListener {

    final PhoneUploadPhotoActivity activity;
    final Integer serialNo;
    final boolean retried;
    final String fileName;

    PhoneUploadImageCallback(PhoneUploadPhotoActivity activity, Integer serialNo, boolean retried, String fileName) {
        this.activity = activity;
        this.serialNo = serialNo;
        this.retried = retried;
        this.fileName = fileName;
    }

    @Override
    public final void onHttpComplete(NetRequest request) {
        String url = null;
        // A non-stream body, bad JSON, a nonzero status or a missing url all leave url null.
        try {
            JSONObject json = new JSONObject(StreamUtils.readString((InputStream) request.body));
            if (json.getInt("status") == 0) {
                url = json.getString("url");
            }
        } catch (Exception e) {
            url = null;
        }
        // Retry only once, and only while uploading is on; the retry sends no 54, so pendingCount
        // waits for the retry's own answer.
        if (url == null && !retried && activity.uploadManager.uploading) {
            activity.retryCount++;
            // The retry is marked retried, so if it fails as well, that failure is final.
            activity.uploadPhoto(serialNo, activity.photoList.get(serialNo).uri, fileName, true);
            return;
        }
        // A failure stores null, so the next upload thread picks this photo up again.
        activity.photoList.get(serialNo).uploadResult = url;
        activity.handler.obtainMessage(54, serialNo, url == null ? 0 : 1).sendToTarget();
    }
}
