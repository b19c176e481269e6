/*
 * Shows a broker's house listings on the shop screen. onCreate or loadData starts an asynchronous
 * broker-post load through DataService with a HouseListCallback. showHouseInfo later rebuilds
 * houseInfoLayout from houseList. The activity finishes at once when the application stopped
 * unexpectedly or brokerUid is empty, so the layout and the load are only set up for a usable
 * broker.
 */
package com.oblalor.android.control;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.house.HouseInfo;
import com.oblalor.android.service.DataService;

import java.util.ArrayList;

public class HouseShopActivity extends BaseShopActivity {
	protected ArrayList<HouseInfo> houseList;

	protected LinearLayout houseInfoLayout;

	Handler uiHandler = new HouseShopHandler(this);

	/**
	 * 用已加载的房源列表填充房源信息区域，只显示类型为 "5" 或 "100" 且数量不为 0 的房源
	 */
	static void showHouseInfo(HouseShopActivity activity) {
		activity.showContent();
		// Old rows are removed first, so repeated calls replace the list instead of appending to
		// it; INVISIBLE keeps the area's space while it stays hidden.
		activity.houseInfoLayout.removeAllViews();
		activity.houseInfoLayout.setVisibility(View.INVISIBLE);
		if (activity.houseList != null && activity.houseList.size() != 0) {
			boolean hasItem = false;
			for (int i = 0; i < activity.houseList.size(); i++) {
				HouseInfo info = activity.houseList.get(i);
				// An entry whose count gives 0 through parseIntOrDefault, with 0 as the fallback,
				// adds no row; for example a count of "3" becomes a row reading "3套".
				if (info != null && parseIntOrDefault(info.count, 0) != 0) {
					View view;
					if (info == null) {
						view = null;
					} else if (!"5".equals(info.type) && !"100".equals(info.type)) {
						view = null;
					} else {
						view = LayoutInflater.from(activity.activity).inflate(R.layout.item_house_info, null);
						TextView nameView = (TextView) view.findViewById(R.id.txt_house_name);
						TextView countView = (TextView) view.findViewById(R.id.txt_house_count);
						setTextOrDefault(nameView, info.name, "");
						setTextOrDefault(countView, info.count + "套", "0套");
						if (view != null) {
							if (activity.activity != null && info != null) {
								view.setEnabled(true);
							} else {
								view.setEnabled(false);
							}
							// Each row's listener is bound to its own HouseInfo together with the
							// constant 2032.
							view.setOnClickListener(new HouseInfoClickListener(activity, info, 2032));
						}
					}
					if (view != null) {
						activity.houseInfoLayout.addView(view);
						hasItem = true;
					}
				}
			}
			// The area is only made visible when at least one row was added, so a list with no
			// matching types stays hidden.
			if (hasItem) {
				activity.houseInfoLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mApplicationStopedUnexpectedly) {
			finish();
		} else if (TextUtils.isEmpty(brokerUid)) {
			finish();
		} else {
			setContentView(R.layout.activity_shop_house);

			initViews();

			houseInfoLayout = ((LinearLayout) findViewById(R.id.ll_house_info));

			loadHouseList();
		}
	}

	@Override
	public final void loadData() {
		loadHouseList();
	}

	private void loadHouseList() {
		// showHouseInfo calls showContent once rows are built, which ends this progress state.
		showProgress();
		HouseListCallback list = new HouseListCallback(this);
		DataService.getInstance().loadBrokerPosts(context, list, brokerUid, "1");
	}
}
