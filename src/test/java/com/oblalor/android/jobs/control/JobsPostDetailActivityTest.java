/*
 * Drives the job-post detail screen against the fake API server. The bind to GJPhoneService is
 * answered by a real service binder from Robolectric. The screen receives only a stub PostInfo
 * through a DataCore key and then loads the full row from the server. The tests send a resume as a
 * logged-in user, go through login from the apply dialog, and switch between the job and company
 * tabs.
 */
package com.oblalor.android.jobs.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalor.android.DataCore;
import com.oblalor.android.R;
import com.oblalor.android.comment.GJPhoneService;
import com.oblalor.android.control.GJLifeLoginActivity;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.publish.control.PublishTestSupport;
import com.oblalor.android.ui.ResumeDialog;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.oblalor.android.GJApplication.class)
public class JobsPostDetailActivityTest {

    /** The text of the last toast (GJActivity shows its own toast view). */
    private static String latestToast() {
        // Returns null before any toast is shown, so a waitUntil on the text keeps polling instead
        // of failing.
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_textview)).getText().toString();
    }

    /**
     * Puts a post into the fake server's map under its puid. The post is returned so callers can
     * add more fields.
     */
    private static ServerData.Post addPost(String puid, int categoryId, String ownerId, String title) {
        ServerData.Post p = new ServerData.Post();
        p.puid = puid;
        p.categoryId = categoryId;
        p.ownerId = ownerId;
        p.fields.put("title", title);
        ApiServer.data.posts.put(puid, p);
        return p;
    }

    /** A job post as the list opens it, for a user who is not logged in. */
    private static JobsPostDetailActivity openJobPost(String puid) throws Exception {
        PublishTestSupport.startApp();
        PublishTestSupport.inBeijing(RuntimeEnvironment.getApplication(), true);
        addPost(puid, 2, "", "招聘销售代表");
        // Any bindService call for this component receives the binder returned by the service's
        // onBind.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), GJPhoneService.class),
                Robolectric.setupService(GJPhoneService.class).onBind(null));
        PostInfo post = new PostInfo(new JSONObject().put("puid", puid)
                .put("title", "招聘销售代表").put("category_id", "2"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobsPostDetailActivity.class)
                .putExtra("extra_category_id", 2).putExtra("extra_from", 1)
                .putExtra("extra_post", DataCore.putWithGeneratedKey(post));
        return Robolectric.buildActivity(JobsPostDetailActivity.class, intent).setup().get();
    }

    /** A logged-in job-seeker opens a job post from the list and sends one of their resumes to it. */
    @Test
    public void aResumeIsSentToTheJobPost() throws Exception {
        PublishTestSupport.startApp();
        PublishTestSupport.inBeijing(RuntimeEnvironment.getApplication(), true);
        ServerData.Account seeker = PublishTestSupport.logIn();
        addPost("job1", 2, "", "招聘销售代表").fields.put("salary", "5000元/月");
        // A category 11 post owned by the seeker is what the resume dialog is expected to list.
        addPost("cv1", 11, seeker.id, "张三的求职简历");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), GJPhoneService.class),
                Robolectric.setupService(GJPhoneService.class).onBind(null));

        // the detail replaces this post with the server's row, whose id is the job the resume goes to
        PostInfo post = new PostInfo(new JSONObject().put("puid", "job1")
                .put("title", "招聘销售代表").put("category_id", "2"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobsPostDetailActivity.class)
                .putExtra("extra_category_id", 2).putExtra("extra_from", 1)
                .putExtra("extra_post", DataCore.putWithGeneratedKey(post));
        final JobsPostDetailActivity a = Robolectric.buildActivity(JobsPostDetailActivity.class, intent).setup().get();
        // The salary comes only from the server's row, so seeing it shows that the detail has
        // loaded.
        PublishTestSupport.waitUntil(() -> a.findViewById(R.id.job_info_salary) != null
                && "5000元/月".equals(((TextView) a.findViewById(R.id.job_info_salary)).getText().toString()));

        a.findViewById(R.id.right_text_btn).performClick();
        PublishTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ResumeDialog);
        ResumeDialog dialog = (ResumeDialog) ShadowDialog.getLatestDialog();
        ListView resumes = (ListView) dialog.findViewById(R.id.resume_list);
        // Exactly one resume is listed: the one owned by the logged-in seeker.
        assertEquals(1, resumes.getAdapter().getCount());
        resumes.performItemClick(null, 0, 0);
        // The resume is picked first, then the dialog's single button sends it.
        dialog.singleButton.performClick();
        PublishTestSupport.waitUntil(() -> "简历投递成功".equals(latestToast()));
    }

    /** A job-seeker who is not logged in taps 选择已有简历 on the apply dialog, logs in and gets their resumes. */
    @Test
    public void chooseAnExistingResumeLogsInAndListsTheResumes() throws Exception {
        JobsPostDetailActivity a = openJobPost("job3");

        a.findViewById(R.id.right_text_btn).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        // The choice dialog may be a platform AlertDialog or the app's own dialog, so the left
        // button is looked up either way.
        Button left = (Button) (choice instanceof AlertDialog
                ? ((AlertDialog) choice).getButton(DialogInterface.BUTTON_NEGATIVE) : choice.findViewById(R.id.left_btn));
        assertEquals("选择已有简历", left.getText().toString());
        left.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(GJLifeLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login screen is not run; the test logs in directly and adds the resume before
        // reporting success.
        ServerData.Account seeker = PublishTestSupport.logIn();
        addPost("cv3", 11, seeker.id, "张三的求职简历");
        // A RESULT_OK with no data is enough for the screen to continue to the resume dialog.
        shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
        PublishTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ResumeDialog);
    }

    /** Tapping 公司信息 on a job post turns to the company page. */
    @Test
    public void theCompanyTabShowsTheCompanyPage() throws Exception {
        JobsPostDetailActivity a = openJobPost("job2");
        a.findViewById(R.id.jobsTabLinearLayout02).performClick();
        // The main looper is idled so the pager's page change takes effect before its current item
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, a.contentPager.getCurrentItem());
        a.findViewById(R.id.jobsTabLinearLayout01).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, a.contentPager.getCurrentItem());
    }
}
