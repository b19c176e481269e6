/*
 * Launches the camera capture intent when tapped and points its output at a new JPEG under the
 * image directory. It stores that path on the chat activity before starting, so the result
 * handling can find the photo. Nothing happens when external storage is not mounted.
 */
package com.oblalor.im.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.View;

import com.oblalor.im.image.ImageLoader;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

final class ChatCameraListener implements View.OnClickListener {
    final IMChatRoomActivity activity;

    ChatCameraListener(IMChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        try {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            if (Environment.getExternalStorageState().equals("mounted")) {
                // The name is the current time as year, month, day, an underscore, then
                // 12-hour-clock hour, minute and second, plus a .jpg suffix. It is appended
                // straight to picDir, so picDir must end with a path separator.
                String picName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                File file = new File(ImageLoader.picDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Set before the camera starts so the path is still on the activity when the
                // result for request code 3 comes back.
                this.activity.picturePath = ImageLoader.picDir + picName;
                intent.putExtra("output", Uri.fromFile(new File(this.activity.picturePath)));
                this.activity.startActivityForResult(intent, 3);
                IMChatRoomActivity.hidePanels(this.activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
