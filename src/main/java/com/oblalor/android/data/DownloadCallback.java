/*
 * Completes one image download started by ImageManager's download thread: it decodes the saved
 * file through getBitmap, reports the bitmap or an error to the task's callback, then frees the
 * task's download slot.
 */
package com.oblalor.android.data;

import android.graphics.Bitmap;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.Logger;

final class DownloadCallback implements HttpListener {
    final ImageManager.DownloadThread downloadThread;
    final ImageTask task;

    DownloadCallback(ImageManager.DownloadThread downloadThread, ImageTask imageTask) {
        this.downloadThread = downloadThread;
        this.task = imageTask;
    }

    @Override // com.oblalor.android.lib.http.HttpListener
    public final void onHttpComplete(NetRequest netRequest) {
        if (this.task.callback != null) {
            if (netRequest.errorCode == 0) {
                // Uses the cache first unless forceNetwork is set, in which case the freshly
                // written file is decoded.
                Bitmap bitmap = this.downloadThread.outer.getBitmap(this.task);
                if (bitmap != null) {
                    this.task.callback.onSuccess(bitmap, this.task);
                } else {
                    this.task.callback.onError();
                }
            } else {
                Logger.error("ImageManager", "unable to download image: " + this.task);
                this.task.callback.onError();
            }
        }
        // Runs even without a callback; the download thread waits on this same monitor for a free
        // slot, so skipping it would leave that thread blocked.
        synchronized (this.downloadThread) {
            this.downloadThread.activeTasks.remove(this.task);
            this.downloadThread.notifyAll();
        }
    }
}
