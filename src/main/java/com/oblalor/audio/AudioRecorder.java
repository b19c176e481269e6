package com.oblalor.audio;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.util.Logger;

import java.io.File;

/**
 * 语音录制：录成amr文件，录音时弹出提示框，最后10秒倒计时，满60秒自动结束；
 * 正常结束时把文件和秒数交给RecordListener
 */
public final class AudioRecorder {

    /**
     * Called only from stop(), and only when the duration is at least 1 and at most MAX_SECONDS.
     */
    public interface RecordListener {
        void onRecordFinished(String filePath, int duration);
    }

    // 最长录音秒数
    private static final int MAX_SECONDS = 60;

    /**
     * Seconds left, recomputed on each tick from startTime. It is reset to MAX_SECONDS on start.
     */
    int countdown;

    boolean cancelled;

    private MediaRecorder mediaRecorder;

    private String filePath;

    private long startTime;

    private RecordListener listener;

    private CountdownViewHolder holder;

    /**
     * Main-looper handler, so tick and the posted tasks run on the UI thread that owns the popup
     * views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Elapsed time comes from startTime, not from counting ticks, so late ticks don't
            // drift. At 59.4s seconds=59 and countdown=1. At 60.0s countdown=0 and stop() ends the
            // recording.
            int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
            countdown = MAX_SECONDS - seconds;
            if (countdown <= 0) {
                stop();
                return;
            }
            if (holder != null) {
                holder.countdownHandler.sendEmptyMessage(0);
            }
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * 开始录音；showPopup为true时在anchor所在窗口中间弹出提示框
     */
    public void start(Context context, boolean showPopup, RecordListener listener) {
        // A second start while recording is ignored, keeping the current file and listener.
        if (isRecording()) {
            return;
        }
        this.listener = listener;
        cancelled = false;
        countdown = MAX_SECONDS;
        File dir = new File(context.getCacheDir(), "voice");
        dir.mkdirs();
        // The file name is the start time in milliseconds, so each recording gets its own file
        // under cache/voice.
        filePath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
        // The popup is shown before the recorder starts, so a start failure can still be reported
        // in it.
        if (showPopup) {
            holder = new CountdownViewHolder(this, context);
            holder.show();
        }
        try {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Throwable e) {
            Logger.error("audio_msg", "start record failed: " + e);
            // Release first so isRecording() turns false and a later start() can try again.
            releaseRecorder();
            handler.post(new ErrorLogTask(this, e));
            if (holder != null) {
                handler.post(new ViewUpdateTask(holder, R.string.record_failed));
                handler.postDelayed(new DismissTask(holder), 1000);
            }
            return;
        }
        // Reached only after the recorder has started, so the failure path never schedules tick.
        startTime = System.currentTimeMillis();
        handler.postDelayed(tick, 1000);
    }

    /**
     * 结束录音：不足1秒的提示太短并删除，否则交给RecordListener
     */
    public void stop() {
        if (!isRecording()) {
            return;
        }
        // Whole seconds, truncated: 0.9s gives 0 and is treated as too short.
        int duration = (int) ((System.currentTimeMillis() - startTime) / 1000);
        // The recorder is stopped and released before the file is deleted or handed to the
        // listener.
        stopRecording();
        if (duration < 1) {
            new File(filePath).delete();
            if (holder != null) {
                // stopRecording() dismissed the popup, so it is shown again to carry the too-short
                // message.
                holder.show();
                handler.post(new ViewUpdateTask(holder, R.string.record_too_short));
                handler.postDelayed(new DismissTask(holder), 1000);
            }
            return;
        }
        if (listener != null) {
            // A late tick can make duration exceed MAX_SECONDS by a second; min caps the reported
            // value at 60.
            listener.onRecordFinished(filePath, Math.min(duration, MAX_SECONDS));
        }
    }

    /**
     * 停止录音并关掉提示框，不通知RecordListener
     */
    public void stopRecording() {
        // Remove tick first so no countdown update or stop() runs after the recorder is gone.
        handler.removeCallbacks(tick);
        releaseRecorder();
        if (holder != null) {
            holder.dismiss();
        }
    }

    /**
     * 手指移出按钮后抬起：撤销这次录音
     */
    public void discardRecording() {
        stopRecording();
        // filePath is null only before the first start().
        if (filePath != null) {
            new File(filePath).delete();
        }
    }

    /**
     * stop() may throw, but release() still runs. The native recorder is always freed and the
     * field reset to null.
     */
    private void releaseRecorder() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (Throwable e) {
                // 录音不足时stop会抛出异常
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Recording state is only whether a MediaRecorder is held.
     */
    public boolean isRecording() {
        return mediaRecorder != null;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isShowing() {
        // False when recording started without a popup.
        return holder != null && holder.popup.isShowing();
    }

    public void showCancelHint() {
        // Does nothing when there is no popup.
        if (holder != null) {
            holder.messageText.setText(R.string.record_release_cancel);
        }
    }

    public void hideCancelHint() {
        if (holder != null) {
            holder.messageText.setText(R.string.record_move_cancel);
        }
    }

    /**
     * 录音提示框
     */
    static final class CountdownViewHolder {
        final AudioRecorder recorder;
        final PopupWindow popup;
        final View anchor;
        final TextView countdownText;
        final TextView messageText;
        final ImageView voiceIcon;
        final ImageView warningIcon;
        final AnimationDrawable animation;
        final CountdownHandler countdownHandler;

        CountdownViewHolder(AudioRecorder recorder, Context context) {
            this.recorder = recorder;
            View content = LayoutInflater.from(context).inflate(R.layout.im_voice_record_popup, null);
            countdownText = (TextView) content.findViewById(R.id.voice_record_countdown);
            messageText = (TextView) content.findViewById(R.id.voice_record_message);
            voiceIcon = (ImageView) content.findViewById(R.id.voice_record_icon);
            warningIcon = (ImageView) content.findViewById(R.id.voice_record_warning);
            Drawable drawable = voiceIcon.getDrawable();
            // Stays null when the icon's drawable isn't an AnimationDrawable.
            animation = drawable instanceof AnimationDrawable ? (AnimationDrawable) drawable : null;
            // -2 is WRAP_CONTENT for both width and height.
            popup = new PopupWindow(content, -2, -2);
            // Only an Activity context has a window to anchor to. With any other context, anchor
            // is null and show() does nothing.
            anchor = context instanceof android.app.Activity ? ((android.app.Activity) context).getWindow().getDecorView() : null;
            countdownHandler = new CountdownHandler(this);
        }

        final void show() {
            if (anchor != null && !popup.isShowing()) {
                popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
            }
        }

        final void dismiss() {
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }
    }
}
