package com.oblalor.android.dingdong.bang.action;

import android.content.DialogInterface;

import com.oblalor.android.dingdong.model.PostItem2;
import com.oblalor.android.lib.http.ResponseModel;

final class DeletePostListener implements DialogInterface.OnClickListener {
    final PostItemBinderBase binder;
    final PostItem2 post;

    DeletePostListener(PostItemBinderBase binder, PostItem2 post) {
        this.binder = binder;
        this.post = post;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        binder.showLoading();
        // Action code 8 is the delete operation, matching the delete button's tag.
        PostOperateRequest.send(binder.activity, 8, post, new DeletePostCallback(this, ResponseModel.class));
    }
}
