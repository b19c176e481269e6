/*
 * Dialog button handler that closes the launch activity, reached through the chain from the
 * category load runnable to its callback to the activity.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;

final class CategoryExitClickListener implements DialogInterface.OnClickListener {

    final CategoryLoadRunnable owner;

    CategoryExitClickListener(final CategoryLoadRunnable loadRunnable) {
        super();
        owner = loadRunnable;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        owner.owner.activity.finish();
    }

}
