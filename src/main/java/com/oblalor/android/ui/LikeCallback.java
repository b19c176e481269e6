package com.oblalor.android.ui;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.net.HttpResponseParser;

/**
 * The reply to a like: the count shown was raised already; a refused like gives the icon back so
 * it can be tried again.
 */
final class LikeCallback implements HttpListener, Runnable {
    final DecorateDetailView view;
    private final Class<? extends HttpResponseParser> parserClass;

    LikeCallback(DecorateDetailView view, Class<? extends HttpResponseParser> parserClass) {
        this.view = view;
        this.parserClass = parserClass;
    }

    /**
     * The parser class needs a public no-argument constructor. Otherwise a plain
     * HttpResponseParser reads the reply.
     */
    private HttpResponseParser newParser() {
        try {
            return parserClass.newInstance();
        } catch (Exception e) {
            return new HttpResponseParser();
        }
    }

    @Override
    public void onHttpComplete(NetRequest request) {
        HttpResponseParser reply = newParser();
        reply.parse(request);
        // A successful reply changes nothing. Only a refusal gives the icon back.
        if (!reply.isSuccess()) {
            // The icon change is handed to view.post instead of being made inside the HTTP
            // callback.
            view.post(this);
        }
    }

    @Override
    public void run() {
        view.loveIcon.setSelected(false);
        view.loveIcon.setEnabled(true);
    }
}
