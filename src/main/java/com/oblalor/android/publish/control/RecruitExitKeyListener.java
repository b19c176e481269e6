/*
 * Finishes the recruit template screen on any key event that reaches its dialog; returning false
 * leaves the event for the dialog to handle as well.
 */
package com.oblalor.android.publish.control;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class RecruitExitKeyListener implements DialogInterface.OnKeyListener
{
	final PubRecruitTemplateActivity activity;

	RecruitExitKeyListener(PubRecruitTemplateActivity activity)
	{
		this.activity = activity;
	}

	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		this.activity.finish();
		return false;
	}
}
