package com.oblalor.android.ui;

import android.content.Context;
import android.view.View;

import com.oblalor.android.city.CityManager;
import com.oblalor.android.GJApplication;
import com.oblalor.android.control.CategoryPostListActivity;
import com.oblalor.android.data.area.AreaInfo;
import com.oblalor.android.data.area.DistrictData;
import com.oblalor.android.data.area.StreetData;
import com.oblalor.android.data.filter.FilterValue;
import com.oblalor.android.lib.ui.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Quick filter for district and street. Every selection it builds carries both the district_id and
 * street_id keys.
 */
public class DistrictQuickFilterView extends QuickFilterView {

    public DistrictQuickFilterView(Context context) {
        super(context, 2);
    }

    @Override
    protected final TreeNode createFilterTree() {
        // Builds the area tree with districts and their streets, which applySelection and
        // buildParams walk.
        return AreaInfo.buildTree(true, true, false, false, false);
    }

    @Override
    public final void applySelection(HashMap<String, FilterValue> selection) {
        if(selection == null) {
            return;
        }
        FilterValue districtValue = selection.get("district_id");
        if(districtValue != null && !districtValue.value.equals("-1")) {
            if(rootNode.getChildren() == null) {
                return;
            }
            for(TreeNode node : rootNode.getChildren()) {
                if(node.getData() instanceof DistrictData) {
                    DistrictData districtData = (DistrictData)node.getData();
                    if(districtValue.value.equals(String.valueOf(districtData.id))) {
                        selectedNode = node;
                        // When the street id matches none of the district's streets, the district
                        // node stays selected.
                        if (selection.containsKey("street_id")) {
                            FilterValue streetValue = selection.get("street_id");
                            if (node.getChildren() != null) {
                                for (TreeNode streetNode : node.getChildren()) {
                                    if (streetNode.getData() instanceof StreetData) {
                                        StreetData streetData = (StreetData) streetNode.getData();
                                        if (streetValue.value.equals(String.valueOf(streetData.id))) {
                                            selectedNode = streetNode;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        setSelectedText(selectedNode.getLabel());
                        return;
                    }
                }
            }
        } else {
            setSelectedText(defaultOption.text);
        }
    }

    @Override
    protected final boolean isAllItem(TreeNode item) {
        // The "all" entry is recognised by its label, "全" plus the current city name, so it
        // depends on the city at call time.
        String cityName = CityManager.getCurrentCity(GJApplication.getInstance()).name;
        if(item != null && ("全" + cityName).equals(item.getLabel())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected final ArrayList<FilterValue> buildParams(TreeNode node) {
        // The street is always "-1" when only a district is chosen, so an old street value is
        // cleared. A node that is neither district nor street resets both keys to "-1".
        ArrayList<FilterValue> selection = new ArrayList<FilterValue>();
        if(node.getData() instanceof DistrictData) {
            DistrictData districtData = (DistrictData)node.getData();
            FilterValue districtValue = new FilterValue(districtData.name, String.valueOf(districtData.id), "district_id");
            FilterValue streetValue = new FilterValue("不限", "-1", "street_id");
            selection.add(districtValue);
            selection.add(streetValue);
        } else if(node.getData() instanceof StreetData) {
            StreetData streetData = (StreetData)node.getData();
            DistrictData districtData = streetData.district;
            FilterValue districtValue = new FilterValue(districtData.name, String.valueOf(districtData.id), "district_id");
            FilterValue streetValue = new FilterValue(streetData.name, String.valueOf(streetData.id), "street_id");
            selection.add(districtValue);
            selection.add(streetValue);
        } else {
            FilterValue districtValue = new FilterValue("不限", "-1", "district_id");
            FilterValue streetValue = new FilterValue("不限", "-1", "street_id");
            selection.add(districtValue);
            selection.add(streetValue);
        }
        return selection;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Click statistics are only sent inside CategoryPostListActivity, and only for the listed
        // source types and categories.
        if (getContext() instanceof CategoryPostListActivity) {
            CategoryPostListActivity active = (CategoryPostListActivity) getContext();
            int mFromType = active.getFromType();
            int mCategoryId = active.getCategoryId();
            if (mFromType == 1
                    || mFromType == 4
                    || mFromType == 2) {
                if (mCategoryId == 14) {
                    GJApplication.getCrashReporter().logCode(859);
                } else if (mCategoryId == 5
                        || mCategoryId == 4) {
                    GJApplication.getCrashReporter().logCode(861);
                } else if (mCategoryId == 7) {
                    GJApplication.getCrashReporter().logCode(863);
                }

            }

        }
    }
}
