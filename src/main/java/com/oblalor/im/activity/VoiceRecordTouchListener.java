/*
 * Implements press-and-hold voice recording on the record button. Pressing starts the recorder and
 * marks the button as selected. Releasing or cancelling the gesture restores the button; then it
 * either stops the recorder or, if the recorder reports a cancel, only records the cancel event.
 */
package com.oblalor.im.activity;

import android.view.MotionEvent;
import android.view.View;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.audio.AudioPlayer;
import com.oblalor.im.util.AnalyticsUtil;
import com.umeng.analytics.MobclickAgent;

final class VoiceRecordTouchListener implements View.OnTouchListener {
    final IMChatRoomActivity activity;

    VoiceRecordTouchListener(IMChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // ACTION_DOWN: any audio that is playing is stopped first and its interruption logged,
            // so playback does not overlap the recording.
            case 0:
                Logger.debug("audio_msg", "down");
                AnalyticsUtil.recordStat(12027);
                MobclickAgent.onEvent(GJApplication.getInstance(), "im_userdetail_sendvoice_start");
                this.activity.recordVoiceButton.setText(this.activity.getString(R.string.stop_record));
                this.activity.recordVoiceButton.setSelected(true);
                if (AudioPlayer.getInstance().isPlaying()) {
                    AnalyticsUtil.onEventWithParam("im_userdetail_voice_stop", "中断方式", "发送语音");
                    AudioPlayer.getInstance().finish();
                }
                this.activity.voiceRecorder.start(this.activity, true, new VoiceRecordCallback(this));
                break;
            case 1:
            // ACTION_UP and ACTION_CANCEL share one path.
            case 3:
                Logger.debug("audio_msg", "up");
                this.activity.recordVoiceButton.setText(this.activity.getString(R.string.start_record));
                this.activity.recordVoiceButton.setSelected(false);
                // Only a recording that was not cancelled is stopped here; the callback passed to
                // start() is the route for the finished file.
                if (!this.activity.voiceRecorder.isCancelled()) {
                    this.activity.voiceRecorder.stop();
                    break;
                } else {
                    MobclickAgent.onEvent(GJApplication.getInstance(), "im_userdetail_sendvoice_cancel");
                    break;
                }
            case 2:
                Logger.debug("audio_msg", "move");
                break;
        }
        // Returning true consumes every event, so the button keeps getting the move and up events
        // of the same gesture.
        return true;
    }
}
