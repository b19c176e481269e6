/*
 * Image-load callback for the publish activity. A loaded bitmap is wrapped in a BitmapSetRunnable
 * and handed to the activity's setPhotoBitmap on the UI thread; errors are ignored.
 */
package com.oblalor.android.publish.control;

import android.graphics.Bitmap;

import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;

/**
* 加载图片的回调
*
*/
final class BitmapLoadCallback implements ImageManager.ImageCallback {
   final PubBaseTemplateActivity activity;

   BitmapLoadCallback(final PubBaseTemplateActivity activity) {
       this.activity = activity;
   }

   @Override
   public final void onSuccess(final Bitmap bitmap, final ImageTask task) {
       // runOnUiThread runs the update at once if already on the UI thread and posts it otherwise,
       // so the view is only touched there.
       activity.runOnUiThread(new BitmapSetRunnable(this, bitmap));
   }

   @Override
   public final void onError() {
   }
}
