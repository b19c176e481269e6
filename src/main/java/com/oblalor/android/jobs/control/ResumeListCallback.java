/*
 * Parses the user's resume list when the request completes and hands it to the activity's resume
 * dialog. The reply is read as one JSON object into a ResumeListResult. Any failure while reading
 * or parsing shows a load-failure toast and opens no dialog.
 */
package com.oblalor.android.jobs.control;

import com.oblalor.android.jobs.data.ResumeInfo;
import com.oblalor.android.jobs.data.ResumeListResult;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/** The user's resumes ({"status": 0, "data": [{puid, title}]}), offered in the resume dialog. */
final class ResumeListCallback extends RequestHandler {
    final JobsPostDetailActivity activity;

    ResumeListCallback(JobsPostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRawResponse(NetRequest request) {
        // A reply that arrives while the activity is finishing is dropped, so no dialog opens on a
        // closing screen.
        if (activity.isFinishing()) {
            return;
        }
        activity.dismissProgressDialog();
        ResumeListResult result = new ResumeListResult();
        try {
            JSONObject json = new JSONObject(StreamUtils.readString((InputStream) request.body));
            // status falls back to -1 when absent; it is stored here but not checked.
            result.status = json.optInt("status", -1);
            result.type = json.optInt("type");
            result.resumes = new Vector<ResumeInfo>();
            // getJSONArray throws when data is missing or is not an array, which lands in the
            // catch and shows the failure toast.
            JSONArray data = json.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                ResumeInfo resume = new ResumeInfo();
                // A missing puid or title becomes an empty string, a missing findjob_type becomes
                // "0" and a missing city_id becomes 0.
                resume.resumeId = data.getJSONObject(i).optString("puid");
                resume.title = data.getJSONObject(i).optString("title");
                resume.findjobType = data.getJSONObject(i).optString("findjob_type", "0");
                resume.cityId = data.getJSONObject(i).optInt("city_id");
                result.resumes.add(resume);
            }
        } catch (Exception e) {
            activity.showToast("简历加载失败，请稍后重试");
            return;
        }
        // An empty list only adds a prompt; the dialog is still shown, with no entries.
        if (result.resumes.isEmpty()) {
            activity.showToast("您还没有简历，请先创建简历");
        }
        activity.showResumeDialog(result);
    }
}
