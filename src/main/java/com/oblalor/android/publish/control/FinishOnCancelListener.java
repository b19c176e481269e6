/*
 * Cancel listener for the no-resume prompt. Cancelling the dialog finishes the activity, which it
 * reaches through the owning NewResumeCheckCallback.
 */
package com.oblalor.android.publish.control;

import android.content.DialogInterface;

/**
* 取消提示框时结束当前页面
*
*/
 final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
   final NewResumeCheckCallback owner;

   FinishOnCancelListener(NewResumeCheckCallback owner) {
       this.owner = owner;
   }

   @Override
   public final void onCancel(final DialogInterface dialog) {
       owner.activity.finish();
   }
}
