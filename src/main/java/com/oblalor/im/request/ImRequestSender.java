/*
 * Sends a receipt acknowledgement for message mId: the ack URL from ImUrlBuilder and the post body
 * go into a request built by ApiRequestFactory, which is queued on the shared RequestQueue.
 */
package com.oblalor.im.request;

import com.oblalor.android.GJApplication;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.im.network.ImUrlBuilder;

import org.apache.http.client.methods.HttpUriRequest;

public final class ImRequestSender {
    public static void sendRequest(String mId, String postBody, HttpListener httpListener) {
        StringBuilder urlBuilder = ImUrlBuilder.ackReceiveUrl(mId);
        HttpUriRequest request = ApiRequestFactory.buildHttpRequest(
                GJApplication.getInstance(), urlBuilder.toString(), postBody, null, null, true);

        NetRequest netRequest = new NetRequest(0, request);
        // No listener is attached, so nothing is called back when the request finishes.
        netRequest.setListener(null);
        RequestQueue.getInstance().add(netRequest);
    }
}
