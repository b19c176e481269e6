/*
 * Tests the list of posts published under a phone number, and deleting one of them by SMS from the
 * post content screen, against the in-process ApiServer. Before each test the app is started and
 * two posts with different phone numbers are stored, so listing one number must leave the other
 * out. The second test adds 25 posts under a third number to check that loading a further page
 * keeps the scroll position.
 */
package com.oblalor.android.myinfo.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.oblalor.android.publish.control.PublishTestSupport.startApp;
import static com.oblalor.android.publish.control.PublishTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.lib.ui.GJCustomListView;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class SmsDeleteListActivityTest {

    @Before
    public void start() throws Exception {
        startApp();
        // One post per number, with each title ending in its own number so the listed row can be
        // matched.
        for (String phone : new String[] {"13800000000", "13900000000"}) {
            ServerData.Post p = new ServerData.Post();
            p.puid = ApiServer.data.newId();
            p.fields.put("title", "转让冰箱 " + phone);
            p.fields.put("phone", phone);
            ApiServer.data.posts.put(p.puid, p);
        }
    }

    /** The posts published with a phone are listed; one is deleted by an SMS with its delete code. */
    @Test
    public void postIsDeletedBySms() throws Exception {
        // The phone whose posts are listed is passed under extra_phone_kay.
        Intent intent = new Intent(GJApplication.getInstance(), SmsDeleteListActivity.class)
                .putExtra("extra_phone_kay", "13800000000");
        SmsDeleteListActivity a = Robolectric.buildActivity(SmsDeleteListActivity.class, intent).setup().get();
        ListView list = (ListView) a.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Only the post of 13800000000 is listed.
        assertEquals(1, a.adapter.getCount());
        assertEquals("转让冰箱 13800000000", a.adapter.getItem(0).getValue("title"));

        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        // The content screen is opened in its SMS mode through this extra.
        assertEquals("extra_from_sms", next.getStringExtra("extra_from"));
        MemberCenterPostContentActivity content =
                Robolectric.buildActivity(MemberCenterPostContentActivity.class, next).setup().get();
        TelephonyManager telephony = (TelephonyManager) content.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow telephony is set to a ready SIM before the delete button sends the SMS.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        content.findViewById(R.id.expand_delete_one_button).performClick();
        // Reads the last text sent through the shadow SmsManager.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10690000", sms.getDestinationAddress());
        // The message body is "SC" followed by the post's delete_code as the list received it.
        assertEquals("SC" + a.adapter.getItem(0).getValue("delete_code"), sms.getText());
    }

    /** A further page, loaded when the list stops at the end of a full page, is added below where the user is. */
    @Test
    public void theNextPageKeepsTheListWhereItWas() throws Exception {
        // 25 posts under one number, more than the 20 rows of the first page.
        for (int i = 0; i < 25; i++) {
            ServerData.Post p = new ServerData.Post();
            p.puid = ApiServer.data.newId();
            p.fields.put("title", "转让旧书 " + i);
            p.fields.put("phone", "13700000000");
            ApiServer.data.posts.put(p.puid, p);
        }
        Intent intent = new Intent(GJApplication.getInstance(), SmsDeleteListActivity.class)
                .putExtra("extra_phone_kay", "13700000000");
        SmsDeleteListActivity a = Robolectric.buildActivity(SmsDeleteListActivity.class, intent).setup().get();
        GJCustomListView list = (GJCustomListView) a.findViewById(R.id.listView);
        // The first page holds 20 rows, so the count stays at 20 until a further page is loaded.
        waitUntil(() -> a.adapter.getCount() == 20);
        // Selecting the last row scrolls the list. The first visible position, now above 0, is the
        // mark the reload must keep.
        list.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        int first = list.getFirstVisiblePosition();
        assertTrue(first > 0);

        // The scroll listener is called directly with the idle state at the end of a full page,
        // which loads the remaining 5 posts.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(() -> a.adapter.getCount() == 25);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, list.getFirstVisiblePosition());
    }
}
