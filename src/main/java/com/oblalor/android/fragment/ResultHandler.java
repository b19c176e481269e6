package com.oblalor.android.fragment;

import android.os.Handler;
import android.os.Message;

import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.ui.ShopListAdapter;

/**
 * Carries out what a list row's button asked for (ShopListAdapter's messages; arg1 is the row).
 */
class ResultHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        // MSG_FEEDBACK carries the post in obj rather than a row in arg1. Unknown codes are
        // ignored.
        switch (msg.what) {
            case ShopListAdapter.MSG_REFRESH:
                fragment.refreshItem(msg.arg1);
                break;
            case ShopListAdapter.MSG_UPDATE:
                fragment.updateItem(msg.arg1);
                break;
            case ShopListAdapter.MSG_CARD:
                fragment.requestCard(msg.arg1);
                break;
            case ShopListAdapter.MSG_FEEDBACK:
                fragment.openFeedback((PostInfo) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * The no-argument Handler runs messages on the looper of the thread that builds it.
     */
    ResultHandler(ServiceShopManageFragment fragment) {
        this.fragment = fragment;
    }

    final ServiceShopManageFragment fragment;
}
