/*
 * Lets the user pick a car brand from a CarBrandListView whose item clicks go to
 * BrandClickListener. Going back clears any brand id and name left in AppDataManager's cache. A
 * successful result for request 500 is passed up, so this screen closes together with the one it
 * started.
 */
package com.oblalor.android.publish.control;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.ui.CarBrandListView;

public class OptionActivitySecondhandCarBrandList extends GJLifeActivity {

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

		this.setContentView(R.layout.ganjilife_post_activity_secondhandcar_optionlist);

		// UPLEVEL
		TextView centerTxt = (TextView) this.findViewById(R.id.center_text);
		centerTxt.setText("品牌选择");

		CarBrandListView brandList = (CarBrandListView) this.findViewById(R.id.activity_secondhandcar_option_list);
		brandList.setOnItemClickListener(new BrandClickListener(this, brandList));
	}

	/**
	 * on Back pressed
	 */
	@Override
	public void onBackPressed() {

		// REMOVE FROM MEMCACHE
		if (AppDataManager.containsCacheKey("car_brand_id")) {
			AppDataManager.removeFromCache("car_brand_id");
		}
		if (AppDataManager.containsCacheKey("car_brand_name")) {
			AppDataManager.removeFromCache("car_brand_name");
		}
		super.onBackPressed();
	}

	/**
	 * on Activity Result
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		switch (requestCode) {
		// Request 500 with RESULT_OK closes this screen with RESULT_OK and no data. Other results
		// are ignored here.
		case 500:
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
