/*
 * A size-bounded LRU of decoded bitmaps, charged by pixel bytes rather than by entry count.
 * ImageLoader builds its own instance with itself as owner, while getInstance lazily builds one
 * shared instance with no owner.
 */
package com.oblalor.android.album;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 图片缓存
 */
public final class BitmapCache extends LruCache {

    private static BitmapCache instance;

    /** 全应用共用的一份，页面把解码好的图片按名字存在这里（如手机传图的说明图） */
    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            // The budget is one eighth of the heap limit in bytes, which matches the byte units
            // sizeOf returns.
            instance = new BitmapCache(null, (int) (Runtime.getRuntime().maxMemory() / 8));
        }
        return instance;
    }

    public Bitmap get(String key) {
        return (Bitmap) super.get(key);
    }

    BitmapCache(ImageLoader manager, int cacheSize) {
        super(cacheSize);
        owner = manager;
    }

    final ImageLoader owner;

    @Override
    protected final int sizeOf(Object key, Object value) {
        Bitmap bitmap = (Bitmap) value;
        // Counts the bytes held by the pixels: a 100x100 ARGB_8888 bitmap has 400-byte rows, so it
        // costs 40,000.
        int len = bitmap.getRowBytes() * bitmap.getHeight();
        return len;
    }

}
