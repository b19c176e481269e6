/*
 * Runs the publish form PubTemplateActivity under Robolectric against the local ApiServer, fills
 * it in by field key, submits it, and reads back the ServerData.Post that was stored. Before each
 * test the app is started, the user is logged in and Beijing is chosen. Helpers open the form
 * either directly with the second-hand extras or the way a user reaches it: workbench category,
 * then subcategory list, then form. The tests cover second-hand gifts and sales (including step
 * two and the success page), refusals for empty or too-low fields, a used car built through brand,
 * series and type pickers, whole and shared rental flats with district and compound pickers, and
 * pets and tickets. Submits are throttled by wall clock, so tests sleep 800 ms before a second
 * submit.
 */
package com.oblalor.android.publish.control;

import static com.oblalor.android.publish.control.PublishTestSupport.field;
import static com.oblalor.android.publish.control.PublishTestSupport.tapInDialog;
import static com.oblalor.android.publish.control.PublishTestSupport.type;
import static com.oblalor.android.publish.control.PublishTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.oblalor.android.DataCore;
import com.oblalor.android.R;
import com.oblalor.android.control.SubCategoryListActivity;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.catalog.CityIndex;
import com.oblalor.android.data.catalog.FilterCategory;
import com.oblalor.android.dingdong.control.DingDongPublishOtherPostActivity;
import com.oblalor.android.publish.catalog.PinnedItem;
import com.oblalor.android.publish.ui.PubBaseView;
import com.oblalor.android.ui.CarBrandListView;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ImApis;
import com.oblalor.server.ServerData;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PubTemplateActivityTest {
    /**
     * The single application context used for intents, the city setup and broadcast checks.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void logInInBeijing() throws Exception {
        // The order matters: the app must be running before the login, and the city is set for the
        // logged-in user.
        PublishTestSupport.startApp();
        PublishTestSupport.logIn();
        PublishTestSupport.inBeijing(app, true);
        Thread.sleep(800); // ClickThrottle (static) drops a submit under 800 ms after the previous test's last one
    }

    /** The second-hand form as PublishNavigator opens it, once its template has loaded. */
    private PubTemplateActivity openSecondHandForm() throws InterruptedException {
        // Category 14 with subcategory 0 is the second-hand form. The tests below expect posts
        // from it to be stored with categoryId 14.
        Intent intent = new Intent(app, PubTemplateActivity.class).putExtra("categoryid", 14)
                .putExtra("categoryname", "二手物品").putExtra("subcategoryid", 0);
        // setup() creates, starts and resumes the activity. The template loads asynchronously, so
        // the scroll view becoming visible is the sign that the fields exist.
        PubTemplateActivity activity = Robolectric.buildActivity(PubTemplateActivity.class, intent).setup().get();
        waitUntil(() -> activity.scrollView.getVisibility() == View.VISIBLE);
        return activity;
    }

    /** The form as the user reaches it: the workbench's 发帖, the category, the subcategory; once its template has loaded. */
    private PubTemplateActivity fromWorkbench(int categoryId, String subName) throws Exception {
        // tapCategory returns the workbench page, and the page's next started activity is the
        // subcategory list for that category.
        DingDongPublishOtherPostActivity page = PublishTestSupport.tapCategory(categoryId);
        SubCategoryListActivity subs = Robolectric.buildActivity(SubCategoryListActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ListView list = (ListView) subs.findViewById(R.id.subcategory_listView);
        // Every item whose name equals subName is clicked, and the loop does not break early. A
        // name with no match clicks nothing, so no form intent is started.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (subName.equals(((FilterCategory) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(null, i, i);
            }
        }
        // Idling the main looper runs the click's posted work, so the form's intent is already
        // started when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        PubTemplateActivity form = Robolectric.buildActivity(PubTemplateActivity.class,
                shadowOf(subs).getNextStartedActivity()).setup().get();
        waitUntil(() -> form.scrollView.getVisibility() == View.VISIBLE);
        return form;
    }

    /** Beijing's districts, as the app fetches them before a form asks for the area. */
    private void loadDistricts() throws InterruptedException {
        // The capacity-one queue hands the callback's ok flag to the test thread. If the 20-second
        // poll times out it returns null, and unboxing that null in assertTrue fails the test.
        BlockingQueue<Boolean> areas = new ArrayBlockingQueue<Boolean>(1);
        AppDataManager.requestLastGeography(app, DataCore.loadCityInfo(app), false, (ok, r) -> areas.add(ok));
        assertTrue(areas.poll(20, TimeUnit.SECONDS));
        // After the geography request succeeds, the city is read back from file so the forms can
        // offer its districts.
        assertTrue(DataCore.loadCityFromFile(app, DataCore.loadCityInfo(app)));
    }

    /**
     * Types the contact fields, taps submit, and waits until any post is stored. It then returns
     * the first value in the posts map, which is the only post when the store started empty.
     */
    private static ServerData.Post publish(PubTemplateActivity form) throws InterruptedException {
        type(form, "person", "张三");
        type(form, "phone", "13800138000");
        form.findViewById(R.id.ui_component_free_button).performClick();
        waitUntil(() -> !ApiServer.data.posts.isEmpty());
        return ApiServer.data.posts.values().iterator().next();
    }

    /**
     * Returns the first item whose displayName matches exactly. A missing name throws an
     * AssertionError that carries the name, so the test fails with a clear message.
     */
    private static int indexOf(List<PinnedItem> items, String name) {
        for (int i = 0; i < items.size(); i++) {
            if (name.equals(items.get(i).displayName)) {
                return i;
            }
        }
        throw new AssertionError("no item " + name);
    }

    /** Submits the form and finds it refused: nothing is posted and the field of that key is marked. */
    private static void assertRefused(PubTemplateActivity form, String key) {
        // Idling after the click lets validation finish. A refusal then shows the error marker on
        // that field, and ApiServer stores no post.
        form.findViewById(R.id.ui_component_free_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, field(form, key).findViewById(R.id.pub_error).getVisibility());
        assertTrue(ApiServer.data.posts.isEmpty());
    }

    /** The extra field of that key that step two shows for the chosen kind, or null. */
    private static View extraField(PubSencondHandAfterNextStepActivity stepTwo, String key) {
        // Only the first child of newFieldGroup is searched. The result is null while step two has
        // shown no extra fields, or when no PubBaseView has that key.
        ViewGroup fields = stepTwo.newFieldGroup.getChildCount() == 0 ? null : (ViewGroup) stepTwo.newFieldGroup.getChildAt(0);
        for (int i = 0; fields != null && i < fields.getChildCount(); i++) {
            if (fields.getChildAt(i) instanceof PubBaseView && key.equals(((PubBaseView) fields.getChildAt(i)).getKey())) {
                return fields.getChildAt(i);
            }
        }
        return null;
    }

    private static void choose(PubTemplateActivity activity, String key, String option) {
        // Option buttons live inside the field's pub_radiogroup, and every child is cast to
        // Button. The first button whose text matches is clicked; if none match, an AssertionError
        // names the option.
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
        // The gift option is chosen and no price is typed. The transfer test further down shows
        // that 转让 does require a price.
        choose(activity, "deal_type", "免费赠送");
        type(activity, "title", "九成新自行车");
        type(activity, "person", "张三");
        type(activity, "phone", "13800138000");
        PublishTestSupport.addPhotoFromAlbum(activity);
        // the photo is previewed full screen and the form taken back
        ((GridView) field(activity, "images").findViewById(R.id.template_publish_grid_view)).performItemClick(null, 0, 0);
        // The preview was started for a result, so its own intent is handed back to receiveResult.
        // Pressing back makes FullImageActivity set the result intent that the form then receives.
        ShadowActivity.IntentForResult preview = shadowOf(activity).getNextStartedActivityForResult();
        FullImageActivity full = Robolectric.buildActivity(FullImageActivity.class, preview.intent).setup().get();
        full.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(activity).receiveResult(preview.intent, Activity.RESULT_OK, shadowOf(full).getResultIntent());

        activity.findViewById(R.id.ui_component_free_button).performClick();

        waitUntil(() -> !ApiServer.data.posts.isEmpty());
        ServerData.Post post = ApiServer.data.posts.values().iterator().next();
        assertEquals(14, post.categoryId);
        // The post's owner must be the stored account with the key zhangsan.
        assertEquals(ApiServer.data.accounts.get("zhangsan").id, post.ownerId);
        assertEquals("九成新自行车", post.fields.get("title"));
        assertEquals("免费赠送", post.fields.get("deal_type"));
        // The images field must equal the upload addresses the form holds, as read by
        // uploadedImages.
        assertEquals(PublishTestSupport.uploadedImages(activity), post.fields.get("images"));
        // the workbench is told to refresh its post list
        waitUntil(() -> shadowOf((Application) app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.oblalor.android.dingdong.workbench".equals(i.getAction())));
        // the next form starts with the contact given here
        assertEquals("张三", ((EditText) field(openSecondHandForm(), "person").findViewById(R.id.pub_input)).getText().toString());
    }

    /** A photo added to a form goes up with the form's category in the upload's jsonArgs. */
    @Test
    public void aPhotoIsUploadedWithTheFormsCategory() throws Exception {
        PubTemplateActivity form = openSecondHandForm();
        BlockingQueue<String> uploads = new ArrayBlockingQueue<String>(4);
        // The UploadImages handler is replaced so it records each request body and answers status
        // 0 with one file address. The finally block reinstalls the ImApis handlers even when
        // adding the photo throws.
        ApiServer.answer("UploadImages", call -> {
            uploads.add(call.body);
            call.json(JsonParser.parseString("{\"status\":0,\"data\":[\"http://127.0.0.1/im/files/f0\"]}"));
        });
        try {
            PublishTestSupport.addPhotoFromAlbum(form);
        } finally {
            ImApis.install();
        }
        // If no upload arrives within 5 s, poll returns null, and calling contains on it fails the
        // test.
        assertTrue(uploads.poll(5, TimeUnit.SECONDS).contains("\"categoryId\":14"));
    }

    /** A field whose check string gives no input type (the contact) keeps the keyboard its layout gives. */
    @Test
    public void theContactFieldTakesKeyboardText() throws Exception {
        PubTemplateActivity form = openSecondHandForm();
        // The contact input still reports itself as a text editor, so it opens a text keyboard.
        assertTrue(((EditText) field(form, "person").findViewById(R.id.pub_input)).onCheckIsTextEditor());
    }

    @Test
    public void aSecondHandSaleGoesThroughStepTwoWithTheRecommendedCategory() throws Exception {
        PubTemplateActivity form = openSecondHandForm();
        choose(form, "deal_type", "转让");
        type(form, "title", "九成新自行车");
        type(form, "price", "300");
        type(form, "person", "张三");
        type(form, "phone", "13800138000");

        // For a 转让 sale the next button replaces submit and starts step two,
        // PubSencondHandAfterNextStepActivity.
        form.findViewById(R.id.ui_component_next_buton).performClick();
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(PubSencondHandAfterNextStepActivity.class.getName(), next.getComponent().getClassName());
        PubSencondHandAfterNextStepActivity stepTwo =
                Robolectric.buildActivity(PubSencondHandAfterNextStepActivity.class, next).setup().get();
        waitUntil(() -> stepTwo.scrollView.getVisibility() == View.VISIBLE);
        // Step two opens with kind 201 already selected for the entered sale.
        assertEquals("201", stepTwo.selectedId);
        // the user picks another kind by hand; its extra field 成色 is asked for and chosen
        stepTwo.brandSpinner.findViewById(R.id.pub_onclick_lable).performClick();
        tapInDialog("电动车");
        // The extra fields for the new kind are added asynchronously, so the test waits for the 成色
        // field to appear.
        waitUntil(() -> extraField(stepTwo, "chengse") != null);
        assertEquals("成色", ((TextView) extraField(stepTwo, "chengse").findViewById(R.id.pub_lable)).getText().toString());
        extraField(stepTwo, "chengse").findViewById(R.id.pub_onclick_lable).performClick();
        tapInDialog("九成新");

        stepTwo.freeButton.performClick();

        waitUntil(() -> !ApiServer.data.posts.isEmpty());
        ServerData.Post post = ApiServer.data.posts.values().iterator().next();
        assertEquals("202", post.fields.get("base_tag"));
        // The chosen label 九成新 is stored as its code "2", not as the text.
        assertEquals("2", post.fields.get("chengse"));
        assertEquals("300", post.fields.get("price"));

        // the success page lists the tags the post was filed under and closes on 完成.
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        SecondHandPublicSucessActivity done =
                Robolectric.buildActivity(SecondHandPublicSucessActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        // The tags are joined with a full-width comma: the parent kind 交通工具, then the picked 电动车.
        assertEquals("交通工具，电动车", ((TextView) done.findViewById(R.id.text_tag)).getText().toString());
        done.findViewById(R.id.right_text_btn).performClick();
        assertTrue(done.isFinishing());
    }

    @Test
    public void aRequiredFieldLeftEmptyIsRefused() throws Exception {
        PubTemplateActivity activity = openSecondHandForm();
        choose(activity, "deal_type", "免费赠送");
        type(activity, "person", "张三");
        type(activity, "phone", "13800138000");

        // Everything but the title is filled in, so the refusal marks only the title.
        assertRefused(activity, "title");
    }

    /** A sale first marked as a free gift still needs its price once it is a transfer again. */
    @Test
    public void aTransferAfterAFreeGiftStillNeedsItsPrice() throws Exception {
        PubTemplateActivity form = openSecondHandForm();
        choose(form, "deal_type", "免费赠送");
        // Switching back from gift to 转让 must make the price required again.
        choose(form, "deal_type", "转让");
        type(form, "title", "九成新自行车");
        type(form, "person", "张三");
        type(form, "phone", "13800138000");

        form.findViewById(R.id.ui_component_next_buton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The price field is marked and no step-two activity is started.
        assertEquals(View.VISIBLE, field(form, "price").findViewById(R.id.pub_error).getVisibility());
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }

    /** A used car is published with the brand, series and type picked from its brand list; the type fills title, gearbox and displacement. */
    @Test
    public void aUsedCarIsPublishedWithThePickedBrandSeriesAndType() throws Exception {
        // Category 6 with subcategory 轿车 opens the used-car form.
        PubTemplateActivity form = fromWorkbench(6, "轿车");
        field(form, "sort_name").findViewById(R.id.pub_onclick_lable).performClick();
        // The sort_name picker is started for a result. The brand, series and type lists then open
        // one another in turn through plain started intents.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        Activity brands = Robolectric.buildActivity(OptionActivitySecondhandCarBrandList.class, pick.intent).setup().get();
        CarBrandListView brandList = (CarBrandListView) brands.findViewById(R.id.activity_secondhandcar_option_list);
        int audi = indexOf(brandList.getBrandData().items, "奥迪");
        ((ListView) brandList.findViewById(R.id.pinned_header_list_view)).performItemClick(null, audi, audi);
        OptionActivitySecondhandCarSeriesList series = Robolectric.buildActivity(OptionActivitySecondhandCarSeriesList.class,
                shadowOf(brands).getNextStartedActivity()).setup().get();
        // The series list loads asynchronously, and selection becomes non-null once its items are
        // ready; the type list works the same way.
        waitUntil(() -> series.selection != null);
        int a4 = indexOf(series.selection.items, "奥迪A4L");
        series.listView.performItemClick(null, a4, a4);
        OptionActivitySecondhandCarTypeList types = Robolectric.buildActivity(OptionActivitySecondhandCarTypeList.class,
                shadowOf(series).getNextStartedActivity()).setup().get();
        waitUntil(() -> types.selection != null);
        int type = indexOf(types.selection.items, "2.0T 自动豪华型");
        types.listView.performItemClick(null, type, type);
        // The result arrives with null data, yet the label shows the picked type, so the form
        // takes the pick from somewhere other than the result intent.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertEquals("2.0T 自动豪华型", ((TextView) field(form, "sort_name").findViewById(R.id.pub_onclick_lable)).getText().toString());
        // The price is typed as 12.5 and stored as the typed value times 10000, which is 125000.0.
        type(form, "price", "12.5");
        type(form, "mileage", "3");

        ServerData.Post post = publish(form);
        assertEquals(6, post.categoryId);
        assertEquals(1, post.subCategoryId);
        assertEquals("1", post.fields.get("minor_category"));
        assertEquals("101", post.fields.get("tag"));
        assertEquals("10102", post.fields.get("car_id"));
        // The gearbox 自动 and the displacement 2.0 both come from the type name 2.0T 自动豪华型, not
        // from typed fields.
        assertEquals("自动", post.fields.get("gearbox"));
        assertEquals("2.0", post.fields.get("air_displacement"));
        assertTrue(post.fields.get("title").contains("奥迪A4L2.0升"));
        assertEquals("125000.0", post.fields.get("price"));
        assertEquals("3", post.fields.get("mileage"));
    }

    /** A flat to rent is refused while its area and compound are empty, then published in the compound picked in that area. */
    @Test
    public void aRentalFlatIsPublishedInThePickedCompound() throws Exception {
        // The districts are fetched first so that the form's area dialog has entries.
        loadDistricts();
        PubTemplateActivity form = fromWorkbench(7, "整租");
        type(form, "huxing_shi", "2");
        type(form, "area", "60");
        type(form, "price", "4500");
        type(form, "title", "安贞里两居室整租");
        type(form, "person", "张三");
        type(form, "phone", "13800138000");
        // With the area and compound empty, both the compound field and the district field are
        // marked.
        assertRefused(form, "xiaoqu");
        assertEquals(View.VISIBLE, field(form, "district_name").findViewById(R.id.pub_error).getVisibility());

        field(form, "district_name").findViewById(R.id.pub_onclick_lable).performClick();
        // Two dialogs follow in turn: the district, then the sub-area within it.
        tapInDialog("朝阳");
        tapInDialog("望京");
        field(form, "xiaoqu").findViewById(R.id.pub_lable1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        // The district index passed to the compound picker is 1, matching the district_id "1"
        // stored in the post.
        assertEquals(1, pick.intent.getIntExtra("extra_district_script_index", -1));
        PickXiaoquActivity compounds = Robolectric.buildActivity(PickXiaoquActivity.class, pick.intent).setup().get();
        waitUntil(() -> compounds.pinnedHeaderListView != null);
        // Walks the adapter until it finds the first item named 安贞里.
        int anzhen = 0;
        while (!"安贞里".equals(((CityIndex.CityItem) compounds.xiaoquAdapter.getItem(anzhen)).cityName)) {
            anzhen++;
        }
        compounds.pinnedHeaderListView.performItemClick(null, anzhen, anzhen);
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(compounds).getResultIntent());
        Thread.sleep(800); // ClickThrottle drops a click under 800 ms (wall clock) after the first one

        ServerData.Post post = publish(form);
        assertEquals(7, post.categoryId);
        assertEquals(1, post.subCategoryId);
        assertEquals("安贞里", post.fields.get("xiaoqu"));
        assertEquals("1", post.fields.get("district_id"));
        assertEquals("2", post.fields.get("huxing_shi"));
        assertEquals("4500", post.fields.get("price"));
        // The decoration field zhuangxiu is never set by the test, so the form fills it itself.
        assertEquals("豪华装修", post.fields.get("zhuangxiu"));
    }

    /** A room in a shared flat (合租) is published in the area and with the room chosen in their list dialogs. */
    @Test
    public void aSharedFlatIsPublishedWithTheAreaAndRoomChosenInTheirLists() throws Exception {
        loadDistricts();
        PubTemplateActivity form = fromWorkbench(7, "合租");
        field(form, "district_name").findViewById(R.id.pub_onclick_lable).performClick();
        tapInDialog("朝阳");
        tapInDialog("望京");
        field(form, "share_mode").findViewById(R.id.pub_normal_spinner).performClick();
        tapInDialog("次卧");
        // In the shared-flat form the compound is typed, whereas the whole-flat form picks it from
        // a list.
        type(form, "xiaoqu", "安贞里");
        type(form, "huxing_shi", "3");
        type(form, "price", "2000");
        type(form, "title", "安贞里三居次卧合租");

        ServerData.Post post = publish(form);
        assertEquals("1", post.fields.get("district_id"));
        assertEquals("次卧", post.fields.get("share_mode"));
    }

    @Test
    public void aPetIsPublished() throws Exception {
        PubTemplateActivity form = fromWorkbench(1, "猫");
        type(form, "title", "英短蓝猫三个月");
        type(form, "price", "1500");

        ServerData.Post post = publish(form);
        assertEquals(1, post.categoryId);
        assertEquals("英短蓝猫三个月", post.fields.get("title"));
        // For pets, the subcategory name 猫 is stored as minor_category.
        assertEquals("猫", post.fields.get("minor_category"));
        assertEquals("1500", post.fields.get("price"));
    }

    /** The first pet kind, 狗, opens its own form; a listed breed in 北京 is refused under 1000 and published at 1200. */
    @Test
    public void aDogIsPublished() throws Exception {
        PubTemplateActivity form = fromWorkbench(1, "狗");
        // The 狗 form asks for the breed through a dialog. The chosen breed name is stored as
        // minor_category.
        field(form, "minor_category").findViewById(R.id.pub_onclick_lable).performClick();
        tapInDialog("金毛犬");
        type(form, "title", "金毛幼犬两个月");
        type(form, "price", "800");
        type(form, "person", "张三");
        type(form, "phone", "13800138000");
        // A price of 800 for this breed in 北京 is refused. Focusing the price input then shows the
        // rule in a popup.
        assertRefused(form, "price");
        field(form, "price").findViewById(R.id.pub_input).requestFocus();
        assertEquals("该品种狗价格不能低于1000元", ((TextView) shadowOf((Application) app).getLatestPopupWindow().getContentView()).getText().toString());
        Thread.sleep(800); // ClickThrottle drops a click under 800 ms (wall clock) after the first one

        // 1200 is above the 1000 floor, so this submit is accepted.
        type(form, "price", "1200");
        ServerData.Post post = publish(form);
        assertEquals(1, post.subCategoryId);
        assertEquals("金毛犬", post.fields.get("minor_category"));
        assertEquals("1200", post.fields.get("price"));
    }

    @Test
    public void aTicketIsPublished() throws Exception {
        PubTemplateActivity form = fromWorkbench(10, "演出票");
        type(form, "title", "周六话剧票两张");
        type(form, "price", "180");

        ServerData.Post post = publish(form);
        // Ticket posts are stored under category 10.
        assertEquals(10, post.categoryId);
        assertEquals("周六话剧票两张", post.fields.get("title"));
        assertEquals("180", post.fields.get("price"));
    }
}
