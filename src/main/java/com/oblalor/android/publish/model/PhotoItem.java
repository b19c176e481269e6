package com.oblalor.android.publish.model;

import android.net.Uri;

/**
 * 手机传图队列里的一张图片：图片的 Uri，上传成功后服务器给的地址（未上传时为 null）。
 */
public class PhotoItem {
    public Uri uri;
    /**
     * Null until the upload succeeds, so null marks a picture not yet uploaded.
     */
    public String uploadResult;
}
