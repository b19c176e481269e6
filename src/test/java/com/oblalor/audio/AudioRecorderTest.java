package com.oblalor.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblalor.android.GJApplication;
import com.oblalor.im.ChatManager;
import com.oblalor.im.IMManagerTest;
import com.oblalor.model.GroupMessage;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Voice messages, core side: a recording is handed over with its length, uploaded, and sent
 * as a "sound" message whose address serves the recorded bytes; a too short one is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class AudioRecorderTest {

    @Test
    public void recordingIsUploadedAndSentAsVoiceMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ApiServer.start gives the base URL of a local server. pointImAt makes the IM client use
        // it, and login stores the sender's session the way the app expects.
        String url = ApiServer.start();
        IMManagerTest.pointImAt(url);
        ServerData.Account bob = ApiServer.data.addAccount("bob", "secret", "");
        // The receiving account needs an open session so that its token can query history below.
        ApiServer.data.openSession(bob);
        IMManagerTest.login(app, "alice");

        final String[] recorded = new String[1];
        final int[] seconds = new int[1];
        AudioRecorder recorder = new AudioRecorder();
        recorder.start(app, false, (path, duration) -> {
            recorded[0] = path;
            seconds[0] = duration;
        });
        assertTrue(recorder.isRecording());
        // 1100 ms makes the recording span a full second, which is reported as duration 1.
        Thread.sleep(1100);
        recorder.stop();
        assertFalse(recorder.isRecording());
        assertEquals(1, seconds[0]);

        // the microphone's bytes (the host records nothing)
        byte[] voice = "#!AMR\n voice".getBytes("UTF-8");
        FileOutputStream out = new FileOutputStream(recorded[0]);
        out.write(voice);
        out.close();

        GroupMessage.SenderInfo to = new GroupMessage.SenderInfo(false);
        to.userId = bob.id;
        final boolean[] sent = new boolean[1];
        ChatManager.getInstance().sendAudio(recorded[0], seconds[0], to, new ChatManager.ChatListener() {
            public void onSending(GroupMessage msg) {
                // The history query below asks for msgType=private, so the outgoing message is
                // marked private before it is sent.
                msg.messageType = "private";
            }

            public void onSuccess() {
                sent[0] = true;
            }

            public void onFailure(GroupMessage msg) {
            }
        });
        // await also runs the main looper, which is where the success callback arrives.
        IMManagerTest.await(() -> sent[0]);
        String history = IMManagerTest.post(url + "/message/ImGetHistoryMsg?token=" + bob.token + "&toId=" + ApiServer.data.find("alice").id
                + "&msgType=private&lastMsgId=0&count=20", "");
        // The first history entry's first content item is an array of the form ["sound",
        // {duration, src}].
        JSONArray sound = new JSONObject(history).getJSONArray("data").getJSONObject(0).getJSONArray("contents").getJSONArray(0);
        assertEquals("sound", sound.getString(0));
        assertEquals(1, sound.getJSONObject(1).getInt("duration"));
        InputStream in = new URL(sound.getJSONObject(1).getString("src")).openStream();
        // The download must return exactly the bytes written into the recorded file, which shows
        // the upload stored the file unchanged.
        assertArrayEquals(voice, in.readAllBytes());

        // shorter than a second: nothing is handed over
        recorded[0] = null;
        // Stopping right after starting gives less than a second of audio, and then the callback
        // is never called.
        recorder.start(app, false, (path, duration) -> recorded[0] = path);
        recorder.stop();
        assertNull(recorded[0]);
    }
}
