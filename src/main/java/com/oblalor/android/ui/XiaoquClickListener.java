package com.oblalor.android.ui;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.control.XiaoquDetailActivity;

/** The xiaoqu row of a house post: opens the xiaoqu's page. */
final class XiaoquClickListener implements View.OnClickListener {
    final PostContentScrollView view;
    final String city;
    final String pinyin;

    XiaoquClickListener(PostContentScrollView view, String city, String pinyin) {
        this.view = view;
        this.city = city;
        this.pinyin = pinyin;
    }

    @Override
    public void onClick(View v) {
        // The extra names must stay in step with XiaoquDetailActivity, which is started with only
        // city and pinyin.
        view.activity.startActivity(new Intent(view.activity, XiaoquDetailActivity.class)
                .putExtra("extra_xiaoqu_city", city).putExtra("extra_xiaoqu_pinyin", pinyin));
    }
}
