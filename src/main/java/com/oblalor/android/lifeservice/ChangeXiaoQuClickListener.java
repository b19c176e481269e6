package com.oblalor.android.lifeservice;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.R;

/** 重新选择小区：结果回到生活页（请求码 200） */
final class ChangeXiaoQuClickListener implements View.OnClickListener {
    private final LifeFragment fragment;

    ChangeXiaoQuClickListener(LifeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.activity, XiaoQuListActivity.class);
        intent.putExtra("extra_open_anim_in", R.anim.activity_push_up_in);
        // Started from the fragment so that the result for request code 200 reaches the fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, 200);
    }
}
