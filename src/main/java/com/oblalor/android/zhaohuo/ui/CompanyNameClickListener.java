/*
 * Click handler that only shows a fixed toast through the template activity, so tapping the
 * company name field never opens an editor.
 */
package com.oblalor.android.zhaohuo.ui;

import android.view.View;

import com.oblalor.android.zhaohuo.control.PublicBaseZhaoHuoTemplateActivity;

/**
 * 公司名称不可修改
 * 
 */
final class CompanyNameClickListener implements android.view.View.OnClickListener {

    /**
     * 公司名称，不可修改
     */
    CompanyNameClickListener(ZhaoHuoPub4InputView view, PublicBaseZhaoHuoTemplateActivity activity) {
        this.outer = view;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showToast("\u516c\u53f8\u540d\u79f0\u4e0d\u80fd\u4fee\u6539");
    }

    /** 所属的view */
    final ZhaoHuoPub4InputView outer;
    final PublicBaseZhaoHuoTemplateActivity activity;
}
