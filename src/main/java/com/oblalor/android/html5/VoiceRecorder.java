/*
 * Records microphone audio to AMR files under a fixed folder on external storage, plays recordings
 * back, and, when built with an RPC client, reports either recording volume or playback progress
 * to that client every 300 ms from a timer thread. startRecord must run before stopRecord for
 * getDuration and getRecordFilePath to describe a recording, and startPlaying reads the duration
 * from another instance's recordDuration. The recorder, player and reporting values are plain
 * fields read and written by both the caller's thread and the timer thread without locking. Player
 * completion and player error both go to the one completion listener passed in, which is called at
 * most once for each startPlaying call.
 */
package com.oblalor.android.html5;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.jsonrpc.GJJsonRpcClient;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.NetworkUtils;
import com.oblalor.im.msg.data.VoiceMessage;
import com.oblalor.im.util.AnalyticsUtil;
import com.oblalor.im.util.ToastUtil;
import com.oblalor.im.image.ImageLoader;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public final class VoiceRecorder implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Public and mutable; recordDir copies its value when each instance is constructed, so a later
     * change affects only instances created afterwards.
     */
    public static String storageRoot = Environment.getExternalStorageDirectory() + "/";

    private MediaRecorder recorder;

    private MediaPlayer player;

    private MediaPlayer.OnCompletionListener completionListener;

    /**
     * Created only by the reporting constructor and left null by the no-argument one; nothing in
     * this class cancels it, so whoever holds getTimer must stop it.
     */
    private Timer timer;

    /**
     * A percentage from 0 to 100 as text, sent on every report; MeterTask replaces it only in
     * updateMeters mode, otherwise the constructor's value is sent unchanged.
     */
    private String volume;

    /**
     * Seconds of playback reported so far, raised by 0.3 each tick in playProgress mode and
     * clamped to maxDuration before each report.
     */
    private double progress;

    private String recordFilePath;

    private long recordStartTime;

    /**
     * Whole seconds, truncated by integer division; set to zero when stop fails, and overwritten
     * by startPlaying with the played file's length.
     */
    private long recordDuration;

    private String recordDir = storageRoot + "ganji/record";

    private GJJsonRpcClient rpcClient;

    /**
     * 动作：updateMeters 上报录音音量，playProgress 上报播放进度
     */
    private String action;

    /**
     * Holds the times argument; it is the upper bound for progress and is sent with every report.
     */
    private long maxDuration;

    /**
     * extraOne, extraTwo and index are not read here except to pass them unchanged to
     * rpcClient.voice on each tick.
     */
    private String extraOne;
    private String extraTwo;

    private long index;

    /**
     * 每 300 毫秒向 rpcClient 上报一次音量或播放进度
     */
    public VoiceRecorder(final GJJsonRpcClient rpcClient, final String action, final String volume, final double progress, final long times,
            final String extraOne, final String extraTwo, final long index) {
        this.rpcClient = rpcClient;
        this.action = action;
        this.volume = volume;
        // The passed-in progress is ignored; reporting always starts from zero.
        this.progress = 0;
        this.maxDuration = times;
        this.extraOne = extraOne;
        this.extraTwo = extraTwo;
        this.index = index;
        this.timer = new Timer();
        // The first report comes after 300 ms, then one every 300 ms; the 0.3 step in MeterTask
        // assumes this period, so the two must change together.
        this.timer.schedule(new MeterTask(), 300, 300);
    }

    /**
     * Leaves rpcClient, action and timer null, so no reporting runs; recording and playback still
     * work.
     */
    public VoiceRecorder() {

    }

    public Timer getTimer() {
        return this.timer;
    }

    public MediaRecorder getRecorder() {
        return this.recorder;
    }

    public void setRecorder(final MediaRecorder recorder) {
        this.recorder = recorder;
    }

    public void startRecord() {
        if (!AnalyticsUtil.isExternalStorageMounted()) {
            ToastUtil.showToast(GJApplication.getInstance().getResources().getString(R.string.string_sdcard_no_exist));
        }
        final File dir = new File(this.recordDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The file name is the current epoch milliseconds plus .amr, so each start normally gets a
        // new file and recordFilePath points to the latest one.
        this.recordFilePath = dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".amr";

        // The field is overwritten here, so stopRecord must run before the next startRecord to
        // stop and release the earlier recorder.
        this.recorder = new MediaRecorder();
        // Source, output format, encoder and output file are set in the order MediaRecorder
        // requires before prepare.
        this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        this.recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);

        this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        this.recorder.setOutputFile(this.recordFilePath);

        try {
            this.recorder.prepare();
            this.recorder.start();
            // Taken only after start succeeds; if prepare or start throws, the previous start time
            // is kept.
            recordStartTime = System.currentTimeMillis();
        } catch (final Throwable e) {
            e.printStackTrace();
            ToastUtil.showToast("录制失败,请重新录制!");
        }
    }

    public void stopRecord() {
        Logger.info("test", "stopRecord ");
        if ((this.recorder != null)) {
            try {
                // Seconds since start, truncated: 2,900 ms gives 2.
                recordDuration = (System.currentTimeMillis() - recordStartTime) / 1000;
                final MediaRecorder rec = this.recorder;
                if (null == rec) {
                    return;
                }
                try {
                    rec.stop();
                    rec.release();
                    // The field is cleared after release; if stop throws, the recorder is released
                    // and cleared below.
                    this.recorder = null;
                } catch (final Throwable e) {
                    // A throwing stop leaves no usable recording, so the duration becomes zero and
                    // the recorder is still released.
                    recordDuration = 0;
                    rec.release();
                    this.recorder = null;
                    ToastUtil.showToast("录制失败 ,失败信息=" + e.getMessage());
                }
            } catch (final Throwable e) {
                // Catches anything thrown while handling a failed stop, including by release.
                ToastUtil.showToast("录制失败 ,失败信息=" + e.getMessage());
            }
        }
    }

    public long getDuration() {
        return recordDuration;
    }

    public String getRecordFilePath() {
        return this.recordFilePath;
    }

    /**
     * Stops but does not release; the next startPlaying releases this player.
     */
    public void stopPlaying() {
        if (this.player != null && this.player.isPlaying()) {
            this.player.stop();
        }
    }

    /**
     * Each call releases the previous player and creates a new one. The duration comes from
     * the given recorder's recorded seconds, or from the file's own length when that is zero.
     */
    public void startPlaying(final String recordFile, final VoiceRecorder recorder, final MediaPlayer.OnCompletionListener completionListener,
            final boolean autoPlay) {
        this.completionListener = completionListener;
        if (this.player != null) {
            this.player.release();
        }
        this.player = new MediaPlayer();
        this.player.setOnErrorListener(this);
        this.player.setOnCompletionListener(this);
        try {
            this.player.reset();
            this.player.setDataSource(recordFile);
            this.player.prepare();
            // Example: a recorder.recordDuration of 0 and a 5,400 ms file give 5, while a nonzero
            // value such as 3 is kept; a null recorder throws here and ends in the catch below.
            recordDuration = recorder.recordDuration == 0 ? this.player.getDuration() / 1000 : recorder.recordDuration;
            if (autoPlay) {
                this.player.start();
            }

        } catch (final Exception e) {
            e.printStackTrace();
            this.player.release();
            this.player = null;
        }
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        if (this.completionListener != null) {
            this.completionListener.onCompletion(mp);
            this.completionListener = null;
        }
    }

    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        if (this.completionListener != null) {
            this.completionListener.onCompletion(mp);
            this.completionListener = null;
        }
        // Returning false tells MediaPlayer the error was not handled, so it also calls
        // onCompletion; the listener was already cleared above, so it fires once.
        return false;
    }

    /**
     * Runs on the Timer's background thread on each tick and reads and writes the outer fields
     * directly.
     */
    private final class MeterTask extends TimerTask {

        @Override
        public void run() {
            if (TextUtils.equals(action, "updateMeters")) {
                // Needs recorder set and recording; getMaxAmplitude returns the peak since the
                // previous call.
                final int maxAmp = recorder.getMaxAmplitude();
                // Ten times log10 of the peak, integer-divided by 7 and scaled by 10: a peak of
                // 1000 gives about 30, 30 / 7 = 4, so volume 40; a peak of 1 gives 0 and reports
                // 0.
                final double db = Math.log(maxAmp) * 10 / Math.log(10);
                int data = (((int) db) / 7) * 10;

                if (data <= 0) {
                    volume = "0";
                } else if (data > 100) {
                    volume = "100";
                } else {
                    volume = data + "";
                }
            }

            // 播放进度不超过总时长
            try {
                // A progress of 12.3 against a maxDuration of 12 is cut back to 12, and each later
                // tick cuts it back again, so 12 is reported from then on.
                if (progress > Double.parseDouble(maxDuration + "")) {
                    progress = maxDuration;
                }
            } catch (Exception e) {

            }

            // Sent on every tick whatever the action, with the current volume and progress.
            rpcClient.voice(action, volume, progress, maxDuration, extraOne, extraTwo, index);

            if (TextUtils.equals(action, "playProgress")) {
                // Progress grows only after reporting, so the first report is 0 and the n-th about
                // 0.3 × (n − 1) seconds, matching the 300 ms period.
                progress += 0.3;
            }
        }
    }

    /**
     * Shows a toast and returns without touching the listener when storage is not mounted or there
     * is no network; otherwise wraps the URL in a VoiceMessage and passes it with the listener to
     * ImageLoader.
     */
    public static void downloadVoice(final String sourceUrl, final ImageLoader.DownloadListener listener) {
        Logger.error("lmf", ">>>>>downLoad>>>>>>>" + sourceUrl);
        if (!AnalyticsUtil.isExternalStorageMounted()) {
            ToastUtil.showToast("sd卡不存在,请检查sd卡!");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(GJApplication.getInstance())) {
            ToastUtil.showToast(GJApplication.getInstance().getResources().getString(R.string.net_bad));
            return;
        }
        final VoiceMessage msg = new VoiceMessage();
        msg.sourceUrl = sourceUrl;
        ImageLoader.submit(msg, listener);
    }
}
