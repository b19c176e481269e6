package com.oblalor.android.data;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.data.catalog.CategoryResponse;
import com.oblalor.android.data.loader.DataLoader;
import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.util.AppUtils;

import java.io.File;

/**
 * 类目的筛选模板（帖子列表的筛选、更多筛选、订阅时的二手标签）：按类目、小类、城市和附加参数存在
 * "filters" 目录，没有时向 datashare 的 GetFilterTemplate 要。
 */
public final class DataCenter {

    private DataCenter() {
    }

    /** 存下的模板，没有时为 null */
    public static CategoryResponse getCachedFilters(int categoryId, int subCategoryId, String jsonArgs) {
        File file = cacheFile(categoryId, subCategoryId, jsonArgs);
        // The file holds a serialized CategoryResponse written by FilterTemplateCallback.
        return file.exists() ? (CategoryResponse) AppUtils.readObjectFromFile(file.getAbsolutePath()) : null;
    }

    /**
     * 请求模板，收到后存下；listener 不为 null 时在主线程收到模板，失败时收到 null。请求已发出时为 true。
     */
    public static boolean requestFilters(int categoryId, int subCategoryId, String jsonArgs,
            DataLoader.ResultListener listener) {
        ApiRequest request = new ApiRequest();
        request.sessionId = "GetFilterTemplate";
        request.addParam("categoryId", String.valueOf(categoryId));
        request.addParam("majorCategoryId", String.valueOf(subCategoryId));
        // The city code is read at request time, as the cache file name does, so switching city
        // reads and writes a different file.
        request.addParam("cityScriptIndex", String.valueOf(DataCore.loadCityInfo(GJApplication.getInstance()).computeCode()));
        if (jsonArgs != null) {
            request.addParam("jsonArgs", jsonArgs);
        }
        request.listener = new FilterTemplateCallback(cacheFile(categoryId, subCategoryId, jsonArgs), listener);
        RequestQueue.getInstance().add(request);
        // Always true once the request is queued; failures reach the listener as null.
        return true;
    }

    /** 后台更新存下的模板 */
    public static void refreshFilters(int categoryId, int subCategoryId, String jsonArgs) {
        // With no listener, the reply only updates the stored file.
        requestFilters(categoryId, subCategoryId, jsonArgs, null);
    }

    private static File cacheFile(int categoryId, int subCategoryId, String jsonArgs) {
        File dir = GJApplication.getInstance().getDir("filters", 0);
        int cityCode = DataCore.loadCityInfo(GJApplication.getInstance()).computeCode();
        // For example, category 2, subcategory 5 and city 12 without jsonArgs give
        // 2_5_12_filter_data; with jsonArgs, its hashCode in hex goes before _filter_data.
        String name = categoryId + "_" + subCategoryId + "_" + cityCode
                + (jsonArgs == null ? "" : "_" + Integer.toHexString(jsonArgs.hashCode())) + "_filter_data";
        return new File(dir, name);
    }
}
