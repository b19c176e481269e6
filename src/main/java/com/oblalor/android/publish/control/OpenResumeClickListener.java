/*
 * Prompt button listener that opens the user's resume page through an implicit intent action and
 * then finishes the publish activity. The jobs app's my-resume action is used when isJobsApp is
 * set; otherwise the wanted-job action is used.
 */
package com.oblalor.android.publish.control;

import android.content.DialogInterface;
import android.content.Intent;

import com.oblalor.android.ClientApplication;

/**
* 创建简历:打开我的简历，结束当前页面
*
*/
 final class OpenResumeClickListener implements DialogInterface.OnClickListener {
   final NewResumeCheckCallback owner;

   OpenResumeClickListener(NewResumeCheckCallback owner) {
       this.owner = owner;
   }

   @Override
   public final void onClick(final DialogInterface dialog, final int which) {
       Intent intent = null;
       if (ClientApplication.isJobsApp) {
           // 职业
           intent = new Intent("com.oblalor.android.jobs.action.MyResumeActivity");
       } else {
           intent = new Intent("com.oblalor.android.control.action.MyWantedJob");
       }
       owner.activity.startActivity(intent);
       owner.activity.finish();
   }
}
