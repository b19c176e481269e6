package com.oblalor.android.publish.control;

import android.content.DialogInterface;

import java.util.HashMap;

/**
 * 获取支付信息不成功时用同样的条件重新下单
 */
final class PayInfoFailedListener implements DialogInterface.OnClickListener {
	final TopConditionActivity activity;
	final HashMap map;

	PayInfoFailedListener(TopConditionActivity activity, HashMap map) {
		this.activity = activity;
		this.map = map;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Shows dialog 100 again so the next result dismisses it; the map is reused unchanged.
		activity.showDialog(100);
		TopConditionActivity.requestPayInfo(activity, map);
	}
}
