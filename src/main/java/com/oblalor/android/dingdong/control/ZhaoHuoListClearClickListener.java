/*
 * Click listener that shows the list screen's search suggestion popup; it changes no text or other
 * state.
 */
package com.oblalor.android.dingdong.control;

import android.view.View;

final class ZhaoHuoListClearClickListener implements View.OnClickListener {
    final ZhaoHuoListActivity activity;

    ZhaoHuoListClearClickListener(ZhaoHuoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.suggestionPopup.show();
    }
}
