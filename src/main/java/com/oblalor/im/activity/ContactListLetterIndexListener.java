/*
 * Each letter touch first updates the overlay through the activity's uiHandler, then, if the list
 * has more than one child, queries the contact provider for the touched letter's list position and
 * selects it. The position is found by counting rows: for a letter, the contacts whose first
 * sort-key character is lower; for '#', every contact keyed by a letter. With search text, the
 * activity's search clause joins each query so the counts match the filtered list.
 */
package com.oblalor.im.activity;

import android.database.Cursor;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.oblalor.im.data.database.ImContentUris;
import com.oblalor.im.widget.FastLetterIndexView;

/**
 * Drives the contact list from the letter index: a touch shows the floating letter overlay, a
 * release or cancel hides it after a delay, and the touched letter scrolls the list to its first
 * contact.
 */
final class ContactListLetterIndexListener implements FastLetterIndexView.LetterTouchCallback {
    /**
     * Its uiHandler, indexToastView, contactList, searchEdit and adapter are used directly, so
     * they must all exist before the first touch.
     */
    final ContactListActivity activity;

    ContactListLetterIndexListener(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLetterTouched(MotionEvent motionEvent, int selectedIndex, String s) {
        // Declared outside both branches so each finally block can close whichever query opened
        // it.
        Cursor cursor = null;
        // MotionEvent action values: 0 is ACTION_DOWN, 1 is ACTION_UP, 3 is ACTION_CANCEL;
        // ACTION_MOVE (2) only updates the text and the position below.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Drops a pending hide so an overlay scheduled to vanish on the last release stays
                // up for this new touch.
                this.activity.uiHandler.removeMessages(1);
                this.activity.indexToastView.setVisibility(View.VISIBLE);
                break;

            case MotionEvent.ACTION_UP:
                // Message 1 is handled by OverlayHideHandler, which hides the overlay 500 ms after
                // the finger lifts.
                this.activity.uiHandler.sendEmptyMessageDelayed(1, 500L);
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancel schedules the same delayed hide as a release, so an interrupted touch
                // does not leave the overlay showing.
                this.activity.uiHandler.sendEmptyMessageDelayed(1, 500L);
                break;
        }

        // The letter is written only while the overlay shows, which lasts through moves and the
        // 500 ms after release.
        if (this.activity.indexToastView.getVisibility() == View.VISIBLE) {
            this.activity.indexToastView.setText(s);
        }
        // With one child or fewer there is nothing to scroll to, so the list is left alone.
        if (this.activity.contactList.getChildCount() > 1) {
            // Index 0 jumps to the top and puts focus in the search box.
            if (selectedIndex == 0) {
                this.activity.contactList.setSelection(0);
                this.activity.searchEdit.requestFocus();
            } else {
                // Both branches query the same contact URI with no projection; the rows are only
                // counted, never read.
                Uri uri = ImContentUris.contactUri;
                int currentPos;
                // Every label other than '#' is treated as a letter and matched against the first
                // sort-key character.
                if (!s.equals("#")) {
                    Cursor precedingCursor = null;
                    try {
                        String selection;
                        String countSelection;
                        // With search text both clauses also carry the activity's search clause,
                        // so the count covers only rows the filtered list shows.
                        if (this.activity.hasSearchText()) {
                            selection = "relation_status=1 AND (" + this.activity.buildSearchClause()
                                    + ") AND LOWER(SUBSTR(sort_key,1,1)) =";
                            // Only rows with special_characters=0 and a lower first character are
                            // counted; e.g. if three such contacts start with 'a', touching 'B'
                            // gives position 3.
                            countSelection = "relation_status=1 AND special_characters=0 and  ("
                                    + this.activity.buildSearchClause() + ") AND LOWER(SUBSTR(sort_key,1,1)) <";
                        } else {
                            selection = "relation_status=1 AND " + "LOWER(SUBSTR(sort_key,1,1)) =";
                            countSelection = "relation_status=1 AND "
                                    + "special_characters=0 AND LOWER(SUBSTR(sort_key,1,1))<";
                        }
                        // The letter is compared in lower case, quoted and appended to both
                        // clauses, e.g. "B" gives ...SUBSTR(sort_key,1,1) ="b".
                        String letter = "\"" + s.toLowerCase() + "\"";
                        selection += letter;
                        countSelection += letter;
                        // This query only checks whether any contact starts with the letter.
                        cursor = this.activity.getContentResolver().query(uri, null, selection, null, null);
                        // The position is computed only when at least one contact starts with the
                        // letter; otherwise currentPos stays -1 and the list does not move.
                        if (cursor != null && cursor.getCount() > 0) {
                            // The number of contacts sorted before the letter is the letter's list position
                            precedingCursor = this.activity.getContentResolver().query(uri, null, countSelection, null, null);
                            if (precedingCursor != null && precedingCursor.getCount() >= 0) {
                                currentPos = precedingCursor.getCount();
                            } else {
                                currentPos = -1;
                            }
                        } else {
                            precedingCursor = null;
                            currentPos = -1;
                        }
                    } finally {
                        // Both cursors are closed even when a query throws.
                        if (precedingCursor != null) {
                            precedingCursor.close();
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } else {
                    // For "#", the position is the count of contacts whose key starts with a
                    // letter, so it lands just past them.
                    try {
                        String selection;
                        if (this.activity.hasSearchText()) {
                            selection = "relation_status=1 AND (" + this.activity.buildSearchClause()
                                    + ") AND LOWER(SUBSTR(sort_key,1,1))<='z' AND  special_characters=0";
                        } else {
                            // Without search text the '#' count takes keys starting a to z; with
                            // search text it takes every non-special row whose first character is
                            // at most 'z'.
                            selection = "relation_status=1 AND "
                                    + "LOWER(SUBSTR(sort_key,1,1)) >='a' and LOWER(SUBSTR(sort_key,1,1)) <='z' ";
                        }
                        cursor = this.activity.getContentResolver().query(uri, null, selection, null, null);
                        // This path does not check cursor for null before getCount().
                        currentPos = cursor.getCount();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                // -1 marks that no matching letter was found; the list then keeps its current
                // position.
                if (-1 != currentPos) {
                    // The adapter is attached again before the header count is added to the
                    // position; e.g. position 3 with one header row selects list row 4.
                    this.activity.contactList.setAdapter(this.activity.adapter);
                    // Header rows come before the data rows, so they are added to the data
                    // position.
                    this.activity.contactList.setSelection(currentPos + this.activity.contactList.getHeaderViewsCount());
                }
            }
        }
    }
}
