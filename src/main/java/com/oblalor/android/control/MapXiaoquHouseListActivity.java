/*
 * Each reload rebuilds the query from intent extras: the map's northwest and southeast corners,
 * xiaoquId, price, huxingshi and area. These go into XiaoquSearchParams inside a PostListRequest,
 * which is both the loader and the params' listener.
 */
package com.oblalor.android.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.oblalor.android.api.XiaoquSearchParams;
import com.oblalor.android.data.post.PostListRequest;

/**
 * 地图找房的小区房屋列表
 * 
 */
public class MapXiaoquHouseListActivity extends PostListBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isFinishing()) {
			reloadData(true);
		}
	}

	@Override
	protected final void reloadData(boolean clearList) {
		// The old adapter is released on every reload, whatever clearList is.
		releaseAdapter();

		Intent intent = getIntent();

		XiaoquSearchParams params = new XiaoquSearchParams();
		params.northWest = intent.getStringExtra("extra_latlng_northwest");
		params.southEast = intent.getStringExtra("extra_latlng_southeast");
		// xiaoquId is 0 when the extra is absent.
		params.xiaoquId = intent.getIntExtra("extra_xiaoqu_id", 0);
		params.price = intent.getStringExtra("extra_price");
		params.huxingshi = intent.getStringExtra("extra_huxingshi");
		params.area = intent.getStringExtra("extra_area");

		PostListRequest r = new PostListRequest();
		r.apiRequest = params;
		params.listener = r;
		setLoadTask(r);
		r.start();

		if (clearList) {
			setViewState(11);
		}
	}

	@Override
	public final void onPostItemClick(View parent, int position, long id) {
		super.onPostItemClick(parent, position, id);
	}
}
