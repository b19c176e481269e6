/*
 * Shows one system message: the title is fixed, and the time and text come from the detail_time
 * and detail_content extras of the launching intent.
 */
package com.oblalor.android.dingdong.control;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.dingdong.R;
import com.oblalor.im.ImAccount;

public class DingDongSystemNewsDetailActivity extends GJLifeActivity {

	private TextView timeText; // 显示消息时间
	private TextView contentText; // 显示消息内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dingdong_system_news_detail);
		TextView title = (TextView) findViewById(R.id.center_text);
		title.setText("系统消息");

		timeText = (TextView) findViewById(R.id.dingdong_system_news_detail_time_tv);
		contentText = (TextView) findViewById(R.id.dingdong_system_news_detail_text_tv);

		Intent intent = getIntent();
		// A missing time defaults to 0 and is still formatted by ImAccount.formatTime; missing
		// content gives null, which the TextView shows as empty text.
		long time = intent.getLongExtra("detail_time", 0);
		String detail = intent.getStringExtra("detail_content");

		timeText.setText(ImAccount.formatTime(time));
		contentText.setText(detail);
	}
}
