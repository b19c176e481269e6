/*
 * Turns progress messages into progress-bar updates on the owning web view activity, with arg1 as
 * a percentage: below 100 the bar is shown and set, and at 100 or more it is hidden.
 */
package com.oblalor.im.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class CacheWebProgressHandler extends Handler {

    final CacheWebViewActivity activity;

    CacheWebProgressHandler(CacheWebViewActivity a){
        super();
        activity = a;
    }
    @Override
    public void handleMessage(Message msg) {

        // Any arg1 of 100 or more, such as 100, hides the bar, and a negative arg1 is ignored,
        // leaving the bar as it was.
        if(msg.arg1>=100){
            if(activity.progressBar!=null){
                activity.progressBar.setVisibility(View.GONE);
            }
        }else{
            if(activity.progressBar!=null && msg.arg1>=0){
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.progressBar.setProgress(msg.arg1);
            }
        }
    }
}
