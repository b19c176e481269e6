/*
 * Sends JSON-RPC messages into the page by loading javascript: URLs in the WebView, and matches
 * replies to the calls that asked for them. sendCall records the request in mPendingRequests and
 * then sends it. onReceiveResponse removes the request with the same id and runs its listener on
 * the WebView's thread. Every outgoing string goes through sendRpcString, which posts to the
 * WebView and doubles backslashes before loading.
 */
package com.oblalor.android.jsonrpc;

import android.webkit.WebView;

import com.oblalor.android.html5.Html5Activity;

import java.util.ArrayList;

/**
 * 调用js上的方法
 */
public class BaseJsonRpcClient implements JsonRpcClient {

    /**
     * Seeded with the start time and incremented on each call under the class lock, so ids do not
     * repeat within the process.
     */
    private static long autoId = System.currentTimeMillis();

    protected JsonRpcRouter mRpcRouter;
    protected WebView mWebView;
    protected Html5Activity mHtml5Activity;

    protected ArrayList<JsonRpcRequest> mPendingRequests = new ArrayList<JsonRpcRequest>();

    public BaseJsonRpcClient(final Html5Activity activity, final JsonRpcRouter router) {
        mHtml5Activity = activity;
        this.mRpcRouter = router;
        // The WebView is read once from the router. If the router returns null, later sends do
        // nothing.
        mWebView = this.mRpcRouter.getWebView();
    }

    public static synchronized String createUniqueId() {
        return String.valueOf(autoId++);
    }

    @Override
    public void sendCall(final JsonRpcRequest request) {
        synchronized (mPendingRequests) {
            // The request is recorded before it is sent, so that a reply arriving straight away
            // still finds it.
            mPendingRequests.add(request);
        }

        sendRpcString(JsonRpcHelper.getRpcStrToJS(request.getRpcString()));
    }

    @Override
    public void onReceiveResponse(final JsonRpcResponse response) {
        JsonRpcRequest request = removePendingRequestById(response.id);
        if (request != null && request.responseListener != null) {
            // The listener runs through mWebView.post, which puts it on the WebView's thread
            // rather than the caller's.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    request.responseListener.onResponse(response);
                }
            });
        }
    }


    @Override
    public synchronized void sendRpcString(final String rpcStr) {
        if (mWebView == null) {
            return;
        }

        if (null != rpcStr) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // Each backslash becomes two, so the JavaScript string literal built by
                    // JsonRpcHelper decodes back to the original text. For example, a\b is sent as
                    // a\\b.
                    String rpc = rpcStr.replaceAll("\\\\", "\\\\\\\\");

                    try {
                        if (null != mWebView) {
                            mWebView.loadUrl(rpc);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Synchronized on mPendingRequests, as in sendCall, so the two paths take the same
     * lock.
     */
    private JsonRpcRequest removePendingRequestById(final String id) {
        // A null id matches nothing and returns null. Only the first request with an equal id is
        // removed.
        synchronized (mPendingRequests) {
            if (id != null) {
                for (int i = 0; i < mPendingRequests.size(); i++) {
                    if (id.equals(mPendingRequests.get(i).id)) {
                        return mPendingRequests.remove(i);
                    }
                }
            }

            return null;
        }
    }
}
