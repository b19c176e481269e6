/*
 * Debounced click handler that opens WebViewActivity with a title, share title, URL and
 * description taken from fragment.data.contact. Each value falls back to a default when data is
 * null. The activity is started through the parent fragment, and then an analytics event tagged
 * with the user's identity name is logged.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.dingdong.control.WebViewActivity;
import com.oblalor.android.dingdong.post.DebouncedClickListener;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.util.AppUtils;

final class WeiZhaopinClickListener extends DebouncedClickListener {

    final WorkbenchContentFragment fragment;

    WeiZhaopinClickListener(WorkbenchContentFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onSafeClick(View v) {
        Intent intent = new Intent(fragment.activity, WebViewActivity.class);
        // Each extra checks data separately; with null data the title is the fixed Chinese label
        // and the other text extras are empty strings.
        String title = fragment.data != null ? fragment.data.contact.title : "我的微招聘";
        intent.putExtra("title", title);
        intent.putExtra("from", "wei_zhao_pin");
        String shareTitle = fragment.data != null ? fragment.data.contact.shareTitle : "";
        intent.putExtra("shareTitle", shareTitle);

        // The URL is stored in fragment.webUrl as well as sent in the intent, so the fragment
        // keeps the last address opened.
        fragment.webUrl = fragment.data != null ? fragment.data.contact.url : "";
        intent.putExtra("URL", fragment.webUrl);
        String discribe = fragment.data != null ? fragment.data.contact.shareDesc : "";
        intent.putExtra("discribe", discribe);
        fragment.getParentFragment().startActivity(intent);
        String identify = LoginUtil.getIdentityName(fragment.activity);
        // Logs the event "front_zhaopin_bn_wzp" with the identity name under the key "status".
        AppUtils.onEventWithParam("front_zhaopin_bn_wzp", "status", identify);
    }

}
