/*
 * Next-step handler of the first profile screen. It checks the input, then starts the second step
 * for a result, carrying the avatar, nickname, gender and birthday. In edit mode it also carries
 * the stored hometown and job when they are present.
 */
package com.oblalor.im.activity;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.im.data.database.GroupLibDao;

/**
 * 创建更多资料事件
 *
 */
final class NextStepClickListener implements View.OnClickListener {

    final CreateUserInfoStep1Activity activity;

    NextStepClickListener(CreateUserInfoStep1Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Nothing happens when isInputValid rejects the form, so the user stays on this step.
        if (CreateUserInfoStep1Activity.isInputValid(activity)) {
            Intent intent = new Intent(activity.context, CreateUserInfoStep2Activity.class);
            intent.putExtra("isLogin", activity.isEditMode);
            // isLogin carries isEditMode and isRegisterPhone carries hasHomeTown, so step 2 reads
            // these flags under those keys.
            intent.putExtra("isRegisterPhone", activity.hasHomeTown);

            // 向Step2传递Step1中的信息
            intent.putExtra("avatar", activity.photoItem.getPhotoUrl());
            intent.putExtra("nickName", activity.nameItem.getText());
            intent.putExtra("gender", activity.genderItem.getText());
            intent.putExtra("birthday", activity.birthdayItem.getText());
            if (activity.isEditMode) {
                // 老家的值
                if (null != activity.userInfo) {
                    // 来自老家
                    String homeTownName = GroupLibDao.getFullAreaName(activity.userInfo.provinceId, activity.userInfo.cityId, activity.userInfo.districtId);
                    // The hometown is passed only when the area lookup returns a name. The id is
                    // the three parts joined by commas, so province 11, city 1 and district 5
                    // become "11,1,5".
                    if (!ImageUrlBuilder.isEmpty(homeTownName)) {
                        intent.putExtra("home_town_name", homeTownName);
                        intent.putExtra("home_town_id", activity.userInfo.provinceId + "," + activity.userInfo.cityId + "," + activity.userInfo.districtId);
                    }

                    // 有职位时传递职位
                    if (activity.userInfo.jobMajorCategoryId > 0 && activity.userInfo.jobCategoryId >= 0
                            && !ImageUrlBuilder.isEmpty(activity.userInfo.jobName)) {
                        // This runs only when the major category is above 0, the category is 0 or
                        // more, and a name exists. The id joins them with a dash, so major 3 and
                        // category 0 give "3-0".
                        intent.putExtra("job_name", activity.userInfo.jobName);
                        intent.putExtra("job_id", activity.userInfo.jobMajorCategoryId + "-" + activity.userInfo.jobCategoryId);
                    }
                }
            }

            // 2001 is the request code under which this activity receives step 2's result.
            activity.startActivityForResult(intent, 2001);
        }
    }
}
