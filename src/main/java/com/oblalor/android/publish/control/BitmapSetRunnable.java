/*
 * Runnable that reaches the publish activity through its owning BitmapLoadCallback and sets the
 * stored bitmap as the photo when run.
 */
package com.oblalor.android.publish.control;

import android.graphics.Bitmap;

/**
* 显示图片
*
*/
final class BitmapSetRunnable implements Runnable {
   final Bitmap bitmap;
   final BitmapLoadCallback owner;

   BitmapSetRunnable(final BitmapLoadCallback callback, final Bitmap bm) {
       owner = callback;
       bitmap = bm;
   }

   @Override
   public final void run() {
       owner.activity.setPhotoBitmap(bitmap);
   }
}
