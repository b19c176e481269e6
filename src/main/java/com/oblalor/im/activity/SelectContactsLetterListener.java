/*
 * Responds to touches on the fast letter index: the touched letter appears in a floating text
 * while the finger is down and is hidden 500 ms after release through the activity's handler. The
 * list is also moved to the first contact for that letter, found by counting through the content
 * resolver how many contacts sort before it under the activity's base selection, narrowed by
 * getFavSelection when getFavLayoutVisibility is true. Every cursor opened is closed in a finally
 * block, even if a query throws.
 */
package com.oblalor.im.activity;

import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;

import com.oblalor.im.data.database.ImContentUris;
import com.oblalor.im.widget.FastLetterIndexView;

final class SelectContactsLetterListener implements FastLetterIndexView.LetterTouchCallback {
    final SelectContactsActivity activity;

    SelectContactsLetterListener(SelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLetterTouched(MotionEvent event, int viewCount, String letter) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Removing any pending message 1 first stops a hide scheduled by an earlier
                // release from hiding the letter during this new press.
                activity.handler.removeMessages(1);
                activity.toastIndexText.setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                // The hide is delayed rather than immediate, so the letter stays readable for 500
                // ms after the finger lifts; CANCEL is handled the same way.
                activity.handler.sendEmptyMessageDelayed(1, 500);
                break;
            case MotionEvent.ACTION_CANCEL:
                activity.handler.sendEmptyMessageDelayed(1, 500);
                break;
            default:
                break;
        }

        // The text is rewritten on every event while the floating view is shown, including moves
        // as the finger slides across letters.
        if (activity.toastIndexText.getVisibility() == View.VISIBLE) {
            activity.toastIndexText.setText(letter);
        }
        // With at most one child view in the list, only the floating letter is updated and the
        // list is not moved.
        if (activity.contactsListView.getChildCount() > 1) {
            // A viewCount of 0 skips the queries: the list returns to row 0 and the search box
            // takes focus.
            if (viewCount == 0) {
                activity.contactsListView.setSelection(0);
                activity.searchEdit.requestFocus();
            } else {
                // 列表定位位置 = 排在该字母之前的联系人数量
                int position = -1;
                Cursor cursor = null;
                Cursor cursorSearch = null;
                if (!letter.equals("#")) {
                    try {
                        String letterWhere = activity.buildContactSelection() + " AND ";
                        String specialWhere = activity.buildContactSelection() + " AND ";
                        // The filter follows the getFavLayoutVisibility() result; when it returns
                        // true, the search clause is added to both queries.
                        if (activity.getFavLayoutVisibility()) {
                            letterWhere += "(" + activity.getFavSelection() + ") AND LOWER(SUBSTR(sort_key,1,1)) =";
                            specialWhere += "special_characters=0 and  (" + activity.getFavSelection() + ") AND LOWER(SUBSTR(sort_key,1,1)) <";
                        } else {
                            letterWhere += "LOWER(SUBSTR(sort_key,1,1)) =";
                            specialWhere += "special_characters=0 AND LOWER(SUBSTR(sort_key,1,1))<";
                        }
                        // For letter "C", letterWhere ends with LOWER(SUBSTR(sort_key,1,1)) ="c"
                        // and specialWhere with <"c", so specialWhere counts the contacts with
                        // special_characters=0 whose key starts with "a" or "b".
                        letterWhere += "\"" + letter.toLowerCase() + "\"";
                        specialWhere += "\"" + letter.toLowerCase() + "\"";
                        cursor = activity.getContentResolver().query(ImContentUris.contactUri, null, letterWhere, null, null);
                        // The count query runs only when at least one contact starts with the
                        // letter, so touching a letter with no contacts keeps position at -1.
                        if (null != cursor && cursor.getCount() > 0) {
                            cursorSearch = activity.getContentResolver().query(ImContentUris.contactUri, null, specialWhere, null, null);
                            if (null != cursorSearch && cursorSearch.getCount() >= 0) {
                                position = cursorSearch.getCount();
                            }
                        }
                    } finally {
                        if (null != cursorSearch) {
                            cursorSearch.close();
                        }
                        if (null != cursor) {
                            cursor.close();
                        }
                    }
                } else {
                    try {
                        // For "#", position is the number of contacts whose first sort_key
                        // character is from a to z (with the favourites filter: up to z and
                        // special_characters=0), so the selection lands just after those rows.
                        String str = activity.buildContactSelection() + " AND ";
                        if (activity.getFavLayoutVisibility()) {
                            str += "(" + activity.getFavSelection()
                                    + ") AND LOWER(SUBSTR(sort_key,1,1))<='z'" + " AND  special_characters=0";
                        } else {
                            str += "LOWER(SUBSTR(sort_key,1,1)) >='a' and" + " LOWER(SUBSTR(sort_key,1,1)) <='z' ";
                        }
                        cursor = activity.getContentResolver().query(ImContentUris.contactUri, null, str, null, null);
                        position = cursor.getCount();
                    } finally {
                        if (null != cursor) {
                            cursor.close();
                        }
                    }
                }
                if (-1 != position) {
                    activity.contactsListView.setAdapter(activity.contactsAdapter);
                    // List positions include header views, so their count is added; for example 12
                    // earlier contacts and 1 header select position 13.
                    activity.contactsListView.setSelection(position + activity.contactsListView.getHeaderViewsCount());
                }
            }
        }

    }
}
