/*
 * Handler for the address search screen. A message with what 0 carries a PoiList whose places are
 * appended to the adapter. A message with what 1 only refreshes the header and drops the list
 * footer when the search box is empty.
 */
package com.oblalor.android.zhaohuo.control;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.oblalor.android.zhaohuo.model.PoiList;

final class SearchFixHandler extends Handler {
    final ZhaoHuoSearchAddressSearchFixActivity activity;

    SearchFixHandler(ZhaoHuoSearchAddressSearchFixActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        PoiList poiList;
        switch (msg.what) {
            case 0:
                poiList = (PoiList) msg.obj;
                if (poiList != null) {
                    // addContents appends, so each page adds to earlier results. A null PoiList
                    // skips the append, but the header is still refreshed.
                    this.activity.adapter.addContents(poiList.pois);
                }
                this.activity.refreshListHeader();
                return;
            case 1:
                this.activity.refreshListHeader();
                if (TextUtils.isEmpty(this.activity.searchEdit.getEditableText().toString())) {
                    this.activity.listView.detachFooter();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
