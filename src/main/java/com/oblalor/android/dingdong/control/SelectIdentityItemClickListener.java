/*
 * Saves the identity picked from the list and moves on. The city screen opens when no city is
 * stored, and the main screen opens otherwise. The selection screen finishes in both cases.
 */
package com.oblalor.android.dingdong.control;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.dingdong.model.ReplyInfo;
import com.oblalor.android.lib.login.LoginUtil;

final class SelectIdentityItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The item at the tapped position must be a ReplyInfo; its type is saved as the identity.
        ReplyInfo info = (ReplyInfo) adapterView.getAdapter().getItem(i);
        LoginUtil.saveIdentity(activity,info.getType());

        // A rank of -1 means no city is saved, so the city picker opens before the main screen.
        boolean needReselectCity = AppDataManager.loadCityInfo(activity).rank == -1;
        if (needReselectCity) {
            Intent intent = new Intent(activity, CityActivity.class);
            intent.putExtra("extra_from_type_exit", true);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, MainActivity.class);
            // This screen's fromType is passed on to the main screen under extra_from.
            intent.putExtra("extra_from", activity.fromType);
            activity.startActivity(intent);
        }
        // finish runs after startActivity, so the picker leaves the back stack in both branches.
        activity.finish();
    }

    SelectIdentityItemClickListener(SelectIdentityActivity act) {
        activity = act;
    }

    final SelectIdentityActivity activity;
}
