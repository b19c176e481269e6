/*
 * Cancel button for the cache-load retry dialog. Its click does nothing, so no reload is started.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;

final class RetryCacheCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int button) {

    }

    RetryCacheCancelListener(SearchCityHandler handler1) {
        handler = handler1;
    }

    final SearchCityHandler handler;
}
