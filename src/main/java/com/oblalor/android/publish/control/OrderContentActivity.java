/*
 * Confirms the amount of an order before payment. onCreate reads the order id, notice URL and
 * display texts from the intent and shows only the progress panel. When both the id and the URL
 * are present, it queues a GetOrderDetail request whose result goes to OrderRequestCallback. The
 * static helpers take the activity as an argument and fill or reveal its views; showOrder also
 * stores on the pay button, as view tags, whether the balance covers the price and which order
 * item to pay. onClick reads those tags back to open the pay page, and a successful pay page
 * result closes this screen with RESULT_OK.
 */
package com.oblalor.android.publish.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.ClientApplication;
import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.control.PayWebActivity;
import com.oblalor.android.net.ServiceClient;
import com.oblalor.android.net.ServiceRequestFactory;
import com.oblalor.android.publish.model.OrderInfo;
import com.oblalor.android.publish.model.OrderItem;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Vector;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 支付确认页
 */

public class OrderContentActivity extends GJLifeActivity implements
		View.OnClickListener {

	private String orderId = null;
	private String noticeUrl = null;
	/**
	 * Display texts taken from the intent; showOrder writes each one only when it is non-null, so
	 * otherwise the layout text stays.
	 */
	String cate = null;
	String address = null;
	String type = null;
	String time = null;

	ScrollView contentScroll;
	TextView cateText;
	TextView descText;
	TextView typeText;
	TextView addressText;
	TextView timeText;
	TextView orderIdText;
	TextView priceText;
	TextView statusText;
	TextView remainSumText;
	Button payButton;
	LinearLayout progressView;
	LinearLayout buttonPanel;

	private LinearLayout addressLayout;
	private ImageView addressDivider;
	private TextView titleView;
	
	OrderInfo orderInfo;
	
	Handler handler = new OrderHandler(this);

	/**
	 * 隐藏加载, 显示内容
	 */
	static void showContent(OrderContentActivity activity) {
		// Switches from the loading state set by showProgress to the content and the button panel.
		activity.progressView.setVisibility(View.GONE);
		activity.buttonPanel.setVisibility(View.VISIBLE);
		activity.contentScroll.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示订单信息, 并设置支付按钮
	 */
	static void showOrder(OrderContentActivity activity, OrderInfo orderInfo) {
		OrderItem orderItem = null;
		// -1 means no id, and the view then keeps its layout text.
		int orderId = orderInfo.getOrderId();
		if (orderId != -1) {
			activity.orderIdText.setText("" + orderId);
		}
		int status = orderInfo.getStatus();
		String price = orderInfo.getPrice();
		String description = orderInfo.getDescription();
		if (price != null) {
			Spanned spanned = Html.fromHtml("<font color=#ff8000>" + price + "</font><font color=#FF404040>元</font>");
			activity.priceText.setText(spanned);
		}
		float remainSum = orderInfo.getRemainSum();
		// A negative balance is shown as 0: -5.0 prints "0", while 12.5 prints "12.5".
		if (remainSum >= 0.0F) {
			Spanned spanned = Html.fromHtml("<font color=#ff8000>" + String.valueOf(remainSum)
					+ "</font><font color=#FF404040>元</font>");
			activity.remainSumText.setText(spanned);
		} else {
			Spanned spanned = Html.fromHtml("<font color=#ff8000>" + String.valueOf(0)
					+ "</font><font color=#FF404040>元</font>");
			activity.remainSumText.setText(spanned);
		}
		if (status != -1) {
			String statusName;
			// Only codes 0, 1 and 2 have a label; any other code leaves the status view unchanged.
			switch (status) {
			case 0:
				statusName = "待支付";
				break;
			case 1:
				statusName = "支付";
				break;
			case 2:
				statusName = "退款";
				break;
			default:
				statusName = null;
				break;
			}
			if (statusName != null) {
				activity.statusText.setText(statusName);
			}
		}
		if (activity.cate != null) {
			activity.cateText.setText(activity.cate);
		}
		if (activity.type != null) {
			activity.typeText.setText(activity.type);
		}
		if (activity.address != null) {
			activity.addressText.setText(activity.address);
		}
		if (activity.time != null) {
			activity.timeText.setText(activity.time);
		}
		if (description != null) {
			activity.descText.setText(description);
		}
		Vector<OrderItem> items = orderInfo.getItems();
		// Only the first item is kept; onClick later reads its pay URL from the button tag.
		if (items != null && items.size() > 0) {
			orderItem = items.get(0);
			orderItem.getPayUrl();
			orderItem.getTitle();
		}
		// 余额足够时标记为 1, 否则为 0
		try {
			activity.payButton.setText("支付");
			// Price "30" with a balance of 50.0 gives tag 1, and price "80" gives tag 0. A null
			// price makes parseFloat throw NullPointerException, which lands in the last catch, so
			// no tags are set.
			if (Float.parseFloat(price) <= remainSum) {
				activity.payButton.setTag(R.id.tc_first, Integer.valueOf(1));
				activity.payButton.setTag(R.id.tc_second, orderItem);
			} else {
				activity.payButton.setTag(R.id.tc_first, Integer.valueOf(0));
				activity.payButton.setTag(R.id.tc_second, orderItem);
			}
		} catch (NumberFormatException e) {
			// Reached when the price is not a float literal; the retry compares both values as
			// integers.
			try {
				activity.payButton.setText("支付");
				if (Integer.parseInt(price) <= Integer.parseInt("" + remainSum)) {
					activity.payButton.setTag(R.id.tc_first, Integer.valueOf(1));
					activity.payButton.setTag(R.id.tc_second, orderItem);
				} else {
					activity.payButton.setTag(R.id.tc_first, Integer.valueOf(0));
					activity.payButton.setTag(R.id.tc_second, orderItem);
				}
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	static void showPayInfoError(OrderContentActivity activity) {
		// The listener given here handles the confirm button; no cancel listener is passed.
		activity.showConfirmDialog(activity.getResources().getString(R.string.dialog_title_prompt),
				"获取支付信息不成功！", new PayInfoErrorListener(activity), null);
	}

	static void showNoResponseDialog(OrderContentActivity activity) {
		activity.showConfirmDialog(activity.getResources().getString(R.string.dialog_title_prompt),
				activity.getResources().getString(R.string.networknoresponse), new NoResponseListener(activity), null);
	}

	static void showNetworkErrorDialog(OrderContentActivity activity) {
		activity.showConfirmDialog(activity.getResources().getString(R.string.dialog_title_prompt),
				activity.getResources().getString(R.string.networkerror), new NetworkErrorListener(activity), null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the base class flags an unexpected stop, none of the setup below runs.
		if (mApplicationStopedUnexpectedly) {
			return;
		}
		setContentView(R.layout.activity_order_content);

		Intent mIntent = getIntent();
		if (mIntent == null) {
			finish();
		} else {
			orderId = mIntent.getStringExtra("order_id");
			noticeUrl = mIntent.getStringExtra("notice_url");
			cate = mIntent.getStringExtra("tc_cate");
			type = mIntent.getStringExtra("tc_type");
			address = mIntent.getStringExtra("tc_address");
			time = mIntent.getStringExtra("tc_time");
		}

		titleView = (TextView) this.findViewById(R.id.center_text);
		buttonPanel = (LinearLayout) this
				.findViewById(R.id.order_content_panelbutton);
		payButton = (Button) this.findViewById(R.id.ui_component_one_button);
		progressView = (LinearLayout) this.findViewById(R.id.item_progress_large);
		contentScroll = (ScrollView) this.findViewById(R.id.order_content_scroll);
		cateText = (TextView) contentScroll.findViewById(R.id.tc_cate);
		descText = (TextView) contentScroll.findViewById(R.id.tc_description);
		typeText = (TextView) contentScroll.findViewById(R.id.tc_type);
		addressText = (TextView) contentScroll.findViewById(R.id.tc_address);
		timeText = (TextView) contentScroll.findViewById(R.id.tc_time);
		orderIdText = (TextView) contentScroll.findViewById(R.id.order_id);
		priceText = (TextView) contentScroll.findViewById(R.id.order_price);
		statusText = (TextView) contentScroll.findViewById(R.id.order_status);
		remainSumText = (TextView) contentScroll.findViewById(R.id.remain_sum);

		addressLayout = (LinearLayout) contentScroll.findViewById(R.id.lv_tc_address);
		addressDivider = (ImageView) contentScroll.findViewById(R.id.divider_tc_address);
		// The address row and its divider are hidden for a null or empty address.
		if (TextUtils.isEmpty(address)) {
			addressLayout.setVisibility(View.GONE);
			addressDivider.setVisibility(View.GONE);
		}

		titleView.setText("确认金额");
		payButton.setOnClickListener(this);

		showProgress();

		// Without both an id and a notice URL nothing can be requested, so the screen is hidden
		// and closed with a toast.
		if (orderId != null && noticeUrl != null) {
			loadOrder();
		} else {
			hideContent();
			showToast("获取订单详情有误");
			finish();
		}

	}

	
	/**
	 * 请求数据
	 */
	final void loadOrder() {
		OrderRequestCallback callback = new OrderRequestCallback(this);
		ServiceClient.getInstance();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_id", orderId);
		// The notice URL is URL-encoded before it goes into the parameters; the order id is sent
		// as is.
		params.put("notice_url", URLEncoder.encode(noticeUrl));
		HttpUriRequest post = ServiceRequestFactory.buildRequestForApi(context, params, "json2", "GetOrderDetail", true);
		NetRequest task = new NetRequest(0, post);
		task.setListener(callback);
		RequestQueue.getInstance().add(task);
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 显示加载ing...
	 */
	final void showProgress() {
		// Starting state: only the loading panel shows until the order arrives.
		progressView.setVisibility(View.VISIBLE);
		buttonPanel.setVisibility(View.GONE);
		contentScroll.setVisibility(View.GONE);
	}

	/**
	 * 隐藏内容
	 */
	final void hideContent() {
		// Hides all three panels; onCreate uses it on the error path just before finish.
		progressView.setVisibility(View.GONE);
		buttonPanel.setVisibility(View.GONE);
		contentScroll.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		OrderItem orderItem = null;
		int mIndex = 0;
		if (v instanceof Button) {
			Button mButton = (Button) v;
			// The tags are never set when the price could not be parsed; mIndex then stays 0 and
			// orderItem stays null.
			Object indexTag = mButton.getTag(R.id.tc_first);
			if (indexTag != null) {
				mIndex = (Integer) indexTag;
			}
			orderItem = (OrderItem) mButton.getTag(R.id.tc_second);
		}
		if (orderItem != null) {
			String url = orderItem.getPayUrl();
			// A null or empty pay URL falls through to the error toast below.
			if (url != null && !TextUtils.isEmpty(url)) {
				// Tag 0 (balance too low) and tag 1 (balance enough) both open the pay page with
				// request code 100; they differ only in the event number recorded, 734 or 733.
				if (mIndex == 0) {
					ClientApplication.getInstance().recordEvent(734);
					Intent intent = new Intent(OrderContentActivity.this,
							PayWebActivity.class);
					intent.putExtra("pay_rul_key", url);
					startActivityForResult(intent, 100);
					return;
				}
				if (mIndex == 1) {
					ClientApplication.getInstance().recordEvent(733);
					Intent intent = new Intent(OrderContentActivity.this,
							PayWebActivity.class);
					intent.putExtra("pay_rul_key", url);
					startActivityForResult(intent, 100);
					return;
				}
				if (mIndex != -1) {
					return;
				}
			}
			showToast("支付链接有误！");
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the pay page with code 100 passes RESULT_OK up and closes
		// this screen; other results leave it open.
		if (requestCode == 100
				&& resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
