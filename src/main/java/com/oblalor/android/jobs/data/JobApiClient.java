/*
 * Sends job-related API requests through the shared RequestQueue. Each load method builds an HTTP
 * request with ApiRequestFactory.buildRequestForApi, using format "json2" and an action name. It
 * wraps that request in a NetRequest, attaches the caller's listener and enqueues it, so results
 * reach the caller only through that listener. The instance methods are reached through the lazily
 * created singleton, while loadWantedTagList is static and needs no instance.
 */
package com.oblalor.android.jobs.data;

import android.content.Context;

import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.login.LoginHelper;

import java.util.HashMap;

import org.apache.http.client.methods.HttpUriRequest;

public final class JobApiClient extends ApiRequestFactory {

    /**
     * Created on the first getInstance call. The synchronized accessor keeps two threads from each
     * creating an instance.
     */
    private static JobApiClient instance;

    public static synchronized JobApiClient getInstance() {
        if (instance == null) {
            instance = new JobApiClient();
        }
        return instance;
    }

    /**
     * The action names below are passed as the action argument of buildRequestForApi, so each
     * string has to match the server's action name exactly.
     */
    private final String findJobListAction = "GetUserFindJobList";

    private final String refreshPostAction = "RefreshPost";

    private final String commentReasonsAction = "GetCompanyCommentReasons";

    private final String commentAuthorityAction = "JudgeCompanyCommentAuthority";

    private final String createCommentAction = "CreateCompanyComment";

    private final String downloadedRecordsAction = "GetResumeDownloadedRecords";

    private final String deliveredRecordsAction = "GetResumeDeliveredRecords";

    /** 我的简历（在线简历） */
    public void loadFindJobList(Context context, HttpListener listener) {
        loadUserRecords(context, listener, findJobListAction);
    }

    /** 已投递的职位 */
    public void loadDeliveredRecords(Context context, HttpListener listener) {
        loadUserRecords(context, listener, deliveredRecordsAction);
    }

    /** 简历被下载的记录 */
    public void loadDownloadedRecords(Context context, HttpListener listener) {
        loadUserRecords(context, listener, downloadedRecordsAction);
    }

    /**
     * Shared path for the three user-record loads, which differ only in the action name. The
     * request's only parameter is the current login id from LoginHelper.
     */
    private void loadUserRecords(Context context, HttpListener listener, String action) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("loginId", LoginHelper.getLoginId());
        NetRequest request = new NetRequest(0, ApiRequestFactory.buildRequestForApi(context, params, "json2", action, true));
        request.setListener(listener);
        RequestQueue.getInstance().add(request);
    }

    /**
     * Unlike loadUserRecords, the caller supplies the whole parameter map, and the request asks
     * for a gzip-compressed response.
     */
    public static void loadWantedTagList(Context context,
            HttpListener htpListener, HashMap<String, String> params) {
        HttpUriRequest httpRequest = ApiRequestFactory.buildRequestForApi(
                context, params, "json2", "GetWantedTagList", true);
        // The header is set on the raw HttpUriRequest before it is wrapped, so it goes out with
        // the request.
        httpRequest.setHeader("Accept-Encoding", "gzip");
        NetRequest getWantedRequest = new NetRequest(0,
                httpRequest);
        getWantedRequest.setListener(htpListener);
        RequestQueue.getInstance().add(getWantedRequest);
    }
}
