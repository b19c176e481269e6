/*
 * Creates my IM profile by dispatching ACTION_CREATE_IM_USER to IMManager, then waits for the
 * heartbeat manager to report the group account logged in. Only then is CreateUserInfoActivity
 * opened with the EditUserInfo action. The form must show the saved nickname and a hometown named
 * from the province, city and district ids. The test feeds a job through onActivityResult,
 * renames, saves, and reads the profile back from the server to check each field.
 */
package com.oblalor.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.im.IMManager;
import com.oblalor.im.constant.ImAccountLogic;
import com.oblalor.model.SubCategory;
import com.oblalor.model.UserProfile;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** "完善个人资料" shows my profile (hometown names from the group library), takes a job and a new name, and saves them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class CreateUserInfoActivityTest {

    @Test
    public void myProfileIsCompletedAndSaved() throws Exception {
        ImTestLogin login = new ImTestLogin();
        UserProfile profile = new UserProfile();
        profile.nickName = "张三";
        profile.gender = "男";
        profile.birthday = "1990-05-01";
        // The avatar address points at the login's own server under /im/files/.
        profile.photos = new ArrayList<String>(Arrays.asList(login.server + "/im/files/avatar"));
        profile.provinceId = 1;
        profile.cityId = 12;
        profile.districtId = 101;
        // The profile object goes along with the intent into dispatchAction; the wait below shows
        // creation has finished before the form opens.
        IMManager.getInstance().dispatchAction(new Intent(ImAccountLogic.ACTION_CREATE_IM_USER), profile);
        ImTestLogin.waitFor(() -> IMManager.getInstance().getHeartbeatManager().isGroupAccountLogin());

        Intent intent = new Intent("com.oblalor.im.action.EditUserInfo").setClass(RuntimeEnvironment.getApplication(), CreateUserInfoActivity.class);
        CreateUserInfoActivity activity = Robolectric.buildActivity(CreateUserInfoActivity.class, intent).setup().get();
        assertEquals("张三", activity.nameInput.getText());
        // The displayed text doubles as the failure message; district 101 must render as a name
        // containing 朝阳.
        assertTrue(activity.hometownItem.getText(), activity.hometownItem.getText().contains("朝阳"));

        // the job list (GroupFulltimeActivity) answers the picked job
        SubCategory job = new SubCategory();
        job.name = "程序员";
        job.majorScriptIndex = 2;
        job.tag = 3;
        // The job's tag, 3, is what the server stores as jobCategoryId, as the check at the end
        // shows.
        activity.onActivityResult(7003, Activity.RESULT_OK, new Intent().putExtra("fulltime_three_category", job));
        activity.nameInput.setText("张三丰");
        activity.findViewById(R.id.ui_component_operate_one_button_green).performClick();

        // Saving finishes the activity, so isFinishing marks the end of the save before the toast
        // and the stored data are read.
        ImTestLogin.waitFor(() -> activity.isFinishing());
        assertEquals("修改成功", ImTestLogin.latestToast());
        // The saved record is fetched as me with an empty body; districtId still being 101 shows
        // the untouched hometown was kept.
        JSONObject saved = new JSONObject(login.post(login.me, "/friend/ImGetImUserInfo", "")).getJSONObject("data");
        assertEquals("张三丰", saved.getString("nickName"));
        assertEquals(3, saved.getInt("jobCategoryId"));
        assertEquals(101, saved.getInt("districtId"));
    }
}
