/*
 * Click handler for a number text view: it strips spaces from the shown text, opens the dialer
 * with it, and shows a toast if starting the dial intent throws.
 */
package com.oblalor.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

/** A phone number of the album's shop: the dialer opens with it. */
final class PhoneClickListener implements View.OnClickListener {
    final DecorateDetailView view;

    PhoneClickListener(DecorateDetailView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Only plain spaces are removed, so "138 0000 1111" dials "13800001111"; the clicked view
        // must be a TextView or the cast throws.
        String number = ((TextView) v).getText().toString().replaceAll(" ", "");
        // Any exception from starting the dialer falls to the toast, whose cast needs view.context
        // to be a GJActivity.
        try {
            view.context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
        } catch (Exception e) {
            ((com.oblalor.android.common.GJActivity) view.context).showToast("抱歉，您的设备不支持拨打电话");
        }
    }
}
