/*
 * Opens the shop's WeiShangTong page in WebViewActivity, passing title, share title, URL,
 * description and status from the contact group of the parent's ShopInfo, and also stores the URL
 * on the parent's webUrl. After the launch it logs front_service_bn_wst with the user's identity.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.dingdong.control.WebViewActivity;
import com.oblalor.android.dingdong.post.DebouncedClickListener;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.util.AppUtils;

final class WeiShangTongClickListener extends DebouncedClickListener {
    final WorkbenchContentFragment parent;

    WeiShangTongClickListener(final WorkbenchContentFragment parent) {
        this.parent = parent;
    }

    @Override
    public final void onSafeClick(final View view) {
        final Intent intent = new Intent(this.parent.activity, WebViewActivity.class);
        String temp;
        // Without data, the title falls back to a fixed text, the other strings to empty and the
        // status to 0; with data, a null contact.title is passed as null rather than the fallback.
        if (this.parent.data != null) {
            temp = this.parent.data.contact.title;
        }
        else {
            temp = "我的服务微商通";
        }
        intent.putExtra("title", temp);
        intent.putExtra("from", "wei_shang_tong");
        String shareTitle;
        if (this.parent.data != null) {
            shareTitle = this.parent.data.contact.shareTitle;
        }
        else {
            shareTitle = "";
        }
        intent.putExtra("shareTitle", shareTitle);
        String url;
        if (this.parent.data != null) {
            url = this.parent.data.contact.url;
        }
        else {
            url = "";
        }
        this.parent.webUrl = url;
        intent.putExtra("URL", this.parent.webUrl);
        String describe;
        if (this.parent.data != null) {
            describe = this.parent.data.contact.describe;
        }
        else {
            describe = "";
        }
        // The receiving activity finds each value only under these exact key strings, including
        // "discribe" and "URL".
        intent.putExtra("discribe", describe);
        int status;
        if (this.parent.data != null) {
            status = this.parent.data.contact.status;
        }
        else {
            status = 0;
        }
        intent.putExtra("status", status);
        // Started with plain startActivity, so no result comes back to the fragment.
        this.parent.getParentFragment().startActivity(intent);
        AppUtils.onEventWithParam("front_service_bn_wst", "status", LoginUtil.getIdentity(this.parent.activity));
    }
}
