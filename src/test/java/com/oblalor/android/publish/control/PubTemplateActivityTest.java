package com.oblalor.android.publish.control;

import static com.oblalor.android.publish.control.PublishTestSupport.field;
import static com.oblalor.android.publish.control.PublishTestSupport.type;
import static com.oblalor.android.publish.control.PublishTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PubTemplateActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void logInInBeijing() throws Exception {
        PublishTestSupport.startApp();
        PublishTestSupport.logIn();
        PublishTestSupport.inBeijing(app, false);
    }

    /** The second-hand form as PublishNavigator opens it, once its template has loaded. */
    private PubTemplateActivity openSecondHandForm() throws InterruptedException {
        Intent intent = new Intent(app, PubTemplateActivity.class).putExtra("categoryid", 14)
                .putExtra("categoryname", "二手物品").putExtra("subcategoryid", 0);
        PubTemplateActivity activity = Robolectric.buildActivity(PubTemplateActivity.class, intent).setup().get();
        waitUntil(() -> activity.scrollView.getVisibility() == View.VISIBLE);
        return activity;
    }

    private static void choose(PubTemplateActivity activity, String key, String option) {
        ViewGroup group = (ViewGroup) field(activity, key).findViewById(R.id.pub_radiogroup);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (option.equals(((Button) group.getChildAt(i)).getText().toString())) {
                group.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    @Test
    public void aSecondHandGiftIsPublishedAndStored() throws Exception {
        PubTemplateActivity activity = openSecondHandForm();
        choose(activity, "deal_type", "免费赠送");
        type(activity, "title", "九成新自行车");
        type(activity, "person", "张三");
        type(activity, "phone", "13800138000");
        PublishTestSupport.addPhotoFromAlbum(activity);

        activity.findViewById(R.id.ui_component_free_button).performClick();

        waitUntil(() -> !ApiServer.data.posts.isEmpty());
        ServerData.Post post = ApiServer.data.posts.values().iterator().next();
        assertEquals(14, post.categoryId);
        assertEquals(ApiServer.data.accounts.get("zhangsan").id, post.ownerId);
        assertEquals("九成新自行车", post.fields.get("title"));
        assertEquals("免费赠送", post.fields.get("deal_type"));
        assertEquals(PublishTestSupport.uploadedImages(activity), post.fields.get("images"));
        // the workbench is told to refresh its post list
        waitUntil(() -> shadowOf((Application) app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.oblalor.android.dingdong.workbench".equals(i.getAction())));
        // the next form starts with the contact given here
        assertEquals("张三", ((EditText) field(openSecondHandForm(), "person").findViewById(R.id.pub_input)).getText().toString());
    }

    @Test
    public void aSecondHandSaleGoesThroughStepTwoWithTheRecommendedCategory() throws Exception {
        PubTemplateActivity form = openSecondHandForm();
        choose(form, "deal_type", "转让");
        type(form, "title", "九成新自行车");
        type(form, "price", "300");
        type(form, "person", "张三");
        type(form, "phone", "13800138000");

        form.findViewById(R.id.ui_component_next_buton).performClick();
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(PubSencondHandAfterNextStepActivity.class.getName(), next.getComponent().getClassName());
        PubSencondHandAfterNextStepActivity stepTwo =
                Robolectric.buildActivity(PubSencondHandAfterNextStepActivity.class, next).setup().get();
        waitUntil(() -> stepTwo.scrollView.getVisibility() == View.VISIBLE);
        assertEquals("201", stepTwo.selectedId);

        stepTwo.freeButton.performClick();

        waitUntil(() -> !ApiServer.data.posts.isEmpty());
        ServerData.Post post = ApiServer.data.posts.values().iterator().next();
        assertEquals("201", post.fields.get("base_tag"));
        assertEquals("300", post.fields.get("price"));

        // J68: the success page lists the tags the post was filed under and closes on 完成.
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        SecondHandPublicSucessActivity done =
                Robolectric.buildActivity(SecondHandPublicSucessActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        assertEquals("交通工具，自行车", ((TextView) done.findViewById(R.id.text_tag)).getText().toString());
        done.findViewById(R.id.right_text_btn).performClick();
        assertTrue(done.isFinishing());
    }

    @Test
    public void aRequiredFieldLeftEmptyIsRefused() throws Exception {
        PubTemplateActivity activity = openSecondHandForm();
        choose(activity, "deal_type", "免费赠送");
        type(activity, "person", "张三");
        type(activity, "phone", "13800138000");

        activity.findViewById(R.id.ui_component_free_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, field(activity, "title").findViewById(R.id.pub_error).getVisibility());
        assertTrue(ApiServer.data.posts.isEmpty());
    }
}
