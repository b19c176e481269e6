/*
 * Positive-button listener for the view-phone dialog built by PhoneDialogHelper.confirmViewPhone.
 * A click starts the phone-number request for the stored post, then logs an event through
 * AppUtils.onEventWithParam tagged with the list name. The fields only carry the request's inputs
 * until the button is tapped.
 */
package com.oblalor.android.dingdong.phone;

import android.content.DialogInterface;

import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.dingdong.model.PostItem;
import com.oblalor.android.lib.util.AppUtils;

final class PhoneDialogClickListener implements
		DialogInterface.OnClickListener {
	final GJLifeActivity activity;
	final PostItem job;
	final String listName;
	final PhoneDialogHelper.PhoneViewCallback callback;

	PhoneDialogClickListener(final GJLifeActivity activity, final PostItem job,
			final String listName,
			final PhoneDialogHelper.PhoneViewCallback callback) {
		this.activity = activity;
		this.job = job;
		this.listName = listName;
		this.callback = callback;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface, final int n) {
		// The request is only sent here, so the event below is logged whatever the response later
		// turns out to be.
		PhoneDialogHelper.requestPhoneNumber(activity, job, listName, callback);
		AppUtils.onEventWithParam("micro_view_jobphone", "listname", listName);
	}
}
