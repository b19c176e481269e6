/*
 * Handles a tap on a car series row: it caches the series id and name, then opens the car type
 * list for that series and waits for a result under request code 500.
 */
package com.oblalor.android.publish.control;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.DataCore;
import com.oblalor.android.publish.catalog.PinnedItem;

final class SeriesClickListener implements AdapterView.OnItemClickListener {
    final OptionActivitySecondhandCarSeriesList activity;

    SeriesClickListener(OptionActivitySecondhandCarSeriesList activity) {
        this.activity = activity;
    }

	@Override
	public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
		// position indexes the activity's selection items; a null entry shows an error dialog
		// instead of navigating.
		final PinnedItem item = this.activity.selection.items.elementAt(position);
		if (item != null) {
		    DataCore.putToCache("car_series_id", Integer.valueOf(item.id));
		    DataCore.putToCache("car_series_name", item.displayName);
			int seriesId = item.id;
			
			// The type list receives the series id under the TagId extra.
			Intent intent = new Intent(this.activity, OptionActivitySecondhandCarTypeList.class);
			intent.putExtra("TagId", seriesId);
			this.activity.startActivityForResult(intent, 500);
		} else {
		    this.activity.showMessageDialog("车系Id不正确，请重新选择！");
		}
	}
}
