/*
 * Shows the car series of one brand as an alphabet-indexed list with pinned section headers.
 * onCreate hides everything behind a progress view and queues an HTTP GET for the brand id from
 * the "BrandId" extra, with CarSeriesLoadCallback as listener. bindSeriesData feeds the items of
 * selection to the adapter and its groups to one PinnedSectionIndexer shared by the index bar and
 * the adapter. showContent and hideAllViews switch the views. Backing out clears the series keys
 * in DataCore, and a successful result for request 500 closes this screen too.
 */
package com.oblalor.android.publish.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.ui.AlphabetIndexLayout;
import com.oblalor.android.net.ServiceClient;
import com.oblalor.android.net.ServiceRequestFactory;
import com.oblalor.android.pinned.PinnedHeaderListView;
import com.oblalor.android.pinned.PinnedSectionIndexer;
import com.oblalor.android.pinned.PinnedSectionItem;
import com.oblalor.android.publish.catalog.PinnedCategoryList;
import com.oblalor.android.publish.ui.OptionSecondhandCarListAdapter;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;

public class OptionActivitySecondhandCarSeriesList extends GJLifeActivity {

	/*
	 * Adapter Mode
	 */
	public static int adapterMode = 2;

	/*
	 * Views
	 */
	AlphabetIndexLayout indexLayout;
	PinnedHeaderListView listView;
	LinearLayout progressLayout;
	LinearLayout headerLayout;
	private LinearLayout emptyLayout;

	/**
	 * Groups of the last bound selection; the same list goes to the index bar and to the indexer.
	 */
	ArrayList<PinnedSectionItem> sections;

	/*
	 * Adapter
	 */
	OptionSecondhandCarListAdapter adapter;
	/**
	 * bindSeriesData skips adapter and index setup while this is null.
	 */
	PinnedCategoryList selection = null;

	/*
	 * Brand Id
	 */
	private int brandId = -1;

	/**
	 * 显示列表，隐藏加载中
	 */
	void showContent() {
		progressLayout.setVisibility(View.GONE);
		headerLayout.setVisibility(View.VISIBLE);
		indexLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 将加载到的车系数据绑定到列表
	 */
	void bindSeriesData() {
		// When selection is null, only the header view and the scroll listener are set.
		if (selection != null) {
			if (selection.items != null) {
				adapter.setContents(selection.items);
			}
			sections = selection.groups;
			indexLayout.setSections(sections);
			// A single indexer instance is shared so that the index bar and the adapter agree on
			// section positions.
			PinnedSectionIndexer indexer = new PinnedSectionIndexer(sections);
			indexLayout.setSectionIndexer(indexer);
			adapter.setMySectionIndexer(indexer);
		}
		// Inflated against listView without attaching it, so layout params come from the list. The
		// letter TextView is the pinned header's label.
		View titleView = getLayoutInflater().inflate(R.layout.activity_city_title, listView, false);
		TextView letterView = (TextView) titleView.findViewById(R.id.activity_city_title_letter);
		listView.setHeaderView(titleView, letterView);
		listView.setOnScrollListener(new SeriesScrollListener(this));
	}

	/**
	 * 隐藏所有视图
	 */
	void hideAllViews() {
		progressLayout.setVisibility(View.GONE);
		headerLayout.setVisibility(View.GONE);
		indexLayout.setVisibility(View.GONE);
	}

	/**
	 * on Create
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// CACHE RECOVERED
		if (this.finishedRelaunch) {
			return;
		}

		// CONTENT VIEW
		this.setContentView(R.layout.ganjilife_post_activity_car_series_list);

		// TITLE
		TextView centerTxt = (TextView) this.findViewById(R.id.center_text);
		centerTxt.setText("车系选择"); // UPLEVEL

		// DATA
		final Intent intent = this.getIntent();
		if (intent != null) {
			// A missing intent or extra leaves brandId at -1, and -1 is still sent in the request.
			this.brandId = intent.getIntExtra("BrandId", -1);
		}

		// INDEX LAYOUT
		this.indexLayout = (AlphabetIndexLayout) this.findViewById(R.id.activity_secondhandcar_option_list);

		// LOADING
		this.progressLayout = (LinearLayout) this.findViewById(R.id.item_progress_large);
		progressLayout.setVisibility(View.VISIBLE);

		// NO CONTENT
		this.emptyLayout = (LinearLayout) this.findViewById(R.id.mNoContentLayout);

		// HEADER
		headerLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_pinned_header_list_view_publish, null);
		// The list lives in headerLayout, which was inflated without a parent and is handed to
		// indexLayout.init below. It stays hidden until showContent.
		progressLayout.setVisibility(View.VISIBLE);
		headerLayout.setVisibility(View.GONE);

		// VIEW
		indexLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);

		listView = (PinnedHeaderListView) headerLayout.findViewById(R.id.pinned_header_list_view);

		// Header of ListView To IndexLayout
		indexLayout.init(this, headerLayout, listView);

		// Set Adapter
		adapter = new OptionSecondhandCarListAdapter(this, adapterMode);
		indexLayout.setAdapter(adapter);

		// CLICK LISTERNER
		indexLayout.setOnItemClickListener(new SeriesClickListener(this));

		// SERVICE
		service_getCarSeriesList(brandId);
	}

	/**
	 * LOAD SERIES
	 */
	void service_getCarSeriesList(int brandIdParam) {

		// ServiceClient
		ServiceClient.getInstance();
		final CarSeriesLoadCallback callback = new CarSeriesLoadCallback(this);
		final HttpGet get = ServiceRequestFactory.buildErshouCategoryRequest(this, brandIdParam);
		// Request id 0; the callback set as listener receives the response.
		final NetRequest request = new NetRequest(0, get);
		request.setListener(callback);
		// The request is only queued, so onCreate returns before any data arrives.
		RequestQueue.getInstance().add(request);
	}

	/**
	 * on Back pressed
	 */
	@Override
	public void onBackPressed() {

		// REMOVE FROM MEMCACHE
		if (DataCore.containsCacheKey("car_series_id")) {
			// Backing out leaves no series choice in DataCore.
			DataCore.removeFromCache("car_series_id");
		}
		if (DataCore.containsCacheKey("car_series_name")) {
			DataCore.removeFromCache("car_series_name");
		}

		super.onBackPressed();
	}

	/**
	 * on Activity result
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		switch (requestCode) {
		case 500:
			// Request 500 with RESULT_OK closes this screen with RESULT_OK and no data.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
