/*
 * Retry button handler for the category failure dialog; it starts loading again by calling
 * loadCityList on the launch activity, reached through the runnable and its callback.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;

final class CategoryRetryClickListener implements DialogInterface.OnClickListener {

    final CategoryLoadRunnable owner;

    CategoryRetryClickListener(final CategoryLoadRunnable loadRunnable) {
        super();
        owner = loadRunnable;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        owner.owner.activity.loadCityList();
    }

}
