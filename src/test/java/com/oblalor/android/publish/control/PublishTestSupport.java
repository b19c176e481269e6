package com.oblalor.android.publish.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.album.GJAlbumActivity;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.constants.DebugFlags;
import com.oblalor.android.data.catalog.FilterCategory;
import com.oblalor.android.data.district.City;
import com.oblalor.android.dingdong.control.DingDongPublishOtherPostActivity;
import com.oblalor.android.dingdong.control.MainActivity;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.publish.ui.MultipleSelectDialog;
import com.oblalor.android.publish.ui.PubBaseView;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** What the publish job tests share: a started app and stand-in server, a login, Beijing, the forms' fields. */
public final class PublishTestSupport {

    /**
     * Static helpers only.
     */
    private PublishTestSupport() {
    }

    /** The app as after its start (no publish page open yet), against a fresh stand-in server; its address. */
    public static String startApp() throws Exception {
        // Resets the app's shared object and turns test mode off before the server starts. The
        // return value is the server's address.
        GJApplication.sharedObject = new Object();
        DebugFlags.testEnabled = false;
        return ApiServer.start();
    }

    /** A new account zhangsan, logged in. */
    public static ServerData.Account logIn() throws Exception {
        // The account must exist on the server before the login call, with the same password.
        ServerData.Account account = ApiServer.data.addAccount("zhangsan", "abc123", "");
        CountDownLatch done = new CountDownLatch(1);
        // The latch counts down whatever the login's outcome. The await only proves an answer came
        // within 20 s.
        LoginHelper.userLogin("zhangsan", "abc123", null, 1,
                request -> LoginHelper.handleLoginResponse(request, null, false, (ok, r) -> done.countDown()));
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return account;
    }

    /** Beijing as the current city, with its categories loaded from the server when asked. */
    public static void inBeijing(Context app, boolean withCategories) throws Exception {
        City city = new City();
        // The key and the numeric id 12 must agree. TopConditionActivityTest passes city_id 12 to
        // match.
        city.cityKey = "12-bj";
        city.cityIdText = "12";
        city.cityName = "北京";
        city.cityIdNum = 12;
        DataCore.saveCityInfo(app, city);
        if (withCategories) {
            BlockingQueue<Boolean> loaded = new ArrayBlockingQueue<Boolean>(1);
            // The callback reports once, so a queue of one is enough. A false result fails the
            // assert.
            DataCore.sendCategoryRequest(app, (ok, r) -> loaded.add(ok), city, false);
            assertTrue(loaded.poll(20, TimeUnit.SECONDS));
        }
    }

    /** The page the workbench's 发帖 opens, with the publish category of that id tapped. */
    public static DingDongPublishOtherPostActivity tapCategory(int categoryId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The workbench's right button opens the publish page.
        main.findViewById(R.id.right_text_btn).performClick();
        DingDongPublishOtherPostActivity page = Robolectric.buildActivity(DingDongPublishOtherPostActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView categories = (ListView) page.findViewById(R.id.pub_tab_listview);
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            // A row is built just to read its tag, the FilterCategory behind it.
            View row = categories.getAdapter().getView(i, null, categories);
            if (((FilterCategory) row.getTag()).getId() == categoryId) {
                // The loop goes on after a match, so every row with that id is clicked.
                categories.performItemClick(row, i, i);
            }
        }
        return page;
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 rounds of idle plus 50 ms, about 20 s. The condition is checked before each
        // round and once more for the assertion.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Fills the job form that is up (title, contact) and submits it with the free-publish button. */
    public static void submitJob(PubRecruitTemplateActivity job, String title) throws InterruptedException {
        type(job, "title", title);
        type(job, "person", "张三");
        type(job, "phone", "13800138000");
        Thread.sleep(800); // ClickThrottle (static) drops a submit under 800 ms after the previous test's last one
        job.findViewById(R.id.ui_component_free_button).performClick();
    }

    /** Adds a photo to the form's photo grid as the album hands it back, and waits until it is uploaded. */
    public static void addPhotoFromAlbum(PubBaseTemplateActivity form) throws Exception {
        GridView photos = (GridView) field(form, "images").findViewById(R.id.template_publish_grid_view);
        // The last grid cell is the add tile; its click opens the source dialog.
        photos.performItemClick(null, photos.getAdapter().getCount() - 1, 0);
        ((MultipleSelectDialog) ShadowDialog.getLatestDialog()).mSecond.performClick();
        // The dialog's second button starts the album for result, as the next line checks.
        ShadowActivity.IntentForResult album = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(GJAlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        // A 64×64 JPEG in the cache directory serves as the picked photo.
        File photo = new File(form.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The album hands back a cache key under image_data, not paths. The list of paths goes
        // into the cache under that key.
        String key = AppDataManager.nextId();
        AppDataManager.putToCache(key, Collections.singletonList(photo.getPath()));
        shadowOf(form).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("image_data", key));
        // the grid marks the photo done 100 ms after the upload reports
        waitUntil(() -> {
            // Each round moves the main looper clock 100 ms, so the delayed mark can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return form.uploadHelper.countWaiting() + form.uploadHelper.countUploading() == 0;
        });
    }

    /** The "images" value a post carries for the form's uploaded photo: the path of its address. */
    public static String uploadedImages(PubBaseTemplateActivity form) {
        // Takes the first uploaded URL; with one photo there is just one.
        String uploaded = form.uploadHelper.getUploadedUrls().values().iterator().next();
        return "[\"" + uploaded.substring(uploaded.indexOf('/', "http://".length()) + 1) + "\"]";
    }

    /** Taps the row that shows the text in the list dialog that is up, among the rows laid out on the screen. */
    public static void tapInDialog(String text) {
        // Idles first so the dialog's list is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        ArrayList<View> found = new ArrayList<View>();
        // Only rows laid out on screen are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                // Child indexes count from the first visible row; adding it gives the adapter
                // position.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    public static PubBaseView field(PubBaseTemplateActivity activity, String key) {
        // Only direct children of contentLayout are searched, and the first with the key wins.
        for (int i = 0; i < activity.contentLayout.getChildCount(); i++) {
            View child = activity.contentLayout.getChildAt(i);
            if (child instanceof PubBaseView && key.equals(((PubBaseView) child).getKey())) {
                return (PubBaseView) child;
            }
        }
        throw new AssertionError("no field " + key);
    }

    /**
     * Sets the text directly, with no key events and no focus change.
     */
    public static void type(PubBaseTemplateActivity activity, String key, String text) {
        ((EditText) field(activity, key).findViewById(R.id.pub_input)).setText(text);
    }
}
