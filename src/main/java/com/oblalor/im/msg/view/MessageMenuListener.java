/*
 * Handles the action menu opened from a phone span. Position 0 places a call to the span's number,
 * and position 1 copies it to the clipboard and logs an analytics event.
 */
package com.oblalor.im.msg.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.oblalor.android.GJApplication;
import com.oblalor.im.util.ClipboardUtil;
import com.oblalor.im.dialog.ListDialog;
import com.umeng.analytics.MobclickAgent;

final class MessageMenuListener implements ListDialog.ItemSelectListener {
    final PhoneLinkSpan owner;

    MessageMenuListener(PhoneLinkSpan owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemSelected(int position, String item, View view) {
        switch (position) {
            case 0:
                // ACTION_CALL dials at once rather than opening the dialer. Positions other than 0
                // and 1 do nothing.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + owner.phone));
                owner.activity.startActivity(intent);
                break;
            case 1:
                ClipboardUtil.copyToClipboard(owner.phone, owner.owner.activity);
                MobclickAgent.onEvent(GJApplication.getInstance(), "im_userdetail_text_copy");
                break;
        }
    }
}
