/*
 * Receives a finished recording from AudioRecorder and posts the result to SendMsgLayout's UI
 * thread as a RecordResultTask.
 */
package com.oblalor.im.view;

import com.oblalor.audio.AudioRecorder;

final class RecordCallbackAdapter implements AudioRecorder.RecordListener {
    final SendMsgLayout layout;

    RecordCallbackAdapter(SendMsgLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onRecordFinished(String s, int i) {
        // The listener may not run on the UI thread, so posting through the view defers the widget
        // updates to it.
        layout.post(new RecordResultTask(this, s, i));
    }
}
