/*
 * Listener for the template request. On success it parses the body into a CategoryResponse, writes
 * it to the cache file that ResumeTemplateCache reads, and forwards the request to the caller's
 * handler with the parsed object as its body.
 */
package com.oblalor.android.dingdong.phone;

import com.oblalor.android.data.catalog.CategoryResponse;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.http.ResponseModel;
import com.oblalor.android.lib.util.AppUtils;

final class ResumeTemplateCallback implements HttpListener {
    final RequestHandler callback;

    ResumeTemplateCallback(RequestHandler callback) {
        this.callback = callback;
    }

    @Override
    public void onHttpComplete(NetRequest netRequest) {
        ResponseModel response = new ResponseModel(netRequest);
        // A failed response or a null parse result writes nothing and never reaches the handler,
        // so callers hear nothing on failure.
        if (response.isSuccess()) {
            // 解析并且存文件
            CategoryResponse result = CategoryResponse.parse(response.readBodyString());
            if (result != null) {
                AppUtils.writeObjectToFile(result, ResumeTemplateCache.getCacheDir() + "/yizhaopin");
                if (callback != null) {
                    // The body is replaced before forwarding, so the handler receives the parsed
                    // object instead of the original body.
                    netRequest.body = result;
                    callback.onHttpComplete(netRequest);
                }
            }
        }
    }
}
