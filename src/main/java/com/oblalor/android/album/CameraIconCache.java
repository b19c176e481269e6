/*
 * Renders the album's camera tile from a layout into a bitmap once, and keeps it in a small
 * in-memory cache shared across the app. getCameraIcon looks the bitmap up under a fixed key. On a
 * miss or a recycled bitmap it inflates, measures, lays out and snapshots the layout, then stores
 * the copy. clearCache drops the whole cache, so the next call renders again.
 */
package com.oblalor.android.album;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;

public final class CameraIconCache {

    private LruCache<String, Bitmap> bitmapCache;

    private static CameraIconCache instance;

    public final static CameraIconCache getInstance() {
        if (instance == null) {
            instance = new CameraIconCache();
        }
        return instance;
    }

    private CameraIconCache() {
    }

    private synchronized void putBitmap(String key, Bitmap bitmap) {
        if (bitmapCache == null) {
            // Created on the first put and discarded by clearCache. With no sizeOf override each
            // entry counts as one, so it holds up to 8 bitmaps.
            bitmapCache = new LruCache<String, Bitmap>(8);
        }
        bitmapCache.put(key, bitmap);
    }

    private synchronized Bitmap getBitmap(String key) {
        Bitmap bitmap = null;

        if (bitmapCache != null) {
            bitmap = bitmapCache.get(key);
            // A recycled bitmap can no longer be drawn, so it is reported as absent and the caller
            // renders a new one.
            if (bitmap != null && bitmap.isRecycled()) {
                bitmap = null;
            }
        }

        return bitmap;
    }

    /**
     * 清空缓存。
     */
    public synchronized final void clearCache() {
        if (bitmapCache != null) {
            bitmapCache.evictAll();
            bitmapCache = null;
        }
    }

    /**
     * 获取相册中照相的图标
     * 
     * @param width 缩放宽度
     * @param height 缩放高度
     */
    public synchronized final Bitmap getCameraIcon(int width, int height) {

        // The key carries no size, so after the first render later calls get that bitmap whatever
        // width and height they pass, until clearCache runs.
        Bitmap bitmap = getBitmap("R.drawable.ic_camera");
        if (bitmap == null || bitmap.isRecycled()) {
            ViewGroup view;

            // Inflated with no parent because the view is never shown; it only serves as a drawing
            // surface.
            view = (ViewGroup) LayoutInflater.from(GJApplication.getInstance()).inflate(R.layout.ic_camera_layout, null, false);
            view.measure(width, height);
            view.layout(0, 0, width, height);
            view.setDrawingCacheEnabled(true);
            view.setAlwaysDrawnWithCacheEnabled(true);
            view.buildDrawingCache();
            // Copies the drawing cache, because disabling the cache below releases the cached
            // bitmap and the copy must outlive it.
            bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setAlwaysDrawnWithCacheEnabled(true);
            view.setDrawingCacheEnabled(false);

            putBitmap("R.drawable.ic_camera", bitmap);
        }

        return bitmap;
    }

}
