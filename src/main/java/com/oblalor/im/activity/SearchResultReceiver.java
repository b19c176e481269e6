/*
 * Applies a search response to the result list. On success the adapter is refilled and the list is
 * shown. Otherwise the no-data view appears, with the flag true for status -1 or 1 and false for
 * an empty success.
 */
package com.oblalor.im.activity;

import android.content.Intent;

import com.oblalor.im.callback.ActionHandler;

import java.util.ArrayList;

final class SearchResultReceiver implements ActionHandler {
    final SearchActivity activity;

    SearchResultReceiver(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public final void handleAction(Intent intent, Object... objArr) {
        // A missing status extra reads as -1, and any other unknown code changes nothing.
        int intExtra = intent.getIntExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
        intent.getStringExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON");
        if (intExtra == 0) {
            // Items are cleared before the empty check, so an empty success also removes the
            // earlier results.
            this.activity.resultAdapter.clearItems();
            ArrayList arrayList = (ArrayList) objArr[0];
            if (arrayList == null || arrayList.size() <= 0) {
                SearchActivity.showNoData(this.activity, false);
                return;
            }
            this.activity.resultAdapter.addItems(arrayList);
            this.activity.resultAdapter.notifyDataSetChanged();
            SearchActivity.showResultList(this.activity);
        } else if (intExtra == -1) {
            SearchActivity.showNoData(this.activity, true);
        } else if (intExtra == 1) {
            SearchActivity.showNoData(this.activity, true);
        }
    }
}
