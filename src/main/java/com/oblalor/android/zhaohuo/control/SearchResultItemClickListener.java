/*
 * Item-click handler for the search results that passes the clicked position unchanged to the
 * activity's selectItem.
 */
package com.oblalor.android.zhaohuo.control;

import android.view.View;
import android.widget.AdapterView;

final class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
    final ZhaoHuoSearchAddressSearchFixActivity activity;

    SearchResultItemClickListener(ZhaoHuoSearchAddressSearchFixActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.selectItem(position);
    }
}
