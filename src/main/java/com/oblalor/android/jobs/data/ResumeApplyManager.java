package com.oblalor.android.jobs.data;

import android.content.Context;

import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.login.LoginHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/** Sends one of the user's resumes to one job post ("SendResume"). */
public final class ResumeApplyManager {
    /**
     * Created on first use, under the class lock.
     */
    private static ResumeApplyManager instance;

    public static synchronized ResumeApplyManager getInstance() {
        if (instance == null) {
            instance = new ResumeApplyManager();
        }
        return instance;
    }

    /**
     * resumeFlag is the resume's find-job type, resumeCity its city (province * 100 + city); type is the
     * post's category as the server counts it (4 full-time, 12 part-time).
     */
    public void applyResume(Context context, String resumePuid, String resumeFlag, int resumeCity, String postId,
                            int postNumber, int type, RequestHandler callback) {
        // Builds jsonArgs for exactly one resume and one post: isbatch "0" and a single-entry
        // wantedInfos. If building or queueing throws, the exception is swallowed and callback is
        // never called.
        try {
            JSONObject wanted = new JSONObject().put("wanted_id", postId).put("wanted_post_num", postNumber)
                    .put("wanted_category", type);
            JSONObject args = new JSONObject().put("isbatch", "0").put("findjob_user_id", LoginHelper.getLoginId())
                    .put("token", LoginHelper.getToken(context)).put("findjob_id", resumePuid)
                    .put("findjob_type", resumeFlag).put("findjob_city", resumeCity)
                    .put("wantedInfos", new JSONArray().put(wanted));
            ApiRequest request = new ApiRequest();
            request.sessionId = "SendResume";
            // The whole argument object travels as one string parameter named jsonArgs.
            request.addParam("jsonArgs", args.toString());
            request.listener = callback;
            RequestQueue.getInstance().add(request);
        } catch (Exception ignore) {
        }
    }
}
