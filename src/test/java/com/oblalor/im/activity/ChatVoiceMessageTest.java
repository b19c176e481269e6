/*
 * Checks the voice path of a private chat. A touch down on the record view starts the activity's
 * voiceRecorder. The test writes bytes into the file the recorder targets, waits just over a
 * second and lifts, then polls the friend's history for a sound message with a one-second
 * duration. Finally it builds the newest row, registers the row's tagged file path with
 * ShadowMediaPlayer so the host can play it, clicks the row and polls the AudioPlayer singleton
 * until it reports playing.
 */
package com.oblalor.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.audio.AudioPlayer;
import com.oblalor.common.ActivityLauncher;

import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Holding the voice button records, releasing it sends the voice to the other user; a tap on it plays it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class ChatVoiceMessageTest {

    @Test
    public void aHeldRecordingReachesTheOtherUserAndPlays() throws Exception {
        ImTestLogin login = new ImTestLogin();
        // External storage is marked mounted before the activity is built, so the recorder sees an
        // SD card from the start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = ActivityLauncher.createIntent(RuntimeEnvironment.getApplication(), login.friend.id, "lisi", null, "private");
        IMChatRoomActivity activity = Robolectric.buildActivity(IMChatRoomActivity.class, intent).setup().get();

        View record = activity.findViewById(R.id.record_voice);
        long down = SystemClock.uptimeMillis();
        // Both events share the same down time, so the down and the later up form one gesture.
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // the microphone's bytes (the host records nothing)
        String recorded = ReflectionHelpers.getField(activity.voiceRecorder, "filePath");
        FileOutputStream out = new FileOutputStream(recorded);
        out.write("#!AMR\n voice".getBytes("UTF-8"));
        out.close();
        // The real 1100 ms sleep and the up event stamped down + 1100 keep the recording just over
        // one second, which the server reports below as duration 1.
        Thread.sleep(1100);
        record.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, 5, 5, 0));

        String path = "/message/ImGetHistoryMsg?toId=" + login.me.id;
        ImTestLogin.waitFor(() -> login.asFriend(path).contains("sound"));
        // data[0] is the newest message, and its first content pair is the sound kind followed by
        // an object holding duration.
        JSONArray sound = new JSONObject(login.asFriend(path)).getJSONArray("data").getJSONObject(0).getJSONArray("contents").getJSONArray(0);
        assertEquals("sound", sound.getString(0));
        assertEquals(1, sound.getJSONObject(1).getInt("duration"));

        // the sent voice plays from its recorded file
        ImTestLogin.waitFor(() -> activity.chatAdapter.getCount() > 1);
        View row = activity.chatAdapter.getView(activity.chatAdapter.getCount() - 1, null, activity.chatListView);
        View play = row.findViewById(R.id.play_img);
        // The play icon's tag is the voice file path; ShadowMediaPlayer plays only sources it
        // knows, so that path is registered with a 1000 ms length and no prepare delay before the
        // click.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource((String) play.getTag()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ((View) play.getParent().getParent()).performClick();
        // Playback starts asynchronously after the click, so the singleton is polled rather than
        // checked at once.
        ImTestLogin.waitFor(() -> AudioPlayer.getInstance().isPlaying());
        assertTrue(AudioPlayer.getInstance().isPlaying());
    }
}
