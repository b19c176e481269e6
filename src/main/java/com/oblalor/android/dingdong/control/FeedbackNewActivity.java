/*
 * Collects feedback text and a contact number, and submits them through ServiceClient when both
 * pass validation. The static submitFeedback takes the activity and reads its edit fields, hint
 * views and dialog. onCreate hands the activity to FeedbackSubmitListener and the two text
 * watchers, and FeedbackSubmitCallback is the request handler. The feedback type and target puid
 * come from the launching intent.
 */
package com.oblalor.android.dingdong.control;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.net.ServiceClient;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.Validator;

/**
 * 反馈
 */
public class FeedbackNewActivity extends GJLifeActivity {

	private TextView titleText; // 标题
	private TextView submitBtn; // 提交
	EditText contentEdit;//意见反馈内容
	TextView notNullHint;//不能为空提示
	EditText numberEdit;//联系号码
	TextView numberHint;//联系号码提示

	/**
	 * Created on the first valid submit and reused with show() afterwards.
	 */
	Dialog progressDialog4;
	/**
	 * Set from the feedBack extra, default 2; in submitFeedback only type 2 sends a request.
	 */
	int feedBackType = 0;
	/**
	 * Replaced by the puid extra in onCreate, which is null when the extra is absent.
	 */
	String targetPuid = "0";
	private boolean submitting = false;
	RequestHandler requestCallback = new FeedbackSubmitCallback(this);
	int rawStatus;

	// 校验输入后提交反馈
	static void submitFeedback(FeedbackNewActivity activity)
	{
		// Trimmed content must be 1 to 200 characters; for example, 201 characters change the hint
		// to the limit message and show it instead of submitting.
		String content = activity.contentEdit.getText().toString().trim();
		if (content.length() == 0)
		{
			activity.notNullHint.setVisibility(View.VISIBLE);
		}
		else if (content.length() > 200)
		{
			activity.notNullHint.setText("最多允许输入200个汉字");
			activity.notNullHint.setVisibility(View.VISIBLE);
		}
		else
		{
			String number = activity.numberEdit.getText().toString().trim();
			// When Validator.isValidContact rejects the number, numberHint is shown and nothing is
			// sent.
			if (Validator.isValidContact(number))
			{
				if (activity.progressDialog4 == null)
				{
					activity.progressDialog4 = activity.showProgressDialog("内容提交中...", true);
				}
				else
				{
					activity.progressDialog4.show();
				}
				Logger.debug("Feedback", "loginid: " + LoginHelper.getLoginId());
				if (activity.feedBackType == 1)
				{
					if (!TextUtils.isEmpty(activity.targetPuid)) {}
				}
				else if (activity.feedBackType == 2)
				{
					ServiceClient.getInstance();
					// Sends the content, the number and the target puid, with requestCallback
					// receiving the response.
					ServiceClient.sendFeedback(activity, "1", "1", content, number, null, activity.targetPuid,
							activity.requestCallback);
				}
			}
			else
			{
				activity.numberHint.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		if (finishedRelaunch) 
		{
			return;
		}
		feedBackType  = (int) getIntent().getIntExtra("feedBack", 2);
		targetPuid = getIntent().getStringExtra("puid");
		GJApplication.getCrashReporter().logCode(522);
		setContentView(R.layout.activity_feedback_new);
		titleText = (TextView) findViewById(R.id.center_text);

		submitBtn = (TextView) findViewById(R.id.right_text_btn);
		submitBtn.setVisibility(View.VISIBLE);
		submitBtn.setText("提交");

		submitBtn.setOnClickListener(new FeedbackSubmitListener(this));
		
		contentEdit = (EditText) findViewById(R.id.feedback_edittext_content);
		notNullHint = (TextView) findViewById(R.id.feedback_not_null_hint);
		
		numberEdit = (EditText) findViewById(R.id.feedback_edittext_number);
		numberHint = (TextView) findViewById(R.id.number_not_null_hint);
		
		
		titleText.setText("意见反馈");
		
		// Each field has its own watcher: FeedbackHintWatcher on the content and
		// FeedbackNewTextWatcher on the number.
		contentEdit.addTextChangedListener(new FeedbackHintWatcher(this));
		numberEdit.addTextChangedListener(new FeedbackNewTextWatcher(this));
	}
}
