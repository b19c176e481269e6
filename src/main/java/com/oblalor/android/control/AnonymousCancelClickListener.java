/*
 * Negative-button handler for the anonymous-posts registration prompt: it cancels the dialog and
 * records code 577 with the crash reporter.
 */
package com.oblalor.android.control;

import android.content.DialogInterface;

import com.oblalor.android.ClientApplication;

class AnonymousCancelClickListener implements DialogInterface.OnClickListener {
    final AnonymousPostCheckRunnable parent;
    AnonymousCancelClickListener(AnonymousPostCheckRunnable parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        ClientApplication.getCrashReporter().logCode(577);
    }
}
