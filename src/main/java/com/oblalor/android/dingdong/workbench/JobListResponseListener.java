/*
 * Receives the reply to a job request sent by MapWorkbenchHelper.requestJobsInView. It parses the
 * reply against the area level and screen corners captured when the request was sent, and passes a
 * non-empty list to handleJobList for drawing.
 */
package com.oblalor.android.dingdong.workbench;

import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.oblalor.android.dingdong.model.PostItem;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;
import java.util.ArrayList;

final class JobListResponseListener extends RequestHandler {

	final MapWorkbenchHelper owner;

	final PostItem.AreaLevel listType;

	final LatLng topLeft;
	final LatLng bottomRight;

	JobListResponseListener(MapWorkbenchHelper wrapper, PostItem.AreaLevel listType, LatLng topLeft, LatLng bottomRight) {
		this.owner = wrapper;
		this.listType = listType;
		this.topLeft = topLeft;
		this.bottomRight = bottomRight;
	}

	@Override
	public final void onRawResponse(NetRequest request) {
		// A reply that arrives after the activity has begun finishing is dropped without touching
		// any view.
		if (owner.activity.isFinishing()) {
			return;
		}
		if (request.errorCode != 0) {
			owner.loadingBar.setVisibility(View.GONE);
			owner.activity.showToast("网络连接失败");
		} else {
			String json = StreamUtils.readString((InputStream) request.body);
			if (!TextUtils.isEmpty(json)) {
				ArrayList<PostItem> list = PostItem.parseList(json, listType, topLeft, bottomRight);

				// An empty or unparsable list only hides the loading bar. handleJobList reads
				// element 0, so it must not receive an empty list.
				if (list != null && list.size() > 0) {
					MapWorkbenchHelper.handleJobList(owner, list);
				} else {
					owner.loadingBar.setVisibility(View.GONE);
				}
			}
		}
	}
}
