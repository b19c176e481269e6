package com.oblalor.android.ui;

import android.view.View;

import com.oblalor.android.data.district.City;
import com.oblalor.android.data.district.District;
import com.oblalor.android.data.district.SubDistrict;
import com.oblalor.android.lib.ui.TreeNode;

/**
 * Location filter row; shows the sub district, else the district, else the default city.
 */
public class DistrictFilterView extends TreeListFilterView implements View.OnClickListener {

    private District selectedDistrict;
    
    private SubDistrict selectedArea;
    
    private City defaultItem;
    
    @Override
    protected final TreeNode getSelectedItem() {
        return defaultItem;
    }

    @Override
    public final void onItemPicked(TreeNode item) {
        // Both fields are cleared first, so a pick of any other node type falls back to the city
        // name.
        this.selectedDistrict = null;
        this.selectedArea = null;
        if (item.getData() instanceof District) {
            selectedDistrict = (District) item.getData();
        } else if (item.getData() instanceof SubDistrict) {
            this.selectedArea = (SubDistrict) item.getData();
            // A sub district pick also sets its parent district, so updateDisplay() takes the sub
            // district branch.
            this.selectedDistrict = (District) selectedArea.getParent();
        }
        updateDisplay();
    }
    
    @Override
    protected final void updateDisplay() {
        // If no district is selected, defaultItem must be set, or this throws.
        String districtName = this.selectedDistrict != null 
                ? (this.selectedArea != null 
                        ? this.selectedArea.name 
                        : this.selectedDistrict.name) 
                : defaultItem.cityName;
        valueButton.setText(districtName);
    }

}
