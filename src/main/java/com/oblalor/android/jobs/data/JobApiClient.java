package com.oblalor.android.jobs.data;

import android.content.Context;

import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;

import java.util.HashMap;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Lazily created singleton; getInstance is synchronized so only one instance is made across
 * threads.
 */
public final class JobApiClient extends ApiRequestFactory {

    private static JobApiClient instance;

    public static synchronized JobApiClient getInstance() {
        if (instance == null) {
            instance = new JobApiClient();
        }
        return instance;
    }

    private final String findJobListAction = "GetUserFindJobList";

    private final String refreshPostAction = "RefreshPost";

    private final String commentReasonsAction = "GetCompanyCommentReasons";

    private final String commentAuthorityAction = "JudgeCompanyCommentAuthority";

    private final String createCommentAction = "CreateCompanyComment";

    private final String downloadedRecordsAction = "GetResumeDownloadedRecords";

    /**
     * Static, so it does not go through the singleton; the listener receives the response
     * asynchronously from the shared RequestQueue.
     */
    public static void loadWantedTagList(Context context,
            HttpListener htpListener, HashMap<String, String> params) {
        HttpUriRequest httpRequest = ApiRequestFactory.buildRequestForApi(
                context, params, "json2", "GetWantedTagList", true);
        // Asks the server for a gzip-compressed response body.
        httpRequest.setHeader("Accept-Encoding", "gzip");
        NetRequest getWantedRequest = new NetRequest(0,
                httpRequest);
        getWantedRequest.setListener(htpListener);
        RequestQueue.getInstance().add(getWantedRequest);
    }
}
