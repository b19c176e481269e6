/*
 * Confirm callback that submits the publish form, then sends crash-reporter code message 9016
 * holding city, category and subcategory.
 */
package com.oblalor.android.publish.control;

import com.oblalor.android.ClientApplication;

final class PostSubmitCallback implements PubBaseTemplateActivity.PublishConfirmCallback {
    final PubBaseTemplateActivity activity;

    PostSubmitCallback(PubBaseTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(final boolean success) {
        activity.submitForm();
        // The message is comma-joined; for example, a city name with categories 2 and 15 gives
        // "<city>,2,15".
        ClientApplication.getCrashReporter().logCodeMessage(9016,
                new StringBuilder(String.valueOf(activity.cityName)).append(",")
                        .append(activity.categoryId).append(",")
                        .append(activity.subCategoryId).toString());
    }
}
