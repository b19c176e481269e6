/*
 * Receives cascade list events for the geography dialog. A final pick closes the dialog and maps
 * the node's data to city, district or sub-district arguments for the pick listener. Finishing a
 * level swaps the cancel text for the back button.
 */
package com.oblalor.android.ui;

import android.view.View;

import com.oblalor.android.data.district.City;
import com.oblalor.android.data.district.District;
import com.oblalor.android.data.district.SubDistrict;
import com.oblalor.android.lib.ui.CascadeListAdapter;
import com.oblalor.android.lib.ui.TreeNode;

final class GeographyPickCallback implements CascadeListAdapter.OnCascadeSelectListener {
	/**
	 * 外部弹出框对象
	 */
	final GeographyPickerDialog geographyDialog;
	
	GeographyPickCallback(final GeographyPickerDialog geographyDialog) {
		this.geographyDialog = geographyDialog;
	}
	
    @Override
    public final void onItemPicked(final TreeNode item) {
    	// The dialog closes before the listener runs, and it closes even when no listener is set.
    	geographyDialog.dialog.dismiss();
        if (geographyDialog.pickListener != null) {
        	City region = null;
            District district = null;
            SubDistrict subDirstrict = null;
            // Only one branch fills the result. A city node reports just the city, and a district
            // node just the district. Any other node is cast to a sub-district whose parent node
            // supplies the district, and the city argument is then null.
            if (item.getData() instanceof City) {
                region = (City) item.getData();
            } else if (item.getData() instanceof District) {
                district = (District) item.getData();
            } else {
                subDirstrict = (SubDistrict) item.getData();
                district = (District) item.getParent().getData();
            }
            geographyDialog.pickListener.onPickGeography(region, district, subDirstrict);
        }
    }

    @Override
    public final void onSelectionDone() {
    	geographyDialog.leftTextButton.setVisibility(View.GONE);
    	geographyDialog.backButton.setVisibility(View.VISIBLE);
    }
}
