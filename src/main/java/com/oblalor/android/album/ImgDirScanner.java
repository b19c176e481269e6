/*
 * Scans the device media store for JPEG and PNG images and groups the files by folder into ImgDir
 * entries, held in a process-wide instance. getImgDirs and getImgDir load lazily through
 * loadImages. loadImages queries the store newest first, drops tiny files and cache folders,
 * deletes entries whose files are gone, and sorts folders by image count, largest first.
 * getDefaultDir picks from whatever is loaded, and release discards the instance so the next
 * getInstance starts empty.
 */
package com.oblalor.android.album;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.oblalor.android.lib.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 扫描手机的所有目录。
 */
public final class ImgDirScanner {

    private static ImgDirScanner instance = null;
    private Context context = null;
    private ContentResolver resolver;
    private String rootPath;
    private List<ImgDir> imgDirs;
    private List<String> invalidIds;
    /**
     * Matched as a substring of a folder path; for example, "/storage/emulated/0/DCIM/Camera"
     * contains "/DCIM/".
     */
    private final String dcimDir = "/" + Environment.DIRECTORY_DCIM + "/";

    // 只有在static方法中调用
    private ImgDirScanner(Context context) {
        this.rootPath = Environment.getExternalStorageDirectory().getAbsoluteFile().getAbsolutePath();
        this.imgDirs = new ArrayList<ImgDir>();
        this.invalidIds = new ArrayList<String>();
        this.context = context;
        // Without a context there is no resolver, and loadImages finds nothing.
        this.resolver = context == null ? null : context.getContentResolver();
    }

    // 单例
    public static ImgDirScanner getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the instance does not hold on to the activity
            // passed in. Later calls ignore their argument.
            instance = new ImgDirScanner(context.getApplicationContext());
        }
        return instance;
    }

    // 销毁引用
    public static void release() {
        if (instance != null) {
            if (instance.imgDirs != null) {
                instance.imgDirs.clear();
            }

            if (instance.invalidIds != null) {
                instance.invalidIds.clear();
            }

            instance = null;
            System.gc();
        }
    }

    // 读取指定的目录
    public final ImgDir getImgDir(String dirPath) {
        // loadImages appends to the existing folders, so the list is cleared before a reload to
        // avoid adding each file twice. A reload happens when nothing is loaded or the folder is
        // not found.
        if (imgDirs.size() == 0 || findDirByPath(dirPath) == null) {
            imgDirs.clear();
            loadImages("");
        }

        // Returns null if the folder still has no qualifying images after the reload.
        return findDirByPath(dirPath);
    }

    // 读取所有目录
    public final List<ImgDir> getImgDirs() {
        if (imgDirs.size() == 0) {
            loadImages("");
        }
        // Returns the live list, so a later reload by getImgDir or a release changes what callers
        // hold.
        return imgDirs;
    }

    // 读取图片数据
    private void loadImages(String excludePath) {
        String idColumn, sizeColumn, modifiedColumn, addedColumn;
        String data;
        invalidIds.clear();

        if (resolver != null) {
            // Broadcasts a media-scanner-started intent for the storage root before querying.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.parse("file://" + rootPath)));

            Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            idColumn = MediaStore.Images.ImageColumns._ID;
            sizeColumn = MediaStore.Images.ImageColumns.SIZE;
            modifiedColumn = MediaStore.Images.ImageColumns.DATE_MODIFIED;// 修改时间
            addedColumn = MediaStore.Images.ImageColumns.DATE_ADDED;// 添加时间
            // Matches DATA ending in jpg, jpeg or png, in lower or upper case, after the
            // excludePath prefix, and requires DATA to be non-null. Both callers pass "", so any
            // such path matches.
            StringBuilder where = new StringBuilder();
            where.append("(" + MediaStore.Images.ImageColumns.DATA + " LIKE '" + excludePath + "%jpg")
                    .append("' OR " + MediaStore.Images.ImageColumns.DATA + " LIKE '" + excludePath + "%jpeg")
                    .append("' OR " + MediaStore.Images.ImageColumns.DATA + " LIKE '" + excludePath + "%png")
                    .append("' OR " + MediaStore.Images.ImageColumns.DATA + " LIKE '" + excludePath + "%JPG")
                    .append("' OR " + MediaStore.Images.ImageColumns.DATA + " LIKE '" + excludePath + "%JPEG")
                    .append("' OR " + MediaStore.Images.ImageColumns.DATA + " LIKE '" + excludePath + "%PNG')")
                    .append(" AND " + MediaStore.Images.ImageColumns.DATA + " IS NOT NULL ").toString();
            Cursor rawQuery = null;

            try {
                StringBuilder groupSort = new StringBuilder();
                groupSort.append(modifiedColumn + " DESC ").append(" , " + addedColumn + " DESC ").toString();
                // Sorts by modification time and then by add time, newest first, so each folder's
                // list is newest first and its cover is the first file seen.
                rawQuery = resolver.query(imageUri, null,
                        where.toString(), null, groupSort.toString());
            } catch (Exception e) {
                // A failed query is logged and leaves the cursor null, which skips the scan but
                // still reaches the cleanup and sort below.
                Logger.logErrorDetail("GJImageDao", e.getMessage(), e);
            }
            try {
                if (rawQuery != null && rawQuery.moveToFirst()) {
                    do {
                        data = rawQuery.getString(rawQuery.getColumnIndex(MediaStore.Images.ImageColumns.DATA));

                        if (TextUtils.isEmpty(data) || !new File(data).exists()) {
                            // Rows with no path or a missing file are collected for deletion from
                            // the media store after the scan.
                            invalidIds.add(rawQuery.getString(rawQuery.getColumnIndex(idColumn)));
                            continue;
                        }

                        // 过滤小图片
                        if (rawQuery.getInt(rawQuery.getColumnIndex(sizeColumn)) < 4 * 1024) {
                            // Files under 4096 bytes according to the size column are skipped.
                            continue;
                        }

                        // Splits the path at its last slash: "/sdcard/DCIM/Camera/a.jpg" gives the
                        // folder "/sdcard/DCIM/Camera", named "Camera".
                        String dirPath = data.substring(0, data.lastIndexOf("/"));
                        String dirName = dirPath
                                .substring(dirPath.lastIndexOf("/") + 1, dirPath.length());

                        // Any path containing "/cache/" in any letter case is left out, whether or
                        // not its folder already exists.
                        if (findDirByPath(dirPath) != null && !data.toString().toLowerCase().contains("/cache/")) {
                            findDirByPath(dirPath).dataList.add(data);
                        } else {
                            if (!data.toString().toLowerCase().contains("/cache/")) {
                                // The first qualifying file of a folder, which is the newest by
                                // the sort, becomes its cover.
                                ImgDir imgDir = new ImgDir(dirName, dirPath, data);
                                imgDir.dataList.add(data);
                                imgDirs.add(imgDir);
                            }
                        }

                    } while (rawQuery.moveToNext());
                }
            } finally {
                if (rawQuery != null) {
                    rawQuery.close();
                }
            }

            // 删除无效的数据
            if (invalidIds.size() > 0) {
                StringBuilder sb = new StringBuilder();
                // Builds a single delete clause such as "_id in(3,7,12) OR _data IS NULL", which
                // also removes rows with no path.
                sb.append(MediaStore.Images.ImageColumns._ID + " in(");
                StringBuilder insql = new StringBuilder();

                for (String id : invalidIds) {
                    insql.append(id + ",");
                }

                if (insql.toString().endsWith(",")) {
                    insql.deleteCharAt(insql.length() - 1);
                }

                sb.append(insql + ")");
                sb.append(" OR " + MediaStore.Images.ImageColumns.DATA + " IS NULL ");

                try {
                    // A failed delete is only logged; the scan result stands.
                    resolver.delete(imageUri, sb.toString(), null);
                } catch (SQLException e) {
                    Logger.logErrorDetail("GJImageDao", e.getMessage(), e);
                }
            }

            // Sorts with ImgDir.compareTo, largest folders first.
            Collections.sort(imgDirs);
        }
    }

    // 根据目录路径查找目录对象
    private ImgDir findDirByPath(String dirPath) {
        ImgDir imgDir;
        for (int i = 0; i < imgDirs.size(); i++) {
            imgDir = imgDirs.get(i);
            // A null dirPath never matches.
            if (dirPath != null && dirPath.equals(imgDir.dirPath)) {
                return imgDir;
            }
        }
        return null;
    }

    // 优先取DCIM下图片最多的目录，否则取图片最多的目录
    public final ImgDir getDefaultDir() {
        // Reads only the folders already loaded; with none loaded it returns null.
        ImgDir resultDir = null;
        for (int i = 0; i < imgDirs.size(); i++) {
            if (imgDirs.get(i).dirPath.contains(dcimDir)) {
                if (imgDirs.get(i).dataList.size() > 0) {
                    // Among DCIM folders that have images, the strict comparison keeps the earlier
                    // folder on a tie, so the first largest one wins.
                    if (resultDir == null) {
                        resultDir = imgDirs.get(i);
                    } else if (resultDir.dataList.size() < imgDirs.get(i).dataList.size()) {
                        resultDir = imgDirs.get(i);
                    }
                }
            }
        }

        if (resultDir == null) {
            // Without a qualifying DCIM folder it takes the largest folder overall. Because the
            // list is sorted largest first, that is the first entry.
            for (int i = 0; i < imgDirs.size(); i++) {
                ImgDir temp = imgDirs.get(i);
                if (resultDir == null) {
                    resultDir = temp;
                } else if (resultDir.dataList.size() < temp.dataList.size()) {
                    resultDir = temp;
                }
            }
        }

        return resultDir;
    }

    /**
     * One image folder: its name, full path, cover file and the files found in it.
     */
    public static final class ImgDir implements Comparable {
        public String dirName;
        public String dirPath;
        public final List<String> dataList;
        public String coverPath;

        public ImgDir(String dirName, String dirPath, String coverPath) {
            this.dataList = new ArrayList<String>();
            this.dirName = dirName;
            this.dirPath = dirPath;
            this.coverPath = coverPath;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("GJImgDir [");
            sb.append("dirName=").append(dirName).append(", ")
                    .append("dirPath=").append(dirPath).append(", ").append("coverPath=").append(coverPath)
                    .append(", ").append("dataList=").append(dataList).append("]");
            return sb.toString();
        }

        @Override
        public final int compareTo(Object object) {
            ImgDir dir = (ImgDir) object;
            // Orders larger folders first. A folder with 3 images compared against one with 10
            // gives 10 - 3 = 7, so it sorts after; a null argument compares as equal.
            return dir != null ? dir.dataList.size() - dataList.size() : 0;
        }
    }
}
