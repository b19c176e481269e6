package com.oblalor.android.control;

import android.content.Intent;

import com.oblalor.android.album.GJAlbumActivity;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * The reply to the verification code: a code the computer's page shows opens the album to pick the
 * photos to send (request 1); else the server's reason is shown.
 */
final class PhoneUploadVerifyCallback implements HttpListener {

    final PhoneUploadPhotoActivity activity;

    PhoneUploadVerifyCallback(PhoneUploadPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onHttpComplete(NetRequest request) {
        // Default text for when the body cannot be read or has no status.
        String error = "网络错误，请稍后重试";
        try {
            JSONObject json = new JSONObject(StreamUtils.readString((InputStream) request.body));
            // The dialog removal and the album start go through runOnUiThread, since this callback
            // is not assumed to run on the main thread.
            if (json.getInt("status") == 0) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.removeDialog(57);
                        // Request code 1 routes the picked photos to onActivityResult; photoRemain
                        // is 20.
                        activity.startActivityForResult(new Intent(activity, GJAlbumActivity.class)
                                .putExtra("photoRemain", 20), 1);
                    }
                });
                // Return, so the failure steps below do not run after a success.
                return;
            }
            // A refusal shows errDetail when present, else the network text.
            error = json.optString("errDetail", error);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The text goes out as handler message 51; the wait dialog is removed on failure too.
        activity.handler.obtainMessage(51, error).sendToTarget();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.removeDialog(57);
            }
        });
    }
}
