/*
 * Handles the answer to an accept or refuse sent from a friend request item, closing its progress
 * dialog and updating the request.
 */
package com.oblalor.im.msg.view;

import android.content.ContentValues;
import android.content.Intent;

import com.oblalor.im.IMManager;
import com.oblalor.im.callback.ActionHandler;
import com.oblalor.im.data.database.ChatDatabase;
import com.oblalor.im.data.database.IMProvider;
import com.oblalor.im.data.database.ImContentUris;

/**
 * 好友回执结果回调
 */
final class FriendResponseCallback implements ActionHandler {
    final FileMessageView owner;
    final boolean agreed;

    FriendResponseCallback(FileMessageView owner, boolean agreed) {
        this.owner = owner;
        this.agreed = agreed;
    }

    @Override
    public void handleAction(Intent intent, Object... params) {
        owner.activity.dismissProgressDialog();
        // A missing status code reads as -1, which no branch matches, so only the progress dialog
        // is closed.
        int code = intent.getIntExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
        String reason = intent.getStringExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON");
        if (code == 0) {
            // On success an acceptance enqueues the message, inserts the sender as a contact with
            // relation_status 1 and marks the request agreed (1); a refusal marks it -1.
            if (agreed) {
                IMManager.getInstance().getSessionManager().enqueueMessage(owner.applyData, true);
                ContentValues cv = new ContentValues();
                cv.put("user_id", owner.applyData.userId);
                cv.put("nick_name", owner.applyData.nickName);
                cv.put("birthday", owner.applyData.birthday);
                cv.put("gender", owner.applyData.gender);
                cv.put("relation_status", Integer.valueOf(1));
                IMProvider.resetContactValues(cv, new String[]{"nick_name"});
                owner.activity.getContentResolver().insert(ImContentUris.contactUri, cv);
                owner.applyData.requestState = 1;
            } else {
                owner.applyData.requestState = -1;
            }
            // The new state is saved through updateMessageContent and the list refreshed so the
            // item redraws.
            ChatDatabase.getInstance().updateMessageContent(owner.applyData.sender.source);
            owner.adapter.notifyDataSetChanged();
        } else if (code == 41201) {
            owner.applyData.requestState = 1;
            ChatDatabase.getInstance().updateMessageContent(owner.applyData.sender.source);
            owner.adapter.notifyDataSetChanged();
        } else if (code == 1) {
            owner.activity.showToast(reason);
        } else if (code == 2) {
            owner.activity.showToast(reason);
        }
    }
}
