/*
 * Callback for status requests: it reads the response body as text, parses it into per-user
 * statuses and stores them, which also broadcasts a change.
 */
package com.oblalor.android.data.status;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;
import java.util.Hashtable;

final class StatusHttpListener implements HttpListener {
    final UserStatusService service;

    StatusHttpListener(UserStatusService service) {
        this.service = service;
    }

    public final void onHttpComplete(NetRequest request) {
        // Drops replies that arrive after the service has stopped.
        if (service.stopped) {
            return;
        }
        // Only errorCode 0 counts as success; the body is then cast to an InputStream.
        if (request.errorCode == 0) {
            InputStream inputStream = (InputStream) request.body;
            String json_word = StreamUtils.readToString(inputStream);
            Hashtable<String, Integer> map = UserStatusManager.parseStatuses(json_word);
            UserStatusManager.storeStatuses(service.appContext, map);
        }
    }
}
