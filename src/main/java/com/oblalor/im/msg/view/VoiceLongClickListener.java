/*
 * A long press on a voice item creates a one-item delete menu on first use, reuses it on later
 * presses, and consumes the event.
 */
package com.oblalor.im.msg.view;

import android.view.View;

import com.oblalor.im.dialog.ListDialog;

final class VoiceLongClickListener implements View.OnLongClickListener{

    final VoiceItemView owner;

    VoiceLongClickListener(VoiceItemView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onLongClick(View v) {
        if (owner.menuDialog == null) {
            owner.menuDialog = new ListDialog(owner.activity, "操作", new String[]{"删除消息 "}, new DeleteMenuListener(this));
        }
        owner.menuDialog.show();
        // Returning true consumes the long press.
        return true;
    }
}
