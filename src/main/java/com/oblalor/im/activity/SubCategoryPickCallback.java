/*
 * Writes an area and optional sub-area chosen in the area picker into the activity's
 * activeAreaItem, and ignores the selection entirely when district is null.
 */
package com.oblalor.im.activity;

import com.oblalor.android.data.district.District;
import com.oblalor.android.data.district.SubDistrict;
import com.oblalor.im.msg.view.AreaPicker;

final class SubCategoryPickCallback implements AreaPicker.OnAreaSelectedListener {
    final CreateUserInfoActivity activity;

    SubCategoryPickCallback(CreateUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAreaSelected(District district, SubDistrict subDistrict) {
        if (district != null) {
            String s = district.key;
            String s1 = district.name;
            // Without a sub-area the text uses a fixed placeholder and the tag uses -1, so picking
            // district key 5 alone gives tag 5,-1.
            String s2 = "\u4E0D\u9650";
            String s3 = "-1";
            if (subDistrict != null) {
                s2 = subDistrict.name;
                s3 = subDistrict.fullKey;
            }

            this.activity.activeAreaItem.setText(s1 + "-" + s2);
            this.activity.activeAreaItem.setTag(s + "," + s3);
            this.activity.activeAreaItem.setHighlighted(true);
        }
    }
}
