/*
 * Closes the full image viewer through finishWithResult when the back control is tapped; the
 * listener keeps no state besides the activity.
 */
package com.oblalor.android.publish.control;

import android.view.View;

final class FullImageBackClickListener
	implements View.OnClickListener
{
	final FullImageActivity activity;

	FullImageBackClickListener(FullImageActivity fullImageActivity)
	{
		this.activity = fullImageActivity;
	}

	public final void onClick(View v)
	{
		this.activity.finishWithResult();
	}
}
