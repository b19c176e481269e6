package com.oblalor.android.myinfo.control;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.DataCore;
import com.oblalor.android.data.post.PostInfo;

/**
 * Opens a listed post on the post content screen, which offers to delete it by SMS; the post is handed
 * over through the app cache.
 */
final class SmsItemClickListener implements AdapterView.OnItemClickListener {

    final SmsDeleteListActivity activity;

    SmsItemClickListener(SmsDeleteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object post = parent.getItemAtPosition(position);
        // Rows that are not a PostInfo open nothing.
        if (post instanceof PostInfo) {
            Intent intent = new Intent(activity, MemberCenterPostContentActivity.class);
            // extra_from_sms tells the content screen the post came from the SMS list.
            intent.putExtra("extra_from", "extra_from_sms");
            // The post is stored in the DataCore cache, and only its generated key travels in the
            // intent.
            intent.putExtra("extra_post_sms", DataCore.putWithGeneratedKey(post));
            activity.startActivity(intent);
        }
    }
}
