/*
 * Loads bitmaps for image views using a memory cache and one background download thread. display
 * binds an ImageTask to a view through a view tag and shows a cached bitmap or a placeholder. It
 * then attaches a ViewImageCallback and enqueues the task; enqueue starts a DownloadThread when
 * none is running. The thread takes the newest task, drops it if its view was rebound, and serves
 * it from cache or the local file when it can. Otherwise it downloads to the task's local path
 * with at most two transfers in flight, and DownloadCallback finishes each one.
 */
package com.oblalor.android.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.util.BitmapUtil;
import com.oblalor.android.lib.util.Logger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class ImageManager {
    private static ImageManager instance;
    /**
     * Guarded by this manager's monitor: enqueue sets it when starting a thread and that thread
     * clears it when idle, so only one thread takes tasks at a time.
     */
    private boolean networkThreadRunning;
    private android.support.v4.util.LruCache<String, Bitmap> lruCache;
    /**
     * Read lock for lookups, write lock for inserts and pruning, since the HashMap is not safe for
     * concurrent writes.
     */
    private ReentrantReadWriteLock cacheLock = new ReentrantReadWriteLock();
    private HashMap<String, SoftReference<Bitmap>> softCache = new HashMap<>();
    /**
     * Both enqueue and the thread use index 0, so the most recently requested task runs first,
     * e.g. rows just scrolled in load before older ones.
     */
    private ArrayList<ImageTask> taskQueue = new ArrayList<>();
    private Context context = GJApplication.getInstance();

    public interface ImageCallback {
        void onSuccess(Bitmap bitmap, ImageTask imageTask);

        void onError();
    }

    private ImageManager() {
    }

    public static synchronized ImageManager getInstance() {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

    public final void display(ImageTask imageTask, ImageView imageView, Object placeholder, Object errorPlaceholder) {
        if (imageTask == null || imageView == null) {
            return;
        }
        // The tag records which task currently owns the view; a recycled view gets the newer task,
        // and isViewBound then causes results for the older one to be dropped.
        imageView.setTag(R.id.tag_id_image_lazyload, imageTask);
        imageTask.imageView = imageView;
        Bitmap cachedBitmap = getCachedBitmap(imageTask);
        if (cachedBitmap != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(cachedBitmap);
            // With forceNetwork the cached bitmap stays visible while a fresh copy is fetched.
            if (!imageTask.forceNetwork) {
                return;
            }
        }
        if (placeholder != null) {
            imageView.setVisibility(View.VISIBLE);
            if (placeholder instanceof Integer) {
                // An Integer is read as a drawable resource id; other types leave the view's image
                // as it is.
                imageView.setImageDrawable(imageView.getContext().getResources().getDrawable(((Integer) placeholder).intValue()));
            } else if (placeholder instanceof Bitmap) {
                imageView.setImageBitmap((Bitmap) placeholder);
            }
        }
        // The error placeholder becomes the callback's failure image; no animated view is given,
        // so success is shown without a fade.
        imageTask.callback = new ViewImageCallback(this, imageView, imageTask, null, errorPlaceholder);
        enqueue(imageTask);
    }

    public Bitmap getCachedBitmap(ImageTask imageTask) {
        Bitmap bitmap = null;
        // Tasks with caching turned off always miss.
        if (imageTask.cacheEnabled) {
            this.cacheLock.readLock().lock();
            try {
                if (this.lruCache != null) {
                    bitmap = this.lruCache.get(imageTask.getCacheKey());
                } else {
                    // A soft entry whose bitmap was reclaimed counts as a miss; such entries are
                    // removed only when the download thread exits.
                    SoftReference<Bitmap> softReference = this.softCache.get(imageTask.getCacheKey());
                    bitmap = null;
                    if (softReference != null) {
                        bitmap = null;
                        if (softReference.get() != null) {
                            bitmap = softReference.get();
                        }
                    }
                }
                return bitmap;
            } finally {
                this.cacheLock.readLock().unlock();
            }
        }
        return null;
    }

    public final Bitmap loadBitmap(ImageTask imageTask) {
        if (imageTask == null || imageTask.getLocalPath() == null) {
            Logger.error("ImageManager", "task and it's filePath can not be null: " + imageTask);
            return null;
        }
        // Decodes the task's local file scaled toward the requested size; only a non-null result
        // is cached, under getCacheKey, so a later lookup with the same URL and size hits.
        Bitmap decodeSampledFile = BitmapUtil.decodeSampledFile(imageTask.imageUrl, imageTask.getLocalPath(), imageTask.requestWidth, imageTask.requestHeight);
        if (decodeSampledFile != null && imageTask.cacheEnabled) {
            this.cacheLock.writeLock().lock();
            try {
                if (this.lruCache != null) {
                    this.lruCache.put(imageTask.getCacheKey(), decodeSampledFile);
                } else {
                    this.softCache.put(imageTask.getCacheKey(), new SoftReference<>(decodeSampledFile));
                }
            } finally {
                this.cacheLock.writeLock().unlock();
            }
        }
        return decodeSampledFile;
    }

    public final Bitmap getBitmap(ImageTask imageTask) {
        Bitmap cachedBitmap;
        // forceNetwork skips the memory cache and always decodes the file.
        if (!imageTask.forceNetwork && (cachedBitmap = getCachedBitmap(imageTask)) != null) {
            return cachedBitmap;
        }
        return loadBitmap(imageTask);
    }

    public final void resolveTask(ImageTask imageTask) {
        Bitmap bitmap = getBitmap(imageTask);
        // A task without a callback is queued even when a bitmap was found.
        if (bitmap == null || imageTask.callback == null) {
            enqueue(imageTask);
        } else {
            imageTask.callback.onSuccess(bitmap, imageTask);
        }
    }

    /**
     * Synchronized on the manager, the monitor the thread waits on, so notifyAll ends its idle
     * wait at once.
     */
    private synchronized void enqueue(ImageTask imageTask) {
        this.taskQueue.add(0, imageTask);
        if (this.networkThreadRunning) {
            notifyAll();
        } else {
            this.networkThreadRunning = true;
            new DownloadThread().start();
        }
    }

    final class DownloadThread extends Thread {
        final ImageManager outer = ImageManager.this;
        /**
         * Tasks with a download in flight; guarded by this thread's monitor, which
         * DownloadCallback notifies on each completion.
         */
        ArrayList<ImageTask> activeTasks = new ArrayList<>(3);

        public DownloadThread() {
            super("NetworkThread");
        }

        @Override // java.lang.Thread, java.lang.Runnable
        public final void run() {
            ImageTask imageTask;
            while (ImageManager.this.networkThreadRunning) {
                try {
                    synchronized (ImageManager.this) {
                        if (ImageManager.this.taskQueue.size() == 0) {
                            // Waits up to 10 s for work; if the queue is still empty, the flag is
                            // cleared under the same lock, so a later enqueue starts a new thread.
                            ImageManager.this.wait(10000L);
                        }
                        if (ImageManager.this.taskQueue.size() == 0) {
                            ImageManager.this.networkThreadRunning = false;
                            break;
                        } else {
                            imageTask = ImageManager.this.taskQueue.remove(0);
                        }
                    }
                    sleep(20L);
                    // Tasks whose view now belongs to another task are dropped without a callback.
                    if (imageTask.isViewBound()) {
                        if (imageTask.imageUrl == null || imageTask.getLocalPath() == null) {
                            Logger.error("ImageManager", "imageUrl or getFilePath() can not be null: " + imageTask);
                        } else {
                            // Tries the cache and an already-downloaded file first; forceNetwork
                            // tasks always download.
                            if (imageTask.callback != null && !imageTask.forceNetwork) {
                                Bitmap bitmap = ImageManager.this.getBitmap(imageTask);
                                if (bitmap != null) {
                                    imageTask.callback.onSuccess(bitmap, imageTask);
                                    continue;
                                }
                            }
                            // at most two downloads at once, and never the same task twice
                            synchronized (this) {
                                // With two downloads active, a third task waits here until
                                // DownloadCallback removes one and notifies.
                                while (this.activeTasks.size() >= 2 || this.activeTasks.contains(imageTask)) {
                                    if (this.activeTasks.contains(imageTask)) {
                                        Logger.debug("ImageManager", "task already in process: " + imageTask);
                                    }
                                    wait();
                                }
                            }
                            // Checked again because a download that finished during the wait may
                            // have written this task's file.
                            if (imageTask.callback != null && !imageTask.forceNetwork) {
                                Bitmap bitmap2 = ImageManager.this.getBitmap(imageTask);
                                if (bitmap2 != null) {
                                    imageTask.callback.onSuccess(bitmap2, imageTask);
                                    continue;
                                }
                            }
                            synchronized (this) {
                                // Marked active before the download starts, as a fast answer may
                                // come at once; DownloadCallback removes it and wakes this thread.
                                this.activeTasks.add(imageTask);
                                System.out.println("task count: " + this.activeTasks.size());
                            }
                            Logger.debug("ImageManager", "download image: " + imageTask.toString());
                            RequestQueue.getInstance();
                            // The file is written to getLocalPath; DownloadCallback later decodes
                            // it from there.
                            RequestQueue.download(imageTask.imageUrl, imageTask.getLocalPath(), new DownloadCallback(this, imageTask));
                        }
                    }
                } catch (InterruptedException e) {
                }
            }
            // Runs once as the thread exits, dropping soft entries whose bitmaps were reclaimed.
            ImageManager.this.cacheLock.writeLock().lock();
            try {
                Iterator<Map.Entry<String, SoftReference<Bitmap>>> it = ImageManager.this.softCache.entrySet().iterator();
                while (it.hasNext()) {
                    if (it.next().getValue().get() == null) {
                        it.remove();
                    }
                }
            } finally {
                ImageManager.this.cacheLock.writeLock().unlock();
            }
        }
    }
}
