/*
 * Describes one image request: source URL, local file, requested decode size, caching switch,
 * callback and the view it fills. ImageManager keys its cache on getCacheKey. Equality on imageUrl
 * plus tag decides whether a view is still bound to a task and whether a download is already in
 * flight.
 */
package com.oblalor.android.data;

import android.text.TextUtils;
import android.widget.ImageView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.lib.util.FileUtil;
import com.oblalor.android.lib.util.ImageUrlBuilder;

import java.io.File;

public final class ImageTask implements Comparable {
    public String imageUrl;
    private String localPath;
    protected ImageView imageView;
    public ImageManager.ImageCallback callback;
    public Object tag;
    /**
     * Defaults to the screen's short and long sides; both are part of the cache key, so one URL
     * requested at two sizes is cached twice.
     */
    public int requestWidth = GJApplication.getShortSide();
    public int requestHeight = GJApplication.getLongSide();
    public boolean cacheEnabled = true;
    public boolean forceNetwork = false;
    public long createTime = System.currentTimeMillis();
    public String cacheDirName = "postImage";
    public boolean animate = false;

    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        ImageTask imageTask = (ImageTask) obj;
        return (int) (this.createTime - imageTask.createTime);
    }

    public final void setLocalPath(String path) {
        this.localPath = path;
    }

    /**
     * Built once and then kept. The file name comes from the URL when set, else from the tag, else
     * from the current time in milliseconds, inside a cache directory named by cacheDirName that
     * is created here.
     */
    public final String getLocalPath() {
        if (this.localPath == null) {
            String fileName = TextUtils.isEmpty(this.imageUrl) ? this.tag == null ? String.valueOf(System.currentTimeMillis()) : this.tag.toString() : ImageUrlBuilder.toFileName(this.imageUrl);
            this.localPath = FileUtil.buildCachePath(GJApplication.getInstance(), this.cacheDirName);
            FileUtil.ensureDirectory(this.localPath);
            this.localPath += File.separator + fileName;
        }
        return this.localPath;
    }

    public final boolean isViewBound() {
        if (this.imageView == null) {
            // With no view attached, a task always counts as bound.
            return true;
        }
        // Uses equals, so a different task with the same URL and tag also counts as the owner.
        return equals(this.imageView.getTag(R.id.tag_id_image_lazyload));
    }

    public final String getCacheKey() {
        // For imageUrl a.jpg at 720 by 1280 the key is a.jpg|720|1280; without a URL the local
        // path takes its place.
        return ((this.imageUrl == null ? getLocalPath() : this.imageUrl) + "|" + this.requestWidth) + "|" + this.requestHeight;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        boolean equal = false;
        if (obj instanceof ImageTask) {
            ImageTask imageTask = (ImageTask) obj;
            // Two null URLs, or two null tags, count as equal.
            if ((this.imageUrl != null && this.imageUrl.equals(imageTask.imageUrl)) || this.imageUrl == imageTask.imageUrl) {
                equal = false;
                if ((this.tag != null && this.tag.equals(imageTask.tag)) || this.tag == imageTask.tag) {
                    equal = true;
                }
            }
        }
        return equal;
    }

    @Override // java.lang.Object
    public final String toString() {
        // Calls getLocalPath, so printing a task can fix its path and create the cache directory.
        return ("requestWidth: " + this.requestWidth + ", requestHeight: " + this.requestHeight + ", tag: " + this.tag) + ", imageUrl: " + this.imageUrl + ", localPath: " + getLocalPath();
    }
}
