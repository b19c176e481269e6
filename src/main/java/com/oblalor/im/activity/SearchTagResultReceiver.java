/*
 * Fills the nearby tag area from the "tag" string list in the intent. The container is hidden when
 * that list is missing or empty and shown otherwise.
 */
package com.oblalor.im.activity;

import android.content.Intent;
import android.view.View;

import com.oblalor.im.callback.ActionHandler;

import java.util.ArrayList;

final class SearchTagResultReceiver implements ActionHandler {
    final SearchActivity activity;

    SearchTagResultReceiver(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public final void handleAction(Intent intent, Object... objArr) {
        ArrayList<String> stringArrayListExtra = intent.getStringArrayListExtra("tag");
        if (stringArrayListExtra == null || stringArrayListExtra.size() == 0) {
            this.activity.nearbyTagContainer.setVisibility(View.GONE);
            return;
        }
        // The adapter receives the new items before the container is made visible.
        this.activity.tagAdapter.setItems(stringArrayListExtra);
        this.activity.nearbyTagContainer.setVisibility(View.VISIBLE);
    }
}
