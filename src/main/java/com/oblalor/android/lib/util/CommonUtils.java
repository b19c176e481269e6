package com.oblalor.android.lib.util;

import com.oblalor.android.common.ApiRequestFactory;

import java.net.URLEncoder;

/**
 * 会员中心的网页入口：帖子的自助刷新页和自助推广页。
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    /** 自助刷新页 */
    public static String getRefreshUrl(String puid) {
        // The puid is URL-encoded with the platform default charset. A null puid is sent as the
        // text "null".
        return ApiRequestFactory.webAppUrl + "/h5/refresh?puid=" + URLEncoder.encode(String.valueOf(puid));
    }

    /** 自助推广页 */
    public static String getPromotionUrl(String puid) {
        return ApiRequestFactory.webAppUrl + "/h5/promotion?puid=" + URLEncoder.encode(String.valueOf(puid));
    }
}
