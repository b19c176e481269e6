/*
 * Dialog button listener that finishes the given template activity for any button, since the which
 * argument is never looked at.
 */
package com.oblalor.android.zhaohuo.control;

import android.content.DialogInterface;


final class ExitDialogClickListener
        implements DialogInterface.OnClickListener
{
    final PublicBaseZhaoHuoTemplateActivity activity;

    ExitDialogClickListener(PublicBaseZhaoHuoTemplateActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        this.activity.finish();
    }
}
