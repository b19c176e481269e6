/*
 * Detail screen for one xiaoqu, identified by the city and pinyin passed in the intent. onCreate
 * finishes at once when either is missing. Otherwise it binds the layout's state views and calls
 * loadXiaoquDetail, which shows the progress view and queues a XiaoquDetailRequest whose
 * XiaoquLoadCallback is given this activity. showXiaoquInfo then shows either the built detail
 * view or the no-data view. Gallery results later pass the last shown image index to that detail
 * view.
 */
package com.oblalor.android.control;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.R;
import com.oblalor.android.model.XiaoquInfo;
import com.oblalor.android.request.XiaoquDetailRequest;
import com.oblalor.android.ui.XiaoquDetailView;

public class XiaoquDetailActivity extends BaseDetailActivity {
	/** 该项目用的city和拼音作为参数请求数据 **/
	private String city;
	private String pinyin;

	/** 趋势图网址 */
	String qushiUrl;

	/** 生成的详情页 布局 */
	XiaoquDetailView detailView;

	/**
	 * Clicks go to XiaoquDetailRetryClickListener, which is given this activity.
	 */
	private LinearLayout retryView;


	/** loading信息 */
	LinearLayout progressView;
	/** 小区详情 正常显示部分 */
	ScrollView scrollView;
	/** 小区详情 出错显示 */
	LinearLayout loadFailView;
	/** 小区详情 没有下载到数据显示 */
	View noDataView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate can already have finished the activity; nothing is set up then.
		if (isFinishing()) return;

		Intent intent = getIntent();
		// Becomes -1 when the extra is absent.
		from = intent.getIntExtra("extra_from", -1);
		city = intent.getStringExtra("extra_xiaoqu_city");
		pinyin = intent.getStringExtra("extra_xiaoqu_pinyin");
		qushiUrl = intent.getStringExtra("extra_xiaoqu_qushi_url");

		// Both values form the request, so without either there is nothing to load and the screen
		// closes before any layout is set.
		if (TextUtils.isEmpty(city) || TextUtils.isEmpty(pinyin)) {
			finish();
			return;
		}

		setContentView(R.layout.activity_xiaoqu_detail);

		TextView caption = (TextView) findViewById(R.id.center_text);
		caption.setText("小区详情");

		scrollView = (ScrollView) findViewById(R.id.detail_xiaoqu_scroll_view);
		progressView = (LinearLayout) findViewById(R.id.post_detail_progress_layout);
		noDataView = findViewById(R.id.post_detail_no_data);
		loadFailView = (LinearLayout) findViewById(R.id.post_detail_load_fail);
		retryView = (LinearLayout) findViewById(R.id.post_detail_retry);
		retryView.setOnClickListener(new XiaoquDetailRetryClickListener(this));		

		loadXiaoquDetail();
	}


	/** 拉取小区数据 */
	final void loadXiaoquDetail() {
		// The content and failure views are hidden before each request, so a repeat call starts
		// from the loading state.
		scrollView.setVisibility(View.GONE);
		loadFailView.setVisibility(View.GONE);
		progressView.setVisibility(View.VISIBLE);
		XiaoquDetailRequest request = new XiaoquDetailRequest();
		request.city = city;
		request.pinyin = pinyin;
		// A new request and callback are built on every call, so calling this again issues a fresh
		// request.
		request.listener = new XiaoquLoadCallback(this);
		RequestQueue.getInstance().add(request);
	}

	/** 有详情数据时显示详情页，否则显示无数据提示 */
	void showXiaoquInfo(XiaoquInfo info) {
		// Whether details show depends on the inherited post having a non-empty "name", not on
		// info; info is used only in this branch.
		if (post != null && !TextUtils.isEmpty(post.getValue("name"))) {
			detailView = new XiaoquDetailView(this, categoryId, subCategoryId, scrollView);
			detailView.setXiaoquInfo(info);
			detailView.bindData(post);
			// The other two state views are hidden so only the scroll view shows.
			progressView.setVisibility(View.GONE);
			loadFailView.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
		} else {
			progressView.setVisibility(View.GONE);
			loadFailView.setVisibility(View.GONE);
			scrollView.setVisibility(View.GONE);
			// Here noDataView is the only view made visible.
			noDataView.setVisibility(View.VISIBLE);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code goes straight to the base class.
		if (requestCode == 2) { // from picture gallery
			if (resultCode == RESULT_OK && data != null && detailView != null) {
				int lastShownImageIndex = data.getIntExtra("extra_last_shown_image_index", -1);
				// detailView exists only after a successful load with data; the call is skipped
				// until then.
				detailView.setLastShownImageIndex(lastShownImageIndex);
			}
		}

		// The base class sees every result, including the one handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
