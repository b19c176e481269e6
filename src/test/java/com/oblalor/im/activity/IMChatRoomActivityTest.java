package com.oblalor.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.common.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class IMChatRoomActivityTest {

    @Test
    public void aSentTextReachesTheOtherUser() throws Exception {
        ImTestLogin login = new ImTestLogin();
        Intent intent = ActivityLauncher.createIntent(RuntimeEnvironment.getApplication(), login.friend.id, "lisi", null, "private");
        IMChatRoomActivity activity = Robolectric.buildActivity(IMChatRoomActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.send_msg_edittext)).setText("你好[微笑]");
        activity.findViewById(R.id.send_text).performClick();

        String path = "/message/ImGetHistoryMsg?toId=" + login.me.id;
        ImTestLogin.waitFor(() -> login.asFriend(path).contains("你好"));
        assertTrue(login.asFriend(path).contains("你好[微笑]"));
        assertEquals("", ((EditText) activity.findViewById(R.id.send_msg_edittext)).getText().toString());
        // the notice for a non-friend comes first, then the sent text
        assertEquals(2, activity.chatAdapter.getCount());
        assertEquals("你好[微笑]", activity.chatAdapter.getMessage(1).msgBody.getContent().getContent());
    }
}
