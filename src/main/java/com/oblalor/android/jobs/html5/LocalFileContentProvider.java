/*
 * Serves files unpacked from the bundled "webview.zip" asset to openFile callers, read-only, from
 * the app's private "webview" directory. extractWebviewFiles has to run first to unpack the asset.
 * It unpacks only while the stored version is not 1, then loads every String preference in
 * "webview_version" into the static webviewFiles table, where each extracted entry name maps to
 * "1". The query, insert, update, delete and getType methods return only 0 or null.
 */
package com.oblalor.android.jobs.html5;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 本地文件与webview间通信
 * 
 */
public class LocalFileContentProvider extends ContentProvider {
    /**
     * Static map filled by extractWebviewFiles, with zip entry names as keys and their stored
     * strings as values. Hashtable synchronizes each individual call.
     */
    public static Hashtable<String, String> webviewFiles = new Hashtable<String, String>();

    public LocalFileContentProvider() {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The do-while(false) lets each check break straight to the single return, so any failed check
     * returns null.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        ParcelFileDescriptor pfd = null;
        do {
            if (null == uri) {
                break;
            }

            String path = uri.getPath();
            // Empty paths, and any path containing "..", return null without touching the file
            // system.
            if (TextUtils.isEmpty(path) || path.indexOf("..") >= 0) {
                break;
            }

            String roothPath = GJApplication.getInstance()
                    .getDir("webview", Context.MODE_PRIVATE).getAbsolutePath();
            // The URI path keeps its leading slash, so a path of /js/app.js resolves to the
            // webview directory plus /js/app.js.
            String filePath = roothPath + path;
            File file = new File(filePath);
            try {
                pfd =
                        ParcelFileDescriptor.open(file,
                                ParcelFileDescriptor.MODE_READ_ONLY);
                if (null == pfd) {
                    break;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } while (false);

        return pfd;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

    /**
     * Once "version" is stored as 1, the unpacking is skipped, but the map is still loaded from
     * preferences.
     */
    public static void extractWebviewFiles(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("webview_version",
                        Context.MODE_PRIVATE);
        // -1 when nothing has been stored yet, which forces extraction.
        int versionCode = sharedPreferences.getInt("version", -1);

        do {
            if (1 == versionCode) {
                break;
            }

            AssetManager assetManager = context.getAssets();
            File fileRoot =
                    context.getDir("webview", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            String webviewDirString;
            String zipFilePath;
            try {
                InputStream webviewZipStream = assetManager.open("webview.zip");
                webviewDirString = fileRoot.getAbsolutePath();
                zipFilePath =
                        webviewDirString + File.separator + "webview.zip";
                // The asset is first copied to a real file because ZipFile needs a file path, not
                // a stream.
                StreamUtils.copyStreamToFile(webviewZipStream, zipFilePath);

                ZipFile zipFile = new ZipFile(zipFilePath);
                Enumeration<?> entries = zipFile.entries();

                // Directory entries are created with mkdirs. File entries are copied out, and
                // their names are recorded in the editor with the value "1".
                while (entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    if (entry.isDirectory()) {
                        File dir =
                                new File(webviewDirString + File.separator
                                        + entry.getName());
                        dir.mkdirs();
                        continue;
                    }

                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        is = zipFile.getInputStream(entry);
                        fos =
                                new FileOutputStream(webviewDirString + File.separator +
                                        entry.getName());

                        StreamUtils.copyStream(is, new BufferedOutputStream(fos));
                        // Reached only when the copy did not throw, so an entry that failed to
                        // extract is not recorded.
                        edit.putString(entry.getName(), "1");
                    } catch (Exception e) {
                    } finally {
                        // Each entry's streams are closed here, whether its copy succeeded or not.
                        // A failure only skips that entry, and the loop moves on to the next one.
                        StreamUtils.closeQuietly(is);
                        StreamUtils.closeQuietly(fos);
                    }
                }

                zipFile.close();
                // The copied zip is removed after extraction, so only the unpacked files remain.
                File copiedZip = new File(zipFilePath);
                if (copiedZip.exists()) {
                    copiedZip.delete();
                }
                // The version and the file names are saved in one commit. If anything in the outer
                // try throws before this point, nothing is committed, and the next call unpacks
                // again.
                edit.putInt("version", 1);

                edit.commit();
            } catch (Exception e) {
                // The break leaves the loop, but the preference scan below still runs and loads
                // whatever an earlier run stored.
                break;
            }
        } while (false);

        // Loads every String-valued preference, which includes the entry names. The instanceof
        // check skips the int "version" key.
        Map<String, ?> allMap = sharedPreferences.getAll();
        for (String key : allMap.keySet()) {
            Object stored = allMap.get(key);
            if (null != stored && stored instanceof String) {
                String value = (String) stored;
                if (null != value) {
                    webviewFiles.put(key, value);
                }
            }
        }
    }
}
