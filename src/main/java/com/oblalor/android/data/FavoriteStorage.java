/*
 * Each public method resolves the directory again through getFavoriteDir, which creates it when
 * missing, so callers need no setup call first. Membership is just the existence of a file named
 * by the puid: add writes or overwrites it, remove deletes it, and loadAll deserializes every file
 * found.
 */
package com.oblalor.android.data;

import android.content.Context;

import com.oblalor.android.data.post.PostInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores favorites as one serialized PostInfo file each, named by its puid, in the app cache directory.
 */
public final class FavoriteStorage {
    private Context context;

    public FavoriteStorage(Context context) {
        this.context = context;
    }

    private File getFavoriteDir() {
        // Under the cache directory, so Android may delete these files when storage runs low.
        File file = new File(this.context.getCacheDir().getAbsolutePath() + File.separator + "ganji_local_favorite");
        try {
            if (!file.exists()) {
                // The mkdir result is not checked; if the directory is missing, listFiles returns
                // null and loadAll and isEmpty report nothing stored.
                file.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    public final List<PostInfo> loadAll() {
        ArrayList<PostInfo> arrayList = new ArrayList<>();
        File[] listFiles = getFavoriteDir().listFiles();
        if (listFiles != null) {
            for (File file : listFiles) {
                try {
                    // A file that fails to deserialize adds a null element rather than being
                    // skipped, so the list size matches the file count.
                    arrayList.add(readItem(new FileInputStream(file)));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return arrayList;
    }

    /**
     * Returns null on any failure, including a file whose object is not a PostInfo; the stream is
     * closed whenever the object stream was opened.
     */
    private static PostInfo readItem(InputStream inputStream) {
        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(inputStream);
            return (PostInfo) objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    public final boolean isEmpty() {
        File[] listFiles = getFavoriteDir().listFiles();
        return listFiles == null || listFiles.length == 0;
    }

    public final boolean contains(String puid) {
        // A null or empty puid answers false without touching the disk.
        return puid != null && puid.length() > 0 && new File(getFavoriteDir(), puid).exists();
    }

    public final boolean add(PostInfo post) {
        ObjectOutputStream out = null;
        try {
            // Saving a post whose puid is already stored replaces the earlier file, so each puid
            // has at most one entry.
            out = new ObjectOutputStream(new FileOutputStream(new File(getFavoriteDir(), post.getPuid())));
            out.writeObject(post);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    public final boolean remove(String puid) {
        // False when the puid is not stored or the file cannot be deleted.
        return contains(puid) && new File(getFavoriteDir(), puid).delete();
    }

    public final void clearAll() {
        File favoriteDir = getFavoriteDir();
        if (favoriteDir == null) {
            return;
        }
        if (favoriteDir == null || favoriteDir.listFiles().length > 0) {
            // Deletes only the entries directly in the directory; individual delete failures are
            // ignored.
            for (File file : favoriteDir.listFiles()) {
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }
}
