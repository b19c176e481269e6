/*
 * Click listener on the resume detail screen that opens the phone dialing dialog for the post
 * item, passing a page name string and the activity in two argument positions.
 */
package com.oblalor.android.dingdong.control;

import android.view.View;

import com.oblalor.android.dingdong.phone.PhoneDialogHelper;

final class ZhaohuoResumeDetailShareListener implements View.OnClickListener {
    final ZhaohuoResumeDetailActivity activity;

    ZhaohuoResumeDetailShareListener(ZhaohuoResumeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PhoneDialogHelper.dialPhone(activity, activity.postItem, "简历详情页", activity);
    }
}
