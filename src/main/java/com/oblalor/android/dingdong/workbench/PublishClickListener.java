/*
 * A publish tap records an analytics event carrying the owner's identity type and the saved city
 * name, then opens the publish page through the owner.
 */
package com.oblalor.android.dingdong.workbench;

import android.view.View;

import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.lib.util.AppUtils;

import java.util.HashMap;

final class PublishClickListener implements View.OnClickListener
{
    final WorkbenchHostFragment owner;

    PublishClickListener(final WorkbenchHostFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        // Concatenating with "" turns the identity type into text; for example, a type of 2
        // becomes "2".
        hashMap.put("身份", "" + this.owner.identityType);
        hashMap.put("城市", AppDataManager.loadCityInfo(this.owner.activity).cityName);
        AppUtils.onEventWithMap("front_publish", hashMap);
        // Navigation happens only after the event has been sent.
        this.owner.openPublishPage();
    }
}
