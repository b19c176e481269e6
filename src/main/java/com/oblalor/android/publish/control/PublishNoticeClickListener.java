/*
 * Opens the publishing notice page in the in-app web view when the notice text is tapped, using
 * that text as the page title. It then logs the tap to the crash reporter and sends it as an
 * analytics event.
 */
package com.oblalor.android.publish.control;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.oblalor.android.ClientApplication;
import com.oblalor.android.dingdong.control.WebViewActivity;
import com.oblalor.android.lib.util.AppUtils;

final class PublishNoticeClickListener implements View.OnClickListener {
	final PubTemplateActivity activity;
	final TextView view;

	PublishNoticeClickListener(PubTemplateActivity pubTemplateActivity,
			TextView view) {
		this.activity = pubTemplateActivity;
		this.view = view;
	}

	public final void onClick(View v) {
		Intent intent = new Intent();
		intent
				.putExtra("URL",
						"http://static.example/src/html/mobile/wap2.0/post_readme.html");
		// The title is read when the click happens, so later changes to the text view are picked
		// up.
		intent.putExtra("title", this.view.getText().toString());
		intent.setClass(this.activity, WebViewActivity.class);
		this.activity.startActivity(intent);

		ClientApplication.getCrashReporter().logCode(856);

		AppUtils.onEvent(this.activity.context, "house_publish_notice_click");
	}
}
