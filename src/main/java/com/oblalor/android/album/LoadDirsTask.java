/*
 * Runs the folder scan on a background thread. Back on the UI thread, it copies the folders into
 * the activity's list and refreshes its adapter.
 */
package com.oblalor.android.album;

import android.os.AsyncTask;

import java.util.List;

final class LoadDirsTask extends AsyncTask {
    LoadDirsTask(GJImgDirsActivity activity) {
        super();
        this.activity = activity;
    }

    final GJImgDirsActivity activity;

    protected final Object doInBackground(Object[] params) {
        return ImgDirScanner.getInstance(activity).getImgDirs();
    }

    protected final void onPostExecute(Object result) {
        List<ImgDirScanner.ImgDir> list = (List) result;
        // A finishing activity is left untouched. Otherwise its list is replaced rather than
        // appended to, and a null result leaves it empty.
        if (!activity.isFinishing()) {
            activity.dirs.clear();
            if (list != null) {
                activity.dirs.addAll(list);
            }
            activity.adapter.notifyDataSetChanged();
        }
    }

    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
