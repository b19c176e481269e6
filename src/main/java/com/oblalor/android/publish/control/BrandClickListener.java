/*
 * Handles a tap on a car brand row: it caches the chosen brand's id and name, then opens the
 * series list for that brand and waits for a result under request code 500.
 */
package com.oblalor.android.publish.control;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.publish.catalog.PinnedItem;
import com.oblalor.android.ui.CarBrandListView;

final class BrandClickListener implements AdapterView.OnItemClickListener {
    final OptionActivitySecondhandCarBrandList activity;
    final CarBrandListView brandListView;

    BrandClickListener(OptionActivitySecondhandCarBrandList activity, CarBrandListView brandListView) {
        this.activity = activity;
        this.brandListView = brandListView;
    }

	@Override
	public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
		// position indexes the brand data's items directly; a null entry leads to the error dialog
		// instead of navigating.
		final PinnedItem item = this.brandListView.getBrandData().items.elementAt(position);
		if (item != null) {
		    AppDataManager.putToCache("car_brand_id", Integer.valueOf(item.id));
		    AppDataManager.putToCache("car_brand_name", item.displayName);
			int brandId = item.id;			

			// The series screen receives the brand id under the BrandId extra; SeriesClickListener
			// uses the same request code 500 for the next step.
			Intent intent = new Intent(this.activity, OptionActivitySecondhandCarSeriesList.class);
			intent.putExtra("BrandId", brandId);
			this.activity.startActivityForResult(intent, 500);
		} else {
		    this.activity.showMessageDialog("品牌Id不正确，请重新选择！");
		}
	}
}
