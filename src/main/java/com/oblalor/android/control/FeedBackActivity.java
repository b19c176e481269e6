/*
 * Collects feedback text and contact details and submits them. SubmitClickListener calls
 * submitFeedback, which checks both fields, opens progress dialog 0 and sends content and contact
 * through FeedbackRequest.submit with a FeedbackSubmitCallback. onCreateDialog builds dialog 0, a
 * progress dialog with dismiss and cancel listeners, and dialog 1, an error alert whose buttons
 * depend on errorType. onDestroy raises the destroyed flag.
 */
package com.oblalor.android.control;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.ClientApplication;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.FeedbackRequest;
import com.oblalor.android.lib.util.Validator;

public class FeedBackActivity extends GJLifeActivity {

    private TextView titleText;
    private Button submitButton;

    EditText issueInput;
    EditText contactInput;
    ProgressDialog progressDialog;
    /**
     * Read when dialog 1 is built: values 1 and 3 give Retry and Cancel buttons, and any other
     * value gives a single OK button.
     */
    int errorType;

    boolean destroyed = false;

    /**
     * 校验输入并提交反馈
     */
    static void submitFeedback(FeedBackActivity activity) {
        String content = activity.issueInput.getText().toString().trim();
        // Trimmed empty content shows a toast and nothing is sent.
        if (content.length() == 0) {
            DataCore.showToast(activity.getApplicationContext(), "请输入反馈内容！");
        } else {
            String contact = activity.contactInput.getText().toString().trim();
            // The trimmed contact must pass Validator.isValidContact, and an empty contact goes
            // through the same check.
            if (!Validator.isValidContact(contact)) {
                DataCore.showToast(activity.getApplicationContext(), "请填写正确的联系方式");
            } else {
                // Triggers onCreateDialog case 0, the progress dialog.
                activity.showDialog(0);
                Context context = ClientApplication.getInstance();
                // Joins the content, customer id, app version, model label and device model with "
                // , ", then appends device and client info when they are non-empty.
                String info = content + " , " + context.getResources().getString(R.string.customerId) + " , "
                        + GJApplication.getVersion() + " , " + context.getResources().getString(R.string.model) + " , "
                        + GJApplication.deviceModel;
                String deviceInfo = DataCore.getDeviceInfo(context);
                if (deviceInfo != null && deviceInfo.length() > 0) {
                    info = info + " , " + deviceInfo;
                }
                String clientInfo = GJApplication.getClientInfo();
                if (clientInfo != null && clientInfo.length() > 0) {
                    info = info + " , " + clientInfo;
                }
                String clientTest = context.getResources().getString(R.string.clientTest);
                if (clientTest != null && clientTest.length() > 0) {
                    String fullInfo = info + " , " + clientTest;
                }
                FeedbackSubmitCallback callback = new FeedbackSubmitCallback(activity);
                // Sends the trimmed content and contact; the callback holds the activity so it can
                // react to the result.
                FeedbackRequest.submit(activity.getApplicationContext(), callback, content, contact);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mApplicationStopedUnexpectedly)
            return;

        GJApplication.getCrashReporter().logCode(522);

        setContentView(R.layout.activity_feedback);
        titleText = (TextView) findViewById(R.id.center_text);
        // The title text depends on GJApplication.complaintMode.
        if (GJApplication.complaintMode) {
            titleText.setText("反馈吐槽");
        } else {
            titleText.setText("用户反馈");
        }
        issueInput = (EditText) findViewById(R.id.feedbackedittextissue);
        contactInput = (EditText) findViewById(R.id.feedbackedittextnumber);

        submitButton = (Button) findViewById(R.id.feedbackbutton);
        submitButton.setOnClickListener(new SubmitClickListener(this));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                Dialog dialog = showProgressDialog("内容提交中...", true);
                // Both dismissal and cancellation of the progress dialog are routed to listeners
                // that hold this activity.
                dialog.setOnDismissListener(new ProgressDismissListener(this));
                dialog.setOnCancelListener(new ProgressCancelListener(this));
                break;
            case 1:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                if (errorType == 1 || errorType == 3) {
                    builder.setMessage(R.string.networknoresponse);
                    builder.setPositiveButton("重试", new RetryClickListener(this));
                    builder.setNegativeButton("取消", new CancelClickListener(this));
                } else {
                    builder.setMessage(R.string.networkerror);
                    builder.setNegativeButton("确定", new NegativeClickListener(this));
                }
                builder.setOnCancelListener(new AlertCancelListener(this));
                // The alert is shown here directly rather than returned to the framework.
                builder.show();
            default:
        }
        // Every case returns the base class result, because the dialogs above are shown by the
        // code itself.
        return super.onCreateDialog(id);
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy, so the flag is already true during the base class teardown.
        destroyed = true;
        super.onDestroy();
    }
}
