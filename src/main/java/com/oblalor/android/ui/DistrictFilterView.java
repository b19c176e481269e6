/*
 * Filter row for a district and a street within the city loaded at construction. Incoming values
 * are matched against the city's districts and their sub-districts, and picks from the tree set
 * the same two fields. Both fields feed the button text and the district_id and street_id output
 * values.
 */
package com.oblalor.android.ui;

import android.content.Context;
import android.view.View;

import com.oblalor.android.DataCore;
import com.oblalor.android.data.catalog.CategoryNode;
import com.oblalor.android.data.district.City;
import com.oblalor.android.data.district.District;
import com.oblalor.android.data.district.SubDistrict;
import com.oblalor.android.lib.ui.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;

public class DistrictFilterView extends TreeListFilterView implements View.OnClickListener {

    private District selectedDistrict;
    
    private SubDistrict selectedArea;
    
    private City defaultItem;

    /** 选择范围是当前城市的区域和街道 */
    public DistrictFilterView(Context context) {
        super(context);
        // The city is the scope of every lookup below and the fallback text of the button.
        defaultItem = DataCore.loadCityInfo(context);
    }

    /** district_id 是区域的 districtId，street_id 是街道的 index，"-1" 为不限 */
    @Override
    public final void applyValues(HashMap<String, CategoryNode> filterValues) {
        selectedDistrict = null;
        selectedArea = null;
        CategoryNode district = filterValues == null ? null : filterValues.get("district_id");
        CategoryNode street = filterValues == null ? null : filterValues.get("street_id");
        // The loop has no break, so with duplicate ids the last match wins. The street is matched
        // only inside the found district, so an unknown district leaves both fields null.
        for (int i = 0; district != null && defaultItem.districts != null && i < defaultItem.districts.size(); i++) {
            if (String.valueOf(defaultItem.districts.get(i).districtId).equals(district.value)) {
                selectedDistrict = defaultItem.districts.get(i);
            }
        }
        for (int i = 0; street != null && selectedDistrict != null && selectedDistrict.subDistricts != null
                && i < selectedDistrict.subDistricts.size(); i++) {
            if (String.valueOf(selectedDistrict.subDistricts.get(i).index).equals(street.value)) {
                selectedArea = selectedDistrict.subDistricts.get(i);
            }
        }
        updateDisplay();
    }

    @Override
    public final ArrayList<CategoryNode> collectValues() {
        ArrayList<CategoryNode> values = new ArrayList<CategoryNode>();
        // Always two nodes; an unset field is sent as -1 with the label 不限.
        values.add(selectedDistrict == null ? new CategoryNode("不限", "-1", "district_id")
                : new CategoryNode(selectedDistrict.name, String.valueOf(selectedDistrict.districtId), "district_id"));
        values.add(selectedArea == null ? new CategoryNode("不限", "-1", "street_id")
                : new CategoryNode(selectedArea.name, String.valueOf(selectedArea.index), "street_id"));
        return values;
    }
    
    @Override
    protected final TreeNode getSelectedItem() {
        // Returns the city rather than the picked node.
        return defaultItem;
    }

    @Override
    public final void onItemPicked(TreeNode item) {
        this.selectedDistrict = null;
        this.selectedArea = null;
        // A sub-district also selects its parent district; any other data clears both fields.
        if (item.getData() instanceof District) {
            selectedDistrict = (District) item.getData();
        } else if (item.getData() instanceof SubDistrict) {
            this.selectedArea = (SubDistrict) item.getData();
            this.selectedDistrict = (District) selectedArea.getParent();
        }
        updateDisplay();
    }
    
    @Override
    protected final void updateDisplay() {
        // Shows the most specific choice: the street name, else the district name, else the city
        // name.
        String districtName = this.selectedDistrict != null 
                ? (this.selectedArea != null 
                        ? this.selectedArea.name 
                        : this.selectedDistrict.name) 
                : defaultItem.cityName;
        valueButton.setText(districtName);
    }

}
