/*
 * Stores the server-time reply on ChatManager. The body is read as a whole number of seconds and
 * kept in milliseconds, together with the elapsedRealtime of that moment, which getServerTime
 * extends.
 */
package com.oblalor.im;

import android.os.SystemClock;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.im.data.StreamUtils;

import java.io.InputStream;

final class ServerTimeCallback implements HttpListener {

    final ChatManager manager;

    ServerTimeCallback(ChatManager chatManager) {
        manager = chatManager;
    }

    @Override
    public void onHttpComplete(NetRequest request) {
        if (request.errorCode == 0) {
            String timeStr = StreamUtils.readStream((InputStream) request.body);
            long time;
            try {
                time = Long.parseLong(timeStr);
                // For example, a body of "1000" stores 1,000,000. A body of "0" stores zero, which
                // still counts as not synced.
                manager.serverTimeOffset = time * 1000;
                long currentTime = SystemClock.elapsedRealtime();
                ChatManager.lastSyncRealtime = currentTime;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
