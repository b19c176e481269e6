/*
 * Shows the car types for one tag in a plain ListView, loaded from the server using the "TagId"
 * extra with CarTypeLoadCallback as listener. While loading, only the progress view is visible;
 * showContent swaps it for the list and hideAllViews hides both. bindTypeData appends an "其他车型"
 * entry to the loaded items before giving them to the adapter. Item clicks go to
 * CarTypeItemClickListener, and a back press clears the car type keys from DataCore.
 */
package com.oblalor.android.publish.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.net.ServiceClient;
import com.oblalor.android.net.ServiceRequestFactory;
import com.oblalor.android.publish.catalog.PinnedItem;
import com.oblalor.android.publish.catalog.PinnedCategoryList;
import com.oblalor.android.publish.ui.CarTypeListAdapter;

import org.apache.http.client.methods.HttpGet;

public class OptionActivitySecondhandCarTypeList extends GJLifeActivity {

	/*
	 * Adapter Mode
	 */
	public static int adapterMode = 3;

	/*
	 * Views
	 */
	ListView listView;
	LinearLayout progressLayout;
	private LinearLayout emptyLayout;

	/*
	 * Adapter
	 */
	CarTypeListAdapter adapter;
	/**
	 * bindTypeData does nothing while this, or its items, is null.
	 */
	PinnedCategoryList selection = null;

	/*
	 * Tag Id
	 */
	private int tagId = -1;

	/**
	 * 显示列表，隐藏加载中
	 */
	void showContent() {
		progressLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * 将加载到的车型数据绑定到列表，末尾追加“其他车型”
	 */
	void bindTypeData() {
		if (selection != null && selection.items != null) {
			// The entry is added to selection.items itself, so each call adds one more entry to
			// the same list.
			PinnedItem otherItem = new PinnedItem("其他车型");
			selection.items.add(otherItem);
			adapter.setContents(selection.items);
		}
	}

	/**
	 * 隐藏所有视图
	 */
	void hideAllViews() {
		progressLayout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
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
		this.setContentView(R.layout.ganjilife_post_activity_car_type_optionlist);

		// TITLE
		TextView centerTxt = (TextView) this.findViewById(R.id.center_text);
		centerTxt.setText("车型选择"); // UPLEVEL

		// DATA
		final Intent intent = this.getIntent();
		if (intent != null) {
			// A missing intent or extra leaves tagId at -1, which is still sent.
			this.tagId = intent.getIntExtra("TagId", -1);
		}

		// LOADING
		this.progressLayout = (LinearLayout) this.findViewById(R.id.item_progress_large);
		progressLayout.setVisibility(View.VISIBLE);

		// NO CONTENT
		this.emptyLayout = (LinearLayout) this.findViewById(R.id.mNoContentLayout);

		// LIST VIEW
		listView = (ListView) this.findViewById(R.id.list_view);
		progressLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);

		// NO CONTENT
		emptyLayout.setVisibility(View.GONE);

		// Set Adapter
		adapter = new CarTypeListAdapter(this);
		listView.setAdapter(adapter);

		// CLICK LISTERNER
		listView.setOnItemClickListener(new CarTypeItemClickListener(this));

		// SERVICE
		service_getCarTypeList(tagId);
	}

	/**
	 * LOAD TYPES
	 */
	void service_getCarTypeList(int tagIdInParam) {

		// ServiceClient
		ServiceClient.getInstance();
		final CarTypeLoadCallback callback = new CarTypeLoadCallback(this);
		final HttpGet get = ServiceRequestFactory.buildErshouTagRequest(this, tagIdInParam);
		final NetRequest request = new NetRequest(0, get);
		request.setListener(callback);
		// Only queued; the list stays hidden until the callback side calls showContent.
		RequestQueue.getInstance().add(request);
	}

	/**
	 * on Back pressed
	 */
	@Override
	public void onBackPressed() {

		// REMOVE FROM MEMCACHE
		if (DataCore.containsCacheKey("car_type_id")) {
			// Backing out leaves no car type choice in DataCore.
			DataCore.removeFromCache("car_type_id");
		}
		if (DataCore.containsCacheKey("car_type_name")) {
			DataCore.removeFromCache("car_type_name");
		}

		super.onBackPressed();
	}
}
