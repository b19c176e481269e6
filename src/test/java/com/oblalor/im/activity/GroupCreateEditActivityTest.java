/*
 * Covers the group form reached from the find tab's 创建群组 button. openForm clicks that button and
 * builds GroupCreateEditActivity from the intent MainActivity started. croppedPhoto writes a PNG
 * and returns the AppDataManager cache key for its path, and uploaded pumps the main looper until
 * the first upload item's state is 1. Results between activities are passed by hand: a child is
 * built from the captured intent, its buttons are clicked, and receiveResult feeds its result code
 * and intent back to the parent. The last test starts without a profile and goes through
 * CheckPermissionActivity and CreateUserInfoActivity before the form opens.
 */
package com.oblalor.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.common.ImageUploader;
import com.oblalor.im.chatlist.FindGroupFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** "创建群组" on the find tab checks the permission, opens the form, uploads the photo and creates the group. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class GroupCreateEditActivityTest {

    @Test
    public void aGroupIsCreatedFromTheFindTab() throws Exception {
        ImTestLogin login = new ImTestLogin().withImProfile();
        GroupCreateEditActivity activity = openForm();
        // the album hands back one photo; it is uploaded to the stand-in
        activity.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("image_data", croppedPhoto()));
        // The upload has to reach state 1 before the photo is viewed and the group saved.
        uploaded(activity.photos);
        // a look at the photo full screen first: the group is still saved with its uploaded address
        ((GridView) activity.photoGrid.findViewById(R.id.grid_view)).performItemClick(null, 0, 0);
        Intent full = shadowOf(activity).getNextStartedActivity();
        GroupFullImageActivity viewer = Robolectric.buildActivity(GroupFullImageActivity.class, full).setup().get();
        viewer.findViewById(R.id.ui_component_operate_one_button_orange).performClick();
        // receiveResult matches the viewer's result to the form's pending request through the
        // intent that started it.
        shadowOf(activity).receiveResult(full, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());

        activity.nameItem.setText("周末跑步群");
        // 群位置: the device is located near 天安门 and the picker lists the stand-in's places nearest first
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        System.setProperty("baidu.location.latitude", "39.90");
        System.setProperty("baidu.location.longitude", "116.40");
        activity.localItem.findViewById(R.id.input_custom_layout).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        GroupLocalActivity picker = Robolectric.buildActivity(GroupLocalActivity.class, pick).setup().get();
        // The place list shows only once the lookup is done, so the properties are cleared after
        // this wait, when they have been read.
        ImTestLogin.waitFor(() -> picker.poiList.getVisibility() == View.VISIBLE);
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
        // Two places are listed; index 0 is the nearest, which the final group check expects to be
        // 王府井百货.
        assertEquals(2, picker.poiAdapter.getCount());
        // A place is chosen before 确定 so the picker finishes with a result, unlike the empty 确定 in
        // theLocationPickerAsksForAPlace.
        picker.poiList.performItemClick(null, 0, 0);
        picker.findViewById(R.id.right_text_btn).performClick();
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Tags come back as a string list under the tag extra.
        activity.onActivityResult(2001, Activity.RESULT_OK, new Intent().putStringArrayListExtra("tag", new ArrayList<String>(Arrays.asList("兴趣"))));
        activity.descItem.setText("每周六早上一起跑步");
        activity.findViewById(R.id.input_component_one_button).performClick();

        ImTestLogin.waitFor(() -> activity.isFinishing());
        assertEquals("建群成功，审核通过后可开始聊天", ImTestLogin.latestToast());
        // Group id 1000 is the id the new group is expected to get on the server.
        String group = login.post(login.me, "/group/ImGetGroupInfo?groupId=1000", "");
        // The raw JSON is checked by substring for the name, the chosen place and an uploaded file
        // path, and is printed if the check fails.
        assertTrue(group, group.contains("周末跑步群") && group.contains("王府井百货") && group.contains("/im/files/"));
    }

    /** A tap on the uploaded photo shows it full screen (page 1 of 1); 完成 hands the photos back to the form. */
    @Test
    public void anUploadedPhotoIsViewedFullScreen() throws Exception {
        new ImTestLogin().withImProfile();
        GroupCreateEditActivity form = openForm();
        form.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("image_data", croppedPhoto()));
        uploaded(form.photos);
        ((GridView) form.photoGrid.findViewById(R.id.grid_view)).performItemClick(null, 0, 0);
        Intent full = shadowOf(form).getNextStartedActivity();
        GroupFullImageActivity viewer = Robolectric.buildActivity(GroupFullImageActivity.class, full).setup().get();
        // The title reads page 1 of 1 because exactly one photo was added.
        assertEquals("第1张  (共1张)", ((TextView) viewer.findViewById(R.id.center_text)).getText().toString());

        viewer.findViewById(R.id.ui_component_operate_one_button_orange).performClick();
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
    }

    /** The photo viewer closed without an answer (no result data) leaves the form open with its photo. */
    @Test
    public void aViewerClosedWithoutAnswerKeepsTheForm() throws Exception {
        new ImTestLogin().withImProfile();
        GroupCreateEditActivity form = openForm();
        form.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("image_data", croppedPhoto()));
        uploaded(form.photos);
        ((GridView) form.photoGrid.findViewById(R.id.grid_view)).performItemClick(null, 0, 0);
        // RESULT_CANCELED with null data must leave the form open and its photo still uploaded.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(form.isFinishing());
        assertEquals(1, form.photos.get(0).state);
    }

    /** 群位置 opens the location picker; its 确定 without a chosen place asks for one and keeps the picker open. */
    @Test
    public void theLocationPickerAsksForAPlace() throws Exception {
        new ImTestLogin().withImProfile();
        GroupCreateEditActivity form = openForm();
        form.localItem.findViewById(R.id.input_custom_layout).performClick();
        GroupLocalActivity picker = Robolectric.buildActivity(GroupLocalActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        assertEquals("添加群组位置", ((TextView) picker.findViewById(R.id.center_text)).getText().toString());

        // No place has been chosen, so 确定 only shows a toast and the picker stays open.
        picker.findViewById(R.id.right_text_btn).performClick();
        assertEquals("请选择群组位置", ImTestLogin.latestToast());
        assertFalse(picker.isFinishing());
    }

    /** A new user's 创建群组 meets the gate: it opens the profile form, and once the profile is created the group form. */
    @Test
    public void aNewUserCreatesHisProfileAtTheGateFirst() throws Exception {
        // No withImProfile here: the account has no IM profile, which sends 创建群组 to the gate.
        new ImTestLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag("find");
        FindGroupFragment find = (FindGroupFragment) main.getSupportFragmentManager().findFragmentByTag("find");
        find.getView().findViewById(R.id.right_text_btn).performClick();
        Intent gateIntent = shadowOf(main).getNextStartedActivity();
        // The message names the step if no activity was started.
        assertNotNull("the gate opens", gateIntent);
        assertEquals(CheckPermissionActivity.class.getName(), gateIntent.getComponent().getClassName());

        CheckPermissionActivity gate = Robolectric.buildActivity(CheckPermissionActivity.class, gateIntent).setup().get();
        Intent formIntent = shadowOf(gate).getNextStartedActivity();
        // The null guard turns a missing intent into a plain assertion failure instead of a
        // NullPointerException.
        assertEquals("com.oblalor.im.action.MakeupUserInfo", formIntent == null ? null : formIntent.getAction());
        CreateUserInfoActivity form = Robolectric.buildActivity(CreateUserInfoActivity.class, new Intent(formIntent)).setup().get();
        // The form is used only once its userInfo has loaded.
        ImTestLogin.waitFor(() -> form.userInfo != null);
        form.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("image_data", croppedPhoto()));
        uploaded(form.photoItems);
        form.nameInput.setText("张三");
        form.genderItem.performClick();
        // The first entry of the gender list is taken.
        ImTestLogin.pickListItem(0);
        form.birthdayItem.performClick();
        // The date dialog is accepted with its preset date.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_sure).performClick();
        form.hometownItem.performClick();
        // The hometown picker shows three lists one after another, and each takes its first entry.
        ImTestLogin.pickListItem(0);
        ImTestLogin.pickListItem(0);
        ImTestLogin.pickListItem(0);
        // 职业 lists the job kinds of the stand-in; a kind opens its positions, a position goes back to the form
        form.jobItem.performClick();
        Intent jobsIntent = shadowOf(form).getNextStartedActivity();
        GroupFulltimeActivity jobs = Robolectric.buildActivity(GroupFulltimeActivity.class, jobsIntent).setup().get();
        // gridViews stays null until the job kinds have loaded.
        ImTestLogin.waitFor(() -> jobs.gridViews != null);
        GridView kinds = (GridView) jobs.gridViews.get(0).findViewById(R.id.top_grid_view);
        // The first kind's view is built from the adapter and clicked, which fills that page's
        // position grid.
        kinds.performItemClick(kinds.getAdapter().getView(0, null, kinds), 0, 0);
        ViewGroup pages = (ViewGroup) jobs.gridViews.get(0).findViewById(R.id.horizontal_scroll_layout);
        ((GridView) pages.getChildAt(0).findViewById(R.id.item_grid_view)).performItemClick(null, 0, 0);
        // The positions screen's result goes back to the form; the first position of the first
        // kind reads 销售.
        shadowOf(form).receiveResult(jobsIntent, shadowOf(jobs).getResultCode(), shadowOf(jobs).getResultIntent());
        assertEquals("销售", form.jobItem.getText());
        form.findViewById(R.id.ui_component_operate_one_button_green).performClick();
        // he has no phone yet: the phone binding comes first, then the profile is created
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, null);
        ImTestLogin.waitFor(() -> form.isFinishing());
        // Results go back one level at a time: form to gate here, then gate to main below.
        shadowOf(gate).receiveResult(formIntent, shadowOf(form).getResultCode(), null);
        assertTrue(gate.isFinishing());

        shadowOf(main).receiveResult(gateIntent, shadowOf(gate).getResultCode(), null);
        // Main may open the group form only some time after the gate's result, so the started
        // activity is peeked until present.
        ImTestLogin.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(GroupCreateEditActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The find tab's 创建群组 opens the group form. */
    private static GroupCreateEditActivity openForm() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag("find");
        FindGroupFragment find = (FindGroupFragment) main.getSupportFragmentManager().findFragmentByTag("find");
        find.getView().findViewById(R.id.right_text_btn).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below can still take it.
        ImTestLogin.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent form = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupCreateEditActivity.class.getName(), form.getComponent().getClassName());

        return Robolectric.buildActivity(GroupCreateEditActivity.class, form).setup().get();
    }

    /** A photo as the crop screen hands it back: the cache key of its path. */
    private static String croppedPhoto() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        // The PNG is compressed straight into the file, giving a small valid 8 by 8 image.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // A new key from nextId is stored with a one-element path list, the shape the forms read
        // from image_data.
        String key = AppDataManager.nextId();
        AppDataManager.putToCache(key, new ArrayList<String>(Arrays.asList(photo.getAbsolutePath())));
        return key;
    }

    /** Waits until the first photo is uploaded: the grid shows the result 100 ms after the upload answers. */
    private static void uploaded(java.util.List<ImageUploader.UploadItem> photos) throws Exception {
        // At most 100 rounds, each advancing looper time by 100 ms and sleeping 50 ms of real time
        // so background uploads can answer: 10 s of looper time and 5 s of real waiting in all.
        for (int i = 0; i < 100 && photos.get(0).state != 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // If the rounds ran out with the upload unfinished, this assertion fails.
        assertEquals(1, photos.get(0).state);
    }
}
