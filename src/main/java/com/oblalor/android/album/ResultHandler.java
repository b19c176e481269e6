/*
 * Receives decode results on the main thread for ImageLoader. It pairs each result with the oldest
 * running task and shows the bitmap if the view still wants that path. It then marks the worker
 * idle and starts the next pending task.
 */
package com.oblalor.android.album;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class ResultHandler extends Handler {

    ResultHandler(ImageLoader manager) {
        owner = manager;
    }

    final ImageLoader owner;

    @Override
    public final void handleMessage(Message message) {
        if (message != null) {
            switch (message.what) {
            case 2:
                // Removing the head pairs this result with its task, because only one task is out
                // at a time. It throws if the queue is empty.
                ImageLoader.LoadTask task = owner.runningTasks.remove();

                if (task != null && task.imageView != null && task.imageView.getTag() != null && task.path != null) {
                    if (!(message.obj instanceof Bitmap)) {
                        break;
                    }
                    if (message.obj == null) {
                        break;
                    }
                    Bitmap bitmap = (Bitmap) message.obj;
                    // A view reused for another path since the request carries the new tag, so the
                    // old bitmap is not applied.
                    if (task.path.equals((String) task.imageView.getTag())) {
                        ImageLoader.applyBitmap(task.imageView, bitmap, owner.animateNext);
                        // Only the first bitmap shown after a thumbnail decode fades in.
                        owner.animateNext = false;
                    }
                }

                break;

            }
        }

        // 让工作线程重新活动
        owner.workerIdle = true;
        // Runs for every message, including null or dropped results, so the queue keeps moving.
        if (owner.workerHandler != null) {
            owner.dispatchNext();
        }
    }
}
