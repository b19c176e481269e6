package com.oblalor.android.data;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.catalog.CategoryResponse;
import com.oblalor.android.data.loader.DataLoader;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.ResponseModel;
import com.oblalor.android.lib.util.AppUtils;

import java.io.File;

/**
 * 存下收到的筛选模板，再在主线程交给 DataCenter 的调用者（失败时交 null）。
 */
final class FilterTemplateCallback implements HttpListener {
    private final File cacheFile;
    private final DataLoader.ResultListener listener;

    FilterTemplateCallback(File cacheFile, DataLoader.ResultListener listener) {
        this.cacheFile = cacheFile;
        this.listener = listener;
    }

    @Override
    public void onHttpComplete(NetRequest netRequest) {
        ResponseModel response = new ResponseModel(netRequest);
        // On a failed request or a null parse, nothing is written and the previously stored file
        // stays as it was.
        final CategoryResponse result = response.isSuccess() ? CategoryResponse.parse(response.readBodyString()) : null;
        if (result != null) {
            AppUtils.writeObjectToFile(result, cacheFile.getAbsolutePath());
        }
        // The listener is always called on the main thread, even with null; a null listener means
        // nothing is delivered.
        if (listener != null) {
            GJApplication.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(result);
                }
            });
        }
    }
}
