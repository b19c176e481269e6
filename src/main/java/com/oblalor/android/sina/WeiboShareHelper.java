/*
 * Collects a title, description, page URL and optional thumbnail into a WebpageObject and sends it
 * through the shared static weiboApi. initApi must run first, because share uses weiboApi with no
 * null check.
 */
package com.oblalor.android.sina;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.d_2;
import com.sina.weibo.sdk.api.g_2;
import com.sina.weibo.sdk.api.h_2;
import com.sina.weibo.sdk.api.k_2;
import com.sina.weibo.sdk.c.b_2;

/**
 * 新浪微博分享功能封装类
 * 
 */
public final class WeiboShareHelper {

    public static String appKey = "YOUR_WEIBO_APP_KEY";

    private Activity activity;// 调用微博的宿主Activity

    /**
     * Created once by initApi and shared by all helper instances.
     */
    public static d_2 weiboApi = null;

    public String title;

    public String description;

    public String pageUrl;

    public Bitmap thumbnail;

    /**
     * Static, so extras set for one share stay in place for later shares until cleared.
     */
    public static Bundle extras;

    public WeiboShareHelper(Activity activity) {
        this.activity = activity;
    }

    public static void initApi(Context context) {
        if (weiboApi == null) {
            weiboApi = com.sina.weibo.sdk.a_2.a(context, appKey);
        }
        weiboApi.a();
    }

    /*
     * 实现微博分享
     */
    public final void share() {
        // When b() returns false, the caller's pageUrl is replaced by a fixed address with the
        // current time appended.
        if (!weiboApi.b()) {
            pageUrl = "http://sina.com?eet" + System.currentTimeMillis();
        }

        // 初始化微博的分享消息
        k_2 weiboMessage = new k_2();

        // 分享内容为网页
        {
            WebpageObject mediaObject = new WebpageObject();
            mediaObject.c = b_2.a();
            mediaObject.d = title;
            mediaObject.e = description;
            if (thumbnail != null) {
                mediaObject.a(thumbnail);
            }
            mediaObject.a = pageUrl;
            weiboMessage.a = mediaObject;
        }

        // 构造分享请求
        h_2 request = new h_2();
        // The request's a field comes from extras through g_2 when present, and otherwise from the
        // current time in milliseconds.
        if (extras != null) {
            g_2 requestInfo = new g_2(extras);
            request.a = requestInfo.a;
        } else {
            request.a = String.valueOf(System.currentTimeMillis());
        }
        request.b = weiboMessage;

        weiboApi.a(activity, request);
    }

}
