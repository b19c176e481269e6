package com.oblalor.android.publish.control;

import android.view.View;

final class FullImageClickListener2
	implements View.OnClickListener
{
	final FullImageActivity activity;

	FullImageClickListener2(FullImageActivity fullImageActivity)
	{
		this.activity = fullImageActivity;
	}

	public final void onClick(View android_view_View)
	{
		this.activity.finishWithResult();
	}
}
