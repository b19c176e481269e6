/*
 * When a fast reply row is tapped, the row position picks the reply text from the activity's
 * replyItems and opens the modify screen with that text and position as extras.
 */
package com.oblalor.android.dingdong.control;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class FastReplyItemClickListener implements AdapterView.OnItemClickListener {
    final DingDongFastReplyActivity activity;

    FastReplyItemClickListener(final DingDongFastReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
        // The element at the tapped position must be a String; any other type throws
        // ClassCastException on this cast.
        final String s = (String) this.activity.replyItems.get(n);
        final Intent intent = new Intent(this.activity, DingDongFastReplyModifyActivity.class);
        intent.putExtra("content", s);
        intent.putExtra("fast_modify_position", n);
        this.activity.startActivity(intent);
    }
}
