/*
 * Handles the parsed reply to a shop post refresh by toasting the server's message when the reply
 * is valid, or a fixed refresh-failure text otherwise.
 */
package com.oblalor.android.fragment;

import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.response.ServerResponse;

/**
 * Tells the user whether the shop's post was refreshed.
 */
class PostUpdateCallback extends RequestHandler<ServerResponse> {
    final ServiceShopManageFragment fragment;

    PostUpdateCallback(ServiceShopManageFragment fragment) {
        super(ServerResponse.class);
        this.fragment = fragment;
    }

    @Override
    public void onModelParsed(ServerResponse result) {
        // A reply that arrives after the fragment has detached is dropped without a toast.
        if (fragment.getActivity() != null) {
            fragment.activity.showToast(result.isValid() ? result.message : "刷新失败，请稍后重试");
        }
    }
}
