/*
 * Handles a group-list reply. The body is read once into a string and parsed through
 * GroupListHandler.parseGroups. On success the raw text is saved to a per-user file under the
 * imgroup directory; every other outcome notifies listeners with the intent alone.
 */
package com.oblalor.im.constant;

import android.content.Intent;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

final class FindGroupCacheCallback implements HttpListener {

    final GroupListHandler manager;
    final Intent intent;

    FindGroupCacheCallback(GroupListHandler manager, Intent intent) {
        this.manager = manager;
        this.intent = intent;
    }

    @Override
    public final void onHttpComplete(NetRequest request) {
        if (request.errorCode == 0) {
            String responseContent = StreamUtils.readAsString((InputStream) request.body);
            ByteArrayInputStream bis;
            try {
                bis = new ByteArrayInputStream(responseContent.getBytes("utf-8"));
                boolean jsonSuccess = GroupListHandler.parseGroups(manager, intent, bis);
                if (jsonSuccess) {
                    // Parsing consumed the first stream, so a new one is built from the same
                    // string to write the file.
                    bis = new ByteArrayInputStream(responseContent.getBytes("utf-8"));
                    StreamUtils.saveToFile(bis, GJApplication.getInstance().getDir("imgroup", 0).getAbsolutePath()
                            + File.separator + "FindGroupList" + File.separator + manager.getCurrentUserId());
                } else {
                    manager.notifyListeners(intent);
                }
            } catch (Exception e) {
                // Any exception from encoding, parsing or saving is logged and reported with the
                // intent alone.
                manager.notifyListeners(intent);
                Logger.error(manager.tag, "Home page of find's data written to file failed or other exception:" + e.toString());
                e.printStackTrace();
            }
        } else {
            manager.notifyListeners(intent);
        }
    }
}
