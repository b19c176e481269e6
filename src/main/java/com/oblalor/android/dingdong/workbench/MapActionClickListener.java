/*
 * Click handler on the map page that opens the phone dialog for the helper's currently selected
 * job, giving the map page as the source.
 */
package com.oblalor.android.dingdong.workbench;

import android.view.View;

import com.oblalor.android.dingdong.phone.PhoneDialogHelper;

final class MapActionClickListener implements View.OnClickListener {
        final MapWorkbenchHelper owner;

        MapActionClickListener(MapWorkbenchHelper owner) {
            this.owner = owner;
        }

        @Override
        public final void onClick(View v) {
        	PhoneDialogHelper.dialPhone(owner.activity,
					owner.selectedJob, "地图页", null);
        }
    }
