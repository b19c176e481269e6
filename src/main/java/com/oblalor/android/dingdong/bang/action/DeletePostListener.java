/*
 * Confirm-button handler for the dialog built by showDeleteConfirm. It shows the binder's loading
 * dialog and sends operation 8 for the post, handing itself to DeletePostCallback so the reply can
 * reach the same binder and post.
 */
package com.oblalor.android.dingdong.bang.action;

import android.content.DialogInterface;

import com.oblalor.android.dingdong.model.UserPostItem;
import com.oblalor.android.lib.http.ResponseModel;

final class DeletePostListener implements DialogInterface.OnClickListener {
    final PostItemBinderBase binder;
    final UserPostItem post;

    DeletePostListener(PostItemBinderBase binder, UserPostItem post) {
        this.binder = binder;
        this.post = post;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        binder.showLoading();
        PostOperateRequest.send(binder.activity, 8, post, new DeletePostCallback(this, ResponseModel.class));
    }
}
