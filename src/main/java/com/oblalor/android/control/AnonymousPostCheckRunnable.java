/*
 * Runs on the UI thread after a version check and offers registration when the update info carries
 * an anonymous user id above zero. The prompt shows at most once per preference store. That rests
 * on the "anonymous_user_checked" flag in the "life-business" preferences, which is checked first
 * and set before the id is looked at.
 */
package com.oblalor.android.control;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblalor.android.ClientApplication;
import com.oblalor.android.data.model.UpdateInfo;

class AnonymousPostCheckRunnable implements Runnable {
    final GJLifeVersionCheckCallback owner;
    final UpdateInfo info;

    AnonymousPostCheckRunnable(GJLifeVersionCheckCallback owner, UpdateInfo info) {
        this.owner = owner;
        this.info = info;
    }

    public void run() {
        SharedPreferences pref = owner.activity.getSharedPreferences("life-business", Context.MODE_PRIVATE);
        if (pref.getBoolean("anonymous_user_checked", false)) {
            return;
        }
        // The flag is written even when no anonymous id is present, so every later check returns
        // early, whatever update info it brings.
        pref.edit().putBoolean("anonymous_user_checked", true).commit();
        if (info.getAnonymousUserId() > 0) {
            ClientApplication.getCrashReporter().logCode(575);
            owner.activity.showTwoButtonDialog(null, "检测到您有匿名发布的帖子，为了防止丢失，请注册示例账号来保存，是否注册？", new AnonymousRegisterClickListener(this), new AnonymousCancelClickListener(this));
            owner.activity.setRightButtonText("注册");
            // Setting registerOffered tells the owning callback not to put its "no new version"
            // message over this prompt.
            owner.registerOffered = true;
        }
    }
}
