/*
 * Lists high-salary job posts for the category and sub-category given in the intent, loaded in one
 * request with pull-to-load disabled. reloadData sends the request with those ids, the customer id
 * and the city id, and HighSalaryResponseHandler receives the answer. HighSalaryItemRenderer draws
 * each row, and a tap opens the job detail screen for that post's puid.
 */
package com.oblalor.android.control;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.DataCore;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.jobs.control.JobsPostDetailActivity;
import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.ui.pullrefresh.PullMode;
import com.oblalor.android.lib.ui.waterfall.XListViewWrapper;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.ui.ListItemFactory;

import org.json.JSONObject;

public class HighSalaryJobListActivity extends PostListBaseActivity {
	
	private int categoryId;
	private int subCategoryId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Stops here when the base class has already finished the screen during its onCreate.
		if (isFinishing()) {
			return;
		}
		
		TextView titleText = (TextView) findViewById(R.id.center_text);
		titleText.setText("高薪急招");
		
		// Both ids default to -1 when the extras are absent and are sent as they are.
		categoryId = getIntent().getIntExtra("extra_category_id", -1);
		subCategoryId = getIntent().getIntExtra("extra_subcategory_id", -1);
		
		// 设置是否可以上拉加载更多
		listPull.setMode(PullMode.DISABLED);
		
		reloadData(true);
	}

	@Override
	public final ListItemFactory createAdapter() {
		ListItemFactory adapter = super.createAdapter();
		adapter.setItemBinder(new HighSalaryItemRenderer());
		return adapter;
	}

	@Override
	protected final void reloadData(boolean showProgress) {
		
		if (showProgress) {
			setViewState(11);
		}
		
		ApiRequest request = new ApiRequest();
		request.sessionId = "getHighSalaryPostList";

		// If building the JSON throws, the exception is swallowed and the request goes out without
		// jsonArgs.
		try {
			JSONObject params = new JSONObject();
			params.put("customerId", GJApplication.customerId);
			params.put("categoryId", categoryId);
			params.put("majorCategoryScriptIndex", subCategoryId);
			params.put("cityId", DataCore.loadCityInfo(this).cityIdText);

			request.addParam("jsonArgs", params.toString());
		} catch (Exception e) {

		}
		
		request.listener = new HighSalaryResponseHandler(this);
		
		RequestQueue.getInstance().add(request);
	}
	
	@Override
	public final void onPostItemClick(View view, int position, long id) {
		PostInfo post;
		if(viewMode == 0){
			// The list position counts header rows, so they are subtracted to get the adapter
			// index. How the headers are counted depends on viewMode.
			post = (PostInfo) adapter.getItem(position - ((ListView) currentListView()).getHeaderViewsCount());
		}
		else if(viewMode == 1){
			// With one header row, list position 3 maps to adapter item 2.
			post = (PostInfo) adapter.getItem(position - ((XListViewWrapper) currentListView()).getHeaderViewsCount());
		}
		else{
			post = (PostInfo) adapter.getItem(position );
		}
		
		AppUtils.onEvent(this, "Job_detail_GXJZ");
		
		Intent intent = new Intent(this, JobsPostDetailActivity.class);
		intent.putExtra("puid", post.getPuid());
        intent.putExtra("extra_from", 25);
		startActivity(intent);
	}
	
	/**
	 * Row binder installed by createAdapter; it inflates the high-salary row layout and fills in
	 * the title, a location line and the salary from the post's values.
	 */
	private final class HighSalaryItemRenderer implements ListItemFactory.ListItemBinder {
		@Override
		public final View createView(int color, PostInfo itemData,
				ViewGroup parent, LayoutInflater inflater) {
			return inflater.inflate(R.layout.item_post_list_high_salary, parent, false);
		}

		@Override
		public final void bindView(int position, View view, PostInfo itemData) {
			PostInfo post = itemData;
			TextView titleText = (TextView) view.findViewById(R.id.detail_recommend_title);
			TextView addressText = (TextView) view.findViewById(R.id.detail_recommend_address);
			TextView priceText = (TextView) view.findViewById(R.id.detail_recommend_price);
			
			titleText.setText(post.getValue("title"));
			
			StringBuilder addressString = new StringBuilder();
			String address = post.getValue("address");
			if (!TextUtils.isEmpty(address)) {
				addressString.append(address);
			}
			String experience = post.getValue("experience");
			if (!TextUtils.isEmpty(experience)){
				if (addressString.toString().length() > 0){
					addressString.append("　" + experience);
				}
				else{
					addressString.append(experience);
				}
			}
			addressText.setText(addressString.toString());
			priceText.setText(post.getValue("salary"));
		}

		@Override
		public final boolean onItemClick(PostInfo itemData, View view) {
			// Returns true whenever a view is passed and false for null.
			return view != null;
		}

		@Override
		public final void onPostDisplayed(PostInfo itemData) {
		}
	}
}
