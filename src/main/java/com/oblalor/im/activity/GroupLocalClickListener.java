/*
 * Handles clicks in the location picker. The right text button returns the selected point as
 * address, latitude and longitude with RESULT_OK, and the my-location button starts locating. The
 * state row either asks for points again or starts locating.
 */
package com.oblalor.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.oblalor.android.R;
import com.oblalor.im.parse.Poi.GroupPoi;

final class GroupLocalClickListener implements View.OnClickListener {

    final GroupLocalActivity activity;

    GroupLocalClickListener(GroupLocalActivity a){
        activity = a;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_text_btn){

            GroupPoi selPoi = activity.poiAdapter.getSelectedPoi();
            // If no point is selected, a toast asks the user to choose one and the screen stays
            // open.
            if (selPoi == null){
                activity.showToast("请选择群组位置");
            } else {

                Intent intent = new Intent();
                intent.putExtra("address", selPoi.getName());
                intent.putExtra("latitude", selPoi.getLocation().getLat());
                intent.putExtra("longitude", selPoi.getLocation().getLng());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }else if (v.getId() == R.id.myLoc){
            activity.startLocating();
        } else if(v.getId() == R.id.group_local_state_rl){
            // The tag is compared by reference with poiLock, so only that exact object makes the
            // state row retry the point lookup at the stored coordinates; a null tag or any other
            // tag starts locating again.
            if (v.getTag() != null && v.getTag() == GroupLocalActivity.poiLock){
                GroupLocalActivity.requestPoi(activity, activity.latitude, activity.longitude);
            }
            else {
                activity.startLocating();
            }
        }
    }
}
