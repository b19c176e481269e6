/*
 * Receives the delete result for the group image viewer. For what 0 it closes dialog 1, then
 * either removes the current image and shows a success toast or shows the API's error message.
 */
package com.oblalor.im.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.ApiError;

final class GroupFullImageDeleteHandler extends Handler {
    final GroupFullImageActivity activity;

    GroupFullImageDeleteHandler(GroupFullImageActivity a){
        super();
        activity = a;
    }
    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the activity is destroyed are dropped, so no dialog or view
        // of a finished screen is touched.
        if(!activity.destroyed){
            switch(msg.what){
                case 0:
                    // msg.obj must be an ApiError when what is 0, and messages with other what
                    // values are ignored.
                    ApiError apiError = (ApiError)msg.obj;

                    activity.dismissDialog(1);
                    if(apiError.success){
                        activity.deleteCurrent();
                        Toast.makeText(GJApplication.getInstance(), "删除成功！", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(GJApplication.getInstance(), apiError.errorMsg, Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }
    }
}
