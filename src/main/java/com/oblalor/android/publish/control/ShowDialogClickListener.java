/*
 * Shows the dialog with id 1, then submits the company post; RecruitTemplateCallback dismisses a
 * dialog with the same id when its reply arrives.
 */
package com.oblalor.android.publish.control;

import android.content.DialogInterface;

final class ShowDialogClickListener
	implements DialogInterface.OnClickListener
{
	final PubRecruitTemplateActivity activity;

	ShowDialogClickListener(PubRecruitTemplateActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		this.activity.showDialog(1);
		this.activity.submitCompanyPost();
	}
}
