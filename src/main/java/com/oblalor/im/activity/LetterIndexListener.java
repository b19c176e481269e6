/*
 * Drives the letter side bar of GroupMemberListActivity. Touching the bar shows the floating
 * letter indicator. Releasing schedules message 1 on the activity's handler, which hides the
 * indicator after 500 ms. To find a letter's position in the list, the listener counts the current
 * group's member rows that sort before that letter in the content provider, then selects that
 * count plus the list's header views.
 */
package com.oblalor.im.activity;

import android.database.Cursor;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.oblalor.im.data.database.ImContentUris;
import com.oblalor.im.widget.FastLetterIndexView;

final class LetterIndexListener implements FastLetterIndexView.LetterTouchCallback {

    final GroupMemberListActivity activity;

    LetterIndexListener(GroupMemberListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLetterTouched(MotionEvent event, int selectedIndex, String letter) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Removing any pending hide message first stops an earlier release from hiding the
            // indicator during this new touch.
            activity.handler.removeMessages(1);
            activity.indexToast.setVisibility(View.VISIBLE);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            activity.handler.sendEmptyMessageDelayed(1, 500);
            break;
        }

        // The indicator is still visible right after ACTION_UP because hiding is delayed, so the
        // last letter stays shown until the hide message runs.
        if (activity.indexToast.getVisibility() == View.VISIBLE) {
            activity.indexToast.setText(letter);
        }
        // With one child row or none there is nothing to scroll, so no jump is made.
        if (activity.memberListView.getChildCount() > 1) {
            // Index 0, the first entry on the bar, jumps straight to the top without a query.
            if (selectedIndex == 0) {
                activity.memberListView.setSelection(0);
            }
            else {
                Cursor cursor = null;
                Cursor sColunms = null;
                Uri uri = ImContentUris.pgroupMemberUri;
                int position = -1;
                if (!letter.equals("#")) {
                    // 成员数据按首字母查询，群主和管理员始终计入
                    String sColumns = "(( LOWER(SUBSTR(sort_key,1,1)) = ? AND authority not in (3,2,1)) ";
                    sColumns += " OR authority in (3,2,1)) AND  group_id = ?";
                    // colums counts the rows that come before the letter: rows with
                    // special_characters=0 whose first sort_key letter is lower, plus every row
                    // with authority 3, 2 or 1. For example, 2 rows with authority in (3,2,1) and
                    // 5 plain rows starting with a or b give position 7 for "c".
                    String colums = " ((  special_characters=0 AND LOWER(SUBSTR(sort_key,1,1))< ? AND authority not in (3,2,1)) ";
                    colums += " OR authority in (3,2,1)) AND  group_id = ?";
                    // Both queries use the same two arguments, in order: the lower-cased letter,
                    // then the group id.
                    String[] selectionArgs = new String[] { letter.toLowerCase(), String.valueOf(activity.groupId) };
                    try {
                        cursor = activity.getContentResolver().query(uri, null, sColumns, selectionArgs, null);
                        if (null != cursor && cursor.getCount() > 0) {
                            sColunms = activity.getContentResolver().query(uri, null, colums, selectionArgs, null);
                            if (null != sColunms && sColunms.getCount() >= 0) {
                                position = sColunms.getCount();
                            }
                        }
                    }
                    finally {
                        if (null != sColunms) {
                            sColunms.close();
                        }
                        if (null != cursor) {
                            cursor.close();
                        }
                    }
                }
                else {
                    // For "#" the count is rows whose first letter lies between a and z and whose
                    // authority is not 3 or 1, plus all rows with authority 3 or 1. Authority 2 is
                    // not in this list.
                    String colums = "(( LOWER(SUBSTR(sort_key,1,1)) >='a' AND LOWER(SUBSTR(sort_key,1,1)) <='z' AND authority not in (3,1))  OR authority in (3,1)) AND  group_id = ?";
                    try {
                        cursor = activity.getContentResolver().query(uri, null, colums, new String[] { String.valueOf(activity.groupId) }, null);
                        position = cursor.getCount();
                    }
                    finally {
                        if (null != cursor) {
                            cursor.close();
                        }
                    }
                }
                // position is -1 only when the letter matched no rows, and then the list is left
                // where it is.
                if (-1 != position) {
                    activity.memberListView.setAdapter(activity.memberAdapter);
                    // In a ListView, header views come before the data rows, so the count is
                    // shifted by them; for example, a count of 7 with 1 header selects position 8.
                    activity.memberListView.setSelection(position + activity.memberListView.getHeaderViewsCount());
                }
            }
        }
    }

}
