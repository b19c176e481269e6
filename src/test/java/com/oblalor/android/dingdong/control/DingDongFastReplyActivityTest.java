/*
 * Logs zhangsan in against the in-process server, then drives the quick reply list and its edit
 * screen. The list must start with the default string array, a tapped row opens the modify screen
 * with that reply's text, and saving finishes the modify screen. A pause and resume of the list
 * must then show the trimmed new text, and QuickReplyStore is read directly to check that another
 * entry kept its default. The second test starts the modify screen by hand and checks that blank
 * input shows a hint and keeps the screen open.
 */
package com.oblalor.android.dingdong.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.reminder.QuickReplyStore;
import com.oblalor.im.IMManagerTest;
import com.oblalor.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class DingDongFastReplyActivityTest {

    /** The list shows the default replies; a tapped reply is edited and the list shows the new text. */
    @Test
    public void editsAFastReply() throws Exception {
        GJApplication.sharedObject = new Object();
        ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        IMManagerTest.login(app, "zhangsan");
        // The controller is kept so the same list activity can be paused and resumed after the
        // edit.
        ActivityController<DingDongFastReplyActivity> list = Robolectric.buildActivity(DingDongFastReplyActivity.class).setup();
        ListView listView = (ListView) list.get().findViewById(R.id.fast_reply_view_lv);
        String[] defaults = app.getResources().getStringArray(R.array.dd_fast_reply_content);
        assertEquals(defaults.length, listView.getAdapter().getCount());

        listView.performItemClick(null, 1, 1);
        Intent edit = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(defaults[1], edit.getStringExtra("content"));
        DingDongFastReplyModifyActivity modify = Robolectric.buildActivity(DingDongFastReplyModifyActivity.class, edit).setup().get();
        ((EditText) modify.findViewById(R.id.fast_reply_edittext_content)).setText("  明天上午可以来面试 ");
        modify.findViewById(R.id.right_text_btn).performClick();
        assertTrue(modify.isFinishing());

        // Pausing and resuming makes the list reload its replies; the activity is not rebuilt, so
        // listView still refers to the shown view.
        list.pause().resume();
        assertEquals("明天上午可以来面试", listView.getAdapter().getItem(1));
        // Only position 1 was rewritten, so entry 0 in the store must still be the default.
        assertEquals(defaults[0], QuickReplyStore.loadQuickReplies(app)[0]);
    }

    /** An empty reply is refused: the hint shows and the screen stays. */
    @Test
    public void refusesAnEmptyReply() throws Exception {
        GJApplication.sharedObject = new Object();
        ApiServer.start();
        IMManagerTest.login(RuntimeEnvironment.getApplication(), "zhangsan");
        // The intent has no component; its extras give the reply text and position 0, as the list
        // would pass them.
        Intent edit = new Intent().putExtra("content", "谢谢").putExtra("fast_modify_position", 0);
        DingDongFastReplyModifyActivity modify = Robolectric.buildActivity(DingDongFastReplyModifyActivity.class, edit).setup().get();
        ((EditText) modify.findViewById(R.id.fast_reply_edittext_content)).setText("   ");
        modify.findViewById(R.id.right_text_btn).performClick();
        assertEquals(View.VISIBLE, modify.findViewById(R.id.fast_reply_null_hint).getVisibility());
        assertTrue(!modify.isFinishing());
    }
}
