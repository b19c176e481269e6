/*
 * Click handler that opens the add-job screen from the jobs view's host activity and waits for a
 * result back.
 */
package com.oblalor.android.zhaohuo.ui;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.zhaohuo.control.PublishZhaoHuoAddJobActivity;

/**
 * 添加新岗位
 * 
 */
final class AddJobClickListener implements View.OnClickListener {

    AddJobClickListener(PubZhaoHuoJobsView view) {
        this.outer = view;
    }

    @Override
    public final void onClick(View v) {
        Intent i = new Intent(outer.hostActivity, PublishZhaoHuoAddJobActivity.class);
        // The request code 1008 comes back to hostActivity's onActivityResult, which is where any
        // added job has to be picked up.
        outer.hostActivity.startActivityForResult(i, 1008);
    }

    /** 所属的view */
    final PubZhaoHuoJobsView outer;
}
