/*
 * Location callback for NearbyGroupFragment. A fix starts the person and group requests; every
 * failure path goes to onLoadFailed with a message.
 */
package com.oblalor.im.chatlist;

import android.content.Intent;

import com.oblalor.android.lib.location.LocationInfo;
import com.oblalor.android.lib.location.PositionHandler;
import com.oblalor.im.constant.UserSearchLogic;

final class NearbyLocationCallback extends PositionHandler {
    final NearbyGroupFragment fragment;

    NearbyLocationCallback(NearbyGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleLocationDisabled() {
        fragment.onLoadFailed("定位失败");
    }

    @Override
    public final void handleLocated(LocationInfo locationInfo) {
        fragment.longitude = locationInfo.getLongitude();
        fragment.latitude = locationInfo.getLatitude();
        // Cleared before the person request so that NearbyIntentCallback sets it again only when
        // this request fails.
        fragment.locationReady = false;
        Intent intent = new Intent(UserSearchLogic.ACTION_GET_NEARBY_PERSON);
        intent.putExtra("longitude", fragment.longitude);
        intent.putExtra("latitude", fragment.latitude);
        intent.putExtra("page", 1);
        // Page 1 and gender 0 are fixed values for the person request; only the coordinates vary.
        intent.putExtra("gender", 0);
        fragment.addActionListener(intent, new NearbyIntentCallback(fragment));
        // Resetting page here means both pull-to-refresh and the first load restart paging at page
        // 1.
        fragment.page = 1;
        fragment.requestNearbyPage(fragment.page);
    }

    @Override
    public final void handleNetworkStatus(boolean hasNetwork) {
        // The flag only selects which message text is passed to onLoadFailed; both paths treat the
        // result as a failure.
        String msg = hasNetwork ? "当前网络不可用，请稍候重试 " : "定位失败";
        fragment.onLoadFailed(msg);
    }

    @Override
    public final void handleTimeout() {
        fragment.onLoadFailed("定位失败");
    }
}
