/*
 * Plays one voice clip at a time through a single shared MediaPlayer held by an eagerly created
 * singleton. play() notifies the previous clip's completion listener before it stores the new
 * listener and id, so callers can reset the old clip's UI. Natural completion and playback errors
 * notify and clear the registered listener. The playing flag is set only after start() succeeds
 * and is cleared on completion, on an error or when play() is called again.
 */
package com.oblalor.audio;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.oblalor.im.util.AnalyticsUtil;

public final class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private MediaPlayer player;
    private MediaPlayer.OnCompletionListener completionListener;
    /**
     * Created at class load, so getInstance() never returns null, and the MediaPlayer exists from
     * first use of the class.
     */
    private static AudioPlayer instance = new AudioPlayer();
    private boolean playing = false;// 正在播放

    /**
     * Id given to the latest play() call, with -1 meaning no clip is tracked. play() compares
     * against it so that a second tap on the same clip stops playback.
     */
    private int playingId = -1;

    public boolean isPlaying() {
        return playing;
    }

    public static synchronized AudioPlayer getInstance() {
        return instance;
    }

    private AudioPlayer() {
        player = new MediaPlayer();
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
    }

    public void stop() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        this.completionListener = null;
        playingId = -1;
    }

    /**
     * Notifies the current listener before stop() clears it, so the caller learns the clip ended
     * even though MediaPlayer raises no completion for a stop.
     */
    public void finish() {
        if (completionListener != null) {
            completionListener.onCompletion(player);
        }
        stop();
    }

    /**
     * An empty path reports completion at once without touching the player. A playId equal to
     * playingId acts as a toggle that notifies the listener and stops. Otherwise the new clip is
     * prepared synchronously and started.
     */
    public void play(String filePath, MediaPlayer.OnCompletionListener completionListener, int playId) {
        // 空路径
        if (TextUtils.isEmpty(filePath)) {
            completionListener.onCompletion(player);
            return;
        }
        // 停止播放的点击
        if (playId == playingId) {
            playing = false;
            this.onCompletion(player);
            this.stop();
            AnalyticsUtil.recordStat(12021, "1");
            return;
        }
        // 其他情况
        if (this.completionListener != null) {
            this.completionListener.onCompletion(player);
        }
        playing = false;
        this.completionListener = completionListener;
        this.playingId = playId;
        try {
            // reset() is needed before setDataSource() because the same MediaPlayer is reused for
            // every clip, and prepare() blocks the calling thread until the file is ready.
            player.reset();
            player.setDataSource(filePath);
            player.prepare();
            player.start();
            playing = true;
        } catch (Exception e) {
            // On failure, a registered listener hears completion at once and the id is cleared;
            // playing stays false.
            if (this.completionListener != null) {
                this.completionListener.onCompletion(player);
                this.completionListener = null;
                playingId = -1;
            }
            e.printStackTrace();
        }
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        if (completionListener != null) {
            completionListener.onCompletion(mediaPlayer);
            completionListener = null;
            playingId = -1;
        }
        playing = false;
    }

    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (completionListener != null) {
            completionListener.onCompletion(mediaPlayer);
            completionListener = null;
            playingId = -1;
        }
        playing = false;
        // Returning false tells MediaPlayer the error was not handled, so Android also calls
        // onCompletion(). By then the listener is already null, so that second call only clears
        // playing.
        return false;
    }

    /**
     * 获取正在播放的语音的id
     *
     * @return id
     */
    public int getPlayingId() {
        return playingId;
    }
}
