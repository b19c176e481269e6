/*
 * Checks the add-job screen, whose input rows come from a template the test server supplies. Each
 * chooser opens a bottom dialog with a list. The test picks options by position, submits, and
 * reads the JobItem that the screen puts into the DataCore cache and returns by key in its result
 * Intent. The two tests differ only in which view holds the focus at submit.
 */
package com.oblalor.android.zhaohuo.control;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.zhaohuo.model.JobItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class PublishZhaoHuoAddJobActivityTest {

    /** Taps the field's chooser and picks the option at position in the bottom dialog. */
    private static void choose(PublishZhaoHuoAddJobActivity activity, int child, int id, int position) {
        // Row child first, then the chooser view inside it. The dialog is the latest one shown,
        // which is why each pick must finish before the next chooser is tapped.
        activity.inputContainer.getChildAt(child).findViewById(id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.zhaohuo_add_job_dialog_lv);
        // getChildAt(position) only returns a row once the list is laid out, which is why the
        // activities are built with visible().
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** The add-job screen as the jobs row opens it; the template's fields make the job handed back. */
    @Test
    public void aJobIsBuiltFromTheServersTemplateAndHandedBack() throws Exception {
        // Constructing ZhaohuoTestStore is enough to serve the job template. No shop is needed.
        new ZhaohuoTestStore();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishZhaoHuoAddJobActivity.class);
        PublishZhaoHuoAddJobActivity activity = Robolectric.buildActivity(PublishZhaoHuoAddJobActivity.class, intent).setup().visible().get();
        LinearLayout types = (LinearLayout) activity.inputContainer.getChildAt(0).findViewById(R.id.pub_radiogroup);
        // The type radio group fills only when the template arrives asynchronously. Two children
        // means it has been loaded.
        ZhaohuoTestStore.waitFor(() -> types.getChildCount() == 2);
        assertEquals(2, types.getChildCount());

        // Row 1 is the job chooser, and position 0 gives the job whose name and id are asserted
        // below.
        choose(activity, 1, R.id.zhaohuo_add_job_choose_job_tv, 0);
        // Row 2 is the pay chooser. Picking position 1 is what yields payTypeId "2".
        choose(activity, 2, R.id.zhaohuo_add_alljob_choose_pay_et, 1);
        EditText people = (EditText) activity.inputContainer.getChildAt(3).findViewById(R.id.zhaohuo_add_job_choose_people_num_tv);
        people.setText("3");
        // Gives the people field the focus, as if the keyboard were open on it while submitting.
        Shadows.shadowOf(activity).setCurrentFocus(people);
        // Row 4 uses the same chooser id as the job row. Its position 0 is what produces welfareId
        // "1".
        choose(activity, 4, R.id.zhaohuo_add_job_choose_job_tv, 0);
        activity.findViewById(R.id.zhaohuo_add_job_btn).performClick();

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        JobItem job = (JobItem) DataCore.getFromCache(Shadows.shadowOf(activity).getResultIntent().getStringExtra("key"), false);
        // typeCode "2" comes back although no type was tapped, so it is the type group's
        // preselected choice.
        assertEquals("2", job.typeCode);
        assertEquals("服务员", job.jobName);
        assertEquals("fuwuyuan", job.jobId);
        assertEquals("2", job.payTypeId);
        assertEquals("3", job.peopleNum);
        assertEquals("1", job.welfareId);
    }

    /** The job is handed back when no view holds the focus at submit (the keyboard is not open). */
    @Test
    public void aJobIsHandedBackWithNoFocusedView() throws Exception {
        new ZhaohuoTestStore();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishZhaoHuoAddJobActivity.class);
        PublishZhaoHuoAddJobActivity activity = Robolectric.buildActivity(PublishZhaoHuoAddJobActivity.class, intent).setup().visible().get();
        LinearLayout types = (LinearLayout) activity.inputContainer.getChildAt(0).findViewById(R.id.pub_radiogroup);
        ZhaohuoTestStore.waitFor(() -> types.getChildCount() == 2);
        choose(activity, 1, R.id.zhaohuo_add_job_choose_job_tv, 0);
        choose(activity, 2, R.id.zhaohuo_add_alljob_choose_pay_et, 1);
        ((EditText) activity.inputContainer.getChildAt(3).findViewById(R.id.zhaohuo_add_job_choose_people_num_tv)).setText("3");
        choose(activity, 4, R.id.zhaohuo_add_job_choose_job_tv, 0);
        // With no current focus the submit path has no view to take the keyboard from, and the job
        // must still be returned.
        Shadows.shadowOf(activity).setCurrentFocus(null);
        activity.findViewById(R.id.zhaohuo_add_job_btn).performClick();

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("3", ((JobItem) DataCore.getFromCache(Shadows.shadowOf(activity).getResultIntent().getStringExtra("key"), false)).peopleNum);
    }
}
