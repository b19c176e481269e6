/*
 * Lets a user choose the conditions for pinning (置顶) a post and shows the price before going on to
 * pay. onCreate checks the intent extras, then loadTopConditions queues a request whose listener
 * is TopConditionLoadCallback. bindConditionInfo builds the page from a TopConditionInfo: type
 * radio buttons, category and area checkboxes, and the duration spinner. onClick and
 * onCheckedChanged hand user changes to updateCategoryText, updateAreaText and updatePrice. These
 * rebuild underscore-joined id strings in shared fields, then either look up a ready price in
 * conditionInfo through showPriceFor or sum per-item JSON prices. Static helpers show the load and
 * pay error dialogs and queue the pay-info request.
 */
package com.oblalor.android.publish.control;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.ClientApplication;
import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.lib.ui.ContentAdapter;
import com.oblalor.android.lib.ui.SpinnerBaseAdapter;
import com.oblalor.android.myinfo.control.MemberCenterActivity;
import com.oblalor.android.net.ServiceClient;
import com.oblalor.android.net.ServiceRequestFactory;
import com.oblalor.android.publish.model.TopAreaItem;
import com.oblalor.android.publish.model.TopCategoryItem;
import com.oblalor.android.publish.model.TopConditionInfo;
import com.oblalor.android.publish.model.TopDurationItem;
import com.oblalor.android.publish.model.TopPriceResult;
import com.oblalor.android.publish.model.TopSelectItem;
import com.oblalor.android.publish.model.TopTimeItem;
import com.oblalor.android.publish.model.TopTypeItem;
import com.oblalor.android.ui.CustomSpinner;

import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

/**
 * 置顶条件页面
 * 
 */
public class TopConditionActivity extends GJLifeActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Title bar text view, set to the page title in onCreate.
	 */
	private TextView centerTitleText;

	private Button confirmButton;

	/**
	 * loadingLayout is toggled against contentLayout and bottomButtonLayout by showLoading,
	 * hideLoading and showContent, and onKeyDown checks it to decide whether back and home keys
	 * are intercepted.
	 */
	LinearLayout loadingLayout, contentLayout, cateItemLayout,
			bottomButtonLayout;

	/**
	 * Shows the single category or bid item when the server returns exactly one; it is hidden when
	 * there are several.
	 */
	TextView cateTextView;

	RadioGroup typeRadioGroup;

	GridView cateGridView;

	LinearLayout areaLayout, cityLayout, districtLayout, streetLayout;

	/**
	 * errorText is shown when every area is unchecked, and cateErrorText when every category is
	 * unchecked.
	 */
	TextView cityText, districtText, streetText, errorText,
			cateErrorText;

	private TextView priceText;

	CustomSpinner timeSpinner;

	/**
	 * Read by showPriceFor to look up precomputed prices; no line shown here assigns it, so it
	 * must be set before any price lookup runs.
	 */
	TopConditionInfo conditionInfo;

	Vector<TopCategoryItem> categoryItems;

	Vector<TopSelectItem> timeItems;

	Vector<TopDurationItem> durationItems;

	Vector<TopTimeItem> durationOptions;

	Vector<TopAreaItem> areaItems;

	Vector<TopTypeItem> typeItems;

	/**
	 * Condition type from the server; the value 3 switches both binding and pricing to the
	 * bid-item path that uses priceDataMap.
	 */
	int selectedType;

	DurationAdapter spinnerAdapter;

	/** 帖子ID */
	private String postId = null;

	/** 用户ID */
	String userId = null;

	/** 城市ID */
	String cityId = null;

	/**
	 * majorId and minorId are parsed by updateCategoryText from the part after the first
	 * underscore of the ids stored under "major" and "minor".
	 */
	String majorId = null;

	String minorId = null;

	/**
	 * categoryId and majorCategoryScriptIndex default to -1, and onCreate treats -1 as missing.
	 */
	private int categoryId = -1;

	private int majorCategoryScriptIndex = -1;

	/** 从会员中心列表页过来的列表标识 */
	int memberPostlistType = -1;

	String priceDescription = null;

	String selectedCategoryName = null;

	String selectedCategoryId = null;

	String selectedCityId = null;

	String selectedCityName = null;

	String selectedDistrictId = null;

	String selectedDistrictName = null;

	String selectedStreetId = null;

	String selectedStreetName = null;

	/**
	 * Last price text shown; "-" until a price is computed or looked up.
	 */
	String totalPrice = "-";

	/**
	 * Maps a selected category id to its display name; updateCategoryText uses it to rebuild
	 * selectedCategoryNames in sorted order.
	 */
	HashMap<String, String> idToNameMap = null;

	/**
	 * Maps a category type such as "major" or "minor" to the selected id of that type, so each
	 * type holds at most one id.
	 */
	HashMap<String, String> nameToIdMap = null;

	/**
	 * Keyed by bid item key, each value holds price JSON whose fields are named by type key;
	 * updatePrice sums over every entry and MultiItemAdapter treats presence of a key as checked.
	 */
	HashMap<String, JSONObject> priceDataMap;

	String selectedPriceCode = null;

	String selectedPriceName = null;

	/**
	 * Ids of checked area items (city, district, street) in the order they were checked;
	 * updateAreaText sorts and joins them.
	 */
	Vector<String> selectedCityIds = null;

	/**
	 * Ids of checked categories; updateCategoryText orders them by their first character before
	 * joining.
	 */
	Vector<String> selectedCategoryIds = null;

	Vector<String> selectedCategoryNames = null;

	/**
	 * Key of the checked type radio button; it is the first part of every price lookup key.
	 */
	String selectedTypeKey = null;

	String selectedTypeName = null;

	/**
	 * Holds the sorted, underscore-joined area ids built by updateAreaText, used as the third part
	 * of the price lookup key.
	 */
	String selectedDurationIds = null;

	String regionCode = null;

	JSONObject extraJson;

	HashMap<String, String> nameMap;

	String pricingMode = null;

	/**
	 * 多项选择需要用到的参数
	 */
	String unitCount = null;

	/**
	 * Multiplier applied to every item price in updatePrice along with unitCount.
	 */
	float priceRate;

	/** 置顶条件页面来自标示,用于判断页面跳转时返回的页面 */
	private int fromType;

	/**
	 * Receives the cancel message of the progress dialog built in onCreateDialog.
	 */
	Handler handler = new TopConditionHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs first so the base class can set mApplicationStopedUnexpectedly; when it is set the
		// layout is never inflated and nothing below may run.
		super.onCreate(savedInstanceState);
		if (mApplicationStopedUnexpectedly) {
			return;
		}
		setContentView(R.layout.activity_top_condition);

		Intent intent = getIntent();
		// finish() does not return, so with a null intent the view lookups below still run and the
		// missing-extra check then finishes again.
		if (intent == null) {
			finish();
		} else {
			postId = intent.getStringExtra("post_id");
			userId = intent.getStringExtra("user_id");
			cityId = intent.getStringExtra("city_id");
			categoryId = intent.getIntExtra("categoryId", -1);
			majorCategoryScriptIndex = intent.getIntExtra(
					"majorCategoryScriptIndex", -1);
			memberPostlistType = intent.getIntExtra("member_postlist_type",
					-1);
			fromType = intent.getIntExtra("fromType", 0);
		}

		centerTitleText = (TextView) findViewById(R.id.center_text);
		centerTitleText.setText("置顶条件");

		loadingLayout = (LinearLayout) findViewById(R.id.item_progress_large);

		contentLayout = (LinearLayout) findViewById(R.id.topcontiionLayout);
		cateItemLayout = (LinearLayout) findViewById(R.id.tc_cate_item_layout);
		bottomButtonLayout = (LinearLayout) findViewById(R.id.order_content_panelbutton);
		confirmButton = (Button) findViewById(R.id.ui_component_one_button);
		confirmButton.setText("确定，去支付");

		cateTextView = (TextView) findViewById(R.id.tc_cate_textview);

		cateGridView = (GridView) findViewById(R.id.tc_cate_group_checkbox);

		typeRadioGroup = (RadioGroup) findViewById(R.id.tc_radiogroup_type);

		areaLayout = (LinearLayout) findViewById(R.id.tc_area);

		cityLayout = (LinearLayout) findViewById(R.id.tc_city_layout);

		cityText = (TextView) findViewById(R.id.tc_city_textname);

		districtLayout = (LinearLayout) findViewById(R.id.tc_district_layout);

		districtText = (TextView) findViewById(R.id.tc_district_textname);

		streetLayout = (LinearLayout) findViewById(R.id.tc_street_layout);

		streetText = (TextView) findViewById(R.id.tc_street_textname);

		timeSpinner = (CustomSpinner) findViewById(R.id.tc_time_spinner);

		priceText = (TextView) findViewById(R.id.tc_price_textview);

		errorText = (TextView) findViewById(R.id.tc_error_text);

		cateErrorText = (TextView) findViewById(R.id.tc_cate_error_text);

		// The pay listener is attached before data loads, but bottomButtonLayout stays hidden
		// until showContent runs.
		confirmButton.setOnClickListener(new PayButtonClickListener(this));

		// All four extras are required to build the request: a missing post id or city id, or
		// either int extra left at its -1 default, ends the screen with a toast instead of
		// loading.
		if (postId == null || cityId == null || categoryId == -1
				|| majorCategoryScriptIndex == -1) {
			hideLoading();
			showToast("获取置顶信息有误");
			finish();
		} else {
			showLoading();
			loadTopConditions();
		}

	}

	/**
	 * Each dialog helper passes the activity, and for the pay variants the request map, to its
	 * listener so the button handler can act on this screen again.
	 */
	static void showLoadNetworkErrorDialog(TopConditionActivity activity) {
		activity.showConfirmDialog(
				activity.getResources().getString(R.string.dialog_title_prompt),
				activity.getResources().getString(R.string.networkerror),
				new LoadNetworkErrorListener(activity), null);
	}

	static void showLoadFailedDialog(TopConditionActivity activity) {
		activity.showConfirmDialog(
				activity.getResources().getString(R.string.dialog_title_prompt),
				"获取置顶信息不成功！", new LoadFailedListener(activity), null);
	}

	/**
	 * 根据置顶条件数据初始化页面
	 */
	static void bindConditionInfo(TopConditionActivity activity,
			TopConditionInfo info) {
		// The type buttons are bound to typeItems by index, so typeItems must hold at least as
		// many entries as the radio group has children or get(i) throws.
		activity.pricingMode = info.getPricingMode();
		activity.typeItems = info.getTypeItems();
		// The listener is set before the loop checks the first button, so a check change fired
		// here reaches onCheckedChanged and sets selectedTypeKey.
		activity.typeRadioGroup.setOnCheckedChangeListener(activity);
		for (int i = 0; i < activity.typeRadioGroup.getChildCount(); i++) {
			RadioButton typeButton = (RadioButton) activity.typeRadioGroup
					.getChildAt(i);
			typeButton.setTag(activity.typeItems.get(i));
			typeButton.setText(activity.typeItems.get(i).getName());
			if (i == 0) {
				typeButton.setChecked(true);
			} else {
				typeButton.setChecked(false);
			}
		}
		// selectedType is assigned only after the loop, so any onCheckedChanged fired by the loop
		// sees the earlier value and takes the lookup branch.
		activity.selectedType = info.getConditionType();
		// Bid-type conditions hide the area section and price each bid item from its own JSON
		// instead of looking up a combined price.
		if (activity.selectedType == 3) {
			activity.areaLayout.setVisibility(View.GONE);
			activity.durationOptions = info.getBidDurations();
			activity.spinnerAdapter = activity.new DurationAdapter(
					activity.context, activity.durationOptions);
			activity.spinnerAdapter.setSelectedPosition(103);
			activity.timeItems = info.getBidItems();
			if (activity.timeItems != null) {
				// With exactly one item, it is shown as plain text and its price JSON is
				// registered directly. With several, each item's price is registered below
				// before the grid adapter is set.
				if (activity.timeItems.size() == 1) {
					TopSelectItem item = activity.timeItems.get(0);
					if (item != null) {
						activity.selectedCategoryName = item.getName();
						String name = item.getKey();
						activity.cateTextView
								.setText(activity.selectedCategoryName);
						activity.selectedCategoryId = item.getId();
						JSONObject code = item.getPriceJson();
						if (activity.priceDataMap == null) {
							activity.priceDataMap = new HashMap<String, JSONObject>();
						}
						// The single item is registered in priceDataMap like the multi-item case,
						// so updatePrice counts it as selected from the start.
						activity.priceDataMap.put(name, code);
						if (activity.nameMap == null) {
							activity.nameMap = new HashMap<String, String>();
						}
						activity.nameMap.put(name,
								activity.selectedCategoryName);
					}
				} else {
					activity.cateTextView.setVisibility(View.GONE);
					activity.cateGridView.setVisibility(View.VISIBLE);
					// Every bid item is registered, so all start checked; MultiItemAdapter reads
					// the same map to draw each checkbox.
					for (TopSelectItem item : activity.timeItems) {
						if (item != null) {
							if (activity.priceDataMap == null) {
								activity.priceDataMap = new HashMap<String, JSONObject>();
							}
							activity.priceDataMap.put(item.getKey(),
									item.getPriceJson());
							if (activity.nameMap == null) {
								activity.nameMap = new HashMap<String, String>();
							}
							activity.nameMap.put(item.getKey(), item.getName());
						}
					}
					MultiItemAdapter multiAdapter = activity.new MultiItemAdapter(
							activity.context, activity.timeItems);
					activity.cateGridView.setAdapter(multiAdapter);
					// BidItemClickListener handles selection changes on the grid.
					activity.cateGridView
							.setOnItemClickListener(new BidItemClickListener(
									activity));
				}
			}
		} else {
			activity.extraJson = info.getExtraJson();
			activity.durationItems = info.getDurations();
			activity.spinnerAdapter = activity.new DurationAdapter(
					activity.context, activity.durationItems);
			activity.spinnerAdapter.setSelectedPosition(102);
			// Non-bid path: categories and areas are pre-selected, and each updateCategoryText or
			// updateAreaText call rebuilds the combined ids and looks up the price.
			activity.categoryItems = info.getCategoryItems();
			if (activity.categoryItems != null) {
				if (activity.selectedCategoryIds == null) {
					activity.selectedCategoryIds = new Vector<String>();
				}
				if (activity.idToNameMap == null) {
					activity.idToNameMap = new HashMap<String, String>();
				}
				if (activity.nameToIdMap == null) {
					activity.nameToIdMap = new HashMap<String, String>();
				}
				// One category is shown as plain text and recorded as selected; its type key goes
				// into nameToIdMap so updateCategoryText can parse majorId or minorId.
				if (activity.categoryItems.size() == 1) {
					TopCategoryItem item = activity.categoryItems.get(0);
					if (item != null) {
						activity.selectedCategoryName = item.getName();
						activity.cateTextView
								.setText(activity.selectedCategoryName);
						activity.selectedCategoryId = item.getId();
						activity.selectedCategoryIds
								.add(activity.selectedCategoryId);
						activity.selectedCategoryNames = new Vector<String>();
						activity.selectedCategoryNames
								.add(activity.selectedCategoryName);
						activity.nameToIdMap.put(item.getType(),
								activity.selectedCategoryId);
						activity.idToNameMap.put(activity.selectedCategoryId,
								activity.selectedCategoryName);
						activity.updateCategoryText();
					}
				}
				// With several categories only indexes 0 and 1 are shown, so at least two items
				// must exist or get(1) throws.
				if (activity.categoryItems.size() > 1) {
					activity.cateTextView.setVisibility(View.GONE);
					activity.cateItemLayout.setVisibility(View.VISIBLE);
					new StringBuilder();
					// 只展示前两个类目
					for (int i = 0; i <= 0; i++) {
						// inflate with a non-null root attaches tc_cate_item to cateItemLayout and
						// returns that root, so the lookups below search the whole category
						// layout.
						LinearLayout cateLayout = (LinearLayout) LayoutInflater
								.from(activity).inflate(R.layout.tc_cate_item,
										activity.cateItemLayout);
						TopCategoryItem firstItem = activity.categoryItems
								.get(i * 2);
						if (firstItem != null) {
							LinearLayout addLayout = (LinearLayout) cateLayout
									.findViewById(R.id.tc_cate_layout1);
							((TextView) addLayout
									.findViewById(R.id.tc_cate_textname))
									.setText(firstItem.getName());
							// Each slot carries its item and a true status tag; onClick reads and
							// flips that status tag, so both must be set before a click.
							addLayout.setTag(R.id.tc_add_obj, firstItem);
							addLayout.setTag(R.id.tc_add_status,
									Boolean.valueOf(true));
							activity.selectedCategoryIds.add(firstItem.getId());
							activity.selectedCategoryId = firstItem.getId();
							activity.selectedCategoryName = firstItem.getName();
							activity.nameToIdMap.put(firstItem.getType(),
									activity.selectedCategoryId);
							activity.idToNameMap.put(
									activity.selectedCategoryId,
									activity.selectedCategoryName);
							addLayout.setOnClickListener(activity);
							// selectedCategoryId is set to this item's id first, then
							// updateCategoryText overwrites it with the joined id string of all
							// selected categories.
							activity.updateCategoryText();
						}
						TopCategoryItem secondItem = activity.categoryItems
								.get(i * 2 + 1);
						if (secondItem != null) {
							LinearLayout addLayout = (LinearLayout) cateLayout
									.findViewById(R.id.tc_cate_layout2);
							((TextView) addLayout
									.findViewById(R.id.tc_cate_textname))
									.setText(secondItem.getName());
							addLayout.setTag(R.id.tc_add_obj, secondItem);
							addLayout.setTag(R.id.tc_add_status,
									Boolean.valueOf(true));
							activity.selectedCategoryIds.add(secondItem.getId());
							activity.selectedCategoryId = secondItem.getId();
							activity.selectedCategoryName = secondItem.getName();
							activity.nameToIdMap.put(secondItem.getType(),
									activity.selectedCategoryId);
							activity.idToNameMap.put(
									activity.selectedCategoryId,
									activity.selectedCategoryName);
							addLayout.setOnClickListener(activity);
							activity.updateCategoryText();
						}
					}
				}
			}
			activity.areaItems = info.getAreaItems();
			if (activity.selectedCityIds == null) {
				activity.selectedCityIds = new Vector<String>();
			}
			// areaItems must be non-null and each item needs a non-null type; types other than
			// city, district and street are skipped without being shown.
			for (TopAreaItem item : activity.areaItems) {
				if (item != null) {
					if (item.getType().equals("city")) {
						activity.cityLayout.setVisibility(View.VISIBLE);
						activity.cityText.setText(item.getName());
						activity.cityLayout.setTag(R.id.tc_add_obj, item);
						activity.cityLayout.setTag(R.id.tc_add_status,
								Boolean.valueOf(true));
						// Every shown area starts checked, so its id goes straight into
						// selectedCityIds and updateAreaText rebuilds the joined ids after each
						// one.
						activity.selectedCityIds.add(item.getId());
						activity.selectedCityId = item.getId();
						activity.selectedCityName = item.getName();
						activity.cityLayout.setOnClickListener(activity);
						activity.updateAreaText();
					} else if (item.getType().equals("district")) {
						activity.districtLayout.setVisibility(View.VISIBLE);
						activity.districtText.setText(item.getName());
						activity.districtLayout.setTag(R.id.tc_add_obj, item);
						activity.districtLayout.setTag(R.id.tc_add_status,
								Boolean.valueOf(true));
						activity.selectedCityIds.add(item.getId());
						activity.selectedDistrictId = item.getId();
						activity.selectedDistrictName = item.getName();
						activity.districtLayout.setOnClickListener(activity);
						activity.updateAreaText();
					} else if (item.getType().equals("street")) {
						activity.streetLayout.setVisibility(View.VISIBLE);
						activity.streetText.setText(item.getName());
						activity.streetLayout.setTag(R.id.tc_add_obj, item);
						activity.streetLayout.setTag(R.id.tc_add_status,
								Boolean.valueOf(true));
						activity.selectedCityIds.add(item.getId());
						activity.selectedStreetId = item.getId();
						activity.selectedStreetName = item.getName();
						activity.streetLayout.setOnClickListener(activity);
						activity.updateAreaText();
					}
				}
			}
		}
		// Both paths leave spinnerAdapter set, so the spinner is bound once here with
		// DurationSelectedListener handling duration changes.
		activity.timeSpinner.setAdapter(activity.spinnerAdapter);
		activity.timeSpinner.setPrompt("请选择置顶时长");
		activity.timeSpinner
				.setOnItemSelectedListener(new DurationSelectedListener(
						activity));
	}

	/**
	 * The map is built elsewhere and passed to both the request factory and PayInfoCallback, so
	 * the failure dialogs can resend the same request.
	 */
	static void requestPayInfo(TopConditionActivity activity, HashMap map) {
		PayInfoCallback callback = new PayInfoCallback(activity, map);
		ServiceClient.getInstance();
		HttpUriRequest request = ServiceRequestFactory.createPayInfoRequest(
				activity.context, map);
		// The request runs through the shared RequestQueue and its result reaches this screen only
		// through the listener.
		NetRequest task = new NetRequest(0, request);
		task.setListener(callback);
		RequestQueue.getInstance().add(task);
	}

	static void showLoadNoResponseDialog(TopConditionActivity activity) {
		activity.showConfirmDialog(
				activity.getResources().getString(R.string.dialog_title_prompt),
				activity.getResources().getString(R.string.networknoresponse),
				new LoadNoResponseListener(activity), null);
	}

	static void showPayInfoFailedDialog(TopConditionActivity activity,
			HashMap map) {
		activity.showConfirmDialog(
				activity.getResources().getString(R.string.dialog_title_prompt),
				"获取支付信息不成功！", new PayInfoFailedListener(activity, map), null);
	}

	static void showPayNetworkErrorDialog(TopConditionActivity activity) {
		activity.showConfirmDialog(
				activity.getResources().getString(R.string.dialog_title_prompt),
				activity.getResources().getString(R.string.networkerror),
				new PayNetworkErrorListener(activity), null);
	}

	static void showPayNoResponseDialog(TopConditionActivity activity,
			HashMap map) {
		activity.showConfirmDialog(
				activity.getResources().getString(R.string.dialog_title_prompt),
				activity.getResources().getString(R.string.networknoresponse),
				new PayNoResponseListener(activity, map), null);
	}

	/**
	 * Unlike hideLoading, this reveals the content and the pay button, so it should run only after
	 * bindConditionInfo has filled the page.
	 */
	static void showContent(TopConditionActivity activity) {
		activity.loadingLayout.setVisibility(View.GONE);
		activity.contentLayout.setVisibility(View.VISIBLE);
		activity.bottomButtonLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends the extras checked in onCreate; the response goes to TopConditionLoadCallback, which
	 * holds this activity.
	 */
	final void loadTopConditions() {
		TopConditionLoadCallback callback = new TopConditionLoadCallback(this);
		ServiceClient.getInstance();
		HttpUriRequest request = ServiceRequestFactory.createTopConditionRequest(
				context, postId, cityId, categoryId, majorCategoryScriptIndex);
		NetRequest task = new NetRequest(0, request);
		task.setListener(callback);
		RequestQueue.getInstance().add(task);
	}

	/**
	 * Adds item price times unitCount times priceRate for every entry in priceDataMap that has a
	 * non-null field named selectedTypeName. For example, a running sum of 12.345 rounds to
	 * 1235/100 = 12.35, then to 124/10 = 12.4, giving "12.4"; a sum of 12.0 gives "12.0", trimmed
	 * to "12".
	 */
	final void updatePrice(HashMap<String, JSONObject> priceDataMap,
			String selectedTypeName, String unitCount, float priceRate) {
		if (priceDataMap != null) {
			Set<String> nameSet = priceDataMap.keySet();
			// Reset to "0.0" so that when no entry has the type field the page shows "0.0元" rather
			// than an older price.
			totalPrice = "0.0";
			float tempPrice = 0;

			for (String name : nameSet) {
				if (priceDataMap.containsKey(name)) {
					JSONObject json = priceDataMap.get(name);
					if (json != null) {
						// 判断是否存在键selectedTypeName
						if (!(json.isNull(selectedTypeName))) {
							try {
								// A null or non-numeric price or unitCount throws here, and the
								// catch skips that entry while keeping the sum so far.
								tempPrice += Float.valueOf(json
										.optString(selectedTypeName))
										* Float.valueOf(unitCount)
										* priceRate;
								// 单价四舍五入
								totalPrice = String.valueOf(Math.round(Math
										.round(tempPrice * 100) / 100f * 10) / 10f);
								// 去掉末尾的".0"
								if (totalPrice != null
										&& totalPrice.lastIndexOf(".0") + 2 == totalPrice
												.length()) {
									totalPrice = totalPrice.substring(0,
											totalPrice.lastIndexOf(".0"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

			// The amount is drawn in orange and the unit 元 in dark gray; the text view is only
			// updated when priceDataMap is non-null.
			Spanned tempSpanned = Html
					.fromHtml("<font color=#ff8000>"
							+ totalPrice
									.toString()
							+ "</font>"
							+ "<font color=#FF404040>元</font>");
			priceText.setText(tempSpanned);
		}

	}

	/**
	 * Grid adapter for bid items, and also for category items, that draws each row's checkbox from
	 * the activity's current selection.
	 */
	public final class MultiItemAdapter extends ContentAdapter {
		public MultiItemAdapter(Context context, Vector<?> vector) {
			super(context, vector);
		}

		@Override
		public final View getView(final int position, View view,
				final ViewGroup viewgroup) {

			// Rows are recycled, so every branch below sets text and tags each time instead of
			// only on first inflation.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_multi, null);
			}

			TextView category = (TextView) view
					.findViewById(R.id.tc_cate_textname);

			final Object obj = mContent.elementAt(position);

			if (obj instanceof TopCategoryItem) {
				TopCategoryItem item = (TopCategoryItem) obj;
				category.setText(item.getName());
				// Both item kinds are bound each time a row view is returned, whether it is
				// newly inflated or recycled.
				view.setTag(obj);
			}
			if (obj instanceof TopSelectItem) {
				TopSelectItem item = (TopSelectItem) obj;
				category.setText(item.getName());

				// A bid item counts as checked exactly when its key is in the activity's
				// priceDataMap, the same map updatePrice sums.
				boolean checked = priceDataMap != null
						&& priceDataMap.containsKey(item.getKey());
				view.findViewById(R.id.tc_checkbox).setBackgroundResource(
						checked ? R.drawable.checkbox_checked
								: R.drawable.checkbox_normal);
				view.setTag(R.id.tc_add_obj, item);
				// The status tag mirrors the drawn checkbox, so a click handler reading it toggles
				// from the state the user sees.
				view.setTag(R.id.tc_add_status, Boolean.valueOf(checked));
			}
			return view;
		}

		@Override
		public final Object getItem(int position) {
			return super.getItem(position);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back falls through to home: both keys show the give-up dialog and consume the event once
		// the page has left loading; while loading they get default handling.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_HOME:
				if (loadingLayout.isShown()) {
					return super.onKeyDown(keyCode, event);
				} else {
					showGiveUpDialog();
					return true;
				}
		}

		return super.onKeyDown(keyCode, event);
	}

	public final class DurationAdapter extends SpinnerBaseAdapter {
		public DurationAdapter(Context context, Vector<?> vector) {
			super(context, vector);
		}

		@Override
		public final void setSelectedPosition(int i) {
			super.setSelectedPosition(i);
		}

		/**
		 * The inflated item_spinner2 root must be a TextView; otherwise the view is returned
		 * without text.
		 */
		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			View spinnerView = convertView;
			if (spinnerView == null) {
				spinnerView = this.mInflater.inflate(R.layout.item_spinner2,
						parent, false);
			}
			final TextView tv;
			if (spinnerView instanceof TextView) {
				tv = (TextView) spinnerView;
			} else {
				tv = null;
			}
			if (tv != null) {
				// Empty text stays when the entry is neither a TopDurationItem nor a TopTimeItem,
				// or when reading its days throws; otherwise it reads days followed by 天.
				String text = "";
				if (this.mContent.get(position) instanceof TopDurationItem) {

					TopDurationItem item = (TopDurationItem) this.mContent
							.get(position);

					if (item != null) {
						try {
							text = item.getDays() + "天";
						} catch (Exception ex) {
							// DO NOTHING, use text instead.
						}
					}
				}
				if (this.mContent.get(position) instanceof TopTimeItem) {

					TopTimeItem time = (TopTimeItem) this.mContent
							.get(position);

					if (time != null) {
						try {
							text = time.getDays() + "天";
						} catch (Exception ex) {
							// DO NOTHING, use text instead.
						}
					}
				}
				tv.setText(text);
				// Lets the text view take the spinner row's pressed and selected state from its
				// parent.
				tv.setDuplicateParentStateEnabled(true);
			}
			return spinnerView;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			// 进度指示对话框
			case 100:

				// Cancelling this progress dialog posts message 1001 to handler, so
				// TopConditionHandler decides what a cancel does.
				dialog = new ProgressDialog(this);
				((ProgressDialog) dialog)
						.setMessage(getString(R.string.posting_release));
				((ProgressDialog) dialog).setCancelMessage(Message.obtain(
						handler, 1001));
				break;

			default:
				dialog = super.onCreateDialog(id);
				break;
		}

		return dialog;
	};

	final void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		bottomButtonLayout.setVisibility(View.GONE);
	}

	final void hideLoading() {
		loadingLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		bottomButtonLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request code 10 closes this screen; fromType 0 goes on to the
		// member center, and any other value returns RESULT_OK to the caller.
		if (requestCode == 10 && resultCode == RESULT_OK) {
			// 购买置顶成功转到会员中心
			if (fromType == 0) {
				Intent intent = new Intent(this, MemberCenterActivity.class);
				// This boolean extra is set for MemberCenterActivity to read.
				intent.putExtra("extra_send_to_member_key", true);
				startActivity(intent);
				finish();
			} else {
				setResult(RESULT_OK);
				finish();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * priceKey has the form type-category-areas-region, e.g. "k-1_7_2_15-5_30-" plus regionCode;
	 * with no matching TopPriceResult the previous price stays on screen.
	 */
	final void showPriceFor(String priceKey) {

		TopPriceResult tpr = conditionInfo.getPriceResult(priceKey);

		if (tpr != null) {
			try {
				// A failure while reading or formatting the price is printed and leaves totalPrice
				// as read so far.
				totalPrice = tpr.getPrice();
				Spanned tempSpanned = Html
						.fromHtml("<font color=#ff8000>"
								+ totalPrice
								+ "</font>"
								+ "<font color=#FF404040>元</font>");
				priceText.setText(tempSpanned);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Confirm and cancel are handled by GiveUpConfirmListener and GiveUpCancelListener, both
	 * holding this activity.
	 */
	final void showGiveUpDialog() {
		// 显示一个确认框，检测是否需要取消
		showConfirmDialog(
				getResources().getString(R.string.dialog_title_prompt),
				getResources().getString(R.string.if_giveup_topconditon),
				new GiveUpConfirmListener(this), new GiveUpCancelListener(this));

		// Button labels are set after showConfirmDialog, which replaces the labels it would
		// otherwise use.
		setRightButtonText("返回");
		setLeftButtonText("继续填写");
	}

	@Override
	protected void onResume() {
		ImageView btnBack = (ImageView) findViewById(R.id.left_image_btn);
		// The title back button is set up only while it is hidden, so each resume does not add
		// another listener, and clicking it asks before leaving.
		if (btnBack != null && btnBack.getVisibility() == View.GONE) {
			btnBack.setVisibility(View.VISIBLE);
			btnBack.setBackgroundResource(R.drawable.title_image_button_bg);
			btnBack.setImageResource(R.drawable.ic_back_sel);
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showGiveUpDialog();
				}
			});
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Only checkbox rows built by bindConditionInfo carry the item and status tags read here;
		// the status tag must be present or toString throws.
		if (v instanceof LinearLayout) {
			final LinearLayout addLayout = (LinearLayout) v;

			if (addLayout.getTag(R.id.tc_add_obj) instanceof TopAreaItem) {
				if (selectedCityIds == null) {
					selectedCityIds = new Vector<String>();
				}

				TopAreaItem item = (TopAreaItem) addLayout
						.getTag(R.id.tc_add_obj);
				Boolean status = Boolean.valueOf(addLayout.getTag(
						R.id.tc_add_status).toString());
				// The tag is flipped first, while the branch below acts on the old status: true
				// means the row was checked and is now being cleared.
				addLayout.setTag(R.id.tc_add_status, Boolean.valueOf(!status));

				if (item != null) {
					if (status) {
						addLayout.findViewById(R.id.tc_checkbox)
								.setBackgroundResource(R.drawable.checkbox_normal);
						// Vector.remove drops only the first equal id, matching the single add
						// made when it was checked.
						selectedCityIds.remove(item.getId());
						/*
						 * city, district, street
						 */
						if (item.getType().equals("city")) {
							selectedCityId = null;
							selectedCityName = null;
						} else if (item.getType().equals("district")) {
							selectedDistrictId = null;
							selectedDistrictName = null;
						} else if (item.getType().equals("street")) {
							selectedStreetId = null;
							selectedStreetName = null;
						}
					} else {
						addLayout.findViewById(R.id.tc_checkbox)
								.setBackgroundResource(R.drawable.checkbox_checked);
						selectedCityIds.add(item.getId());
						if (item.getType().equals("city")) {
							selectedCityId = item.getId();
							selectedCityName = item.getName();
						} else if (item.getType().equals("district")) {
							selectedDistrictId = item.getId();
							selectedDistrictName = item.getName();
						} else if (item.getType().equals("street")) {
							selectedStreetId = item.getId();
							selectedStreetName = item.getName();
						}
					}
				}
				updateAreaText();
				/*
				 * 检查是否选择了区域，若未选择给出提示
				 */
				if (selectedCityIds != null
						&& selectedCityIds.size() == 0) {
					errorText.setVisibility(View.VISIBLE);
				} else
					errorText.setVisibility(View.GONE);
			}

			if (addLayout.getTag(R.id.tc_add_obj) instanceof TopCategoryItem) {
				if (selectedCategoryIds == null) {
					selectedCategoryIds = new Vector<String>();
				}

				if (idToNameMap == null) {
					idToNameMap = new HashMap<String, String>();
				}
				if (nameToIdMap == null) {
					nameToIdMap = new HashMap<String, String>();
				}

				TopCategoryItem item = (TopCategoryItem) addLayout
						.getTag(R.id.tc_add_obj);
				Boolean status = Boolean.valueOf(addLayout.getTag(
						R.id.tc_add_status).toString());
				// Same toggle as for areas: the old status picks whether the category is removed
				// from or added to the id list and both maps.
				addLayout.setTag(R.id.tc_add_status, Boolean.valueOf(!status));

				if (item != null) {
					if (status) {
						addLayout.findViewById(R.id.tc_checkbox)
								.setBackgroundResource(R.drawable.checkbox_normal);
						selectedCategoryIds.remove(item.getId());
						idToNameMap.remove(item.getId());
						if (item.getType().equals("minor")) {
							minorId = null;
						}
						// Removing by type clears that type's slot in nameToIdMap, so only one id
						// per type stays there; minorId is cleared as well, while majorId keeps
						// its last value.
						nameToIdMap.remove(item.getType());
					} else {
						addLayout.findViewById(R.id.tc_checkbox)
								.setBackgroundResource(R.drawable.checkbox_checked);
						selectedCategoryIds.add(item.getId());
						idToNameMap.put(item.getId(), item.getName());
						nameToIdMap.put(item.getType(), item.getId());
					}
				}
				// 更新选择
				updateCategoryText();

				/*
				 * 检查是否选择了类目，若未选择给出提示
				 */
				if (selectedCategoryIds != null
						&& selectedCategoryIds.size() == 0) {
					cateErrorText.setVisibility(View.VISIBLE);
				} else
					cateErrorText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 更新类目显示
	 */
	final void updateCategoryText() {
		/*
		 * 解析major,minor的id
		 */
		StringBuilder sb = new StringBuilder();
		if (nameToIdMap != null) {
			// 大类
			if (nameToIdMap.containsKey("major")) {
				String majorText = nameToIdMap.get("major");
				if (majorText != null && majorText.contains("_")) {
					majorId = majorText.substring(
							majorText.indexOf("_") + 1, majorText.length());
				}
			}
			// 小类
			if (nameToIdMap.containsKey("minor")) {
				String minorText = nameToIdMap.get("minor");
				if (minorText != null && minorText.contains("_")) {
					minorId = minorText.substring(minorText.indexOf("_") + 1,
							minorText.length());
				}
			}
		}

		if (selectedCategoryIds != null) {
			String[] categoryIds = new String[selectedCategoryIds.size()];
			HashMap<String, String> sortMap = new HashMap<String, String>();
			for (int i = 0; i < selectedCategoryIds.size(); i++) {
				// Each id is sorted by its first character only, which must be a digit or parseInt
				// below throws; ids sharing a first character share one sortMap entry, and the
				// later one wins.
				categoryIds[i] = selectedCategoryIds.get(i).substring(0, 1);
				sortMap.put(categoryIds[i], selectedCategoryIds.get(i));
			}
			/*
			 * 排序id
			 */
			int out, in;
			// Bubble sort on the numeric first characters, e.g. selected ids "2_15" and "1_7" give
			// keys 2 and 1 and are ordered 1 then 2.
			for (out = 0; out < categoryIds.length - 1; out++) {
				for (in = 0; in < categoryIds.length - out - 1; in++) {
					if (categoryIds[in] != null
							&& categoryIds[in + 1] != null) {
						if ((Integer.parseInt(categoryIds[in].toString()) > Integer
								.parseInt(categoryIds[in + 1].toString()))) {
							String id = categoryIds[in];
							categoryIds[in] = categoryIds[in + 1];
							categoryIds[in + 1] = id;
						}
					}
				}
			}
			/*
			 * 组织id
			 */
			for (int i = 0; i < categoryIds.length; i++) {
				if (categoryIds[i] != null
						&& sortMap.containsKey(categoryIds[i])) {
					String id = sortMap.get(categoryIds[i]);
					if (idToNameMap != null
							&& idToNameMap.containsKey(id)) {
						String name = idToNameMap.get(id);
						if (i == 0) {
							// The names list is rebuilt from the first sorted id that has a name,
							// so it follows the same order as the joined id string.
							selectedCategoryNames = new Vector<String>();
							selectedCategoryNames.add(name);
						} else {
							selectedCategoryNames.add(name);
						}
					}
					if (i == 0)
						sb.append(id);
					else {
						sb.append("_" + id);
					}
				}
			}
			// The joined result, e.g. "1_7_2_15", replaces the single id and becomes the second
			// part of the price lookup key.
			selectedCategoryId = sb.toString();
		}
		showPriceFor(selectedTypeKey + "-" + selectedCategoryId + "-"
				+ selectedDurationIds + "-" + regionCode);
	}

	/**
	 * 更新已选区域的id串
	 */
	final void updateAreaText() {
		StringBuilder sb = new StringBuilder();
		if (selectedCityIds != null) {
			// Area ids must be numeric strings, since they are compared with parseInt; a
			// non-numeric id throws.
			String[] cityIds = new String[selectedCityIds.size()];
			for (int i = 0; i < selectedCityIds.size(); i++) {
				cityIds[i] = selectedCityIds.get(i);
			}
			/*
			 * 排序id
			 */
			int out, in;
			// Bubble sort by numeric value, so ids "30" and "5" join as "5_30" whatever order they
			// were checked in, which keeps the lookup key stable.
			for (out = 0; out < cityIds.length - 1; out++) {
				for (in = 0; in < cityIds.length - out - 1; in++) {
					if ((Integer.parseInt(cityIds[in]) > (Integer
							.parseInt(cityIds[in + 1])))) {
						String id = cityIds[in];
						cityIds[in] = cityIds[in + 1];
						cityIds[in + 1] = id;
					}
				}
			}
			/*
			 * 组织id
			 */
			for (int i = 0; i < cityIds.length; i++) {
				if (cityIds[i] != null) {
					if (i == 0) {
						sb.append(cityIds[i]);
					} else {
						sb.append("_" + cityIds[i]);
					}
				}
			}
			// An empty selection yields an empty string here, which still builds a lookup key.
			selectedDurationIds = sb.toString();
		}

		showPriceFor(selectedTypeKey + "-" + selectedCategoryId + "-"
				+ selectedDurationIds + "-" + regionCode);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked button's tag must be a TopTypeItem, set in bindConditionInfo, and its name
		// must be non-null for the comparisons below.
		TopTypeItem selectedTypeItem = (TopTypeItem) ((RadioButton) (group
				.findViewById(checkedId))).getTag();

		if (selectedTypeItem != null) {
			selectedTypeKey = selectedTypeItem.getKey();
			selectedTypeName = selectedTypeItem.getName();

			// 统计 -- 置顶条件选择
			if (selectedTypeName.equals("普通置顶")) {
				// Records a statistics event for the chosen type; names other than these two
				// record nothing.
				ClientApplication.getInstance().recordEvent(731);
			} else if (selectedTypeName.equals("高级置顶")) {
				ClientApplication.getInstance().recordEvent(730);
			}

			// Bid-type conditions recompute the sum from priceDataMap under the new type key;
			// other types look up the combined price for the new key.
			if (selectedType == 3) {
				updatePrice(priceDataMap, selectedTypeKey, unitCount, priceRate);

			} else {
				showPriceFor(selectedTypeKey + "-" + selectedCategoryId + "-"
						+ selectedDurationIds + "-" + regionCode);
			}
		}
	}
}
