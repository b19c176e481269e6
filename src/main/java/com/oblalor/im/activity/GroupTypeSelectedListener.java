/*
 * Applies an area picker choice to the hometown item. It builds a readable dash-joined label and a
 * comma-joined id tag, then marks the item filled and redraws it.
 */
package com.oblalor.im.activity;

import com.oblalor.android.data.district.City;
import com.oblalor.android.data.district.CityResult;
import com.oblalor.android.data.district.District;
import com.oblalor.im.msg.view.AreaPickerBuilder;

final class GroupTypeSelectedListener implements AreaPickerBuilder.OptionSelectCallback {

    final CreateUserInfoStep2Activity activity;

    GroupTypeSelectedListener(CreateUserInfoStep2Activity a){
        activity = a;
    }
    @Override
    public void onOptionSelected(CityResult cr, City selCity, District selDistrict) {
        int searchType = cr.id;
        String cityType = cr.name;
        String cityId = selCity.id;
        String cityName = selCity.name;

        String distId;
        String distName;
        // A null district means no district was picked, and it is stored as id "-1" with the
        // catch-all label.
        if (selDistrict != null) {

            distId = selDistrict.id;
            distName = selDistrict.name;
        }else{

            distId = "-1";
            distName = "不限";
        }

        // For example, result id 2 named A, city id 10 named B and no district give the label A-B-
        // plus the catch-all text, and the tag "2,10,-1".
        String hometownStr = cityType + "-" + cityName + "-" + distName;
        activity.hometownItem.setValue(hometownStr);
        String city = searchType+","+cityId+","+distId;
        activity.hometownItem.setTag(city);
        activity.hometownItem.setFilled(true);
        activity.hometownItem.refreshView();
    }
}
