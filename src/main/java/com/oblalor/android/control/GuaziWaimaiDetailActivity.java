/*
 * Builds the detail layout and lets GuaziWaimaiDetailView render the post. The post must exist
 * before anything is set up, and the layout must be set before its views are looked up.
 */
package com.oblalor.android.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.ui.GuaziWaimaiDetailView;

/**
 * Detail screen for a single post. The post is read from DataCore using the key in the
 * "extra_post" extra.
 */
public class GuaziWaimaiDetailActivity extends BaseDetailActivity {
	private GuaziWaimaiDetailView detailView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (mApplicationStopedUnexpectedly) { // 应用程序已停止
			// 一切初始化的事情都不用再做了
			return;
		}

		GJApplication.getCrashReporter().logCode(557);

		Intent intent = getIntent();
		post = (PostInfo) DataCore.getFromCache(
				intent.getStringExtra("extra_post"), true);

		// A missing cache entry ends the screen before any layout or phone service is set up.
		if (post == null) {
			finish();
			return;
		}

		initFromIntent(intent);

		bindPhoneService();

		// Must come before the findViewById calls below, which would otherwise find nothing.
		setContentView(R.layout.activity_guazi_waimai_detail);

		View root = findViewById(R.id.activity_guazi_waimai_detail);

		TextView centerText = (TextView) findViewById(R.id.center_text);

		centerText.setText("信息详情");

		// categoryId and subCategoryId are inherited fields that are passed on to the view.
		detailView = new GuaziWaimaiDetailView(this, categoryId, subCategoryId, root);
		detailView.showPost(post);
	}
}
