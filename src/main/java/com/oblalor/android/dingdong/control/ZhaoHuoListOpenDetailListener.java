/*
 * Click listener that starts the detail activity from the list screen with a plain intent. No
 * extras are added, so the detail screen receives no item data from this click.
 */
package com.oblalor.android.dingdong.control;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.zhaohuo.control.ZhaoHuoDetailActivity;

/**
 * 点击之后打开详情页面的回调
 */
final class ZhaoHuoListOpenDetailListener implements View.OnClickListener {

    final ZhaoHuoListActivity activity;

    ZhaoHuoListOpenDetailListener(ZhaoHuoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent i = new Intent(activity, ZhaoHuoDetailActivity.class);
        activity.startActivity(i);
    }
}
