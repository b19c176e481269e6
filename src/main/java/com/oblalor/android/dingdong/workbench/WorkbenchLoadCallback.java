/*
 * Handles the workbench info response. On a successful, non-empty body it caches the raw text in
 * an app-private directory and applies the parsed user info to the owner. Failure responses,
 * rejected bodies and parse errors each show a toast instead. Unless the activity is finishing or
 * the request was cancelled, it then ends the pull-to-refresh and posts the visitor notification
 * with the owner's current visit count.
 */
package com.oblalor.android.dingdong.workbench;

import android.text.TextUtils;
import android.widget.Toast;

import com.oblalor.android.dingdong.api.UserInfoResponse;
import com.oblalor.android.dingdong.phone.VisitorNotification;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.http.ResponseModel;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.File;
import java.io.IOException;

final class WorkbenchLoadCallback extends RequestHandler<ResponseModel>
{
    final WorkbenchHostFragment owner;

    WorkbenchLoadCallback(final WorkbenchHostFragment owner, final Class modelClass) {
        super(modelClass);
        this.owner = owner;
    }

    @Override
    public final void onModelParsed(final ResponseModel responseModel) {
        // It returns before any toast or view update, so nothing touches a screen that is closing,
        // not even the refresh indicator.
        if (this.owner.activity.isFinishing()) {
            return;
        }
        // Ignore responses of requests canceled by an identity switch.
        if (responseModel.getResponse().cancelled) {
            return;
        }
        if (responseModel.isSuccess()) {
            final String readBodyString = responseModel.readBodyString();
            // An empty successful body falls through silently: there is no toast and no cache
            // write, but the refresh still completes below.
            if (!TextUtils.isEmpty(readBodyString)) {
                try {
                    final UserInfoResponse userInfoResponse = new UserInfoResponse(readBodyString);
                    if (userInfoResponse.isSuccess()) {
                        // Mode 0 is Context.MODE_PRIVATE, so the cache directory is private to the
                        // app, and the file name comes from the owner's static cacheKey.
                        final File file = new File(this.owner.activity.getDir("gj_dd_common", 0), WorkbenchHostFragment.cacheKey);
                        try {
                            StreamUtils.writeString(readBodyString, file.getAbsolutePath());
                        }
                        catch (IOException ex) {
                            // A failed cache write is only printed, and the parsed info is still
                            // applied below.
                            ex.printStackTrace();
                        }
                        this.owner.applyWorkbenchInfo(userInfoResponse.parseUserInfo(), 2);
                    }
                    else {
                        Toast.makeText(this.owner.activity, userInfoResponse.getErrorDetail(), Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception ex2) {
                    // Any exception thrown while parsing or applying the body lands here and shows
                    // a fixed load-failure message.
                    Toast.makeText(this.owner.activity, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
        else {
            Toast.makeText(this.owner.activity, responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
        // This is reached after success and after every failure path once the early returns are
        // passed.
        this.owner.refreshView.onRefreshComplete();
        // If this response failed, workbenchInfo still holds whatever was set before, and when
        // nothing was set, 0 visits are reported.
        if (this.owner.workbenchInfo != null) {
            VisitorNotification.showNotification(true, this.owner.identityType, this.owner.workbenchInfo.visitNum);
        } else {
            VisitorNotification.showNotification(true, this.owner.identityType, 0);
        }
    }
}
