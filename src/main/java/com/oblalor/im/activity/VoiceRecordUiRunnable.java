/*
 * Runs on the UI thread after a recording finishes. It resets the record button's label and
 * selected state, then passes the recorded file path and its duration to sendVoice on the chat
 * activity.
 */
package com.oblalor.im.activity;

import com.oblalor.android.R;

final class VoiceRecordUiRunnable implements Runnable {
    final VoiceRecordCallback callback;
    final String filePath;
    final int duration;

    VoiceRecordUiRunnable(VoiceRecordCallback callback, String filePath, int duration) {
        this.callback = callback;
        this.filePath = filePath;
        this.duration = duration;
    }

    @Override
    public final void run() {
        this.callback.touchListener.activity.recordVoiceButton.setText(this.callback.touchListener.activity.getString(R.string.start_record));
        this.callback.touchListener.activity.recordVoiceButton.setSelected(false);
        this.callback.touchListener.activity.sendVoice(this.filePath, this.duration);
    }
}
