/*
 * Click handler for the coupon entry of the workbench: it logs an analytics event with the user
 * identity and Bangbang package state, then opens the coupon web page from the fragment's data.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.html5.Html5Activity;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.util.AppUtils;

import java.util.HashMap;

final class CouponClickListener implements View.OnClickListener {
    final WorkbenchContentFragment fragment;

    CouponClickListener(WorkbenchContentFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onClick(View v) {
        HashMap<String, String> statisticsMap = new HashMap<>();
        statisticsMap.put("身份", LoginUtil.getIdentity(this.fragment.activity));
        // The boolean is appended as text, so the value is "true" or "false".
        statisticsMap.put("帮帮套餐状态", new StringBuilder().append(this.fragment.isBangbangActive()).toString());
        AppUtils.onEventWithMap("front_bn_clickyouhui", statisticsMap);
        Intent intent = new Intent(this.fragment.activity, Html5Activity.class);
        intent.putExtra("extra_title", "优惠券");
        intent.putExtra("extra_url", this.fragment.data.couponUrl);
        // Started from the parent fragment with request code 2, so the result is delivered to the
        // parent rather than to this fragment.
        this.fragment.getParentFragment().startActivityForResult(intent, 2);
    }
}
