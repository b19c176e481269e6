/*
 * Turns a relative image path into a full URL on one of two hosts, chosen by the application's
 * test mode, and checks whether a local file exists.
 */
package com.oblalor.im.image;

import android.os.Environment;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;

import java.io.File;

/**
 * 
 * 图片地址与文件。
 * 
 */
public final class ImageUrls {

    public static String storageRoot = Environment.getExternalStorageDirectory() + "/";

    /**
     * 转化为完整图片路径。
     * <p/>
     * 
     * 会根据运行模式(test, release)自动切换。
     * 
     * @param src 图片地址。
     * @return 完整地址。
     */
    public static String toFullUrl(String src) {
        if (TextUtils.isEmpty(src)) {
            return src;
        }
        if (src.startsWith("http://")) {
            return src;
        } 
        if (GJApplication.testMode) {
            return "http://image.cdn3.example/" + src;
        }
        return "http://image.cdn1.example/" + src;
    }

    /**
     * 文件是否存在。
     * 
     * @param path 文件路径。
     * @return 是否存在。
     */
    public static boolean fileExists(String path) {
        File f = new File(path);
        return f.exists();
    }

}
