package com.oblalor.android.request;

import android.content.Context;

import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.lib.login.LoginHelper;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;

/** Builds the "ReportPost" request: a user's report on a post, with the reporter's contact. */
public final class ReportRequestFactory {

    private ReportRequestFactory() {
    }

    public static HttpPost createReportRequest(Context context, String postId, String contact, String content,
            String clientId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("puid", postId);
        // URLEncoder.encode throws on null, so contact and content must not be null. Only these
        // three values are encoded; puid and loginId go as they are.
        params.put("contact", URLEncoder.encode(contact));
        params.put("content", URLEncoder.encode(content));
        if (clientId != null) {
            params.put("clientId", URLEncoder.encode(clientId));
        }
        // loginId is sent only when LoginHelper has one.
        String loginId = LoginHelper.getLoginId();
        if (loginId != null) {
            params.put("loginId", loginId);
        }
        return (HttpPost) ApiRequestFactory.buildRequestWithParams(context, ApiRequestFactory.baseDataShareUrl,
                params, null, "ReportPost", true);
    }
}
