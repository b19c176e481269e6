/*
 * Shows a paged list of SMS records for the phone number passed in the launching intent. onCreate
 * starts the first page request when that number is non-empty, and loadSmsList queues the request
 * on the shared RequestQueue with a SmsListResponseListener. showSmsList appends each returned
 * page to the adapter. The loading flag marks a request in flight, and pageIndex counts from zero
 * while the requested page counts from one.
 */
package com.oblalor.android.myinfo.control;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.lib.ui.GJCustomListView;
import com.oblalor.android.myinfo.adapter.SmsListAdapter;
import com.oblalor.android.net.ServiceRequestFactory;

import java.util.Vector;

import org.apache.http.client.methods.HttpPost;

/**
 * 短信列表页
 */
public class SmsDeleteListActivity extends GJLifeActivity {
	SmsListAdapter adapter;
	GJCustomListView listView;
	TextView noDataText;

	/**
	 * Set in onDestroy before the base teardown runs, so it is already true during that teardown.
	 */
	protected boolean destroyed = false;
	boolean loading = false;
	int pageIndex = 0;
	boolean hasRequested = false;

	private String phone;
	/**
	 * Number of rows asked for per page; it is static, so a change applies to every instance.
	 */
	public static int pageSize = 20;

	Handler handler = new SmsDeleteHandler(this);

	/**
	 * 显示请求到的短信列表
	 */
	static void showSmsList(SmsDeleteListActivity activity, Vector vector) {
		// Clears the loading flag set in onCreate so a later page request can start; the adapter
		// is attached once, before the first rows are appended.
		activity.loading = false;
		if (activity.listView.getAdapter() == null) {
			activity.listView.setAdapter(activity.adapter);
		}
		activity.adapter.addData(vector);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_delete_list);
		TextView titleText = (TextView) this
				.findViewById(R.id.center_text);
		titleText.setText("短信列表");
		noDataText = (TextView)findViewById(R.id.noData);
		listView = (GJCustomListView)findViewById(R.id.listView);
		phone = getIntent().getStringExtra("extra_phone_kay");
		// With an empty number no adapter is created and no request is made, so the list never
		// gets an adapter.
		if (phone.length() > 0 && !loading) {
			adapter=new SmsListAdapter(this);
			loading = true;
			loadSmsList();
		}
		listView.setOnItemClickListener(new SmsItemClickListener(this));
		listView.setOnScrollListener(new SmsScrollListener(this));
	}

	@Override
	public void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	/**
	 * 请求短信列表
	 *
	 */
	final void loadSmsList() {
		showCancelableProgress("正在加载...");
		RequestQueue.getInstance();
		SmsListResponseListener listener=new SmsListResponseListener(this);
		String deviceId = GJApplication.deviceId;
		// Sends the zero-based index plus one: pageIndex 0 asks for page 1 of 20 rows.
		HttpPost httpPost=ServiceRequestFactory.buildSmsListRequest(context, phone, pageIndex + 1,
				pageSize, deviceId);
		NetRequest task=new NetRequest(0, httpPost);
		task.setListener(listener);
		RequestQueue.getInstance().add(task);
	}
}
