/*
 * Exit button listener that logs event code 34 through the crash reporter before finishing the
 * publish activity, so the exit is recorded before the screen closes.
 */
package com.oblalor.android.publish.control;

import android.content.DialogInterface;

import com.oblalor.android.ClientApplication;

/**
* 记录事件后退出发布界面
*
*/
final class StatsExitClickListener implements DialogInterface.OnClickListener {
   final PubBaseTemplateActivity activity;

   StatsExitClickListener(final PubBaseTemplateActivity activity) {
       this.activity = activity;
   }

   @Override
   public final void onClick(final DialogInterface dialog, final int which) {
	   ClientApplication.getCrashReporter().logCode(34);
       activity.finish();
   }
}
