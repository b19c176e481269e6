/*
 * Marks the tapped row as the selected point in the POI adapter and redraws the list so the
 * selection shows.
 */
package com.oblalor.im.activity;

import android.view.View;
import android.widget.AdapterView;

final class GroupLocalPoiItemClickListener implements AdapterView.OnItemClickListener {

    final GroupLocalActivity activity;

    GroupLocalPoiItemClickListener(GroupLocalActivity a){
        activity = a;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // The stored index is what getSelectedPoi later returns a point for when the user
        // confirms.
        activity.poiAdapter.setSelectedIndex(i);
        activity.poiAdapter.notifyDataSetChanged();
    }
}
