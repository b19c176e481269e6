/*
 * Tests that publish service posts from SubCategoryListActivity opened in publish mode, which
 * shows two tabs. openServiceForm picks a tab and its second kind, then waits for the form intent
 * that follows the store-authority check. publish builds that form, chooses the service kind in
 * its list dialog, fills the title and contact fields, submits, and returns the stored post. The
 * @Before method starts the app, logs in and sets Beijing for every test.
 */
package com.oblalor.android.publish.control;

import static com.oblalor.android.publish.control.PublishTestSupport.field;
import static com.oblalor.android.publish.control.PublishTestSupport.tapInDialog;
import static com.oblalor.android.publish.control.PublishTestSupport.type;
import static com.oblalor.android.publish.control.PublishTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.control.SubCategoryListActivity;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class PubServiceTemplateActivityTest {
    /**
     * The application context used to build every intent in this class.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void logInWithCategories() throws Exception {
        PublishTestSupport.startApp();
        PublishTestSupport.logIn();
        PublishTestSupport.inBeijing(app, true);
    }

    /** A tab of the service publish entry (生活服务 or 商务服务), its second kind, the store-authority check, then the form that opens. */
    private Intent openServiceForm(int tab) throws InterruptedException {
        Intent intent = new Intent(app, SubCategoryListActivity.class)
                .putExtra("EXTRA_CATEGORY_ID", -2).putExtra("extra_from_publish", true);
        SubCategoryListActivity list = Robolectric.buildActivity(SubCategoryListActivity.class, intent).setup().get();
        // Running the main looper's pending work lets the list finish setting up before a tab is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewById(tab).performClick();
        ListView items = (ListView) list.findViewById(R.id.subcategory_listView);
        // Position 1 is the second kind in the tab's list, and no row view is passed with the
        // click.
        items.performItemClick(null, 1, 1);
        // The store-authority check runs asynchronously, so the form intent appears only later.
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        return shadowOf(list).getNextStartedActivity();
    }

    /** The service form that opened, its 服务类别 chosen in its list dialog, published with a title and contact. */
    private ServerData.Post publish(Intent form, String kind, String title) throws InterruptedException {
        assertEquals(PubServiceTemplateActivity.class.getName(), form.getComponent().getClassName());
        PubServiceTemplateActivity activity = Robolectric.buildActivity(PubServiceTemplateActivity.class, form).setup().get();
        waitUntil(() -> activity.scrollView.getVisibility() == View.VISIBLE);
        // The spinner opens a list dialog, and tapInDialog picks the entry by its text.
        field(activity, "minor_category_id").findViewById(R.id.pub_normal_spinner).performClick();
        tapInDialog(kind);
        type(activity, "title", title);
        type(activity, "person", "张三");
        type(activity, "phone", "13800138000");

        Thread.sleep(800); // ClickThrottle (static) drops a submit under 800 ms after the previous test's last one
        activity.findViewById(R.id.ui_component_free_button).performClick();

        waitUntil(() -> !ApiServer.data.posts.isEmpty());
        return ApiServer.data.posts.values().iterator().next();
    }

    /** A moving service post is published under the 服务类别 chosen in its list dialog from the store categories the server offers. */
    @Test
    public void aServicePostIsPublished() throws Exception {
        Intent form = openServiceForm(R.id.center_btn1);
        // The first tab's second kind reaches the form as subcategory 502, which is posted back as
        // minor_category_id.
        assertEquals(502, form.getIntExtra("subcategoryid", -1));
        ServerData.Post post = publish(form, "搬家", "专业搬家");
        assertEquals(5, post.categoryId);
        assertEquals("专业搬家", post.fields.get("title"));
        assertEquals("502", post.fields.get("minor_category_id"));
        assertEquals(ApiServer.data.accounts.get("zhangsan").id, post.ownerId);
    }

    /** The business-service tab (商务服务) opens its kind's form, and the post is filed under business services. */
    @Test
    public void aBusinessServicePostIsPublished() throws Exception {
        ServerData.Post post = publish(openServiceForm(R.id.center_btn2), "快递物流", "同城快递");
        // The business tab files its post under category 4 with minor id 402, against 5 and 502
        // for the first tab.
        assertEquals(4, post.categoryId);
        assertEquals("402", post.fields.get("minor_category_id"));
    }
}
