/*
 * Lets the user pick one of the matched categories. The list comes from DataCore's cache under the
 * "extra_result" key, and the adapter marks the "extra_selected_category_id" entry as selected.
 * Item clicks go to a CategoryItemClickListener that holds the adapter, and the back image button
 * finishes the screen.
 */
package com.oblalor.android.control;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.model.MatchedCategory;
import com.oblalor.android.ui.CategoryListAdapter;

import java.util.Vector;

/**
 * 选择类别的页面
 */
public class SearchCategroyActivity extends GJLifeActivity implements
		View.OnClickListener {

	@Override
	public void onCreate(Bundle instance) {
		super.onCreate(instance);
		// Stops setup before any layout is inflated when the base class has flagged an unexpected
		// stop.
		if (this.mApplicationStopedUnexpectedly)
			return;
		GJApplication.getInstance().recordEvent(605);
		setContentView(R.layout.activity_search_summary);
		TextView pageTitle = (TextView) findViewById(R.id.center_text);
		pageTitle.setText("类别");
		// needLeftButtonSetup is cleared, and the back button is configured and wired here
		// instead.
		needLeftButtonSetup = false;
		ImageView backBtn = (ImageView) findViewById(R.id.left_image_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setImageResource(R.drawable.ic_back_sel);
		backBtn.setBackgroundResource(R.drawable.title_image_button_bg);
		backBtn.setOnClickListener(this);

		ListView list = (ListView) findViewById(R.id.listView);
		CategoryListAdapter adapter = new CategoryListAdapter(
				getApplicationContext(), 5);
		adapter.selectedCategoryId = getIntent().getIntExtra(
				"extra_selected_category_id", -1);
		list.setOnItemClickListener(new CategoryItemClickListener(
				this, adapter));

		Vector<MatchedCategory> cats = (Vector<MatchedCategory>) DataCore
				.getFromCache(getIntent().getStringExtra(
						"extra_result"), false);
		adapter.setContents(cats);
		list.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.left_image_btn) {
			finish();
			// The event is recorded after finish(), which does not end this method.
			GJApplication.getInstance().recordEvent(530);
		}
	}
}
