package com.oblalor.android.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.jobs.control.JobsMainActivity;
import com.oblalor.android.jobs.control.LocalSearchActivity;
import com.oblalor.android.jobs.data.HotCategoryData;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.publish.control.PublishNavigator;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 招聘首页与兼职首页的热门数据：请求（GetJobHotCategory，全职类目 2、兼职类目 3）、本地缓存（jobs_category 目录），
 * 以及两页共用的搜索、写简历入口。
 */
public final class JobsDataManager {

    /** 全职热门的缓存文件 */
    public static final String HOT_FILE = "jobs_hot_category";

    /** 兼职热门的缓存文件 */
    public static final String PART_TIME_FILE = "jobs_part_hot_category";

    private JobsDataManager() {
    }

    /** 搜索职位类别 */
    public static void openSearch(Activity activity) {
        Intent intent = new Intent(activity, LocalSearchActivity.class);
        // The caller's extra_from is passed on and defaults to 1. The chosen category comes back
        // through the caller's onActivityResult with request code 1.
        intent.putExtra("extra_from", activity.getIntent().getIntExtra("extra_from", 1));
        activity.startActivityForResult(intent, 1);
    }

    /** 发布全职求职简历（类目 11），发布结果回到招聘首页 */
    public static void openResumeEditor(JobsMainActivity activity) {
        PublishNavigator navigator = new PublishNavigator(activity, 11, -1, 2);
        // The navigator is stored before publishing starts, so the publish result that comes back
        // to the jobs home page can be handed to it.
        activity.publishResultHandler = navigator;
        navigator.startPublish();
    }

    public static HotCategoryData loadHotCategoryCache(Context context) {
        return loadCache(context, HOT_FILE);
    }

    public static HotCategoryData loadCachedPartTimeData(Context context) {
        return loadCache(context, PART_TIME_FILE);
    }

    public static void requestHotCategory(Context context, HttpListener listener, boolean sign) {
        request(context, 2, listener, sign);
    }

    public static void requestPartTimeData(Context context, HttpListener listener, boolean sign) {
        request(context, 3, listener, sign);
    }

    /** 缓存文件的完整路径 */
    public static String cachePath(Context context, String name) {
        // getDir creates the folder if it is missing and names it with an "app_" prefix, e.g.
        // ".../app_jobs_category/jobs_hot_category".
        return context.getDir("jobs_category", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + name;
    }

    private static void request(Context context, int categoryId, HttpListener listener, boolean sign) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("categoryId", String.valueOf(categoryId));
        // The sign flag is passed unchanged to the request builder. The response goes only to the
        // given listener.
        NetRequest request = new NetRequest(0,
                ApiRequestFactory.buildRequestForApi(context, params, "json2", "GetJobHotCategory", sign));
        request.setListener(listener);
        RequestQueue.getInstance().add(request);
    }

    /** 文件不存在、为空或读不出时给 null */
    private static HotCategoryData loadCache(Context context, String name) {
        // Any failure, including bad JSON, yields null, so callers treat a broken cache the same
        // as no cache.
        try {
            File file = new File(cachePath(context, name));
            if (!file.exists()) {
                return null;
            }
            String contents = StreamUtils.readString(new FileInputStream(file));
            // An empty file gives null without trying to parse it.
            return TextUtils.isEmpty(contents) ? null : new HotCategoryData(new JSONObject(contents));
        } catch (Exception e) {
            return null;
        }
    }
}
