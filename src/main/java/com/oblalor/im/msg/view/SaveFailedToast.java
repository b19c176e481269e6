/*
 * Runs on the UI thread after a save download fails and shows a short toast through the
 * application context.
 */
package com.oblalor.im.msg.view;

import android.widget.Toast;

import com.oblalor.android.GJApplication;

final class SaveFailedToast implements Runnable {
    final ImageSaveCallback callback;

    SaveFailedToast(ImageSaveCallback imageSaveCallback) {
        this.callback = imageSaveCallback;
    }

    @Override
    public final void run() {
        Toast.makeText(GJApplication.getInstance(), "保存图片失败！", Toast.LENGTH_SHORT).show();
    }
}
