/*
 * Item click listener for the list screen that opens the resume detail for the clicked adapter
 * position as given; the row view and the id are ignored.
 */
package com.oblalor.android.dingdong.control;

import android.view.View;
import android.widget.AdapterView;

final class ZhaoHuoListItemClickListener implements AdapterView.OnItemClickListener {
    final ZhaoHuoListActivity activity;

    ZhaoHuoListItemClickListener(ZhaoHuoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        activity.openResumeDetail(position);
    }

}
