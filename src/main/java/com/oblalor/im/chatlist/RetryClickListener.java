/*
 * The no-data retry button reruns loadData, which reads the cache again and then locates.
 */
package com.oblalor.im.chatlist;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final NearbyGroupFragment fragment;

    RetryClickListener(NearbyGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.loadData();
    }

}
