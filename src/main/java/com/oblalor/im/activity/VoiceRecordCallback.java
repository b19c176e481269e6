/*
 * Receives a finished recording's file path and duration and reposts them to the chat activity's
 * UI thread through VoiceRecordUiRunnable. runOnUiThread runs it at once if the call is already on
 * that thread.
 */
package com.oblalor.im.activity;

import com.oblalor.audio.AudioRecorder;

final class VoiceRecordCallback implements AudioRecorder.RecordListener {
    final VoiceRecordTouchListener touchListener;

    VoiceRecordCallback(VoiceRecordTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public final void onRecordFinished(String filePath, int duration) {
        this.touchListener.activity.runOnUiThread(new VoiceRecordUiRunnable(this, filePath, duration));
    }
}
