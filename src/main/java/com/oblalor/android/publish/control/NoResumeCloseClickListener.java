/*
 * Button listener for the no-resume prompt that declines creating a resume and finishes the
 * activity reached through the owning callback.
 */
package com.oblalor.android.publish.control;

import android.content.DialogInterface;

/**
* 创建简历:不打开，结束当前页面
*
*/
final class NoResumeCloseClickListener implements DialogInterface.OnClickListener {
   final NewResumeCheckCallback owner;

   NoResumeCloseClickListener(NewResumeCheckCallback owner) {
       this.owner = owner;
   }

   @Override
   public final void onClick(final DialogInterface dialog, final int which) {
       owner.activity.finish();
   }
}
