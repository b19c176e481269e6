package com.oblalor.android.publish.control;

import android.content.DialogInterface;

/**
 * 确认拨打自助推广说明页里的电话
 */
final class CallConfirmListener implements DialogInterface.OnClickListener {
	final TopConditionDes des;
	final String phone;

	CallConfirmListener(TopConditionDes des, String phone) {
		this.des = des;
		this.phone = phone;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		TopConditionDes.callPhone(des, phone);
	}
}
