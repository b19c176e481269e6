/*
 * Runnable that simulates a user tap on PubJianliTemplateActivity's subHintText view, firing its
 * click listener.
 */
package com.oblalor.android.publish.control;

final class ClickFirstTabTask implements Runnable {
    final PubJianliTemplateActivity activity;

    ClickFirstTabTask(PubJianliTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.subHintText.performClick();
    }
}
