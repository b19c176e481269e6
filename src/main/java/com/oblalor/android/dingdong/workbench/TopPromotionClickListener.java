/*
 * Opens one of five promotion web pages from the workbench, chosen by the type fixed at
 * construction. Each click builds an analytics map with the user's identity and bangbang package
 * state, logs the type's event, and writes the page title and URL to the parent fragment's
 * cachedTitle and webUrl. It then launches Html5Activity with those values. The URLs come from the
 * parent's ShopInfo data, and the launch goes through the parent fragment's parent, so the result
 * returns there with request code 2.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.dingdong.post.DebouncedClickListener;
import com.oblalor.android.html5.Html5Activity;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.util.AppUtils;

import java.util.HashMap;

final class TopPromotionClickListener extends DebouncedClickListener {
    final WorkbenchContentFragment parent;
    /**
     * Type picks the page: 0 top promotion from stickSpreadUrl, 1 refresh from refreshUrl, 2 smart
     * promotion from directionUrl, 3 bangbang promotion from bangSpreadUrl, 4 resume purchase from
     * resumeUrl.
     */
    final int type;

    TopPromotionClickListener(final WorkbenchContentFragment parent, final int type) {
        this.parent = parent;
        this.type = type;
    }

    @Override
    public final void onSafeClick(final View view) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("身份", LoginUtil.getIdentity(this.parent.activity));
        // The package state is concatenated into text, so the map holds "true" or "false".
        hashMap.put("帮帮套餐状态", "" + this.parent.isBangbangActive());
        // A type outside 0 to 4 logs no type event and leaves cachedTitle and webUrl as the last
        // click set them, so the intent carries whatever was stored before.
        switch (this.type) {
            case 0:
                AppUtils.onEventWithMap("front_bn_toptuiguang", hashMap);
                this.parent.cachedTitle = "置顶推广";
                String topPromotionUrl;
                // With no ShopInfo loaded, each branch sends an empty URL instead of dereferencing
                // null.
                if (this.parent.data != null) {
                    topPromotionUrl = this.parent.data.stickSpreadUrl;
                }
                else {
                    topPromotionUrl = "";
                }
                this.parent.webUrl = topPromotionUrl;
                break;
            case 1:
                AppUtils.onEventWithMap("front_bn_refreshtuiguang", hashMap);
                this.parent.cachedTitle = "刷新";
                String refreshPromotionUrl;
                if (this.parent.data != null) {
                    refreshPromotionUrl = this.parent.data.refreshUrl;
                }
                else {
                    refreshPromotionUrl = "";
                }
                this.parent.webUrl = refreshPromotionUrl;
                break;
            case 2:
                this.parent.cachedTitle = "智能推广";
                String smartPromotionUrl;
                if (this.parent.data != null) {
                    smartPromotionUrl = this.parent.data.directionUrl;
                }
                else {
                    smartPromotionUrl = "";
                }
                this.parent.webUrl = smartPromotionUrl;
                AppUtils.onEventWithMap("front_bn_zhinengtuiguang", hashMap);
                break;
            case 3:
                AppUtils.onEventWithMap("front_bn_bangbangtuiguang", hashMap);
                // identityType 1, 2 or 3 picks the bangbang title; any other value leaves it null,
                // so the page opens with a null title extra.
                String bangbangTitle = null;
                switch (this.parent.identityType) {
                    case 1:
                        bangbangTitle = "招聘帮帮";
                        break;
                    case 2:
                        bangbangTitle = "二手车帮帮";
                        break;
                    case 3:
                        bangbangTitle = "服务帮帮";
                        break;
                }
                this.parent.cachedTitle = bangbangTitle;
                String bangbangPromotionUrl;
                if (this.parent.data != null) {
                    bangbangPromotionUrl = this.parent.data.bangSpreadUrl;
                }
                else {
                    bangbangPromotionUrl = "";
                }
                this.parent.webUrl = bangbangPromotionUrl;
                break;
            case 4:
                AppUtils.onEventWithMap("front_bn_resumetuiguang", hashMap);
                this.parent.cachedTitle = "购买简历";
                String resumePromotionUrl;
                if (this.parent.data != null) {
                    resumePromotionUrl = this.parent.data.resumeUrl;
                }
                else {
                    resumePromotionUrl = "";
                }
                this.parent.webUrl = resumePromotionUrl;
                break;
        }
        // For types 0 to 4 the extras are read back from the parent fields just written, so title
        // and URL match the branch taken.
        final Intent intent = new Intent(this.parent.activity, Html5Activity.class);
        intent.putExtra("extra_title", this.parent.cachedTitle);
        intent.putExtra("extra_url", this.parent.webUrl);
        this.parent.getParentFragment().startActivityForResult(intent, 2);
    }
}
