/*
 * Collects a report about one cached post and sends it to the server. onCreate loads the post
 * through the "key" extra and hands the submit button to a ReportClickListener. submitReport
 * checks the text and contact fields, then queues an HTTP POST built by ReportRequestFactory. The
 * static helpers take the activity as a parameter and read or write its package-visible fields, so
 * the listener and handler classes built with this activity reach the same state.
 * showNetworkErrorDialog uses errorType to pick between a one-button dialog and a retry/cancel
 * dialog.
 */
package com.oblalor.android.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.request.ReportRequestFactory;
import com.oblalor.android.request.RequestHelper;

import java.util.regex.Pattern;

import org.apache.http.client.methods.HttpPost;

public class ReportActivity extends GJLifeActivity {
    Context context;
    PostInfo post;
    int errorType;
    String reportSubject;
    String reportTag;
    TextView titleText;
    boolean submitting = false;
    ProgressDialog progressDialog;

    protected Handler handler = new ReportHandler(this);

    // 校验举报内容和联系方式，通过后发送举报请求
    static void submitReport(ReportActivity activity) {
        String content = ((EditText) activity.findViewById(R.id.votepostedittextissue)).getText().toString();
        String contact = ((EditText) activity.findViewById(R.id.votepostedittextnumber)).getText().toString();
        // Content must be 5 to 200 characters inclusive; a 4- or 201-character text falls through
        // to the prompt toast in the outer else.
        if (content != null && content.length() >= 5 && content.length() <= 200) {
            // An empty contact shows the cannot-be-empty toast and nothing is sent.
            if (contact != null && contact.length() != 0) {
                // Phone forms accepted: an 11-digit mobile number starting with 1 and then 3, 4, 5
                // or 8; a 7- or 8-digit local number starting 2–9, with an optional 0-led area
                // code and an optional dash extension of 2–5 digits; or a 400/800 number with 7–10
                // more digits, optionally dash-separated, excluding strings made of four or more
                // dash-joined digit groups.
                Pattern phonePattern = Pattern.compile("(^1[3458]\\d{9}$|^(0\\d{2,4}-)?[2-9]\\d{6,7}(-\\d{2,5})?$|^(?!\\d+(-\\d+){3,})[48]00(-?\\d){7,10}$)");
                // An all-digit ID of five or more digits with no leading zero, e.g. 10000 passes
                // and 01234 fails.
                Pattern qqPattern = Pattern.compile("^[1-9][0-9]{4,}$");
                Pattern emailPattern = Pattern.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
                boolean invalidContact;
                // Any '@' sends the contact to the email check alone, capped at 100 characters.
                // Without '@' it passes if either the phone or the numeric-ID pattern matches,
                // e.g. "13800000000" matches the mobile form.
                if (contact.indexOf("@") >= 0) {
                    invalidContact = contact.length() > 100 || !emailPattern.matcher(contact).matches();
                } else {
                    invalidContact = !phonePattern.matcher(contact).matches()
                            && !qqPattern.matcher(contact).matches();
                }
                if (invalidContact) {
                    DataCore.showToast(activity.context,
                            activity.getString(R.string.postContent_phone_or_mail_or_QQ_not_format));
                } else {
                    String clientId = GJApplication.customerId;
                    RequestHelper.getInstance();
                    ReportResponseListener listener = new ReportResponseListener(activity);
                    activity.submitting = false;
                    // Message what=3 with arg1=0 is queued on ReportHandler before the request is
                    // added to RequestQueue.
                    Message message = activity.handler.obtainMessage(3);
                    message.arg1 = 0;
                    activity.handler.sendMessage(message);
                    // The POST carries the post id, contact, content and the app-wide customer id.
                    // The response goes to the ReportResponseListener set on the NetRequest.
                    HttpPost httpPost = ReportRequestFactory.createReportRequest(activity.context,
                            activity.post.getPostId(), contact, content, clientId);
                    NetRequest task = new NetRequest(0, httpPost);
                    task.setListener(listener);
                    RequestQueue.getInstance().add(task);
                }
            } else {
                DataCore.showToast(activity.context,
                        activity.getString(R.string.postContent_phone_or_mail_or_QQ_cannot_null));
            }
        } else {
            DataCore.showToast(activity.context, activity.getString(R.string.postContent_vote_prompt));
        }
    }

    // 无论传入什么值都置为 true
    static boolean markSubmitting(ReportActivity activity, boolean submitting) {
        activity.submitting = true;
        return true;
    }

    /**
     * errorType 1 or 3 gets the no-response text with retry and cancel listeners and relabeled
     * buttons. Any other value gets the general network-error text with a single listener.
     */
    static void showNetworkErrorDialog(ReportActivity activity) {
        String message;
        if (activity.errorType != 3 && activity.errorType != 1) {
            message = activity.getString(R.string.networkerror);
        } else {
            message = activity.getString(R.string.networknoresponse);
        }
        if (activity.errorType != 3 && activity.errorType != 1) {
            activity.showConfirmDialog(activity.getString(R.string.dialog_title_prompt), message,
                    new ReportErrorListener(activity));
        } else {
            activity.showConfirmDialog(activity.getString(R.string.dialog_title_prompt), message,
                    new ReportRetryListener(activity), new ReportCancelListener(activity));
            activity.setRightButtonText("重试");
            activity.setLeftButtonText("取消");
        }
    }

    static void hideSoftInput(ReportActivity activity) {
        // The literal service name equals Context.INPUT_METHOD_SERVICE. The title view's window
        // token identifies the window whose keyboard is hidden.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.titleText.getWindowToken(), 0);
        }
    }

    static void sendFeedbackEvent(ReportActivity activity) {
        // Records a "feedback" event with empty parameter values.
        AppUtils.onEventWithParam("feedback", "", "");
    }

    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.votepost_view);
        titleText = (TextView) findViewById(R.id.center_text);
        titleText.setText("用户举报");

        context = getApplicationContext();

        // The post is looked up in DataCore's cache under the "key" extra. When nothing is cached
        // under that key, finish() is called.
        String key = getIntent().getStringExtra("key");
        post = (PostInfo)DataCore.getFromCache(key, true);
        if (post == null) {
            finish();
        }
        Button voteButton = (Button) findViewById(R.id.votepostbutton);
        voteButton.setOnClickListener(new ReportClickListener(this));
    }
}
