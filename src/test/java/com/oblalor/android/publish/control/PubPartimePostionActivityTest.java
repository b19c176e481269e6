/*
 * Robolectric tests that walk the part-time recruitment flow. The flow goes from the workbench
 * category page, through the job-type dialog and the position picker, to the recruit form, and
 * ends with the post stored in ApiServer.data. Robolectric does not run an activity stack, so each
 * step builds the next activity from the intent the previous one recorded in its shadow. Each
 * result is handed back with receiveResult. PublishTestSupport prepares the server, the logged-in
 * account and the city before each flow, and the assertions read the posts that ApiServer.data
 * holds.
 */
package com.oblalor.android.publish.control;

import static com.oblalor.android.publish.control.PublishTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.dingdong.control.DingDongPublishOtherPostActivity;
import com.oblalor.android.jobs.data.JobMajorCategory;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PubPartimePostionActivityTest {

    /** A part-time job: 兼职招聘 is chosen in the workbench publish page's job-type dialog, the position is picked, then its form is published (the account has a company). */
    @Test
    public void aPartTimeJobIsPublishedUnderThePickedPosition() throws Exception {
        PublishTestSupport.startApp();
        ServerData.Account zhangsan = PublishTestSupport.logIn();
        // Giving the server account a company lets the form publish at once; without one it first
        // asks for company details, as the recruiter test shows.
        zhangsan.company = "北京好学教育";
        PublishTestSupport.inBeijing(RuntimeEnvironment.getApplication(), true);
        // The host only records the picker's intent, so the test takes it from the host's shadow
        // and builds the picker itself.
        DingDongPublishOtherPostActivity host = PublishTestSupport.tapCategory(2);
        PublishTestSupport.tapInDialog("兼职招聘");
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        // The host receives its result under this request code when receiveResult replays the same
        // intent below.
        assertEquals(1218, pick.requestCode);

        PubPartimePostionActivity picker = Robolectric.buildActivity(PubPartimePostionActivity.class, pick.intent).setup().get();
        // The picker loads its positions asynchronously and gridViews stays null until they
        // arrive, so reading the grid earlier would find no adapter.
        waitUntil(() -> picker.gridViews != null);
        GridView grid = (GridView) picker.findViewById(R.id.top_grid_view);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 is the second of the two items; the assertions below show it is the 家教
        // category with majorScriptIndex 302.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // Feeding the picker's result intent back to the host makes it act as if the picker had
        // returned, and the host then starts the form.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent form = shadowOf(host).getNextStartedActivity();
        assertEquals(PubRecruitTemplateActivity.class.getName(), form.getComponent().getClassName());
        // The category id reaches the form unchanged, and the stored post is filed under the same
        // id 3.
        assertEquals(3, form.getIntExtra("categoryid", -1));
        JobMajorCategory chosen = (JobMajorCategory) form.getSerializableExtra("partime_first_category");
        assertEquals("家教", chosen.name);
        assertEquals(302, chosen.majorScriptIndex);

        PubRecruitTemplateActivity job = Robolectric.buildActivity(PubRecruitTemplateActivity.class, form).setup().get();
        // The scroll view becomes visible only after the form's template has loaded, so fields
        // typed before then would not exist.
        waitUntil(() -> job.scrollView.getVisibility() == View.VISIBLE);
        assertEquals("家教", ((TextView) job.findViewById(R.id.center_text)).getText().toString());
        PublishTestSupport.submitJob(job, "周末数学家教");

        // The submission reaches the server asynchronously, so the test waits for an entry; it
        // then treats the first stored post as the only one.
        waitUntil(() -> !ApiServer.data.posts.isEmpty());
        ServerData.Post post = ApiServer.data.posts.values().iterator().next();
        assertEquals(3, post.categoryId);
        assertEquals(zhangsan.id, post.ownerId);
        assertEquals("周末数学家教", post.fields.get("title"));
    }

    /** With no positions kept from before and none on the server, the picker stops loading and shows its page. */
    @Test
    public void anEmptyPositionListStopsTheLoading() throws Exception {
        PublishTestSupport.startApp();
        PublishTestSupport.logIn();
        PublishTestSupport.inBeijing(RuntimeEnvironment.getApplication(), true);
        DingDongPublishOtherPostActivity host = PublishTestSupport.tapCategory(2);
        PublishTestSupport.tapInDialog("兼职招聘");
        // The children are cleared after the dialog tap and before the picker is built, so the
        // picker's fetch returns an empty list.
        ApiServer.data.category(3).children.clear();

        PubPartimePostionActivity picker = Robolectric.buildActivity(PubPartimePostionActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        // The progress layout must hide even when nothing loads; if it stayed visible, this wait
        // would time out.
        waitUntil(() -> picker.progressLayout.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.partime_all_layout).getVisibility());
    }
}
