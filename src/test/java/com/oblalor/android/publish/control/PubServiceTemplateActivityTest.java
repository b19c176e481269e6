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
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void logInWithCategories() throws Exception {
        PublishTestSupport.startApp();
        PublishTestSupport.logIn();
        PublishTestSupport.inBeijing(app, true);
    }

    /** The life-service tab of the publish entry, its second kind (搬家), the store-authority check, then the form that opens. */
    private Intent openServiceForm() throws InterruptedException {
        Intent intent = new Intent(app, SubCategoryListActivity.class)
                .putExtra("EXTRA_CATEGORY_ID", -2).putExtra("extra_from_publish", true);
        SubCategoryListActivity list = Robolectric.buildActivity(SubCategoryListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = (ListView) list.findViewById(R.id.subcategory_listView);
        items.performItemClick(null, 1, 1);
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        return shadowOf(list).getNextStartedActivity();
    }

    /** J70: a moving service post is published under the 服务类别 chosen in its list dialog from the store categories the server offers. */
    @Test
    public void aServicePostIsPublished() throws Exception {
        Intent form = openServiceForm();
        assertEquals(PubServiceTemplateActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(502, form.getIntExtra("subcategoryid", -1));
        PubServiceTemplateActivity activity = Robolectric.buildActivity(PubServiceTemplateActivity.class, form).setup().get();
        waitUntil(() -> activity.scrollView.getVisibility() == View.VISIBLE);
        field(activity, "minor_category_id").findViewById(R.id.pub_normal_spinner).performClick();
        tapInDialog("搬家");
        type(activity, "title", "专业搬家");
        type(activity, "person", "张三");
        type(activity, "phone", "13800138000");

        activity.findViewById(R.id.ui_component_free_button).performClick();

        waitUntil(() -> !ApiServer.data.posts.isEmpty());
        ServerData.Post post = ApiServer.data.posts.values().iterator().next();
        assertEquals(5, post.categoryId);
        assertEquals("专业搬家", post.fields.get("title"));
        assertEquals("502", post.fields.get("minor_category_id"));
        assertEquals(ApiServer.data.accounts.get("zhangsan").id, post.ownerId);
    }
}
