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

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.jobs.data.JobMajorCategory;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class PubPartimePostionActivityTest {

    /** J72: a part-time job: the position is picked first, then its form is published (the account has a company). */
    @Test
    public void aPartTimeJobIsPublishedUnderThePickedPosition() throws Exception {
        PublishTestSupport.startApp();
        ServerData.Account zhangsan = PublishTestSupport.logIn();
        zhangsan.company = "北京好学教育";
        GJLifeActivity host = Robolectric.buildActivity(GJLifeActivity.class).setup().get();
        PublishNavigator navigator = new PublishNavigator(host, 3, 0, 2);
        navigator.startPublish();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1218, pick.requestCode);

        PubPartimePostionActivity picker = Robolectric.buildActivity(PubPartimePostionActivity.class, pick.intent).setup().get();
        waitUntil(() -> picker.gridViews != null);
        GridView grid = (GridView) picker.findViewById(R.id.top_grid_view);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        assertTrue(navigator.handleActivityResult(1218, Activity.RESULT_OK, shadowOf(picker).getResultIntent()));
        Intent form = shadowOf(host).getNextStartedActivity();
        assertEquals(PubRecruitTemplateActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(3, form.getIntExtra("categoryid", -1));
        JobMajorCategory chosen = (JobMajorCategory) form.getSerializableExtra("partime_first_category");
        assertEquals("家教", chosen.name);
        assertEquals(302, chosen.majorScriptIndex);

        PubRecruitTemplateActivity job = Robolectric.buildActivity(PubRecruitTemplateActivity.class, form).setup().get();
        waitUntil(() -> job.scrollView.getVisibility() == View.VISIBLE);
        assertEquals("家教", ((TextView) job.findViewById(R.id.center_text)).getText().toString());
        PublishTestSupport.submitJob(job, "周末数学家教");

        waitUntil(() -> !ApiServer.data.posts.isEmpty());
        ServerData.Post post = ApiServer.data.posts.values().iterator().next();
        assertEquals(3, post.categoryId);
        assertEquals(zhangsan.id, post.ownerId);
        assertEquals("周末数学家教", post.fields.get("title"));
    }
}
