/*
 * Retry button listener that shows the loading state again and reloads the categories through the
 * publish activity.
 */
package com.oblalor.android.publish.control;

import android.content.DialogInterface;

/**
* 重新加载分类
*
*/
final class ResetClickListener implements DialogInterface.OnClickListener {
   final PubBaseTemplateActivity activity;

   ResetClickListener(final PubBaseTemplateActivity activity) {
       this.activity = activity;
   }

   @Override
   public final void onClick(final DialogInterface dialog, final int which) {
       activity.showLoading();
       activity.loadCategories();
   }
}
