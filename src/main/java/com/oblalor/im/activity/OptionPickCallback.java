/*
 * Turns an area chosen in the picker into the hometown item's display text and tag, then
 * highlights the item.
 */
package com.oblalor.im.activity;

import com.oblalor.android.data.district.City;
import com.oblalor.android.data.district.CityResult;
import com.oblalor.android.data.district.District;
import com.oblalor.im.msg.view.AreaPickerBuilder;

final class OptionPickCallback implements AreaPickerBuilder.OptionSelectCallback {
    final CreateUserInfoActivity activity;

    OptionPickCallback(CreateUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAreaSelected(CityResult cityResult, City city, District district) {
        int i = cityResult.count;
        String s = cityResult.message;
        String s1 = city.cityIdText;
        // Display text is message-cityName-districtName, with a fixed placeholder in place of the
        // district name when no district was chosen.
        s = (s + "-") + city.cityName + "-";
        String s2 = "-1";
        if (district != null) {
            s2 = district.key;
            s += district.name;
        } else {
            s += "\u4E0D\u9650";
        }

        this.activity.hometownItem.setText(s);
        // Tag joins count, cityIdText and district key with commas, using -1 as the key when
        // district is null; count 3 with cityIdText "12" and no district gives "3,12,-1".
        this.activity.hometownItem.setTag(i + "," + s1 + "," + s2);
        this.activity.hometownItem.setHighlighted(true);
        this.activity.hometownItem.checkHighlighted();
    }
}
