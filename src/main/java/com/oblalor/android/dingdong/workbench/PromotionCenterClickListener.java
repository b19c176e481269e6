/*
 * Opens the promotion center page from the workbench. It logs front_bn_tuiguang with the user's
 * identity and bangbang package state, stores the center URL on the parent's webUrl, and launches
 * Html5Activity with a fixed title through the parent fragment's parent with request code 2.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.dingdong.post.DebouncedClickListener;
import com.oblalor.android.html5.Html5Activity;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.util.AppUtils;

import java.util.HashMap;

final class PromotionCenterClickListener extends DebouncedClickListener {
    final WorkbenchContentFragment parent;

    PromotionCenterClickListener(final WorkbenchContentFragment parent) {
        this.parent = parent;
    }

    @Override
    public final void onSafeClick(final View view) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("身份", LoginUtil.getIdentity(this.parent.activity));
        hashMap.put("帮帮套餐状态", "" + this.parent.isBangbangActive());
        AppUtils.onEventWithMap("front_bn_tuiguang", hashMap);
        final Intent intent = new Intent(this.parent.activity, Html5Activity.class);
        intent.putExtra("extra_title", "推广中心");
        String url;
        // With no ShopInfo loaded, the URL is empty rather than null.
        if (this.parent.data != null) {
            url = this.parent.data.spreadCenterUrl;
        }
        else {
            url = "";
        }
        this.parent.webUrl = url;
        intent.putExtra("extra_url", this.parent.webUrl);
        this.parent.getParentFragment().startActivityForResult(intent, 2);
    }
}
