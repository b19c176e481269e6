/*
 * Handler that shows or hides the owning activity's progress dialog according to the message code.
 * It drops every message once the activity is flagged as timed out, and ignores codes other than
 * 17 and 18.
 */
package com.oblalor.android.action;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

final class ActionHandler extends Handler {
    final ActionActivity activity;

    ActionHandler(ActionActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void dispatchMessage(final Message message) {
        // TimeoutTask sets this flag before finishing the activity, so later messages cannot
        // reopen the dialog on a closing screen.
        if (!activity.timedOut) {
            switch (message.what) {
                // Sets the loading text before showing, so each show displays the same message.
                case 17:
                    try {
                        ProgressDialog progressDialog = activity.progressDialog;

                        if (progressDialog != null) {
                            progressDialog.setMessage("正在加载数据...");
                            progressDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Uses hide rather than dismiss, so the same dialog object can be shown again by a
                // later 17.
                case 18:
                    try {
                        ProgressDialog progressDialog = activity.progressDialog;
                        if (progressDialog != null) {
                            progressDialog.hide();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
