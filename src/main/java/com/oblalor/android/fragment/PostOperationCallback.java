/*
 * Handles the parsed reply to an update on one shop post row by toasting the server's message when
 * the reply is valid, or a fixed update-failure text otherwise.
 */
package com.oblalor.android.fragment;

import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.response.ServerResponse;

/**
 * Tells the user whether the shop's post of row position was updated.
 */
class PostOperationCallback extends RequestHandler<ServerResponse> {
    final ServiceShopManageFragment fragment;
    final int position;

    PostOperationCallback(ServiceShopManageFragment fragment, int position) {
        super(ServerResponse.class);
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onModelParsed(ServerResponse result) {
        // Returns early when the fragment is detached, so a reply that arrives after the screen
        // has closed raises no toast.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.activity.showToast(result.isValid() ? result.message : "更新失败，请稍后重试");
    }
}
