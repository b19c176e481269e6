package com.oblalor.android.publish.control;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class TemplateExitKeyListener implements DialogInterface.OnKeyListener
{
	final PubRecruitTemplateActivity activity;

	TemplateExitKeyListener(PubRecruitTemplateActivity paramPubRecruitTemplateActivity)
	{
		this.activity = paramPubRecruitTemplateActivity;
	}

	public final boolean onKey(DialogInterface dialog, int paramInt, KeyEvent paramKeyEvent)
	{
		// Any key event, down or up, finishes the activity. The dialog's default handling still
		// runs afterwards.
		this.activity.finish();
		return false;
	}
}
