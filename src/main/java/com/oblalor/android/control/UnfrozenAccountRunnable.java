/*
 * Posted by the version-check callback on error code 100: it opens the unfreeze-account screen,
 * then clears the stored user info through the activity's context.
 */
package com.oblalor.android.control;

import android.content.Intent;

import com.oblalor.android.lib.login.LoginHelper;

class UnfrozenAccountRunnable implements Runnable {
    final GJLifeVersionCheckCallback parent;
    UnfrozenAccountRunnable(GJLifeVersionCheckCallback callback) {
        parent = callback;
    }

    public void run() {
        Intent intent = new Intent(parent.activity.context, UnfrozenAccountActivity.class);
        parent.activity.startActivity(intent);
        LoginHelper.clearUserInfo(parent.activity.context);
    }
}
