/*
 * Handles the Next button on the second user-info step. Nothing happens unless validateInput
 * passes. A logged-in user with a registered phone gets the close animation, other logged-in users
 * go to phone binding, and users who are not logged in go to registration.
 */
package com.oblalor.im.activity;

import android.app.Activity;
import android.view.View;

import com.oblalor.common.ActivityLauncher;

final class CreateUserInfoStep2NextClickListener implements View.OnClickListener {

    final CreateUserInfoStep2Activity activity;

    CreateUserInfoStep2NextClickListener(CreateUserInfoStep2Activity a){
        activity = a;
    }
    @Override
    public void onClick(View v) {
        boolean isTrue = CreateUserInfoStep2Activity.validateInput(activity);
        if(isTrue){
            // Event 12074 gets "2" when logged in and "3" otherwise.
            if(activity.isLogin){
                CreateUserInfoStep2Activity.recordEvent(12074, new String[]{"2"});
            }else{
                CreateUserInfoStep2Activity.recordEvent(12074, new String[]{"3"});
            }

            if(activity.isLogin){
                if(activity.isRegisterPhone){
                    // The two values of event 12007 follow the branch taken: ("2","2") is logged
                    // in with a phone, ("2","1") is logged in without one, and ("3","1") is not
                    // logged in.
                    CreateUserInfoStep2Activity.recordEvent(12007, "2", "2");
                    activity.applyCloseAnimation();
                }else{
                    CreateUserInfoStep2Activity.recordEvent(12007, "2", "1");
                    ActivityLauncher.startPhoneBind((Activity) activity);
                }
            }else{
                CreateUserInfoStep2Activity.recordEvent(12007, "3", "1");
                ActivityLauncher.startRegister(activity);
            }
        }
    }
}
