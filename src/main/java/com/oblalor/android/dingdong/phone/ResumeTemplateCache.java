/*
 * Reads and refreshes a template object kept as the file yizhaopin in the app's private filters
 * directory. requestTemplate queues a WantedShopResumeListTemplate request whose
 * ResumeTemplateCallback writes the parsed result to that file. getCachedTemplate reads that file
 * back. Both go through getCacheDir, which creates the directory when it is missing.
 */
package com.oblalor.android.dingdong.phone;

import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.catalog.CategoryResponse;
import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.util.AppUtils;

import java.io.File;

public final class ResumeTemplateCache {
    public static CategoryResponse getCachedTemplate() {
        String cacheDir = ResumeTemplateCache.getCacheDir();
        // Returns whatever AppUtils.readObjectFromFile yields for the file, cast to
        // CategoryResponse.
        return (CategoryResponse) AppUtils.readObjectFromFile(cacheDir + "/yizhaopin");
    }

    public static boolean requestTemplate(String timestamp, RequestHandler handler) {
        ApiRequest request = new ApiRequest();
        request.sessionId = "WantedShopResumeListTemplate";
        // A null or empty timestamp leaves out the version parameter.
        if (!TextUtils.isEmpty(timestamp)) {
            request.addParam("version", timestamp);
        }
        request.listener = new ResumeTemplateCallback(handler);
        RequestQueue.getInstance().addRequest(request);
        // The result is always true; the response arrives later through ResumeTemplateCallback.
        return true;
    }
    
    static String getCacheDir() {
        String cacheDir = GJApplication.getInstance().getDir("filters", 0).toString();
        File cacheFile = new File(cacheDir);
        // The directory is created here on first use, so later file writes have a parent
        // directory.
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        return cacheDir;
    }
}
