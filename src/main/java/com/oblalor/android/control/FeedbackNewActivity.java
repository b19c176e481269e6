/*
 * Presents a feedback form with a content box and a contact-number box, and submits them through
 * ServiceClient.sendFeedback with responseHandler receiving the reply. onCreate reads the source
 * type and puid from the intent, wires the submit button to a click listener and attaches a text
 * watcher to each input. submitFeedback validates both fields, shows a progress dialog that is
 * reused across submits, and then sends according to sourceType.
 */
package com.oblalor.android.control;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.net.ServiceClient;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.Validator;

/**
 * 意见反馈页面
 */
public class FeedbackNewActivity extends GJLifeActivity {

	int feedbackType;

	Dialog progressDialog;

	/* 提交按钮 */
	private TextView submitButton;

	/* 内容输入框 */
	EditText contentEdit;

	/* 提示输入内容 */
	TextView hintText;

	/* 联系电话输入框 */
	EditText numberEdit;

	/* 联系电话提示 */
	TextView numberHint;

	/* 标题 */
	private TextView titleText;

	/* 来源 */
	int sourceType = 0;

	/**
	 * Replaced in onCreate by the intent's puid extra, which can be null.
	 */
	String puid = "0";

	private boolean submitting = false;

	/**
	 * Passed to sendFeedback as the handler for the reply.
	 */
	RequestHandler responseHandler = new FeedbackNewHttpCallback(this);

	/**
	 * Checks the input and sends the feedback. Content must be 1 to 200 characters after trimming,
	 * and the contact must pass Validator.isValidContact. Only sourceType 2 sends a request.
	 * sourceType 1 only shows the progress dialog.
	 */
	static void submitFeedback(final FeedbackNewActivity activity) {
		String content = activity.contentEdit.getText().toString().trim();
		// An empty content after trimming shows hintText with whatever text it currently holds.
		if (content.length() == 0) {
			activity.hintText.setVisibility(View.VISIBLE);
		} else if (content.length() > 200) {
			// Example: 201 characters after trimming switches hintText to the 200-character limit
			// message.
			activity.hintText.setText("最多允许输入200个汉字");
			activity.hintText.setVisibility(View.VISIBLE);
		} else {
			String number = activity.numberEdit.getText().toString().trim();
			if (Validator.isValidContact(number)) {
				// The dialog is created on the first valid submit and shown again with show() on
				// later ones.
				if (activity.progressDialog == null) {
					activity.progressDialog = activity.showProgressDialog("内容提交中...", true);
				} else {
					activity.progressDialog.show();
				}
				Logger.debug("Feedback", "loginid: " + LoginHelper.getLoginId());
				if (activity.sourceType == 1) {
					if (!TextUtils.isEmpty(activity.puid)) {
					}
				} else if (activity.sourceType == 2) {
					ServiceClient.getInstance();
					ServiceClient.sendFeedback(activity, "1", "1", content, number, null, activity.puid, activity.responseHandler);
				}
			} else {
				// An invalid contact shows numberHint, and nothing is sent.
				activity.numberHint.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (finishedRelaunch) {
			return;
		}

		// sourceType defaults to 2 when the extra is missing, so submits send through ServiceClient.
		// puid may be null when no "puid" extra is given.
		sourceType = getIntent().getIntExtra("feedBack", 2);
		puid = getIntent().getStringExtra("puid");

		GJApplication.getCrashReporter().logCode(522);

		setContentView(R.layout.activity_feedback_new);
		titleText = (TextView) findViewById(R.id.center_text);
		submitButton = (TextView) findViewById(R.id.right_text_btn);
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setText("提交");
		submitButton.setOnClickListener(new FeedbackNewSubmitClickListener(this));

		contentEdit = (EditText) findViewById(R.id.feedback_edittext_content);
		hintText = (TextView) findViewById(R.id.feedback_not_null_hint);
		numberEdit = (EditText) findViewById(R.id.feedback_edittext_number);
		numberHint = (TextView) findViewById(R.id.number_not_null_hint);

		titleText.setText("意见反馈");
		contentEdit.addTextChangedListener(new FeedbackNewHintWatcher(this));
		numberEdit.addTextChangedListener(new FeedbackNewHideWatcher(this));
	}

}
