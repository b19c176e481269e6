/*
 * Tests the refresh-time scheduling screen against the fake API server, with a logged-in user who
 * owns post "42". Each test opens the screen for that post and waits for the initial load to
 * finish. It then generates times from a start hour, interval spinner and count spinner. The tests
 * check that slots stay within the day, that duplicates are not added twice, that back navigation
 * survives a restart, and that the last row of a laid-out grid can be deleted. Saving writes the
 * schedule into the server's copy of the post.
 */
package com.oblalor.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.oblalor.android.publish.control.PublishTestSupport.logIn;
import static com.oblalor.android.publish.control.PublishTestSupport.startApp;
import static com.oblalor.android.publish.control.PublishTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class PrecontractRefreshActivityTest {
    /**
     * The server-side row, whose fields receive what the screen saves.
     */
    private ServerData.Post post;
    private ActivityController<PrecontractRefreshActivity> controller;

    @Before
    public void setUp() throws Exception {
        startApp();
        ServerData.Account account = logIn();
        post = new ServerData.Post();
        post.puid = "42";
        post.ownerId = account.id;
        ApiServer.data.posts.put(post.puid, post);
    }

    private PrecontractRefreshActivity start() throws Exception {
        Intent intent = new Intent(GJApplication.getInstance(), PrecontractRefreshActivity.class)
                .putExtra("postId", "42").putExtra("subcategoryId", "7").putExtra("refreshableTotal", 10)
                .putExtra("currentItemRefreshableCount", 3);
        controller = Robolectric.buildActivity(PrecontractRefreshActivity.class, intent).setup();
        PrecontractRefreshActivity a = controller.get();
        // The progress bar becoming GONE marks the end of the first load; the page's views are not
        // checked before that.
        waitUntil(() -> a.findViewById(R.id.progressBarLinearLayout).getVisibility() == View.GONE);
        return a;
    }

    /** Three times from 22:30 every 30 minutes are generated, added to the schedule and saved. */
    @Test
    public void generatedTimesAreScheduled() throws Exception {
        PrecontractRefreshActivity a = start();
        assertEquals(View.GONE, a.findViewById(R.id.no_refresh_layout).getVisibility());
        a.findViewById(R.id.generate_precontract_btn).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.generate_precontract_layout).getVisibility());
        a.findViewById(R.id.time_text_view).performClick();
        // The two wheels are set by index, and index 22 and index 30 give a start of 22:30.
        a.yearWheel.setCurrentItem(22);
        a.monthWheel.setCurrentItem(30);
        a.timeDialog.findViewById(R.id.btn_datetime_sure).performClick();
        // With interval selection 4 and count selection 3, the test expects three slots 30 minutes
        // apart: 22:30, 23:00 and 23:30.
        a.intervalSpinner.setSelection(4);
        a.numSpinner.setSelection(3);
        // Runs the work queued on the main looper so the generated list reflects the new spinner
        // choices.
        shadowOf(Looper.getMainLooper()).idle();
        GridView generated = (GridView) a.findViewById(R.id.generate_precontract_gridview);
        assertEquals(3, generated.getAdapter().getCount());

        a.findViewById(R.id.ok_generate_btn).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_refresh_layout).getVisibility());
        a.findViewById(R.id.right_text_btn).performClick();
        waitUntil(a::isFinishing);
        // The schedule is saved as comma-joined times, and repeat is sent as "1".
        assertEquals("22:30,23:00,23:30", post.fields.get("precontract_times"));
        assertEquals("1", post.fields.get("precontract_repeat"));
    }

    /** Generated times stop at the end of the day, and a time already scheduled is not taken twice. */
    @Test
    public void generatedTimesStayInTheDay() throws Exception {
        PrecontractRefreshActivity a = start();
        a.findViewById(R.id.generate_precontract_btn).performClick();
        // The start time is set on the fields directly instead of through the wheel dialog.
        a.startHour = 23;
        a.startMinute = 30;
        a.intervalSpinner.setSelection(3);
        a.numSpinner.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Interval selection 3 gives 20-minute steps. From 23:30 the third slot would be 00:10 of
        // the next day, so only two remain.
        assertEquals("[23:30, 23:50]", a.generateSlots.toString());
        a.findViewById(R.id.ok_generate_btn).performClick();
        a.findViewById(R.id.generate_precontract_btn).performClick();
        // The same two times are generated and confirmed again, and the schedule still holds them
        // once.
        a.findViewById(R.id.ok_generate_btn).performClick();
        assertEquals("[23:30, 23:50]", a.noRefreshSlots.toString());
    }

    /** Back after leaving and returning to the generate view goes back to the schedule, not out of the page. */
    @Test
    public void backAfterReturningToTheGenerateViewKeepsThePage() throws Exception {
        PrecontractRefreshActivity a = start();
        a.findViewById(R.id.generate_precontract_btn).performClick();
        // The activity goes through a full pause-to-resume cycle while the generate view is open.
        controller.pause().stop().restart().start().resume();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(!a.isFinishing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.repeat_precontract_refresh_layout).getVisibility());
    }

    /** Every scheduled time shows in its grid inside the page's ScrollView, so the last one can be ticked and deleted. */
    @Test
    public void theLastScheduledTimeIsTickedAndDeleted() throws Exception {
        PrecontractRefreshActivity a = start();
        a.intervalSpinner.setSelection(4);
        a.numSpinner.setSelection(3);
        // Two batches with the same spinners give six slots: 10:00, 10:30, 11:00, 20:00, 20:30 and
        // 21:00.
        for (int hour : new int[] {10, 20}) {
            a.startHour = hour;
            a.findViewById(R.id.generate_precontract_btn).performClick();
            a.findViewById(R.id.ok_generate_btn).performClick();
        }
        View page = a.getWindow().getDecorView();
        // The grid has no child views until the page is measured and laid out, so a 480x800 pass
        // is forced first.
        page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 480, 800);
        GridView grid = (GridView) a.findViewById(R.id.no_refresh_gridview);
        // Child 5 is 21:00, the sixth and last slot, which drops out of the expected list.
        grid.getChildAt(5).findViewById(R.id.time_slot_check).performClick();
        a.findViewById(R.id.delete_btn).performClick();
        assertEquals("[10:00, 10:30, 11:00, 20:00, 20:30]", a.noRefreshSlots.toString());
    }
}
