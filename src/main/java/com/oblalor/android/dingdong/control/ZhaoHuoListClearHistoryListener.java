/*
 * Confirm button for clearing search history: deletes the stored search history, marks the
 * suggestion popup's data as changed, empties the search box and shows a success toast with text
 * taken from resources.
 */
package com.oblalor.android.dingdong.control;

import android.content.DialogInterface;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.history.HistoryDatabase;

final class ZhaoHuoListClearHistoryListener implements DialogInterface.OnClickListener {
    ZhaoHuoListClearHistoryListener(ZhaoHuoListActivity activity) {
        this.activity = activity;
    }

    final ZhaoHuoListActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        HistoryDatabase.getInstance().clearSearchHistory();
        // The flag is set before the text is cleared, because setText fires the text watcher at
        // once and the popup then gets its keyword while already marked changed.
        activity.suggestionPopup.dataChanged = true;
        activity.searchEdit.setText("");
        String msg = activity.getResources().getString(R.string.clear_historydata_successed);
        AppDataManager.showToast(GJApplication.getInstance(), msg);
    }
}
