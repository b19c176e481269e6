package com.oblalor.android.control;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

/** The treasure box configuration: parsed on the network thread, shown through the handler. */
final class TreasureRequestCallback implements HttpListener {
    final DonkeyGalleryActivity activity;

    TreasureRequestCallback(DonkeyGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHttpComplete(NetRequest request) {
        // A failed request, or a body that is not a stream, passes null to parseConfig.
        String json = request.errorCode == 0 && request.body instanceof InputStream
                ? StreamUtils.readString((InputStream) request.body) : null;
        activity.parseConfig(json);
        // LOADED is sent either way, whether parseConfig got text or null.
        activity.sendHandlerMessage(DonkeyGalleryHandler.LOADED, 0, 0, null);
    }
}
