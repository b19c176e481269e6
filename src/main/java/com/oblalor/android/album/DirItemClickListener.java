/*
 * Handles a tap in the directory list by logging an analytics event and returning the tapped
 * directory's path to the caller, with result code -1 and func "update". A directory with an empty
 * path is ignored and the list stays open.
 */
package com.oblalor.android.album;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.lib.util.AppUtils;

final class DirItemClickListener implements AdapterView.OnItemClickListener {
    DirItemClickListener(GJImgDirsActivity activity) {
        this.activity = activity;
    }

    final GJImgDirsActivity activity;

    public final void onItemClick(AdapterView<?> adapterView, View view, final int which, long l) {
        AppUtils.onEvent(GJApplication.getInstance(), "bn_albums_choose");
        String dirPath = ((ImgDirScanner.ImgDir) activity.dirs.get(which)).dirPath;
        if (!TextUtils.isEmpty(dirPath)) {
            Intent intent = new Intent();
            intent.putExtra("func", "update");
            intent.putExtra("dirPath", dirPath);
            activity.setResult(-1, intent);
            activity.finish();
            // Must follow finish() directly so that the slide replaces the default exit animation.
            activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }
}
