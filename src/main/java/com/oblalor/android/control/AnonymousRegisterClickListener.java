/*
 * Positive-button handler for the anonymous-posts prompt that opens the registration screen and
 * passes the anonymous user id as a string extra named "userid".
 */
package com.oblalor.android.control;

import android.content.DialogInterface;
import android.content.Intent;

class AnonymousRegisterClickListener implements DialogInterface.OnClickListener {
    final AnonymousPostCheckRunnable parent;
    AnonymousRegisterClickListener(AnonymousPostCheckRunnable parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(parent.owner.activity, GJLifeRegisterActivity.class);
        // Concatenating with "" turns the numeric id into its decimal string, e.g. 42 becomes
        // "42".
        intent.putExtra("userid", "" + parent.info.getAnonymousUserId());
        parent.owner.activity.startActivity(intent);
    }
}
