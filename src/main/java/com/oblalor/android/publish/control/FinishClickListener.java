/*
 * Dialog button handler that closes the recruit template screen by finishing its activity,
 * whichever button was pressed.
 */
package com.oblalor.android.publish.control;

import android.content.DialogInterface;

final class FinishClickListener
	implements DialogInterface.OnClickListener
{
	final PubRecruitTemplateActivity activity;

	FinishClickListener(PubRecruitTemplateActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		this.activity.finish();
	}
}
