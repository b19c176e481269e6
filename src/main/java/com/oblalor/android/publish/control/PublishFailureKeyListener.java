/*
 * Key handler for a dialog that finishes the template activity it was built with, so the first key
 * of any kind ends the screen.
 */
package com.oblalor.android.publish.control;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class PublishFailureKeyListener implements DialogInterface.OnKeyListener {
    /**
     * Set once in the constructor and used without a null check, so it must be non-null.
     */
    final PubBaseTemplateActivity activity;

    PublishFailureKeyListener(PubBaseTemplateActivity pubBaseTemplateActivity) {
        this.activity = pubBaseTemplateActivity;
    }

    /**
     * Any key event, down or up, finishes the activity. Returning false leaves the event
     * unconsumed.
     */
    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        this.activity.finish();
        return false;
    }
}
