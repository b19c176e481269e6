/*
 * Applies one shop list reply to ServiceShopManageFragment. On success it stores the data,
 * recomputes the page count and gives the items to the adapter. On failure it sets the error
 * footer and shows a toast, and in both cases it ends with updateLayout.
 */
package com.oblalor.android.fragment;

import com.oblalor.android.data.post.ShopListData;
import com.oblalor.android.lib.http.RequestHandler;

/**
 * Puts the user's shops into the list and shows the list or the empty layout.
 */
class StoreListCallback extends RequestHandler<ShopListData> {
    final ServiceShopManageFragment fragment;
    final int page;

    StoreListCallback(ServiceShopManageFragment fragment, int page) {
        super(ShopListData.class);
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void onModelParsed(ShopListData data) {
        // A null contentView means the fragment's views are gone, so no widget is touched.
        if (fragment.getActivity() == null || fragment.contentView == null) {
            return;
        }
        // Cleared before the validity check, so another page can be requested whatever the
        // outcome.
        fragment.loadingMore = false;
        if (data.isValid()) {
            fragment.shopData = data;
            fragment.pageCount = fragment.getPageCount(data.total, fragment.pageSize);
            fragment.adapter.setPosts(data.items);
            // Footer state 3 is used once pageIndex has reached pageCount, for example pageIndex 2
            // with pageCount 2; otherwise the state is 0.
            fragment.listView.setFooterState(fragment.pageIndex >= fragment.pageCount ? 3 : 0);
        } else {
            fragment.listView.setFooterState(2);
            // An empty server message is replaced by a fixed text.
            fragment.activity.showToast(data.message.length() > 0 ? data.message : "店铺列表加载失败");
        }
        fragment.updateLayout();
    }
}
