/*
 * Loads local image files into ImageViews off the UI thread, with an in-memory LRU of decoded
 * bitmaps. loadImage answers from memCache when it can; otherwise it queues a LoadTask on a stack,
 * and dispatchNext hands one task at a time to a background HandlerThread. DecodeHandler decodes
 * and scales the file there, caches it and posts the bitmap to ResultHandler on the main thread.
 * ResultHandler applies it if the view still wants that path, marks the worker idle and dispatches
 * the next task. workerIdle, pendingTasks and runningTasks are the state these steps share.
 */
package com.oblalor.android.album;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.util.Logger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;
import app.util.StringHash;

/**
 * 本地图片异步加载，带内存缓存。
 */
public final class ImageLoader {

    private static ImageLoader instance;
    private static GJApplication app;
    private Handler uiHandler;
    Handler workerHandler;
    /**
     * True while no task is out on the worker. dispatchNext sends only when it is set, and
     * ResultHandler sets it again after each result, so at most one decode runs at a time.
     */
    boolean workerIdle;
    /**
     * Whether the next applied bitmap fades in. It is set after a sized thumbnail is produced and
     * cleared once a result is shown.
     */
    boolean animateNext;
    public LruCache<String, Bitmap> memCache;
    /**
     * Last in, first out, so the newest request (usually for rows just scrolled into view) is
     * decoded first.
     */
    private Stack<LoadTask> pendingTasks;
    /**
     * Holds tasks sent to the worker, in send order. ResultHandler removes the head when a result
     * arrives, which matches because only one task is out at a time.
     */
    Queue<LoadTask> runningTasks;

    private ImageLoader(Context context) {
        this.pendingTasks = new Stack<LoadTask>();
        this.runningTasks = new LinkedList<LoadTask>();
        this.workerIdle = true;
        this.animateNext = true;
        // Created here on the main thread, which getInstance enforces, so it delivers results on
        // the main looper.
        this.uiHandler = new ResultHandler(this);

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memClass = manager.getMemoryClass();
        // Caps the memory class at 32 before taking one eighth of it in bytes. For example, 64
        // becomes 32 and gives 1024*1024*32/8 = 4,194,304 bytes.
        if (memClass > 32) {
            memClass = 32;
        }
        int cacheSize = 1024 * 1024 * memClass / 8;
        this.memCache = new BitmapCache(this, cacheSize);
    }

    // 单例
    public static ImageLoader getInstance() {
        // When called off the main thread it logs and returns null, so callers there must handle
        // null.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                throw new RuntimeException("Cannot instantiate outside UI thread.");
            } catch (RuntimeException e) {
                Logger.error("GJImageManager", e.getMessage());
                return null;
            }
        }

        if (app == null) {
            app = GJApplication.getInstance();
        }

        if (instance == null) {
            instance = new ImageLoader(app);
        }

        return instance;
    }

    /**
     * Unsized load. It skips a null view, a null or empty path, or a view already tagged with the
     * same path, and caches under the bare path.
     */
    public final void loadImage(ImageView imageView, String path,
            int defRes) {
        // 同一路径已在该ImageView上时不重复加载
        if (imageView == null
                || (imageView.getTag() != null && imageView.getTag()
                        .toString().equals(path)) || path == null
                || path.equals("")) {
            return;
        }
        // The tag records which path the view now wants; ResultHandler compares against it to drop
        // results meant for a recycled view.
        imageView.setTag(path);
        Bitmap bitmap = this.memCache.get(path);
        if (bitmap != null) {
            applyBitmap(imageView, bitmap, false);
            return;
        }
        String cachePath = buildCachePath(path);
        if (cachePath != null) {
            // A path with no extension gets no cache path and is not loaded.
            enqueueTask(new LoadTask(imageView, path, cachePath, -1));
        }
    }

    /**
     * Sized load. A non-negative defRes sets the background placeholder if none is set and clears
     * the current image, even when the path turns out to be empty.
     */
    public final void loadImage(ImageView imageView, String path,
            int defRes, final int width, final int height) {
        if (imageView == null) {
            return;
        }
        if (defRes >= 0) {
            if (imageView.getBackground() == null) {
                imageView.setBackgroundResource(defRes);
            }
            imageView.setImageDrawable(null);
        }
        if (path == null || path.equals("")) {
            return;
        }
        imageView.setTag(path);

        // Sized bitmaps are cached under path plus width plus height, kept apart from the unsized
        // entry; "/a.jpg" at 120x120 is stored as "/a.jpg120120".
        Bitmap bitmap = memCache.get(path + width + height);
        if (bitmap != null) {
            applyBitmap(imageView, bitmap, false);
            return;
        }

        String cachePath = buildCachePath(path);
        if (cachePath != null) {
            enqueueTask(new LoadTask(imageView, path, cachePath, defRes, width, height));
        }
    }

    private void enqueueTask(LoadTask task) {
        // Drops older pending tasks for the same view, so a view reused for a new row loads only
        // its latest path.
        Iterator<LoadTask> it = pendingTasks.iterator();
        while (it.hasNext()) {
            if (it.next().imageView == task.imageView) {
                it.remove();
            }
        }
        pendingTasks.push(task);
        dispatchNext();
    }

    void dispatchNext() {

        // The worker thread is started lazily on the first dispatch and then reused.
        if (workerHandler == null) {
            HandlerThread workerThread = new HandlerThread("image_loader");
            workerThread.start();
            workerHandler = new DecodeHandler(workerThread.getLooper());
        }
        if (workerIdle && pendingTasks.size() > 0) {
            LoadTask task = pendingTasks.pop();
            Message message = workerHandler.obtainMessage(1, task);
            workerHandler.sendMessage(message);
            workerIdle = false;
            runningTasks.add(task);
        }
    }

    static void applyBitmap(ImageView imgView, Bitmap bitmap,
            boolean animate) {
        if (animate) {
            // Fades from transparent to the bitmap over 300 ms.
            TransitionDrawable td = new TransitionDrawable(new Drawable[] {
                    new ColorDrawable(android.R.color.transparent),
                    new BitmapDrawable(bitmap) });
            td.setCrossFadeEnabled(true);
            imgView.setImageDrawable(td);
            td.startTransition(300);
        } else {
            imgView.setImageBitmap(bitmap);
        }
    }

    // 构造缓存路径
    private static String buildCachePath(String path) {
        // Requires an extension to append. For example, "/sdcard/a.jpg" maps to the cache
        // directory + "/" + the path's hash + "1" + ".jpg".
        int i = path.lastIndexOf('.');
        if (i == -1) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(app.getCacheDir().toString()).append('/');
        sb.append(StringHash.safeHashCode(path) + "1").append(path.substring(i));

        return sb.toString();
    }

    // 清空待加载任务
    public static void clearCache() {
        // Only pending tasks are dropped; the task already on the worker still finishes and is
        // delivered.
        if (instance != null) {
            if (instance.pendingTasks != null) {
                instance.pendingTasks.clear();
            }
        }
    }

    final class DecodeHandler extends Handler {
        public DecodeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            // Message codes: 1 decodes a task here, 2 carries the result to ResultHandler, and 3
            // stops this worker's looper.
            if (msg == null) {
                return;
            }
            switch (msg.what) {
            case 1:
                Bitmap bitmap = null;

                if (msg.obj != null && (msg.obj instanceof LoadTask)) {
                    LoadTask task = (LoadTask) msg.obj;
                    String path = task.path;
                    if (path == null) {
                        return;
                    }
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inSampleSize = 1;
                    // The first pass reads only the dimensions, which set the sample size for the
                    // real decode.
                    opt.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, opt);
                    // The sample size grows with pixel count. A 4000x3000 image gives
                    // 4000*3000*4/2000000 = 24, while anything up to 500,000 pixels gives 0 or 1
                    // and decodes at full size.
                    opt.inSampleSize = opt.outHeight * opt.outWidth * 4
                            / 2000000;
                    opt.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(path, opt);

                    if (task.reqWidth != 0 && task.reqHeight != 0) {
                        // Crops and scales to exactly the requested size, recycling the full-size
                        // decode.
                        bitmap = ThumbnailUtils.extractThumbnail(bitmap,
                                task.reqWidth, task.reqHeight,
                                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                        ImageLoader.this.animateNext = true;
                    }

                    if (bitmap != null) {
                        if (task.reqWidth != 0 && task.reqHeight != 0) {
                            // Caches only when no entry exists for the key, so a bitmap another
                            // request already stored is kept.
                            if (ImageLoader.this.memCache.get(path
                                    + task.reqWidth + task.reqHeight) == null) {
                                ImageLoader.this.memCache.put(path
                                        + task.reqWidth + task.reqHeight, bitmap);
                            }
                        } else {
                            if (ImageLoader.this.memCache.get(path) == null) {
                                ImageLoader.this.memCache.put(path, bitmap);
                            }
                        }
                    }
                }

                // A result is posted even when decoding returns null, so ResultHandler still frees
                // the worker and dispatches the next task.
                if (ImageLoader.this.uiHandler != null) {
                    Message message = ImageLoader.this.uiHandler.obtainMessage(
                            2, bitmap);
                    ImageLoader.this.uiHandler.sendMessage(message);
                }
                break;

            case 3:
                Looper.myLooper().quit();
                break;
            }
        }
    }

    final class LoadTask {
        String cachePath;
        ImageView imageView;
        String path;
        int placeholderRes;
        /**
         * Zero width and height mean an unsized load: there is no thumbnail step, and the bitmap
         * is cached under the bare path.
         */
        int reqWidth = 0;
        int reqHeight = 0;

        LoadTask(ImageView imgView, String path, String cachePath, int defRes) {
            this.imageView = imgView;
            this.path = path;
            this.cachePath = cachePath;
            this.placeholderRes = defRes;
        }

        LoadTask(ImageView imgView, String path, String cachePath,
                int defRes, int width, int height) {
            this.imageView = imgView;
            this.path = path;
            this.cachePath = cachePath;
            this.placeholderRes = defRes;
            this.reqWidth = width;
            this.reqHeight = height;
        }

    }
}
