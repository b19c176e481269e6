/*
 * Runs on the UI thread after a recording ends. It resets the record button to its start label and
 * unselected state, then hands the recording's string and int to the chat activity's sendVoice.
 */
package com.oblalor.im.view;

import com.oblalor.android.R;

final class RecordResultTask implements Runnable {
    final RecordCallbackAdapter owner;
    final String text;
    final int code;

    RecordResultTask(RecordCallbackAdapter callback, String text, int code) {
        owner = callback;
        this.text = text;
        this.code = code;
    }

    @Override
    public final void run() {
    	owner.layout.recordVoiceButton.setText(owner.layout.getContext().getString(R.string.start_record));
    	owner.layout.recordVoiceButton.setSelected(false);
        owner.layout.chatRoomActivity.sendVoice(text, code);
    }
}
