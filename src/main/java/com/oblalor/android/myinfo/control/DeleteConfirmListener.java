package com.oblalor.android.myinfo.control;

import android.content.DialogInterface;

import com.oblalor.android.data.post.Post;
import com.oblalor.android.lib.util.DeviceUtil;
import com.oblalor.android.request.RequestHelper;

/**
 * The user confirmed deleting the selected post; the tab is the list the post is removed from. On the
 * post content screen the shown post is deleted and the screen closes when that succeeds.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final MemberCenterActivity activity;
    final int tab;
    final MemberCenterPostContentActivity contentActivity;

    /**
     * From the member centre: the tab picks the list the post leaves.
     */
    DeleteConfirmListener(MemberCenterActivity activity, int tab) {
        this.activity = activity;
        this.tab = tab;
        this.contentActivity = null;
    }

    /**
     * From the post content screen; activity stays null, which onClick uses to choose the branch.
     */
    DeleteConfirmListener(MemberCenterPostContentActivity contentActivity) {
        this.activity = null;
        this.tab = 0;
        this.contentActivity = contentActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Exactly one of activity and contentActivity is set, depending on the constructor used.
        if (activity != null) {
            activity.deletePost(tab);
        } else {
            Post post = contentActivity.post;
            contentActivity.showProgressDialog("删除中......", true);
            // A new UUID is generated for each request; ContentDeleteCallback closes the screen on
            // success.
            RequestHelper.getInstance().requestDeletePost(contentActivity, new ContentDeleteCallback(contentActivity),
                    post, post.getCityId(), post.getCategoryId(), post.getMajorCategoryId(), post.getPostId(),
                    DeviceUtil.generateUuid(), post.getUserId(), 0);
        }
    }
}
