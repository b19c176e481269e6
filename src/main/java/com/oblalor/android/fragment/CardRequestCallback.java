/*
 * Handles the parsed reply to a shop card request by toasting the server's own message when the
 * reply is valid, or a fixed failure text when it is not.
 */
package com.oblalor.android.fragment;

import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.response.ServerResponse;

/**
 * Tells the user how the card request of a shop went.
 */
class CardRequestCallback extends RequestHandler<ServerResponse> {
    final ServiceShopManageFragment fragment;

    CardRequestCallback(ServiceShopManageFragment fragment) {
        super(ServerResponse.class);
        this.fragment = fragment;
    }

    @Override
    public void onModelParsed(ServerResponse result) {
        // getActivity() is null once the fragment is detached, and then no toast is shown.
        if (fragment.getActivity() != null) {
            fragment.activity.showToast(result.isValid() ? result.message : "名片申请失败，请稍后重试");
        }
    }
}
