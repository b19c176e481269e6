/*
 * Opens the resume detail screen for the job selected on the map and logs a view event; with no
 * job selected the click does nothing.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.DataCore;
import com.oblalor.android.dingdong.control.ZhaohuoResumeDetailActivity;
import com.oblalor.android.lib.util.AppUtils;

final class MapDetailClickListener implements View.OnClickListener {
        final MapWorkbenchHelper owner;

        MapDetailClickListener(MapWorkbenchHelper owner) {
            this.owner = owner;
        }

        @Override
        public final void onClick(View v) {
            if (owner.selectedJob != null) {
                Intent intent = new Intent(owner.activity, ZhaohuoResumeDetailActivity.class);
                // The job goes into DataCore under a generated key, and only that key travels in
                // the intent extra.
                intent.putExtra("post_list_data_entity", DataCore.putWithGeneratedKey(owner.selectedJob));
                owner.activity.startActivity(intent);
                AppUtils.onEventWithParam("micro_view_jobdetail", "listname", "地图");
            }
        }
    }
