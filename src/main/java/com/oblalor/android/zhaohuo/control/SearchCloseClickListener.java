/*
 * Click handler that closes the search screen, hiding the soft keyboard first while the activity's
 * window is still active.
 */
package com.oblalor.android.zhaohuo.control;

import android.view.View;

final class SearchCloseClickListener implements View.OnClickListener {
    final ZhaoHuoSearchAddressSearchFixActivity activity;

    SearchCloseClickListener(ZhaoHuoSearchAddressSearchFixActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.hideKeyboard();
        this.activity.finish();
    }
}
