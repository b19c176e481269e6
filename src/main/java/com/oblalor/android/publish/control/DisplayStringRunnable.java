/*
 * Holds the publish activity and a message, and passes the message to the activity's showToast
 * when run, so a toast can be queued as a Runnable.
 */
package com.oblalor.android.publish.control;

/**
* 显示toast的runnable
*
*/
final class DisplayStringRunnable implements Runnable {
   /**
    * Posts the message to showToast when run.
    */
   final PubBaseTemplateActivity activity;
   final String message;

   DisplayStringRunnable(final PubBaseTemplateActivity activity, final String msg) {
       this.activity = activity;
       this.message = msg;
   }

   @Override
   public final void run() {
       activity.showToast(message);
   }
}
