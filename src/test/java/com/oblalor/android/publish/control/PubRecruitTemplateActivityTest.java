/*
 * Tests for the recruitment form, which the user reaches in two ways. In the first, an HTML5
 * page's JavaScript bridge asks for the native publish view, Html5Activity starts FulltimeActivity
 * for a result, a category is picked, and the result starts the form, which is then submitted. In
 * the second, the form is opened directly for an account without a company. Submitting it prompts
 * for the company, the form switches to the company template, and submitting that creates the
 * company and then posts the job. The grid helpers find and tap grids whose adapters fill
 * asynchronously.
 */
package com.oblalor.android.publish.control;

import static com.oblalor.android.publish.control.PublishTestSupport.type;
import static com.oblalor.android.publish.control.PublishTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.html5.Html5Activity;
import com.oblalor.android.jobs.control.FulltimeActivity;
import com.oblalor.android.jobs.data.JobCategoryItem;
import com.oblalor.android.publish.ui.PubBaseView;
import com.oblalor.android.jsonrpc.JsonRpcRouter;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class PubRecruitTemplateActivityTest {

    /** The first GridView inside the view, depth first. */
    private static GridView firstGrid(View view) {
        // A grid counts only once its adapter holds at least one item, so the search returns null
        // while data is still loading; this lets it serve as a wait condition.
        if (view instanceof GridView && ((GridView) view).getAdapter() != null && ((GridView) view).getAdapter().getCount() > 0) {
            return (GridView) view;
        }
        // The loop condition also tests for ViewGroup, so a leaf view ends the loop at once; the
        // recursion returns the first non-null match in child order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView grid = firstGrid(((ViewGroup) view).getChildAt(i));
            if (grid != null) {
                return grid;
            }
        }
        return null;
    }

    private static void clickFirst(GridView grid) {
        // Taps item 0 by passing the adapter's own row view; callers pass grids that firstGrid has
        // found non-empty, or whose data has already loaded.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
    }

    /** The recruiters' page asks to publish a job; a job category is picked and the full-time job is published. */
    @Test
    public void aFullTimeJobIsPublishedUnderThePickedCategory() throws Exception {
        // startApp returns the server's base URL, which is used to build the HTML5 page address
        // below.
        String server = PublishTestSupport.startApp();
        ServerData.Account zhangsan = PublishTestSupport.logIn();
        zhangsan.company = "北京好学教育";
        PublishTestSupport.inBeijing(RuntimeEnvironment.getApplication(), false);
        Intent page = new Intent(RuntimeEnvironment.getApplication(), Html5Activity.class).putExtra("extra_url", server + "/h5/promote");
        Html5Activity html5 = Robolectric.buildActivity(Html5Activity.class, page).setup().get();
        // The shadow hands back the object registered under GJNativeAPI, so calling send on it
        // makes the same request the page's script would.
        JsonRpcRouter.GJNativeAPI bridge = (JsonRpcRouter.GJNativeAPI) shadowOf((WebView) html5.findViewById(R.id.webview))
                .getJavascriptInterface("GJNativeAPI");
        // A JSON-RPC 2.0 request whose method is createNativeView and whose name parameter is
        // zhaopinPubView; the id tags the call.
        bridge.send("{\"jsonrpc\":\"2.0\",\"method\":\"createNativeView\",\"params\":{\"name\":\"zhaopinPubView\"},\"id\":\"9\"}");
        // The bridge handles the call asynchronously, so the started activity is polled for before
        // it is taken.
        waitUntil(() -> shadowOf(html5).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadowOf(html5).getNextStartedActivityForResult();
        assertEquals(FulltimeActivity.class.getName(), pick.intent.getComponent().getClassName());

        FulltimeActivity categories = Robolectric.buildActivity(FulltimeActivity.class, pick.intent).setup().get();
        waitUntil(() -> firstGrid(categories.findViewById(R.id.item_custom_grid_view)) != null);
        View kinds = categories.findViewById(R.id.item_custom_grid_view);
        // The first tap picks the first kind in the top grid; that fills the grid inside the
        // horizontal scroll layout, whose first item, 销售, is tapped next and finishes the picker.
        clickFirst((GridView) kinds.findViewById(R.id.top_grid_view));
        clickFirst(firstGrid(kinds.findViewById(R.id.horizontal_scroll_layout)));
        assertTrue(categories.isFinishing());
        // The pick travels under the fulltime_three_category key, the same key the second test
        // puts into its hand-built intent.
        JobCategoryItem chosen = (JobCategoryItem) shadowOf(categories).getResultIntent().getSerializableExtra("fulltime_three_category");
        assertEquals("销售", chosen.name);

        shadowOf(html5).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(categories).getResultIntent());
        Intent form = shadowOf(html5).getNextStartedActivity();
        assertEquals(PubRecruitTemplateActivity.class.getName(), form.getComponent().getClassName());
        PubRecruitTemplateActivity job = Robolectric.buildActivity(PubRecruitTemplateActivity.class, form).setup().get();
        waitUntil(() -> job.scrollView.getVisibility() == View.VISIBLE);
        assertEquals("销售", ((TextView) job.findViewById(R.id.center_text)).getText().toString());
        PublishTestSupport.submitJob(job, "家电销售代表");

        waitUntil(() -> !ApiServer.data.posts.isEmpty());
        ServerData.Post post = ApiServer.data.posts.values().iterator().next();
        // The full-time post is filed under category 2, the same categoryid the second test passes
        // by hand.
        assertEquals(2, post.categoryId);
        assertEquals(zhangsan.id, post.ownerId);
        assertEquals("家电销售代表", post.fields.get("title"));
    }

    /** A recruiter without a company is asked for it; the company is created and the job is then published. */
    @Test
    public void aRecruiterWithoutACompanyCreatesItAndThenPublishes() throws Exception {
        PublishTestSupport.startApp();
        ServerData.Account zhangsan = PublishTestSupport.logIn();
        PublishTestSupport.inBeijing(RuntimeEnvironment.getApplication(), false);
        JobCategoryItem sales = new JobCategoryItem();
        sales.name = "销售";
        sales.majorScriptIndex = 201;
        // The intent carries the same extras the picker flow would produce, so the form opens
        // without going through the HTML5 page.
        Intent form = new Intent(RuntimeEnvironment.getApplication(), PubRecruitTemplateActivity.class)
                .putExtra("fulltime_three_category", sales).putExtra("categoryid", 2).putExtra("categoryname", "全职招聘");
        PubRecruitTemplateActivity job = Robolectric.buildActivity(PubRecruitTemplateActivity.class, form).setup().get();
        waitUntil(() -> job.scrollView.getVisibility() == View.VISIBLE);
        PublishTestSupport.submitJob(job, "家电销售代表");

        // Because the account has no company, submitting shows an alert instead of posting; it
        // appears asynchronously, hence the wait.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发布招聘信息前，请先填写公司信息", shadowOf(prompt).getMessage().toString());
        // The current template is kept so the wait below can detect when it has been replaced
        // after the dialog is accepted.
        Object jobTemplate = job.templateData;
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the company form is bound from the cached template at once, else when the template arrives
        waitUntil(() -> job.cachedTemplate != null || job.templateData != jobTemplate);
        // After the switch, the first field of the content layout is the company name and the
        // title reads 创建公司.
        assertEquals("company_name", ((PubBaseView) job.contentLayout.getChildAt(0)).getKey());
        assertEquals("创建公司", ((TextView) job.findViewById(R.id.center_text)).getText().toString());
        type(job, "company_name", "北京好学教育");
        Thread.sleep(800); // ClickThrottle drops a click under 800 ms (wall clock) after the first one
        // This button submits the company form; once the server has stored the company on the
        // account, the job post follows, as the two assertions below check.
        job.findViewById(R.id.ui_component_one_button).performClick();

        waitUntil(() -> !ApiServer.data.posts.isEmpty());
        assertEquals("北京好学教育", zhangsan.company);
        ServerData.Post post = ApiServer.data.posts.values().iterator().next();
        assertEquals(zhangsan.id, post.ownerId);
        assertEquals("家电销售代表", post.fields.get("title"));
    }
}
