/*
 * Click listener for the full-screen image page. Each tap toggles the title bar between visible
 * and gone; in store-preview mode taps change nothing.
 */
package com.oblalor.android.publish.control;

import android.view.View;

/**
* 全屏图片页面点击时切换标题栏
*
*/
final class FullImageToggleClickListener implements View.OnClickListener {
   final FullImageActivity activity;

   FullImageToggleClickListener(final FullImageActivity activity) {
       this.activity = activity;
   }
   @Override
   public final void onClick(final View v) {
       if (!activity.isStorePreview) {
           // 切换titlebar
           if (activity.titleBar.getVisibility() == View.VISIBLE) {
               //全屏
               activity.titleBar.setVisibility(View.GONE);
           } else {
               activity.titleBar.setVisibility(View.VISIBLE);
           }
       }
   }
}
