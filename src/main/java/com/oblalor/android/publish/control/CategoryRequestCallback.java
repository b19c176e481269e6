/*
 * Handles the reply to the store-authority request that PublishNavigator sends for categories 4
 * and 5. A valid ServerResponse opens the publish page through the navigator; anything else shows
 * an error dialog on the navigator's activity.
 */
package com.oblalor.android.publish.control;

import android.text.TextUtils;

import com.oblalor.android.R;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.http.ResponseModel;
import com.oblalor.android.response.ServerResponse;

final class CategoryRequestCallback extends RequestHandler {
    final PublishNavigator navigator;

    CategoryRequestCallback(PublishNavigator navigator, Class modelType) {
        super(modelType);
        this.navigator = navigator;
    }

    @Override
    public final void onModelParsed(final ResponseModel model) {
        ServerResponse response = (ServerResponse) model;
        // Skips all UI work once the activity is finishing, so a late reply neither dismisses a
        // dialog nor opens a page.
        if (!navigator.activity.isFinishing()) {
            navigator.activity.dismissProgressDialog();
            if (response.isValid()) {
                navigator.openPublishPage();
            } else {
                String message;
                // Message priority is the server's detail first, then the error message, then the
                // networknoresponse string when both are missing or empty.
                if (response.detail == null) {
                    if (TextUtils.isEmpty(response.getErrorMessage())) {
                        message = navigator.activity.getResources().getString(R.string.networknoresponse);
                    } else {
                        message = response.getErrorMessage();
                    }
                } else {
                    message = response.detail;
                }
                navigator.activity.showMessageDialog(message);
            }
        }
    }
}
