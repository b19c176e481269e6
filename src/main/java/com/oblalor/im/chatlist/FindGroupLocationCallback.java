/*
 * Location callback for FindGroupFragment. Timeout, location disabled and network status all end
 * in refreshView(false), which shows the no-data view when the adapter has no groups.
 */
package com.oblalor.im.chatlist;

import android.content.Intent;

import com.oblalor.android.lib.location.LocationInfo;
import com.oblalor.android.lib.location.PositionHandler;
import com.oblalor.im.constant.GroupListHandler;

final class FindGroupLocationCallback extends PositionHandler {
	final FindGroupFragment fragment;

	FindGroupLocationCallback(FindGroupFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleTimeout() {
		fragment.refreshView(false);
	}
	@Override
	public final void handleLocationDisabled() {
		fragment.refreshView(false);
	}
	@Override
	public final void handleNetworkStatus(boolean hasNetwork) {
		fragment.refreshView(false);
	}
	@Override
	public final void handleLocated(LocationInfo locationInfo) {
		// Coordinates are stored on the fragment before dispatching, so clicks made after this
		// point send real values.
		fragment.longitude = locationInfo.getLongitude();
		fragment.latitude = locationInfo.getLatitude();
		// Longitude comes before latitude in the extra arguments, so the list handler must read
		// them in that order.
		fragment.dispatchIntent(new Intent(GroupListHandler.ACTION_FGROUP_LIST),locationInfo.getLongitude(),locationInfo.getLatitude());
	}
}
