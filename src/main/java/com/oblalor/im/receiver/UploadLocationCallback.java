/*
 * Receives the outcome of one location request for one user. Only a successful fix does anything:
 * the coordinates are packed into an ACTION_UPDATE_GPS intent and handed to the protocol handler's
 * updateGps. Disabled location, timeout and network status callbacks do nothing, so no upload
 * happens in those cases.
 */
package com.oblalor.im.receiver;

import android.content.Intent;

import com.oblalor.android.lib.location.LocationInfo;
import com.oblalor.android.lib.location.PositionManager;
import com.oblalor.im.IMManager;
import com.oblalor.im.constant.ImAccountLogic;
import com.oblalor.im.constant.UserSearchLogic;

final class UploadLocationCallback implements PositionManager.PositionListener {
    final UploadLocationReceiver receiver;
    /**
     * The user id captured when the request was made, sent with the coordinates rather than reread
     * when the fix arrives.
     */
    final String userId;

    UploadLocationCallback(UploadLocationReceiver receiver, String userId) {
        this.receiver = receiver;
        this.userId = userId;
    }

    @Override
    public final void onLocationDisabled() {
        // not handle.
    }

    @Override
    public final void onTimeout() {
        // not handle.
    }

    @Override
    public final void onLocated(LocationInfo info) {
        // The intent only carries the user id, longitude and latitude extras. It is passed
        // straight to updateGps, not broadcast.
        Intent request = new Intent(UserSearchLogic.ACTION_UPDATE_GPS);
        request.putExtra(ImAccountLogic.EXTRA_USER_ID, this.userId);
        request.putExtra("longitude", info.getLongitude());
        request.putExtra("latitude", info.getLatitude());
        IMManager.getInstance().getProtocolHandler().updateGps(request);
    }

    @Override
    public final void onNetworkStatus(boolean enable2G) {
        // not handle.
    }
}
