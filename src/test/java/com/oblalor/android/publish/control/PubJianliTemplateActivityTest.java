/*
 * Tests publishing resumes through the resume form against the in-process ApiServer. The form is
 * opened either directly with category 11 or through a job list's publish button. The job picker
 * itself is never run: the form's request for a result is answered with a JobCategoryItem made in
 * the test. Fields are then typed through PublishTestSupport, the submit button is clicked, and
 * the post the server stores is read back for its category, subcategory, owner, title and images.
 * One test checks that an account already holding three resumes is sent to its resumes instead of
 * the form.
 */
package com.oblalor.android.publish.control;

import static com.oblalor.android.publish.control.PublishTestSupport.field;
import static com.oblalor.android.publish.control.PublishTestSupport.type;
import static com.oblalor.android.publish.control.PublishTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.oblalor.android.R;
import com.oblalor.android.control.CategoryPostListActivity;
import com.oblalor.android.control.PostListIntentFactory;
import com.oblalor.android.jobs.control.FulltimeActivity;
import com.oblalor.android.jobs.data.JobCategoryItem;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PubJianliTemplateActivityTest {
    /**
     * Robolectric's application context, used to build intents and to set the city.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The full-time resume form as PublishNavigator opens it for the resume category. */
    private PubJianliTemplateActivity openFullTimeResume() throws Exception {
        PublishTestSupport.inBeijing(app, false);
        Intent intent = new Intent(app, PubJianliTemplateActivity.class).putExtra("categoryid", 11)
                .putExtra("categoryname", "全职简历").putExtra("fromType", 2).putExtra("is_enable_top", true);
        return Robolectric.buildActivity(PubJianliTemplateActivity.class, intent).setup().get();
    }

    /** A job-seeker publishes a full-time resume with the sought job and a photo from the album. */
    @Test
    public void aResumeWithAPhotoIsPublished() throws Exception {
        PublishTestSupport.startApp();
        ServerData.Account zhangsan = PublishTestSupport.logIn();
        PubJianliTemplateActivity resume = openFullTimeResume();
        // Both the visible form and the loaded categoryInfo are needed before any field is
        // touched.
        waitUntil(() -> resume.scrollView.getVisibility() == View.VISIBLE && resume.categoryInfo != null);
        ShadowActivity shadow = shadowOf(resume);

        // the sought job is picked on the jobs' category page
        field(resume, "findjob_position").findViewById(R.id.pub_onclick_lable).performClick();
        // Clicking the sought-job field starts FulltimeActivity for a result, which is answered
        // below without running it.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(FulltimeActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The item's majorScriptIndex of 201 is what ends up as the post's subCategoryId.
        JobCategoryItem sales = new JobCategoryItem();
        sales.name = "销售";
        sales.majorScriptIndex = 201;
        // Delivers the item under fulltime_three_category as though the picker had returned OK.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("fulltime_three_category", sales));

        // a photo is added from the album and uploaded
        PublishTestSupport.addPhotoFromAlbum(resume);

        type(resume, "title", "三年销售经验求主管");
        type(resume, "person", "张三");
        type(resume, "phone", "13800138000");
        Thread.sleep(800); // ClickThrottle (static) drops a submit under 800 ms after the previous test's last one
        resume.findViewById(R.id.ui_component_one_button).performClick();

        // The server starts each test with no posts, so the first value after the wait is the
        // published resume.
        waitUntil(() -> !ApiServer.data.posts.isEmpty());
        ServerData.Post post = ApiServer.data.posts.values().iterator().next();
        assertEquals(11, post.categoryId);
        assertEquals(201, post.subCategoryId);
        assertEquals(zhangsan.id, post.ownerId);
        assertEquals("三年销售经验求主管", post.fields.get("title"));
        assertEquals(PublishTestSupport.uploadedImages(resume), post.fields.get("images"));
    }

    /** The resume form with its two tabs, as a job list's publish button opens it. */
    private Intent resumeFromJobList() throws Exception {
        PublishTestSupport.startApp();
        PublishTestSupport.logIn();
        PublishTestSupport.inBeijing(app, true);
        // Builds the job list's intent from the categoryId 2 and from 1 parameters through
        // PostListIntentFactory.
        PostListIntentFactory.Params params = new PostListIntentFactory.Params();
        params.context = app;
        params.from = 1;
        params.categoryId = 2;
        CategoryPostListActivity list = Robolectric.buildActivity(CategoryPostListActivity.class,
                PostListIntentFactory.createIntent(params)).setup().get();
        // The list's right text button is its publish button; the intent it starts is returned
        // without running it.
        list.findViewById(R.id.right_text_btn).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    /** From a job list: its publish button opens the resume form on the full-time tab, which loads and publishes. */
    @Test
    public void theJobListsPublishButtonOpensALoadedResumeForm() throws Exception {
        Intent intent = resumeFromJobList();
        // The job list sends -5 as the category id; the form itself resolves to category 11,
        // asserted below.
        assertEquals(-5, intent.getIntExtra("categoryid", 0));

        PubJianliTemplateActivity resume = Robolectric.buildActivity(PubJianliTemplateActivity.class, intent).setup().get();
        waitUntil(() -> resume.scrollView.getVisibility() == View.VISIBLE);
        assertEquals(11, resume.categoryId);
        // The left panel is the content on show, that is, the full-time tab.
        assertTrue(resume.contentLayout == resume.leftPanel);
        assertEquals("三年销售经验求主管", publishSalesResume(resume).fields.get("title"));
    }

    /** Picks 销售 as the sought job, fills the full-time form, publishes it and answers the stored post. */
    private ServerData.Post publishSalesResume(PubJianliTemplateActivity resume) throws Exception {
        // Same steps as the first test: the started picker request is answered directly with the
        // sales item.
        field(resume, "findjob_position").findViewById(R.id.pub_onclick_lable).performClick();
        JobCategoryItem sales = new JobCategoryItem();
        sales.name = "销售";
        sales.majorScriptIndex = 201;
        shadowOf(resume).receiveResult(shadowOf(resume).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("fulltime_three_category", sales));
        type(resume, "title", "三年销售经验求主管");
        type(resume, "person", "张三");
        type(resume, "phone", "13800138000");
        Thread.sleep(800); // ClickThrottle (static) drops a submit under 800 ms after the previous test's last one
        resume.findViewById(R.id.ui_component_one_button).performClick();
        waitUntil(() -> !ApiServer.data.posts.isEmpty());
        return ApiServer.data.posts.values().iterator().next();
    }

    /** After a look at the part-time tab, a photo added on the full-time tab is shown, uploaded and published there. */
    @Test
    public void aPhotoAddedAfterAVisitToThePartTimeTabIsPublished() throws Exception {
        PubJianliTemplateActivity resume = Robolectric.buildActivity(PubJianliTemplateActivity.class,
                resumeFromJobList()).setup().get();
        waitUntil(() -> resume.scrollView.getVisibility() == View.VISIBLE);
        // subHintText switches to the part-time tab, which is awaited like the first load;
        // hintText then returns to the full-time tab.
        resume.subHintText.performClick();
        waitUntil(() -> resume.scrollView.getVisibility() == View.VISIBLE);
        resume.hintText.performClick();
        PublishTestSupport.addPhotoFromAlbum(resume);
        // The full-time images grid has two cells after one photo is added.
        assertEquals(2, ((GridView) field(resume, "images").findViewById(R.id.template_publish_grid_view)).getCount());
        assertEquals(PublishTestSupport.uploadedImages(resume), publishSalesResume(resume).fields.get("images"));
    }

    /** An account that keeps as many resumes as it may (three) is offered its resumes instead of the form. */
    @Test
    public void anAccountAtItsResumeLimitIsSentToItsResumes() throws Exception {
        PublishTestSupport.startApp();
        ServerData.Account zhangsan = PublishTestSupport.logIn();
        // Three resume posts in category 11 with fixed puids, all owned by the logged-in account.
        for (int i = 0; i < 3; i++) {
            ServerData.Post post = new ServerData.Post();
            post.puid = "resume" + i;
            post.categoryId = 11;
            post.ownerId = zhangsan.id;
            ApiServer.data.posts.put(post.puid, post);
        }
        PubJianliTemplateActivity resume = openFullTimeResume();

        // A dialog appears instead of the form being usable, so it is awaited until it is showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Button toResumes = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.left_btn);
        assertEquals("去我的简历", toResumes.getText().toString());
        toResumes.performClick();
        // The left button starts the MyWantedJob action and finishes the form.
        assertEquals("com.oblalor.android.control.action.MyWantedJob", shadowOf(resume).getNextStartedActivity().getAction());
        assertTrue(resume.isFinishing());
    }
}
