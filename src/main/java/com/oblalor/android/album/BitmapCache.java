package com.oblalor.android.album;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 图片缓存
 */
final class BitmapCache extends LruCache {

    BitmapCache(ImageLoader manager, int cacheSize) {
        super(cacheSize);
        owner = manager;
    }

    final ImageLoader owner;

    @Override
    protected final int sizeOf(Object key, Object value) {
        Bitmap bitmap = (Bitmap) value;
        int len = bitmap.getRowBytes() * bitmap.getHeight();
        return len;
    }

}
