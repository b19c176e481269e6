/*
 * Drives the group list's letter side index. Touch events show the letter toast and schedule its
 * hiding through the activity's handler. The touched letter becomes a list position by counting
 * group rows through the content resolver, and buildSearchSelection is wrapped into each query
 * while search text exists. A count of -1 means no jump. Otherwise the adapter is set again and
 * the list selects the count plus the header count.
 */
package com.oblalor.im.activity;

import android.database.Cursor;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.oblalor.im.data.database.ImContentUris;
import com.oblalor.im.widget.FastLetterIndexView;

final class PGroupLetterIndexListener implements FastLetterIndexView.LetterTouchCallback {
    final PGroupListActivity activity;

    PGroupLetterIndexListener(PGroupListActivity pGroupListActivity) {
        this.activity = pGroupListActivity;
    }

    @Override
    public final void onLetterTouched(MotionEvent motionEvent, int selectedIndex, String letter) {
        Cursor cursor = null;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Removing any pending hide keeps the toast up while the finger is down.
                this.activity.handler.removeMessages(1);
                this.activity.toastIndex.setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                // Hiding waits 500 ms after release so the last letter stays readable for a
                // moment. Cancel is treated the same way.
                this.activity.handler.sendEmptyMessageDelayed(1, 500);
                break;
            case MotionEvent.ACTION_CANCEL:
                this.activity.handler.sendEmptyMessageDelayed(1, 500);
                break;
        }
        // The letter is only written while the toast is visible, which includes the 500 ms before
        // the delayed hide.
        if (this.activity.toastIndex.getVisibility() == View.VISIBLE) {
            this.activity.toastIndex.setText(letter);
        }
        // With one child view or none, the list is treated as having nothing to jump within.
        if (this.activity.listView.getChildCount() > 1) {
            // Index 0 goes straight to the top and focuses the search field without querying.
            if (selectedIndex == 0) {
                this.activity.listView.setSelection(0);
                this.activity.searchInput.requestFocus();
                return;
            }
            int count;
            Uri pgroupUri = ImContentUris.pgroupUri;
            // For "#", the target is the number of rows the selection matches. Without search,
            // those are rows whose sort key starts with a through z.
            if (letter.equals("#")) {
                try {
                    cursor = this.activity.getContentResolver().query(pgroupUri, null, this.activity.hasSearchText() ? "(" + this.activity.buildSearchSelection() + ") AND LOWER(SUBSTR(sort_key,1,1))<=" + "'z' AND  special_characters=0" : "LOWER(SUBSTR(sort_key,1,1)) >='a' and LOWER(SUBSTR(sort_key,1,1)) <='z' ", null, null);
                    count = cursor.getCount();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                // counts the rows sorted before the touched letter
                Cursor precedingCursor = null;
                try {
                    String selection;
                    String countSelection;
                    String countPrefix;
                    if (this.activity.hasSearchText()) {
                        selection = "(" + this.activity.buildSearchSelection() + ") AND LOWER(SUBSTR(sort_key,1,1)) =";
                        countPrefix = "special_characters=0 and  (" + this.activity.buildSearchSelection() + ") AND LOWER(SUBSTR(sort_key,1,1)) <";
                    } else {
                        selection = "LOWER(SUBSTR(sort_key,1,1)) =";
                        countPrefix = "special_characters=0 AND LOWER(SUBSTR(sort_key,1,1))<";
                    }
                    // The letter is lowercased and put in double quotes, then compared with the
                    // lowercased first character of sort_key.
                    selection = selection + "\"" + letter.toLowerCase() + "\"";
                    countSelection = countPrefix + "\"" + letter.toLowerCase() + "\"";
                    cursor = this.activity.getContentResolver().query(pgroupUri, null, selection, null, null);
                    // If no row starts with the touched letter, count stays -1 and the list does
                    // not move.
                    if (cursor == null || cursor.getCount() <= 0) {
                        precedingCursor = null;
                        count = -1;
                    } else {
                        // Example: with 7 rows before "c" that have special_characters=0 and 2
                        // header views, count is 7 and the list selects position 9.
                        precedingCursor = this.activity.getContentResolver().query(pgroupUri, null, countSelection, null, null);
                        count = (precedingCursor == null || precedingCursor.getCount() < 0) ? -1 : precedingCursor.getCount();
                    }
                } finally {
                    // Both cursors are closed in finally, even when a query throws.
                    if (precedingCursor != null) {
                        precedingCursor.close();
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            if (-1 != count) {
                this.activity.listView.setAdapter(this.activity.adapter);
                this.activity.listView.setSelection(count + this.activity.listView.getHeaderViewsCount());
            }
        }
    }
}
