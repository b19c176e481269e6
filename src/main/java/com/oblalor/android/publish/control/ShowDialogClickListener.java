package com.oblalor.android.publish.control;

import android.content.DialogInterface;

final class ShowDialogClickListener
	implements DialogInterface.OnClickListener
{
	final PubRecruitTemplateActivity activity;

	ShowDialogClickListener(PubRecruitTemplateActivity paramPubRecruitTemplateActivity)
	{
		this.activity = paramPubRecruitTemplateActivity;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		// Progress dialog 1 is shown before the submit starts. RecruitTemplateCallback dismisses
		// it when the response arrives.
		this.activity.showDialog(1);
		this.activity.submitCompanyPost();
	}
}
