/*
 * Clear button of the search box: empties the text, shows the suggestion popup, then runs
 * focusRunnable directly on the click thread instead of posting it.
 */
package com.oblalor.android.dingdong.control;

import android.view.View;

final class ZhaoHuoListClearSearchListener implements View.OnClickListener {
    final ZhaoHuoListActivity activity;

    ZhaoHuoListClearSearchListener(ZhaoHuoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.searchEdit.setText("");
        activity.suggestionPopup.show();
        activity.focusRunnable.run();
    }
}
