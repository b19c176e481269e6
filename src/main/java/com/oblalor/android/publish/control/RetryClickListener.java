/*
 * Retry button handler: shows the loading view, then reloads the templates through loadTemplates2.
 */
package com.oblalor.android.publish.control;

import android.content.DialogInterface;

final class RetryClickListener
	implements DialogInterface.OnClickListener
{
	final PubRecruitTemplateActivity activity;

	RetryClickListener(PubRecruitTemplateActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		this.activity.showLoading();
		this.activity.loadTemplates2();
	}
}
