/*
 * Runnable that simulates a user tap on PubJianliTemplateActivity's hintText view, firing its
 * click listener.
 */
package com.oblalor.android.publish.control;

final class ClickSecondTabTask implements Runnable {
    final PubJianliTemplateActivity activity;

    ClickSecondTabTask(PubJianliTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.hintText.performClick();
    }
}
