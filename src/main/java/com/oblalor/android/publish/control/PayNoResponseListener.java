package com.oblalor.android.publish.control;

import android.content.DialogInterface;

import java.util.HashMap;

/**
 * 下单无响应时用同样的条件重试
 */
final class PayNoResponseListener implements DialogInterface.OnClickListener {
	final TopConditionActivity activity;
	final HashMap map;

	PayNoResponseListener(TopConditionActivity activity, HashMap map) {
		this.activity = activity;
		this.map = map;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Same retry as after a failure: progress again and the unchanged map.
		activity.showDialog(100);
		TopConditionActivity.requestPayInfo(activity, map);
	}
}
