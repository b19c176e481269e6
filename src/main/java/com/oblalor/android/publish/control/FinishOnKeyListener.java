/*
 * Dialog key listener that finishes the publish activity on any key event it receives, whatever
 * the key or action.
 */
package com.oblalor.android.publish.control;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
* 按键时finish掉发布界面
*
*/
final class FinishOnKeyListener implements DialogInterface.OnKeyListener {
   final PubBaseTemplateActivity activity;

   FinishOnKeyListener(final PubBaseTemplateActivity activity) {
       this.activity = activity;
   }
   @Override
   public final boolean onKey(final DialogInterface dialog, final int keyCode,
           final KeyEvent event) {
       activity.finish();
       // Returning false leaves the event unconsumed for the dialog's own handling.
       return false;
   }
}
