/*
 * A tap on the city control starts CityActivity for a result with request code 1, with
 * extra_from_main_activity set true and extra_open_anim_in set to the push-up animation.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.control.CityActivity;

final class WorkbenchCityClickListener implements View.OnClickListener
{
    final WorkbenchHostFragment owner;

    WorkbenchCityClickListener(final WorkbenchHostFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        final Intent intent = new Intent(this.owner.activity, CityActivity.class);
        intent.putExtra("extra_from_main_activity", true);
        intent.putExtra("extra_open_anim_in", R.anim.activity_push_up_in);
        // It is started through the fragment rather than the activity, so the result comes back to
        // the fragment's onActivityResult under request code 1.
        this.owner.startActivityForResult(intent, 1);
    }
}
