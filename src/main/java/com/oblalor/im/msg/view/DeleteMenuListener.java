/*
 * Handles the voice message's long-press delete menu: it stops any current audio playback first,
 * then deletes the message through the owning voice item view.
 */
package com.oblalor.im.msg.view;

import android.view.View;

import com.oblalor.audio.AudioPlayer;
import com.oblalor.im.dialog.ListDialog;

final class DeleteMenuListener implements ListDialog.ItemSelectListener {
    final VoiceLongClickListener owner;

    DeleteMenuListener(VoiceLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemSelected(int position, String item, View view) {
        AudioPlayer.getInstance().finish();
        owner.owner.deleteMessage();
    }
}
