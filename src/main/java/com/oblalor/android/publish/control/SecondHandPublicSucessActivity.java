/*
 * Success page after a second-hand post with tags. It joins the string_tags extra into one line
 * with full-width commas and shows it under a publish-complete title. Tapping the 完成 button in the
 * title bar closes the page.
 */
package com.oblalor.android.publish.control;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;

public class SecondHandPublicSucessActivity extends
		GJLifeActivity implements
		View.OnClickListener {

	private TextView rightTextButton;
	private String[] tags;
	private String tagsText;
	private TextView tagText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!finishedRelaunch) {
			setContentView(R.layout.activity_second_hand_publish_sucess);
			// The loop dereferences this array; PubTemplateActivity starts this page only with a
			// non-empty tag array.
			tags = getIntent().getStringArrayExtra("string_tags");
			StringBuffer sb = new StringBuffer();
			// For example, tags a, b and c give a，b，c, with no comma after the last tag.
			for (int i = 0; i < tags.length; i++) {
				if (i == (tags.length - 1)) {
					sb.append(tags[i]);
				} else {
					sb.append(tags[i] + "，");
				}
			}
			tagsText = sb.toString();
			((TextView) findViewById(R.id.center_text)).setText("发布完成");
			rightTextButton = (TextView) findViewById(R.id.right_text_btn);
			rightTextButton.setVisibility(View.VISIBLE);
			rightTextButton.setText("完成");
			rightTextButton.setOnClickListener(this);
			tagText = (TextView) findViewById(R.id.text_tag);
			tagText.setText(tagsText);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == rightTextButton) {
			finish();
		}
	}

}
